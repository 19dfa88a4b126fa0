/*
 * Job response subclass that adds no fields or behavior.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class SetPlaybackModeEvent extends JobResponse {
	
	public SetPlaybackModeEvent()
	{
	     
	}
}
