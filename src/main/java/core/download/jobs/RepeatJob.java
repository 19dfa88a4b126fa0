/*
 * Reads the repeat mode from the server reply and stores its Mode value unchanged on the
 * RepeatResponse.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.RepeatResponse;

import java.io.InputStream;

public class RepeatJob extends BaseNetworkJob
{
    public RepeatJob(int pri, String url)
    {
        super(pri, url, new RepeatResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        super.runParser(inputStream);
        RepeatResponse response = (RepeatResponse)resp;

        // Mode is only set when the reply contained values.
        if (getResponseValuesCount() > 0)
        {
            response.setRepeatMode(getValue("Mode"));
        }
    }
}
