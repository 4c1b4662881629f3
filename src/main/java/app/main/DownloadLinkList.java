package app.main;

import java.util.ArrayList;

/**
 * The links found on one watch page, best format first.
 */
public final class DownloadLinkList extends ArrayList<DownloadLink>
{
}
