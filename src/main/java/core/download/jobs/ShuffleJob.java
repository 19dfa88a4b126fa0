/*
 * Reads the shuffle mode from the server reply and stores its Mode value unchanged on the
 * ShuffleResponse.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.ShuffleResponse;

import java.io.InputStream;

public class ShuffleJob extends BaseNetworkJob
{
    public ShuffleJob(int pri, String url)
    {
        super(pri, url, new ShuffleResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        super.runParser(inputStream);
        ShuffleResponse response = (ShuffleResponse)resp;

        // Mode is only set when the reply contained values.
        if (getResponseValuesCount() > 0)
        {
            response.setShuffleMode(getValue("Mode"));
        }
    }
}
