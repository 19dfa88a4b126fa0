/*
 * Job response exposing its live Playlist list, which is empty at start and has no setter, so
 * changes go through the returned reference.
 */
package core.download.reponse;

import core.classes.JobResponse;
import core.classes.Playlist;

import java.util.ArrayList;
import java.util.List;

public class PlaylistTreeResponse extends JobResponse {
	List<Playlist> playlistTree = new ArrayList<Playlist>();

	public List<Playlist> getPlaylistTree() {
		return playlistTree;
	}		
	
}
