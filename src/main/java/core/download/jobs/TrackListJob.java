package core.download.jobs;

import core.classes.JobResponse;
import core.download.parsers.TrackListParser;
import core.download.reponse.TrackListResponse;

import java.io.InputStream;

/**
 * Gets a list of files (MPL) of a browse node or of Playing Now
 */
public class TrackListJob extends BaseNetworkJob
{
    public TrackListJob(int pri, String url, TrackListResponse resp)
    {
        super(pri, url, resp);
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        TrackListParser handler = new TrackListParser((TrackListResponse) resp);
        parseSax(handler, resp, inputStream);
    }
}
