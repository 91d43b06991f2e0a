/*
 * Wraps a list of playlists and can repackage each one into a single-entry map keyed "playlist",
 * preserving list order.
 */
package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPlaylist {
	public ArrayList<Playlist> playlists;

	@Override
	public String toString() {
		return "Response [list=" + playlists + "]";
	}
	
	public ArrayList<Playlist> getResults(){
		return playlists;
	}
	
	public ArrayList<HashMap<String, Playlist>> getData(){
		ArrayList<HashMap<String, Playlist>> data = new ArrayList<HashMap<String,Playlist>>();
		// A null playlists list throws; an empty list gives back an empty result.
		for(int i = 0; i<playlists.size();i++){
			HashMap<String, Playlist> map = new HashMap<String, Playlist>();
			map.put("playlist", playlists.get(i));
			data.add(map);
		}
		return data;
	}
}
