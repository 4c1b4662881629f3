/*
 * Hosts a WebView on a video site and two buttons that act on the video ID taken from the current
 * page URL. Download runs on a worker thread: it shows a progress dialog, asks VideoLinkFinder for
 * links, pairs them with fixed format labels as VideoDownload objects, dismisses the dialog and
 * offers a chooser that starts a DownloadTask. Play opens a watch URL through an ACTION_VIEW
 * intent. Back steps through the WebView's history before handing off to the parent tab activity.
 */
package app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * These fields are written on the UI thread and read or replaced from the download worker thread.
 */
public class SearchActivity extends BaseActivity {
	public WebView webview;
	public ProgressDialog findingLinksProgress;
	public DownloadLinkList downloads;
	public VideoLinkFinder linkFinder;
    Activity act;
    public Context appContext;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);

        appContext = getApplicationContext();

        // setup webView
        WebView wv = (WebView) findViewById(R.id.search_webview);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient());
        WebSettings settings = wv.getSettings();
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(true);
        wv.setScrollbarFadingEnabled(false);
        settings.setBuiltInZoomControls(false);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.loadUrl("http://www.youtube.com/");

        webview = wv;
		act = this;
		downloads = new DownloadLinkList();
		linkFinder = new VideoLinkFinder();
        findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {

        		// The URL is read once, so the worker thread and the ID check use the same page
        		// even if the WebView navigates away.
        		final String url = webview.getUrl();
        		Log.d("url", webview.getUrl());
        		String id = extractVideoId(url);

        		if (id != null && !id.equals("")) {
                    new Thread ()
					{
                @Override
                public void run() {

                	// The progress dialog must be created on the UI thread, so it is posted there
                	// rather than made on the worker.
                	act.runOnUiThread(new ShowProgressRunnable(SearchActivity.this));

                	ArrayList<String> urls = new ArrayList<String>();

					try {
						// If finding the links fails, no links are offered.
						downloads = linkFinder.findLinks(url);
					} catch (Exception e) {
						e.printStackTrace();
						downloads = new DownloadLinkList();
					}

					for (DownloadLink link : downloads) {
						Log.d("DownloadLinks", "DL: " + link.url);
						urls.add(link.url);
					}

					Log.d("has", String.valueOf(urls.size()));

					// Labels go to links by order: the first link becomes "Mp4 - 720p" and the
					// second "Mp4 - 360p".
					String[] formats = {"Mp4 - 720p", "Mp4 - 360p"};
					// This local map shadows the downloads field; from here on, downloads means
					// the label-to-download map.
					HashMap<String, VideoDownload> downloads = new HashMap<String, VideoDownload>();
                	for (int i = 0; i < urls.size(); i++) {
                		// fetchTitle makes one network request per entry, which runs here on the
                		// worker thread.
                		downloads.put(formats[i], new VideoDownload(
                			getApplicationContext(),
							null,
        					fetchTitle(url),
        					formats[i],
        					urls.get(i),
							null));
					}

					Log.d("has", String.valueOf(downloads.size()));

					// Posted after ShowProgressRunnable, so the dialog it made is the one dismissed.
					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							findingLinksProgress.dismiss();
						}
					});
					// Called from the worker thread; showFormatChooser posts its own dialog to the
					// UI thread.
					showFormatChooser(downloads);

						}
					}.start();
				} else {
					showToast("To Download a video, first go to a video page, then press this button.");
				}
        	}
		});
        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		String id = extractVideoId(webview.getUrl());
        		if (id != null && !id.equals("")) {
					// The watch URL is rebuilt from the extracted ID instead of reusing the page
					// URL.
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
					startActivity(i);
				} else {
					showToast(
							"To Play a video, first go to a video page, then press this button.");
				}
        	}
		});
    }

    /**
     * Returns the 11 characters after the first "v=". For example, "watch?v=abcdefghijkXYZ" gives
     * "abcdefghijk". A null URL, or one without 11 characters after "v=", gives null.
     */
    public static String extractVideoId(String url) {
		if (url == null)
			return null;
		int index = url.indexOf("v=");
		if (index == -1 || url.length() < index + 13)
			return null;
		return url.substring(index + 2, index + 13);
	}

	/**
	 * Requests the oEmbed JSON for the URL-encoded page address and returns its "title" field; a
	 * null URL or any failure gives null.
	 */
	public static String fetchTitle(String url) {
		try {
			if (url != null) {
				URL oembedUrl = new URL("http://www.youtube.com/oembed?url=" + URLEncoder.encode(url, "UTF-8") + "&format=json");
				return new JSONObject(HttpUtils.readContent(oembedUrl)).getString("title");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps only the keys that contain "p", then lists them with "Cancel" as the last choice.
	 */
	public final void showFormatChooser(HashMap<String, VideoDownload> items) {

		final HashMap<String, VideoDownload> filtered = new HashMap<String, VideoDownload>();
		for (String key : items.keySet()) {
			if (key.contains("p"))
				filtered.put(key, items.get(key));
		}

		// One extra slot holds "Cancel".
		final CharSequence[] charSequenceItems = new CharSequence[filtered.size() + 1];

		int i = 0;
		// HashMap iteration order is not fixed, so each list position is recorded against its key
		// rather than recomputed later.
		final HashMap<Integer, String> indexToKey = new HashMap<Integer, String>();
		for (String resolution : filtered.keySet()) {
			charSequenceItems[i] = resolution;
			indexToKey.put(i, resolution);
			i++;
		}
		charSequenceItems[charSequenceItems.length - 1] = "Cancel";

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				builder.setTitle("Which video format do you want to download?");
				builder.setItems(charSequenceItems,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int item) {
								if (item == charSequenceItems.length - 1) {
									dialog.dismiss();
									return;
								}
								VideoDownload video = filtered.get(indexToKey.get(item));
								showToast("Video has started downloading");
								// DownloadTask is an inner class, so it is created through the
								// video instance, and it also receives that video as its execute
								// argument.
								video.new DownloadTask().execute(video);
							}
						});

				AlertDialog alert = builder.create();
				alert.setCanceledOnTouchOutside(true);

				alert.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		Toast.makeText(this, "hi3", Toast.LENGTH_LONG);
		// When the WebView has no history left, back is passed to the parent, which must be a
		// MainTabActivity or the cast fails.
		if (webview != null) {
			if (webview.canGoBack())
				webview.goBack();
			else {
				MainTabActivity parent = (MainTabActivity) getParent();
				parent.onBackPressed();
			}
		}
	}
}
