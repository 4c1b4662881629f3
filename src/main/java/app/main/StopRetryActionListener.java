/*
 * Handles the three-item dialog DownloadsActivity shows at progress 0: item 0 deletes the download
 * and reloads the list, item 1 runs a new DownloadTask for it, item 2 dismisses.
 */
package app.main;

import android.content.DialogInterface;

final class StopRetryActionListener implements DialogInterface.OnClickListener {
    private final VideoDownload download;
    final DownloadsActivity activity;

    StopRetryActionListener(DownloadsActivity activity, VideoDownload download) {
        this.activity = activity;
        this.download = download;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            download.delete();
            activity.loadDownloads();
        } else if (which == 1) {
            download.new DownloadTask().execute(download);
        } else if (which == 2) {
            dialog.dismiss();
        }
    }

}
