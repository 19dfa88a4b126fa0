/*
 * Job response carrying one PlayMode value, which is null until setMode is called.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.PlayMode;

public class PlayFilesResponse extends JobResponse {

	private PlayMode mode;
	
	public PlayMode getMode() {
		return mode;
	}

	public void setMode(PlayMode mode) {
		this.mode = mode;
	}
	
}
