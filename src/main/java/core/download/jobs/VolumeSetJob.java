/*
 * Sends a volume request and reads Level as a number and Display as text into the VolumeResponse.
 * Completion goes through GenericNetworkJob's OnRequestCompleted.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.VolumeResponse;
import core.util.Convert;

import java.io.InputStream;

public class VolumeSetJob extends GenericNetworkJob
{

    public VolumeSetJob(int pri, String url, boolean volumeNotify)
    {
        super(pri, url, new VolumeResponse(volumeNotify));
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        VolumeResponse status = (VolumeResponse)resp;

        runParser(inputStream);
        // Both fields stay unset when the reply had no values.
        if(getResponseValuesCount() > 0)
        {
            status.setLevel(Convert.StringToDouble(getValue("Level")));
            status.setVolumeDisplay(getValue("Display"));
        }
    }
}
