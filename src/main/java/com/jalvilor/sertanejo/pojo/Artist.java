/*
 * Serializable artist record with public string fields and getters; image URLs are derived from
 * image1 through Utils.ReplaceImage.
 */
package com.jalvilor.sertanejo.pojo;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;

import java.io.Serializable;

public class Artist implements Serializable {

	/**
	 * image7 defaults to "0", and only the exact string "1" makes hasImage7 true.
	 */
	public String id, artist, image1,image7="0", songs, url;

	public Artist() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getArtist() {
		return artist;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getSongs() {
		return songs;
	}

	public String getUrl() {
		return url;
	}
	
	public boolean hasImage7(){
		return image7.equals("1");
	}
	
	/**
	 * Always uses image1 with the fixed value 7, without checking hasImage7.
	 */
	public String getImage7() {
		return Utils.ReplaceImage(image1, 7);
	}

}
