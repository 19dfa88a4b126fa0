/*
 * Job response subclass that adds no fields or behavior of its own.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class ClearPlaylistEvent extends JobResponse{
	
	public ClearPlaylistEvent()
	{
		
	}
}
