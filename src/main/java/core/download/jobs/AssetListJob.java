/*
 * Downloads the asset list for a file and fills an AssetListResponse with an AssetListParser that
 * writes straight into it.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.parsers.AssetListParser;
import core.download.reponse.AssetListResponse;

import java.io.InputStream;

/**
 * Gets the documents and images that lie beside a file
 */
public class AssetListJob extends BaseNetworkJob
{
    public AssetListJob(int pri, String url)
    {
        super(pri, url, new AssetListResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        // A cancelled job stops before parsing, leaving the response as created.
        if (getIsCancelled()) return;

        // The parser is bound to this response, so parsing fills it without a copy step.
        AssetListParser handler = new AssetListParser((AssetListResponse) resp);
        parseSax(handler, resp, inputStream);
    }
}
