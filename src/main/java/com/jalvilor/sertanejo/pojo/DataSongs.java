package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DataSongs {

	public ArrayList<Song> songs;

	@Override
	public String toString() {
		return "Response [list=" + songs + "]";
	}

	public ArrayList<Song> getResults() {
		return songs;
	}

	/**
	 * List all songs
	 */
	public ArrayList<Song> getResults(boolean sortByTitle) {

		// Same list as songs, so when sortByTitle is true the field itself is sorted by song title.
		// Titles must be non-null.
		ArrayList<Song> mSongs = this.songs;

		if (sortByTitle) {
			Collections.sort(mSongs, new Comparator<Song>() {
				public int compare(Song s1, Song s2) {
					return s1.getSong().compareTo(s2.getSong());
				}
			});
		}

		ArrayList<Song> data = new ArrayList<Song>();
		for (int i = 0; i < mSongs.size(); i++) {
			data.add(i, mSongs.get(i));
		}
		return data;
	}

	/**
	 * List songs up to the given limit, optionally shuffled
	 */
	public ArrayList<Song> getResults(int limit, boolean shuffle) {
		// Clamped to the list size: limit 25 on 10 songs gives 10, and a negative limit gives an
		// empty list. shuffle reorders songs in place first.
		if (limit > this.songs.size())
			limit = this.songs.size();

		if (shuffle) {
			Collections.shuffle(this.songs);
		}

		ArrayList<Song> data = new ArrayList<Song>();

		for (int i = 0; i < limit; i++) {
			data.add(i, this.songs.get(i));

		}

		return data;
	}

	public ArrayList<HashMap<String, Song>> getData() {
		ArrayList<HashMap<String, Song>> data = new ArrayList<HashMap<String, Song>>();
		for (int i = 0; i < songs.size(); i++) {
			HashMap<String, Song> map = new HashMap<String, Song>();
			map.put("song", songs.get(i));
			data.add(map);
		}
		return data;
	}

	public ArrayList<HashMap<String, Song>> getData(int limit) {
		// Clamped the same way but never shuffled. It takes the first entries in the current
		// order, which an earlier shuffle or sort may have changed.
		if (limit > this.songs.size())
			limit = this.songs.size();

		ArrayList<HashMap<String, Song>> data = new ArrayList<HashMap<String, Song>>();
		for (int i = 0; i < limit; i++) {
			HashMap<String, Song> map = new HashMap<String, Song>();
			map.put("song", songs.get(i));
			data.add(map);
		}
		return data;
	}
}
