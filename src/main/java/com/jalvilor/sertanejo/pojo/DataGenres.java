/*
 * Wraps a list of genres and can turn each one into a single-entry map keyed "genre", keeping list
 * order.
 */
package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataGenres {
	public ArrayList<Genre> genres;

	@Override
	public String toString() {
		return "Response [list=" + genres + "]";
	}
	
	public ArrayList<Genre> getResults(){
		return genres;
	}
	
	public ArrayList<HashMap<String, Genre>> getData(){
		ArrayList<HashMap<String, Genre>> data = new ArrayList<HashMap<String,Genre>>();
		// genres must be non-null; an empty list returns an empty result.
		for(int i = 0; i<genres.size();i++){
			HashMap<String, Genre> map = new HashMap<String, Genre>();
			map.put("genre", genres.get(i));
			data.add(map);
		}
		return data;
	}
}
