/*
 * Job response subclass with nothing added to JobResponse.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ShufflePlaylistResponse extends JobResponse {
	
	public ShufflePlaylistResponse()
	{
		
	}
}
