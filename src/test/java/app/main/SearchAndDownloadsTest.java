/*
 * Exercises SearchActivity, DownloadsActivity, VideoDownload and VideoLinkFinder against a local
 * video site server that plain HTTP reaches through the proxy system properties. Each test runs on
 * the main looper; downloads report through a progress broadcast that setUp records, and download
 * waits until one more end value arrives. Rows are read straight from the videos table to check
 * status and file name, and saved files are compared byte for byte with their source.
 */
package app.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import videosite.VideoSiteServer;

/**
 * The Search and Downloads tabs against the video site stand-in, reached through the proxy
 * properties.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndDownloadsTest
{
	/**
	 * Address forms the app sees; the proxy turns them into requests to the local server.
	 */
	static final String WATCH = "http://www.youtube.com/watch?v=";
	static final String PLAYBACK = "http://www.youtube.com/videoplayback?id=";
	static final String ID = "abcdefghijk";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every server started by a test, all stopped in tearDown.
	 */
	final List<HttpServer> servers = new ArrayList<>();
	/** The progress values broadcast so far, received on the main thread as the app does. */
	final List<Integer> progress = new ArrayList<>();
	File folder;
	MainTabActivity main;

	@Before
	public void setUp() throws Exception
	{
		folder = tmp.newFolder();
		hold(ID, "Clip One", "22.mp4", "18.mp4");
		// Port 0 lets the system pick a free port, read back for the proxy setting.
		servers.add(VideoSiteServer.start(0, folder));
		// With these properties set, the app's HTTP requests go to the local server whatever host
		// they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + servers.get(0).getAddress().getPort());
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Registered after setup, so only broadcasts sent during the test body are recorded.
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent i)
			{
				// An intent without the extra counts as 0.
				progress.add(i.getIntExtra("progress", 0));
			}
		}, new IntentFilter("net.yt.video.download.ProgressReceiver"), Context.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown()
	{
		// Clearing the proxy keeps it from leaking into later tests in the same process.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		servers.forEach(s -> s.stop(0));
	}

	/** Gives the stand-in video id with its title and format files (each with its own bytes). */
	void hold(String id, String title, String... files) throws IOException
	{
		File dir = new File(folder, id);
		dir.mkdirs();
		Files.write(new File(dir, "title.txt").toPath(), title.getBytes(UTF_8));
		// Each file's bytes differ, so a wrong format is caught: "abcdefghijk22.mp4" is 17
		// characters, repeated 300 times into 5100 bytes.
		for (String f : files)
			Files.write(new File(dir, f).toPath(), (id + f).repeat(300).getBytes(UTF_8));
	}

	/** Checks that the download folder's file name holds the bytes of the stand-in's file source. */
	void assertSaved(String source, String name) throws IOException
	{
		// Files.mismatch returns -1 only when both files have the same bytes; the name labels a
		// failure.
		assertEquals(name, -1L, Files.mismatch(new File(folder, source).toPath(),
				new File(VideoDownload.getDownloadDir(), name).toPath()));
	}

	/** A local server answering every request with h. */
	String serve(HttpHandler h) throws IOException
	{
		// Bound to loopback on a free port.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", h);
		s.start();
		servers.add(s);
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
	}

	<T extends Activity> ActivityController<T> child(Class<T> type)
	{
		// The parent is set before setup, so code that calls getParent during start finds
		// MainTabActivity.
		ActivityController<T> c = Robolectric.buildActivity(type, new Intent(main, type));
		shadowOf(c.get()).setParent(main);
		return c.setup();
	}

	/** Idles the main looper until done. */
	static void idleUntil(BooleanSupplier done)
	{
		// Gives up after ten seconds of wall time and then fails the assertion.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean() && System.nanoTime() < end)
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
		// One more idle runs work posted at the moment the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs r, then idles until one more download has ended (100 or -1). */
	void download(Runnable r)
	{
		// Ends counted beforehand so earlier downloads' end values are not taken for this one.
		int ends = ended();
		r.run();
		idleUntil(() -> ended() > ends);
	}

	int ended()
	{
		// A download ends with 100 on success or -1 on failure.
		return (int) progress.stream().filter(p -> p == 100 || p == -1).count();
	}

	void download(VideoDownload v)
	{
		// DownloadTask is an inner class, so it is built on v and run with v.
		download(() -> v.new DownloadTask().execute(v));
	}

	/** "status file_name" of each row, oldest first. */
	List<String> rows()
	{
		VideoDatabase db = new VideoDatabase(app).open();
		Cursor c = db.database.rawQuery("SELECT status, file_name FROM videos ORDER BY _id", null);
		List<String> rows = new ArrayList<>();
		while (c.moveToNext())
			rows.add(c.getInt(0) + " " + c.getString(1));
		c.close();
		db.helper.close();
		return rows;
	}

	/** Presses Download, lets the link search end before its spinner is shown, then runs the posts. */
	AlertDialog chooser(SearchActivity s) throws InterruptedException
	{
		// The dialog already there before the press, so a new one can be told apart.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		s.findViewById(R.id.download_button).performClick();
		// Waits for threads whose class is nested in SearchActivity, so the link search ends
		// before the looper runs and the progress spinner is never shown.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(SearchActivity.class.getName()))
				t.join(10_000);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A new dialog that is not the progress dialog must be the format chooser.
		assertTrue(d != before && !(d instanceof ProgressDialog));
		assertFalse(s.findingLinksProgress.isShowing());
		return d;
	}

	@Test
	public void downloadOffersBothMp4sAndSavesTheChosenOneUnderAFreeName() throws Exception
	{
		SearchActivity s = child(SearchActivity.class).get();
		// The web view does not save passwords.
		assertFalse(s.webview.getSettings().getSavePassword());
		s.webview.loadUrl(WATCH + ID);
		// A second download of the same format must get a free name with "1" before the extension.
		for (String name : new String[] { "Clip One - Mp4 - 720p.mp4", "Clip One - Mp4 - 720p1.mp4" })
		{
			progress.clear();
			AlertDialog d = chooser(s);
			// Two formats plus Cancel; containsAll leaves the order of the formats open.
			List<CharSequence> items = Arrays.asList(shadowOf(d).getItems());
			assertEquals(3, items.size());
			assertTrue(items.containsAll(List.of("Mp4 - 720p", "Mp4 - 360p")));
			assertEquals("Cancel", items.get(2));
			download(() -> shadowOf(d).clickOnItem(items.indexOf("Mp4 - 720p")));
			assertSaved(ID + "/22.mp4", name);
			List<Integer> p = progress;
			// Progress must start at 0, end at 100, and rise strictly between.
			assertTrue(p.toString(), p.size() > 2 && p.get(0) == 0 && p.get(p.size() - 1) == 100);
			for (int i = 1; i < p.size(); i++)
				assertTrue(p.toString(), p.get(i) > p.get(i - 1));
		}
		// Both downloads show status 1 with their own file names.
		assertEquals(List.of("1 Clip One - Mp4 - 720p.mp4", "1 Clip One - Mp4 - 720p1.mp4"), rows());
		// A search that fails offers none of the last video's links.
		s.webview.loadUrl(WATCH + "nosuchvideo");
		// Only Cancel is offered after a failed search.
		assertArrayEquals(new CharSequence[] { "Cancel" }, shadowOf(chooser(s)).getItems());
	}

	@Test
	public void downloadOffAVideoPageOnlyAsksForOne() throws Exception
	{
		SearchActivity s = child(SearchActivity.class).get();
		s.findViewById(R.id.download_button).performClick();
		// Gives any background work time to post to the looper before checking that no dialog
		// appeared.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("To Download a video, first go to a video page, then press this button.",
				ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void playOpensTheWatchAddressOnAVideoPageOnly()
	{
		SearchActivity s = child(SearchActivity.class).get();
		View play = s.findViewById(R.id.play_button);
		// A watch address with "abc" as id is not taken as a video page.
		s.webview.loadUrl(WATCH + "abc");
		play.performClick();
		assertEquals("To Play a video, first go to a video page, then press this button.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		// The mobile address with extra parameters must be turned into the plain watch address
		// with the id.
		s.webview.loadUrl("http://m.youtube.com/watch?feature=share&v=" + ID + "&t=5");
		play.performClick();
		Intent view = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(WATCH + ID, view.getDataString());
	}

	@Test
	public void backGoesBackInTheWebViewThenToTheMainScreen()
	{
		SearchActivity s = child(SearchActivity.class).get();
		// The shadow keeps history only of pages said to be loaded.
		shadowOf(s.webview).pushEntryToHistory(s.webview.getUrl());
		s.webview.loadUrl(WATCH + ID);
		shadowOf(s.webview).pushEntryToHistory(WATCH + ID);
		s.onBackPressed();
		// The first Back goes back in the web view and leaves the main screen running.
		assertEquals("http://www.youtube.com/", s.webview.getUrl());
		assertFalse(main.isFinishing());
		s.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFailedDownloadIsMarkedFailedAndLeavesNoFile() throws Exception
	{
		// The server has no such video, so this download fails before any file is named.
		download(new VideoDownload(app, null, "Gone", "Mp4 - 720p", PLAYBACK + "nosuchvideo&itag=22", null));
		// A chunked body that breaks off after the file was made.
		String cut = serve(x -> {
			// Length 0 sends a chunked body, so the break after 3000 bytes is a failure, not a
			// short file.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(new byte[3000]);
			x.getResponseBody().flush();
			throw new IOException("cut");
		});
		download(new VideoDownload(app, null, "Cut", "Mp4 - 360p", cut, null));
		// Each failure reports 0 and then -1.
		assertEquals(List.of(0, -1, 0, -1), progress);
		// Status 2 marks both failures; the first never got a file name, the second keeps its name
		// though its file is gone.
		assertEquals(List.of("2 null", "2 Cut - Mp4 - 360p.mp4"), rows());
		// No partial file is left behind.
		assertEquals(0, VideoDownload.getDownloadDir().list().length);
	}

	static int shown(View row)
	{
		// The flipper's shown child gives the row state: 1 for done and 2 for failed in the checks
		// below.
		return ((ViewFlipper) row.findViewById(R.id.downloads_result_flipper)).getDisplayedChild();
	}

	@Test
	public void downloadsTabShowsRowsAndActsOnThem() throws Exception
	{
		ActivityController<DownloadsActivity> c = child(DownloadsActivity.class);
		DownloadsActivity d = c.get();
		assertEquals(View.VISIBLE, d.findViewById(R.id.downloads_noresults).getVisibility());
		download(new VideoDownload(app, null, "Clip One", "Mp4 - 360p", PLAYBACK + ID + "&itag=18", null));
		// "Late" has no files yet, so this download fails; hold then supplies the file for the
		// retry.
		download(new VideoDownload(app, null, "Late", "Mp4 - 720p", PLAYBACK + "late&itag=22", null));
		hold("late", "Late", "22.mp4");
		// Pause and resume make the tab reload its rows.
		c.pause().resume();
		ListView list = d.findViewById(R.id.downloads_results);
		shadowOf(list).populateItems();
		View done = shadowOf(list).findItemContainingText("Clip One");
		View failed = shadowOf(list).findItemContainingText("Late");
		assertEquals(View.GONE, d.findViewById(R.id.downloads_noresults).getVisibility());
		assertEquals(1, shown(done));
		assertEquals(2, shown(failed));

		list.performItemClick(done, list.getPositionForView(done), 0);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals("video/*", open.getType());
		assertEquals(Uri.fromFile(new File(VideoDownload.getDownloadDir(), "Clip One - Mp4 - 360p.mp4")),
				open.getData());

		list.performItemClick(failed, list.getPositionForView(failed), 0);
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Retry download", "Delete", "Close" }, shadowOf(a).getItems());
		// The first item retries; the row then shows as done.
		download(() -> shadowOf(a).clickOnItem(0));
		assertSaved("late/22.mp4", "Late - Mp4 - 720p.mp4");
		assertEquals(1, shown(failed));

		// A long press on a done row offers deletion of the file and its row.
		list.getOnItemLongClickListener().onItemLongClick(list, done, list.getPositionForView(done), 0);
		AlertDialog b = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Delete video", "Close" }, shadowOf(b).getItems());
		shadowOf(b).clickOnItem(0);
		assertFalse(new File(VideoDownload.getDownloadDir(), "Clip One - Mp4 - 360p.mp4").exists());
		assertEquals(List.of("1 Late - Mp4 - 720p.mp4"), rows());
	}

	@Test
	public void queuedRowRetriesAndRunningRowStopsAndDeletes() throws Exception
	{
		VideoDatabase db = new VideoDatabase(app).open();
		// Inserted without downloading, so the row is queued and offers a retry.
		long id = db.insert("Clip One", "Mp4 - 720p", PLAYBACK + ID + "&itag=22");
		db.helper.close();
		DownloadsActivity d = child(DownloadsActivity.class).get();
		ListView list = d.findViewById(R.id.downloads_results);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		list.performItemClick(row, 0, id);
		AlertDialog queued = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Stop download and Delete", "Retry download", "Close" },
				shadowOf(queued).getItems());
		download(() -> shadowOf(queued).clickOnItem(1));
		assertSaved(ID + "/22.mp4", "Clip One - Mp4 - 720p.mp4");

		// A progress broadcast of 50 for this id makes the row count as running, which drops the
		// retry option.
		app.sendBroadcast(new Intent("net.yt.video.download.ProgressReceiver").putExtra("id", id).putExtra("progress", 50));
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(row, 0, id);
		AlertDialog running = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Stop download and Delete", "Close" }, shadowOf(running).getItems());
		// Stop and delete removes the row from the table and the list.
		shadowOf(running).clickOnItem(0);
		assertEquals(List.of(), rows());
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void linkFinderGives720pThen360pDecodedAndNothingElse() throws Exception
	{
		// The webm and flv formats are left out, and the MP4s come back as 720p then 360p whatever
		// the file order.
		hold("mixed", "Mixed", "43.webm", "18.mp4", "5.flv", "22.mp4");
		hold("none", "None");
		VideoLinkFinder finder = new VideoLinkFinder();
		List<String> urls = new ArrayList<>();
		for (DownloadLink link : finder.findLinks(WATCH + "mixed"))
			urls.add(link.url);
		assertEquals(List.of(PLAYBACK + "mixed&itag=22", PLAYBACK + "mixed&itag=18"), urls);
		// A page whose map has no MP4 entries gives an empty list.
		assertTrue(finder.findLinks(WATCH + "none").isEmpty());
		String page = serve(x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("<html><body>No video</body></html>".getBytes(UTF_8));
			x.close();
		});
		// A page without the map at all also gives an empty list.
		assertTrue(finder.findLinks(page).isEmpty());
		// An unknown video id must make findLinks throw IOException.
		assertThrows(IOException.class, () -> finder.findLinks(WATCH + "nosuchvideo"));
	}
}
