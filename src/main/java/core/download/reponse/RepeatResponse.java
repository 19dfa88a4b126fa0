/*
 * Job response that turns a repeat setting text into a RepeatMode, which is NotSet until a text is
 * given.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.RepeatMode;

public class RepeatResponse extends JobResponse{
	
	RepeatMode repeatMode = RepeatMode.NotSet;

	public RepeatMode getRepeatMode() {
		return repeatMode;
	}	
	
	/**
	 * The match is exact and case-sensitive: "Off", "Playlist", "Track" and "Stop" map to their
	 * modes, and any other text, such as "off", resets the mode to NotSet. A null text throws from
	 * equals.
	 */
	public void setRepeatMode(String repeatText) {
		
		if(repeatText.equals("Off"))
		{
			this.repeatMode = RepeatMode.Off;
		}else if(repeatText.equals("Playlist"))
		{
			this.repeatMode = RepeatMode.Playlist;
		}
		else if(repeatText.equals("Track"))
		{
			this.repeatMode = RepeatMode.Track;
		}
		else if(repeatText.equals("Stop"))
		{
			this.repeatMode = RepeatMode.Stop;
		}
		else
		{
			this.repeatMode = RepeatMode.NotSet;
		}
	}	
}
