package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DataArtistsSongs {

	public ArrayList<Artist> artists;
	public ArrayList<Song> songs;

	@Override
	public String toString() {
		return "Response [listArtists=" + artists + ", listSongs=" + songs
				+ "]";
	}

	public ArrayList<Artist> getResultsArtists() {
		return artists;
	}

	public ArrayList<HashMap<String, Artist>> getDataArtists() {
		ArrayList<HashMap<String, Artist>> data = new ArrayList<HashMap<String, Artist>>();
		for (int i = 0; i < artists.size(); i++) {
			HashMap<String, Artist> map = new HashMap<String, Artist>();
			map.put("artist", artists.get(i));
			data.add(map);
		}
		return data;
	}

	public ArrayList<Song> getResultsSongs() {
		return songs;
	}

	public ArrayList<Song> getResultsSongs(boolean sortByTitle) {
		// mSongs is the same list as songs, so when sortByTitle is true the field itself is sorted
		// by song title. Every title must be non-null.
		ArrayList<Song> mSongs = songs;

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

	public ArrayList<Song> getResultsSongs(int limit, boolean shuffle) {
		// Limit is clamped to the list size: 25 on 10 songs returns 10, and a negative limit
		// returns an empty list. shuffle reorders songs in place, so later calls see that order.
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
}
