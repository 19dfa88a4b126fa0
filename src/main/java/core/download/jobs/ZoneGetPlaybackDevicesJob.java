/*
 * Builds a sorted list of playback devices in a ZoneGetPlaybackDevicesResponse from the parsed
 * entries. After the first entry is skipped, the remaining values are read in pairs: the first
 * value of each pair creates a new PlayBackDevice, and the second sets its plugin. The finished
 * list is sorted by device name.
 */
package core.download.jobs;

import core.classes.JobResponse;
import core.classes.PlayBackDevice;
import core.download.reponse.ZoneGetPlaybackDevicesResponse;

import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ZoneGetPlaybackDevicesJob extends BaseNetworkJob
{
    public ZoneGetPlaybackDevicesJob(int pri, String url)
    {
        super(pri, url, new ZoneGetPlaybackDevicesResponse());
    }

    @Override
    protected void OnParserStart(JobResponse resp, InputStream inputStream)
    {
        super.runParser(inputStream);
        if( getResponseValuesCount() >= 1 )
        {
            ZoneGetPlaybackDevicesResponse response = (ZoneGetPlaybackDevicesResponse)resp;

            int index = 0, id = 0;
            PlayBackDevice item  = null;

            boolean firstLine = true;
            for (Map.Entry<String, String> entry : getResponseValues().entrySet())
            {
                // The first entry does not belong to any device pair.
                if(firstLine)
                {
                    firstLine = false;
                    continue;
                }
	            String Name = entry.getKey();
                String Value = entry.getValue();
                // id counts the entries after the skipped one; even positions create a device
                // numbered id / 2. Example: positions 0 and 1 form device 0, and positions 2 and 3
                // form device 1.
                boolean iseven = (id %2 == 0);
                if( iseven)
                {
                    item = new PlayBackDevice(id / 2, Value);
                    response.getDeviceList().add(item);
                }
                else
                {
                    if(item != null)
                    {
                        // A device with an empty name is renamed "z" and flagged plugin-only, so
                        // String.compareTo places it after names beginning with A–Z or a–y.
                        if(item.getName().isEmpty())
                        {
                            item.setPlugin(Value);
                            item.setName("z");
                            item.setIsPluginOnly(true);
                        }
                        else
                        {
                            item.setPlugin(Value);
                        }

                        index++;
                    }
                }
                id++;
            }


            if(response.getDeviceList().size() > 0)
            {
                // Sorted by name, so the final order follows names rather than the id / 2 numbers.
                Collections.sort(response.getDeviceList(), new Comparator<PlayBackDevice>() {
                    @Override
                    public int compare(PlayBackDevice dev1, PlayBackDevice dev2)
                    {
                        return dev1.getName().compareTo(dev2.getName());
                    }
                });
            }
        }
    }
}
