/*
 * Turns playback and library commands into zone-scoped server URLs through PathManager. Most
 * methods queue the job in the background on the app's job manager. getFileInfo instead returns
 * its job to the caller. setTagValue builds no URL here and passes its arguments straight to a
 * metadata job.
 */
package core.providers;

import android.content.Context;

import com.quavavex.jremote.App;

import core.classes.PlaybackMode;
import core.classes.RepeatMode;
import core.classes.ShuffleMode;
import core.download.jobs.FileInfoJob;
import core.download.jobs.GenericNetworkJob;
import core.download.jobs.JobPriority;
import core.download.jobs.MetaDataSaveJob;
import core.download.jobs.PlaybackInfoJob;
import core.download.jobs.RepeatJob;
import core.download.jobs.ShuffleJob;
import core.download.jobs.VolumeSetJob;
import core.download.reponse.FileInfoResponse;
import core.download.reponse.NullResponse;
import core.download.reponse.SetPlaybackModeEvent;

import java.util.List;

public class PlaybackProvider {
 
	public static void setVolume(Context context,double level) {
		// The level goes in as its decimal string with any comma turned into a dot, e.g. 0.75
		// gives Level=0.75.
		String url = PathManager.getInstance(context).getFormattedQuery("Playback/Volume?Level="+(""+level).replace(",", "."),true);
	   	VolumeSetJob job = new VolumeSetJob(JobPriority.HIGH,url,false);
   	  	App.getInstance().getJobManager().addJobInBackground(job);	
	}
	
	
	/**
	 * Relative=1 marks the level as a change. bVolumeNotify is passed to the job, where setVolume
	 * always passes false.
	 */
	public static void setVolumeRelative(Context context,double level,boolean bVolumeNotify) {
		String url = PathManager.getInstance(context).getFormattedQuery("Playback/Volume?Relative=1&Level="+(""+level).replace(",", "."),true);
	   	VolumeSetJob job = new VolumeSetJob(JobPriority.HIGH,url,bVolumeNotify);
   	  	App.getInstance().getJobManager().addJobInBackground(job);	
	}
		
	public static void setPosition(Context context,double positionMS) {
		// The cast drops any fraction, e.g. 12345.9 gives position=12345, and Relative is always
		// 0.
		String url = PathManager.getInstance(context).getFormattedQuery("Playback/Position?Relative="+0+"&position="+(long)positionMS,true);
		GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH,url,new NullResponse());
		App.getInstance().getJobManager().addJobInBackground(job);	
	}
 
	public static void setPlaybackMode(Context context,PlaybackMode playbackMode) {	
		// The mode's string form becomes the final path segment after "Playback/".
		String url = PathManager.getInstance(context).getFormattedQuery("Playback/"+playbackMode,true);
		GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH,url,new SetPlaybackModeEvent());
		App.getInstance().getJobManager().addJobInBackground(job);	
	}
	
	public static void updatePlayCount(Context context,double key) {
		 // The key is truncated to an int, e.g. 42.0 gives File=42.
		 String url = PathManager.getInstance(context).getFormattedQuery("File/Played?FileType=Key&File="+(int)key,true);
   		 GenericNetworkJob job = new GenericNetworkJob(JobPriority.HIGH,url,new NullResponse());
   		 App.getInstance().getJobManager().addJobInBackground(job);	
	}	

	public static void getPlaybackInfo(Context context) {
 		String url = PathManager.getInstance(context).getFormattedQuery("Playback/Info",true);  		
  		PlaybackInfoJob job = new PlaybackInfoJob(JobPriority.HIGH,url);
   		App.getInstance().getJobManager().addJobInBackground(job);	
	}
	
	public static FileInfoJob getFileInfo(Context context,int fileID) {
 		// The response is built with fileID so the reply stays tied to that file, and the job is
 		// returned unqueued.
 		String url = PathManager.getInstance(context).getFormattedQuery("File/GetInfo?File="+fileID,true);
   		FileInfoResponse resp = new FileInfoResponse(fileID);
   		return  new FileInfoJob(JobPriority.HIGH,url,resp);
	}
	
	public static void getSetShuffleMode(Context context,ShuffleMode shuffleMode) {
		String shufflePath = "Playback/Shuffle";
		// NotSet sends bare "Playback/Shuffle"; any other mode appends "?Mode=" plus its string
		// form, and the zone then follows with "&".
		if (shuffleMode != ShuffleMode.NotSet) {
			shufflePath += "?Mode="+shuffleMode;
		}
   		String url = PathManager.getInstance(context).getFormattedQuery(shufflePath,true);
   		ShuffleJob job = new ShuffleJob(JobPriority.HIGH,url);
   		App.getInstance().getJobManager().addJobInBackground(job);	
	}	 
	
public static void setTagValue(Context context,String key, String value,List<String> idList) {
		
		// The job receives key, value and ID list as given and runs at high priority like the
		// other commands.
		MetaDataSaveJob job = new MetaDataSaveJob(JobPriority.HIGH,key,value,idList);
   		App.getInstance().getJobManager().addJobInBackground(job);	

 		
	}	
 
	
	 
public static void getSetRepeatMode(Context context,RepeatMode repeatMode) {
	
	String repeatPath = "Playback/Repeat";
	// NotSet leaves Mode off, as in getSetShuffleMode.
	if (repeatMode != RepeatMode.NotSet) {
		repeatPath += "?Mode="+repeatMode;
	}
   		String url = PathManager.getInstance(context).getFormattedQuery(repeatPath,true);
   		RepeatJob job = new RepeatJob(JobPriority.HIGH,url);
   		App.getInstance().getJobManager().addJobInBackground(job);	
	}
}
