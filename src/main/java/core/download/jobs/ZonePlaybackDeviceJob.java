/*
 * Fetches a zone's playback device: after the base parser runs, the DeviceIndex value is converted
 * to an int and stored on the response.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.download.reponse.ZonePlaybackDeviceResponse;
import core.util.Convert;

import java.io.InputStream;

public class ZonePlaybackDeviceJob extends BaseNetworkJob {


    public ZonePlaybackDeviceJob(int pri, String url) {
        super(pri, url, new ZonePlaybackDeviceResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream stream) {
        super.runParser(stream);
        ZonePlaybackDeviceResponse response = (ZonePlaybackDeviceResponse)resp;
        // When no values were parsed, the response's device index is left unset.
        if (getResponseValuesCount() > 0) {
            response.setDeviceIndex(Convert.StringToInt(getValue("DeviceIndex")));
        }
    }
}
