/*
 * Job response subclass that adds no state of its own.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ZoneLinkResponse extends JobResponse {
	
	public ZoneLinkResponse()
	{
		
	}
}
