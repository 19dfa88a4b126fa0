/*
 * Holds playlist browsing state: the level path, the current playlist's id, name and path, and the
 * root list. setRetainInstance keeps these fields alive across configuration changes for whoever
 * stores them here.
 */
package com.quavavex.jremote.Fragments;

import android.app.Fragment;
import android.os.Bundle;

import core.classes.Playlist;

import java.util.List;

public class PlaylistStateRetain extends Fragment {

	public static String TAG = "PlaylistStateRetain";
	public String getLevelPath() {
		return levelPath;
	}

	public void setLevelPath(String levelPath) {
		this.levelPath = levelPath;
	}

	public int getCurrentPlaylistId() {
		return currentPlaylistId;
	}
	public void setCurrentPlaylistId(int currentPlaylistId) {
		this.currentPlaylistId = currentPlaylistId;
	}
	public String getCurrentPlaylistName() {
		return currentPlaylistName;
	}
	public void setCurrentPlaylistName(String currentItemName) {
		this.currentPlaylistName = currentItemName;
	}
	public List<Playlist> getRootPlaylist() {
		return rootPlaylist;
	}
	/**
	 * Stores the given list reference as is; later changes to that list show through here.
	 */
	public void setRootPlaylist(List<Playlist> rootPlaylist) {
		this.rootPlaylist = rootPlaylist;
	}

	private int currentPlaylistId;
	private String currentPlaylistName;
	private String levelPath;
	private List<Playlist> rootPlaylist;
	public String getCurrentPlaylistPath() {
		return currentPlaylistPath;
	}
	public void setCurrentPlaylistPath(String currentPath) {
		this.currentPlaylistPath = currentPath;
	}

	private String currentPlaylistPath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance is the only behaviour this holder adds; without it the fields
		// would reset when the activity is recreated.
		setRetainInstance(true);
	}
}
