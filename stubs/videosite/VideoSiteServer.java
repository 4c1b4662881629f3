// Stand-in for the video site the Search tab talks to (www.youtube.com): a small HTTP server on
// the JDK's com.sun.net.httpserver that serves videos from a folder. The app reaches it only
// through the JVM's http.proxyHost and http.proxyPort properties, so its fixed addresses stay.
//
// Folder layout: FOLDER/ID/title.txt holds the title of video ID (UTF-8), and every other file
// FOLDER/ID/ITAG.EXT is that video in the format with that itag (22.mp4 MP4 720p, 18.mp4 MP4 360p).
//   /watch?v=ID                   a page whose url_encoded_fmt_stream_map lists the formats held
//                                 for ID, each with its http://www.youtube.com/videoplayback address
//   /oembed?url=WATCH_URL         {"title": ...} for the video in WATCH_URL
//   /videoplayback?id=ID&itag=N   the file's bytes with their Content-Length
// An id or file it doesn't hold gives 404.
//
// Run: java -cp target/classes videosite.VideoSiteServer PORT FOLDER  (listens on 127.0.0.1:PORT)
// From a test: HttpServer server = VideoSiteServer.start(0, folder); ... server.stop(0);
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The video site stand-in: watch pages, oEmbed titles and video bytes from a folder.
 */
public final class VideoSiteServer
{
	private static final String SITE = "http://www.youtube.com";

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Video site stand-in on " + server.getAddress());
	}

	/**
	 * Serves FOLDER on 127.0.0.1:port (0 picks a free port) and returns the running server.
	 */
	public static HttpServer start(int port, File folder) throws IOException
	{
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> handle(exchange, folder));
		// A download opens one connection for its length and a second for the bytes.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File folder) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			String id = query.get(path.equals("/videoplayback") ? "id" : "v");
			if (path.equals("/oembed"))
			{
				String url = String.valueOf(query.get("url"));
				int q = url.indexOf('?');
				id = q == -1 ? null : parseQuery(url.substring(q + 1)).get("v");
			}
			// Video ids are plain names, so a request cannot reach outside the folder.
			File video = new File(folder, String.valueOf(id));
			boolean held = id != null && id.matches("[A-Za-z0-9_-]+") && video.isDirectory();
			File title = new File(video, "title.txt");

			if (held && path.equals("/watch"))
			{
				send(exchange, "text/html; charset=utf-8", watchPage(video));
			}
			else if (held && path.equals("/oembed") && title.isFile())
			{
				String text = new String(Files.readAllBytes(title.toPath()), StandardCharsets.UTF_8).trim();
				// Only the title field is sent, unlike the real oEmbed reply, which also carries
				// author, provider, thumbnail and embed fields.
				send(exchange, "application/json", ("{\"title\": \""
						+ text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}")
						.getBytes(StandardCharsets.UTF_8));
			}
			else if (held && path.equals("/videoplayback") && formatFile(video, query.get("itag")) != null)
			{
				File file = formatFile(video, query.get("itag"));
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, file.length());
				try (OutputStream out = exchange.getResponseBody())
				{
					Files.copy(file.toPath(), out);
				}
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
			}
		}
		finally
		{
			exchange.close();
		}
	}

	/**
	 * The map holds one entry per format file, in file name order.
	 */
	private static byte[] watchPage(File video)
	{
		StringBuilder map = new StringBuilder();
		for (File file : formatFiles(video))
		{
			String itag = file.getName().substring(0, file.getName().indexOf('.'));
			String address = SITE + "/videoplayback?id=" + video.getName() + "&itag=" + itag;
			if (map.length() > 0)
				map.append(',');
			map.append("itag=").append(itag).append("&url=")
					.append(URLEncoder.encode(address, StandardCharsets.UTF_8));
		}
		return ("<html><body><script>var ytplayer = {\"args\": {\"video_id\": \"" + video.getName()
				+ "\", \"url_encoded_fmt_stream_map\": \"" + map + "\"}};</script></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private static File[] formatFiles(File video)
	{
		File[] files = video.listFiles((dir, name) -> name.matches("[0-9]+\\.[A-Za-z0-9]+"));
		if (files == null)
			return new File[0];
		Arrays.sort(files);
		return files;
	}

	private static File formatFile(File video, String itag)
	{
		for (File file : formatFiles(video))
		{
			if (file.getName().startsWith(itag + "."))
				return file;
		}
		return null;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * Splits a raw query into decoded names and values; the first "=" ends the name.
	 */
	private static Map<String, String> parseQuery(String rawQuery)
	{
		Map<String, String> values = new HashMap<String, String>();
		if (rawQuery == null)
			return values;
		for (String pair : rawQuery.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq != -1)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}
}
