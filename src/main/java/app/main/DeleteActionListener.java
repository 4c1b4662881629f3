/*
 * Handles the two-item dialogs DownloadsActivity shows: the first item deletes the download and
 * reloads the list, the second dismisses the dialog.
 */
package app.main;

import android.content.DialogInterface;

final class DeleteActionListener implements DialogInterface.OnClickListener {
    final DownloadsActivity activity;
    private final VideoDownload download;

    DeleteActionListener(DownloadsActivity activity, VideoDownload download) {
        this.activity = activity;
        this.download = download;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            download.delete();
            // Reloading drops the deleted row and rebuilds the row positions.
            activity.loadDownloads();
        } else if (which == 1) {
            dialog.dismiss();
        }
    }
}
