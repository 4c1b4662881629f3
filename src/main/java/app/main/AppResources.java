package app.main;

/**
 * The resource ids under the names the activities use, each pointing at R.
 */
public final class AppResources
{
	public static final class LayoutIds
	{
		public static final int tab_main = R.layout.tab_main;
	}

	public static final class Layout
	{
		public static final int search_layout = R.layout.search_layout;
		public static final int downloads_layout = R.layout.downloads_layout;
		public static final int downloads_result = R.layout.downloads_result;
	}

	public static final class DrawableIds
	{
		public static final int ic_tab_search = R.drawable.ic_tab_search;
		public static final int ic_tab_downloads = R.drawable.ic_tab_downloads;
		public static final int ic_action_star_10 = R.drawable.ic_action_star_10;
	}

	public static final class Id
	{
		public static final int search_webview = R.id.search_webview;
		public static final int download_button = R.id.download_button;
		public static final int play_button = R.id.play_button;
		public static final int downloads_results = R.id.downloads_results;
		public static final int downloads_noresults = R.id.downloads_noresults;
		public static final int downloads_result_video_title = R.id.downloads_result_video_title;
		public static final int downloads_result_video_format = R.id.downloads_result_video_format;
		public static final int downloads_result_download_url = R.id.downloads_result_download_url;
		public static final int downloads_result_file_name = R.id.downloads_result_file_name;
		public static final int downloads_result_status = R.id.downloads_result_status;
		public static final int downloads_result_id = R.id.downloads_result_id;
		public static final int downloads_result_flipper = R.id.downloads_result_flipper;
		public static final int downloads_result_progressbar = R.id.downloads_result_progressbar;
		public static final int downloads_result_progressbar_percent = R.id.downloads_result_progressbar_percent;
	}
}
