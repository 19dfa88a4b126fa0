/*
 * Job response subclass that adds nothing to JobResponse.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class PlaylistLoadedEvent extends JobResponse{
	
	public PlaylistLoadedEvent(){

	}
}
