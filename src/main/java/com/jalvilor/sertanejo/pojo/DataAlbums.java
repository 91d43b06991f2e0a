/*
 * Wraps a list of albums and can repackage each one into its own single-entry map under the key
 * "album", keeping list order.
 */
package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAlbums {

	public ArrayList<Album> albums;

	@Override
	public String toString() {
		return "Response [list=" + albums + "]";
	}

	public ArrayList<Album> getResults() {
		return albums;
	}

	public ArrayList<HashMap<String, Album>> getData() {
		ArrayList<HashMap<String, Album>> data = new ArrayList<HashMap<String, Album>>();
		// albums must be non-null; an empty list yields an empty result.
		for (int i = 0; i < albums.size(); i++) {
			HashMap<String, Album> map = new HashMap<String, Album>();
			map.put("album", albums.get(i));
			data.add(map);
		}
		return data;
	}

}
