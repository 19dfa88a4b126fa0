/*
 * Downloads the playlist tree and fills a PlaylistTreeResponse through a PlayListTreeParser bound
 * to it.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.parsers.PlayListTreeParser;
import core.download.reponse.PlaylistTreeResponse;

import java.io.InputStream;

/**
 * Gets the tree of the server's playlists
 */
public class PlaylistTreeJob extends BaseNetworkJob
{
    public PlaylistTreeJob(int pri, String url)
    {
        super(pri, url, new PlaylistTreeResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        // A cancelled job stops before parsing, leaving the response empty.
        if (getIsCancelled()) return;

        PlayListTreeParser handler = new PlayListTreeParser((PlaylistTreeResponse) resp);
        parseSax(handler, resp, inputStream);
    }
}
