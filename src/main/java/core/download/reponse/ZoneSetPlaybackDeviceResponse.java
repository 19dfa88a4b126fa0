/*
 * Job response subclass that adds no fields or methods.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ZoneSetPlaybackDeviceResponse extends JobResponse {
	
	public ZoneSetPlaybackDeviceResponse()
	{
	}

}
