/*
 * Job response wrapping a TrackList that is created with the object, so getTrackList returns a
 * list even before setTrackList is called.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.TrackList;

public class AssetListResponse extends JobResponse {

   private TrackList trackList = new TrackList();

   public TrackList getTrackList() {
	   return trackList;
   }

	public void setTrackList(TrackList trackList) {
		this.trackList = trackList;
	}
}
