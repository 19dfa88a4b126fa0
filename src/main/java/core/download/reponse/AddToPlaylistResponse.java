/*
 * Job response subclass that adds no fields or behavior to JobResponse.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class AddToPlaylistResponse extends JobResponse {
	
	
	public AddToPlaylistResponse()
	{
		
	}
}
