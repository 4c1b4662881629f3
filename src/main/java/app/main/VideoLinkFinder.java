package app.main;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Reads a watch page and picks the MP4 links out of its url_encoded_fmt_stream_map.
 */
public final class VideoLinkFinder
{
	/**
	 * The itags kept, in the order SearchActivity labels them: MP4 720p, then MP4 360p.
	 */
	private static final String[] ITAGS = { "22", "18" };

	/**
	 * The quotes are part of the key, so only the quoted key matches, not the same word inside
	 * other text.
	 */
	private static final String MAP_KEY = "\"url_encoded_fmt_stream_map\"";

	/**
	 * The map is a quoted string after its key: entries split by commas, each a URL-encoded query
	 * string holding itag and url. A page without the map gives an empty list.
	 */
	public final DownloadLinkList findLinks(String pageUrl) throws Exception
	{
		DownloadLinkList links = new DownloadLinkList();
		String page = HttpUtils.readContent(new URL(pageUrl));
		int key = page.indexOf(MAP_KEY);
		if (key == -1)
			return links;
		// This skips past the colon to the character after the opening quote of the value.
		int start = page.indexOf('"', key + MAP_KEY.length()) + 1;
		// The value ends at the next quote, so the map itself must not contain a raw quote.
		int end = page.indexOf('"', start);
		String map = page.substring(start, end);

		HashMap<String, String> urlsByItag = new HashMap<String, String>();
		for (String entry : map.split(","))
		{
			String itag = null;
			String url = null;
			for (String pair : entry.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq == -1)
					continue;
				String name = pair.substring(0, eq);
				// Only the value is decoded, and a '+' in it becomes a space. A piece with no '='
				// is skipped.
				String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (name.equals("itag"))
					itag = value;
				else if (name.equals("url"))
					url = value;
			}
			// An entry missing either part is dropped. If a later entry has the same itag, it
			// replaces the earlier one.
			if (itag != null && url != null)
				urlsByItag.put(itag, url);
		}

		// The output follows ITAGS, not page order, and any other itag is left out.
		for (String itag : ITAGS)
		{
			if (urlsByItag.containsKey(itag))
				links.add(new DownloadLink(urlsByItag.get(itag)));
		}
		return links;
	}
}
