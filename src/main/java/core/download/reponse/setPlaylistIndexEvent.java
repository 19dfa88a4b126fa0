/*
 * Job response subclass with no fields or behavior of its own.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class setPlaylistIndexEvent extends JobResponse{
	public setPlaylistIndexEvent(){
		
	}

}
