/*
 * Job response carrying one device index, which stays -1 until setDeviceIndex is called.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ZonePlaybackDeviceResponse extends JobResponse{
	
	int deviceIndex = -1;
	
	public int getDeviceIndex() {
		return deviceIndex;
	}

	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}

	public ZonePlaybackDeviceResponse()
	{
		
	}
}
