package app.main;

/**
 * One video file address found on a watch page.
 */
public final class DownloadLink
{
	/**
	 * The address as read from the page, already URL-decoded by VideoLinkFinder.
	 */
	public String url;

	public DownloadLink(String url)
	{
		this.url = url;
	}
}
