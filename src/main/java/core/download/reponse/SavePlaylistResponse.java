/*
 * Job response that carries one integer playlist ID, which is 0 until setPlaylistID is called.
 */
package core.download.reponse;

import core.classes.JobResponse;

public class SavePlaylistResponse extends JobResponse {
	
	int playlistID;
	
	public int getPlaylistID() {
		return playlistID;
	}

	public void setPlaylistID(int playlistID) {
		this.playlistID = playlistID;
	}
}
