/*
 * Job response exposing a PlayBackInfo created with the object; with no setter, getInfo always
 * returns that same instance.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.PlayBackInfo;

public class PlaybackInfoResponse extends JobResponse {
    
	PlayBackInfo info = new PlayBackInfo();
 	
	public PlayBackInfo getInfo() {
		return info;
	}
	
}
