/*
 * Job response that gathers ContentItemDetailed tracks for a parent ID into a TrackList that is
 * created with the object.
 */
package core.download.reponse;

import core.classes.ContentItemDetailed;
import core.classes.JobResponse;
import core.classes.TrackList;

public class TrackListResponse extends JobResponse{

    int parentID;
	   
	TrackList trackList = new TrackList();

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public TrackList getTrackList(){
		return trackList;
	}
	
	/**
	 * Adds to the held TrackList through getListOfFiles, so getTrackList returns the tracks added
	 * this way.
	 */
	public void AddTrack(ContentItemDetailed item) {
		this.trackList.getListOfFiles().add(item);		
	}		
	
}
