/*
 * Creates and shows the spinner dialog held in findingLinksProgress; it must run on the UI thread
 * before the worker's dismiss runnable reads that field.
 */
package app.main;

import android.app.ProgressDialog;

final class ShowProgressRunnable implements Runnable {
	final SearchActivity searchActivity;

	ShowProgressRunnable(SearchActivity searchActivity) {
		this.searchActivity = searchActivity;
	}

	@Override
	public final void run() {
		searchActivity.findingLinksProgress = new ProgressDialog(searchActivity);
		searchActivity.findingLinksProgress.setMessage("Finding download options...");
		searchActivity.findingLinksProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		searchActivity.findingLinksProgress.show();
	}
}
