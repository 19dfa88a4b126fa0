/*
 * Job response subclass with no fields or behavior beyond JobResponse.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class NullResponse extends JobResponse {
	
	public NullResponse()
	{
		
	}
}
