package app.main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain HTTP reads. A failed request throws.
 */
public final class HttpUtils
{
	/**
	 * Returns the whole response body as UTF-8 text.
	 */
	public static String readContent(URL url) throws IOException
	{
		// The stream is closed in the finally block even if a read throws part way.
		InputStream input = url.openStream();
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = input.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			// The text is decoded only once the whole body is in, so a multi-byte character split
			// across two reads stays whole.
			return body.toString("UTF-8");
		}
		finally
		{
			input.close();
		}
	}
}
