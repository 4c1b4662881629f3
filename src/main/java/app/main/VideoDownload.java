/*
 * Holds one video's metadata and its database row, and downloads the video file to external
 * storage. DownloadTask.download runs in the background: it inserts the row or resets it to
 * queued, streams the URL into the first unused file name and publishes percentages.
 * onProgressUpdate and onPostExecute broadcast progress intents and record the final status and
 * file name in the videos table. Deletion removes the file, but only inside the download folder,
 * and then the row.
 */
package app.main;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VideoDownload {
	public Context context;
	/**
	 * Row id in the videos table; null until saveToDatabase stores the value returned by insert.
	 */
	public Long id;

	public String title;
	public String format;
	public String url;
	public String fileName;

	public VideoDownload(Context context, Long id, String title, String format, String url, String fileName) {
		this.context = context;
		this.id = id;
		this.title = title;
		this.format = format;
		this.url = url;
		this.fileName = fileName;
	}

	/**
	 * Values written to the status column; markQueued writes the same 0 literally.
	 */
	public static int STATUS_QUEUED = 0;
	public static int STATUS_COMPLETE = 1;
	public static int STATUS_FAILED = 2;

	@Override
	public final String toString() {
		return "Song ID: " + this.id +
		"\n Song Name: " + this.title +
		"\n Download Url: " + this.url +
		"\n File Name: " + this.fileName;
	}

	public static String downloadFolder = "video_downloads";

	/**
	 * Creates the folder if it is missing each time it is called, and returns it either way.
	 */
	public static File getDownloadDir() {
		final String path = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/" + VideoDownload.downloadFolder;
		final File downloadDir = new File(path);
		downloadDir.mkdirs();
		return downloadDir;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the trailing separator stops
	 * "video_downloads2" from counting as inside "video_downloads".
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	public final void deleteDownloadedFile() {
		if (fileName != null) {
			File downloadDir = getDownloadDir();
			File file = new File(downloadDir, fileName);
			try {
				// A name that resolves outside the download folder, or whose path cannot be
				// resolved, leaves the file untouched.
				if (!isInsideDir(downloadDir, file))
					return;
			} catch (IOException e) {
				return;
			}
			if (file.exists())
				file.delete();
		}
	}

	public final void delete() {
		deleteDownloadedFile();
		if (id != null) {
			VideoDatabase db = new VideoDatabase(context);
			db.open();
			long videoId = id;
			try {
				db.database.delete("videos", "_id=" + videoId, null);
			} catch (SQLException e) {
			}
			try {
				db.helper.close();
			} catch (Exception e) {
				Log.e("close", e.getMessage());
			}
		}
	}

	private void updateStatus(int status, String name) {
		VideoDatabase db = new VideoDatabase(context);
		db.open();
		// Unboxing needs id to be set. The status and id are numbers built into the SQL, while the
		// name is bound as a parameter, and String.valueOf stores a null name as "null".
		long videoId = id;
		try {
			db.database.execSQL("UPDATE videos SET status = " + status + ", file_name = ? WHERE _id = " + videoId
					+ ";", new Object[]{String.valueOf(name)});
		} catch (SQLException e) {
			Log.e("updateBookmarkUpdatedTime", e.getMessage());
		}
		try {
			db.helper.close();
		} catch (Exception e) {
			Log.e("close", e.getMessage());
		}
	}

	private void markQueued() {
		VideoDatabase db = new VideoDatabase(context);
		db.open();
		long videoId = id;
		try {
			db.database.execSQL("UPDATE videos SET status = 0 WHERE _id = " + videoId + ";");
		} catch (SQLException e) {
		}
		try {
			db.helper.close();
		} catch (Exception e) {
			Log.e("close", e.getMessage());
		}
	}

	private void saveToDatabase() {
		VideoDatabase db = new VideoDatabase(context);
		db.open();
		id = db.insert(title, format, url);
		try {
			db.helper.close();
		} catch (Exception e) {
			Log.e("close", e.getMessage());
		}
	}

	final class DownloadTask extends AsyncTask<VideoDownload, Integer, String> {
		private VideoDownload video;
		private String fileName;
		/**
		 * Starts below any real value, so the first positive percentage always passes the increase
		 * check.
		 */
		private int lastProgress = -100;
		private boolean failed = false;

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final String doInBackground(VideoDownload... vd) {

			return this.download(vd);
		}

		@Override
		protected final void onProgressUpdate(Integer... progress) {
			final int prog = progress[0];

			// Only strictly rising values between 1 and 99 are broadcast; for example, 5, 5, 3, 7
			// sends 5 and 7. The 0, 100 and -1 intents are sent elsewhere.
			if ((prog - lastProgress > 0) && (prog > 0) && (prog < 100)) {
				Intent progIntent = createProgressIntent(prog);
				context.sendBroadcast(progIntent);
				lastProgress = prog;
			}
		}

		@Override
		protected final void onPostExecute(String result) {
			// Set by download when any exception escapes its try block.
			if (failed) {
				Intent failedIntent = createProgressIntent(-1);
				context.sendBroadcast(failedIntent);
				video.updateStatus(STATUS_FAILED, fileName);
				// The partial file has this task's name, which a new download never gave the video.
				video.fileName = fileName;
				video.deleteDownloadedFile();
			} else {
				video.updateStatus(STATUS_COMPLETE, fileName);
				Intent complete = createProgressIntent(100);
				complete.putExtra("downloadUrl", video.url);
				complete.putExtra("fileName", fileName);
				context.sendBroadcast(complete);
				File downloads = getDownloadDir();
				File output = new File(downloads, fileName);
				// Asks the media scanner to index the finished file.
				if (video.context != null) {
					video.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://" + output.getAbsolutePath())));
				}
			}
		}

		private String download(VideoDownload... params) {

			this.video = params[0];

			try {

				// if no id, not been saved already
				if (video.id != null) {
					video.markQueued();
				} else {
					video.saveToDatabase();
				}

				Intent status = createProgressIntent(0);
				context.sendBroadcast(status);
				// make a connection with the main url
				URL url = new URL(video.url);
				URLConnection con = url.openConnection();

				con.connect();

				// URLConnection gives -1 when the length is unknown, which makes every percentage
				// negative, so onProgressUpdate drops them.
				final int fileSize = con.getContentLength();
				InputStream input = new BufferedInputStream(url.openStream());

				File downloads = getDownloadDir();

				int i = 0;
				this.fileName = "";
				File output;
				// Tries names until one is unused; for example, "T - Mp4 - 720p.mp4", then "T -
				// Mp4 - 720p1.mp4". A format containing "FLV" gets ".flv", and a null title
				// becomes "null".
				do {
					fileName = new StringBuilder(String.valueOf(video.title)).append(" - ").append(video.format)
						    .append(i == 0 ? "" : String.valueOf(i))
						    .append(video.format.contains("FLV") ? ".flv" : ".mp4")
						    .toString();
					output = new File(downloads, fileName);
					// Title and format come from outside, so a name that resolves outside the
					// folder aborts the download as failed.
					if (!isInsideDir(downloads, output)) {
						throw new IOException("File name outside download directory: " + fileName);
					}
					i++;
				} while (output.exists());

				OutputStream bos = new FileOutputStream(output);

				byte[] buffer = new byte[1024];
				long total = 0;
				int read;

				while ((read = input.read(buffer)) != -1) {
					total += read;

					// The product is computed in long to avoid int overflow; for example, 512000
					// of 1024000 bytes gives 50.
					publishProgress((int) ((total * 100) / fileSize));
					bos.write(buffer, 0, read);

				}

				bos.flush();
				bos.close();
				input.close();
			} catch (Exception e) {
				this.failed = true;
			}

			return null;
		}

		/**
		 * The id is read from video, so these intents are meaningful only after download has set
		 * video and saved its row.
		 */
		private Intent createProgressIntent(int i) {
			Intent progress = new Intent();
			progress.setAction("net.yt.video.download.ProgressReceiver");
			progress.putExtra("id", video.id);
			progress.putExtra("progress", i);

			return progress;
		}

	}
}
