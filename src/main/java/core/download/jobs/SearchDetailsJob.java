/*
 * Downloads search results grouped in sections and fills a SearchDetailsResponse through a
 * SearchDetailParser bound to it.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.parsers.SearchDetailParser;
import core.download.reponse.SearchDetailsResponse;

import java.io.InputStream;

/**
 * Gets the files matching a search, grouped in sections
 */
public class SearchDetailsJob extends BaseNetworkJob
{
    public SearchDetailsJob(int pri, String url)
    {
        super(pri, url, new SearchDetailsResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        // A cancelled job stops before parsing, leaving the response empty.
        if (getIsCancelled()) return;

        SearchDetailParser handler = new SearchDetailParser((SearchDetailsResponse) resp);
        parseSax(handler, resp, inputStream);
    }
}
