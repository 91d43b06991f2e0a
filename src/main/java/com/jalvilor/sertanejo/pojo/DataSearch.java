/*
 * Groups search results into separate artist, album and song lists, each returned as is by its
 * getter, which is null if the field was never set.
 */
package com.jalvilor.sertanejo.pojo;

import java.util.ArrayList;

public class DataSearch {
	public ArrayList<Artist> artists;
	public ArrayList<Album> albums;
	public ArrayList<Song> songs;

	public ArrayList<Song> getSongsResults() {
		return songs;
	}
	
	public ArrayList<Artist> getArtistResults() {
		return artists;
	}

	public ArrayList<Album> getAlbumsResults() {
		return albums;
	}
}
