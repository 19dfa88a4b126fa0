/*
 * Job response that turns a shuffle setting text into a ShuffleMode, which is NotSet until a text
 * is given.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.ShuffleMode;

public class ShuffleResponse extends JobResponse{
	
	ShuffleMode shuffleMode = ShuffleMode.NotSet;

	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}	
	
	/**
	 * The match is exact and case-sensitive: "Automatic", "Off" and "On" map to their modes, and
	 * any other text, including "on", resets the mode to NotSet.
	 */
	public void setShuffleMode(String shuffleText) {
		
		if(shuffleText.equals("Automatic"))
		{
			this.shuffleMode = ShuffleMode.Automatic;
		}else if(shuffleText.equals("Off"))
		{
			this.shuffleMode = ShuffleMode.Off;
		}
		else if(shuffleText.equals("On"))
		{
			this.shuffleMode = ShuffleMode.On;
		}
		else
		{
			this.shuffleMode = ShuffleMode.NotSet;
		}
	}	
}
