/*
 * Job response with a volume level that defaults to 0, a display string that is null until set,
 * and a notify flag fixed at construction.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class VolumeResponse extends JobResponse{
	
	double level = 0;

	boolean notify;
	
	
	/**
	 * The notify flag can only be set here, because it has no setter.
	 */
	public VolumeResponse(boolean bNotify)
	{
		this.notify = bNotify;
	}
	
	public boolean isNotify()
	{
		return notify;
	}

	public void setLevel(double level)
	{
		this.level = level;
	}
	
	public double getLevel()
	{
		return level;
	}

	String volumeDisplay;
	
	public void setVolumeDisplay(String volumeDisplay)
	{
		this.volumeDisplay = volumeDisplay;
	}
	
	public String getVolumeDisplay()
	{
		return volumeDisplay;
	}
}
