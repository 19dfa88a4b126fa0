/*
 * Job response subclass that adds no state or behavior.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ZoneUnlinkResponse extends JobResponse {
	
	public ZoneUnlinkResponse()
	{
		
	}
}
