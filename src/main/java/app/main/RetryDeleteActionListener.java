/*
 * Handles the three-item dialog DownloadsActivity shows for failed downloads: item 0 runs a new
 * DownloadTask for the same download, item 1 deletes it and reloads the list, item 2 dismisses.
 */
package app.main;

import android.content.DialogInterface;

final class RetryDeleteActionListener implements DialogInterface.OnClickListener {
    final DownloadsActivity activity;
    private final VideoDownload download;

    RetryDeleteActionListener(DownloadsActivity activity, VideoDownload download) {
        this.activity = activity;
        this.download = download;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            download.new DownloadTask().execute(download);
        } else if (which == 1) {
            download.delete();
            activity.loadDownloads();
        } else if (which == 2) {
            dialog.dismiss();
        }
    }
}
