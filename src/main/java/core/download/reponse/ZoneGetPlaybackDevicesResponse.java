/*
 * Job response exposing its live PlayBackDevice list, which is empty at start; with no setter,
 * entries are added through the list that getDeviceList returns.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.PlayBackDevice;

import java.util.ArrayList;
import java.util.List;

public class ZoneGetPlaybackDevicesResponse extends JobResponse{

	List<PlayBackDevice> deviceList = new ArrayList<PlayBackDevice>();

	public List<PlayBackDevice> getDeviceList() {
		return deviceList;
	}	
	
	public ZoneGetPlaybackDevicesResponse()
	{
	}		
}
