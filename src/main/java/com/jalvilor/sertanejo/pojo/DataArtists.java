/*
 * Wraps a list of artists and can turn each one into a single-entry map keyed "artist", in list
 * order.
 */
package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataArtists {

	public ArrayList<Artist> artists;

	@Override
	public String toString() {
		return "Response [list=" + artists + "]";
	}

	public ArrayList<Artist> getResults() {
		return artists;
	}
	
	public ArrayList<HashMap<String, Artist>> getData(){
		ArrayList<HashMap<String, Artist>> data = new ArrayList<HashMap<String,Artist>>();
		// A null artists list throws here; an empty one gives an empty result.
		for(int i=0;i<artists.size();i++){
			HashMap<String,Artist> map = new HashMap<String, Artist>();
			map.put("artist", artists.get(i));
			data.add(map);
		}
		return data;
	}

}
