/*
 * Downloads every tag of one file, parses them with a MetaDataParser and stores the result in a
 * MetaDataResponse.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.parsers.MetaDataParser;
import core.download.reponse.MetaDataResponse;

import java.io.InputStream;

/**
 * Gets all the tags of one file
 */
public class MetaDataJob extends BaseNetworkJob
{
    public MetaDataJob(int pri, String url)
    {
        super(pri, url, new MetaDataResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        if (getIsCancelled()) return;

        MetaDataParser handler = new MetaDataParser();
        // The tags are copied only after parsing ends, so the response holds the complete set.
        parseSax(handler, resp, inputStream);
        ((MetaDataResponse) resp).setData(handler.getMetaData());
    }
}
