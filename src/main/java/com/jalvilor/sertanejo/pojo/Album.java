/*
 * Serializable album record whose public string fields are set directly; getImage passes image1
 * and Config.imageToLoad to Utils.ReplaceImage to derive the image URL.
 */
package com.jalvilor.sertanejo.pojo;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;

import java.io.Serializable;

public class Album implements Serializable  {
	/**
	 * Every field stays null until set, and no getter checks for null.
	 */
	public String id, album, artist, image1, songs, url, slug, releaseDate;

	public Album() {
		super();
	}

	public String getReleaseDate() {
		return releaseDate;
	}
	public String getId() {
		return id;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getImage1() {
		return image1;
	}

	public String getSongs() {
		return songs;
	}

	public String getUrl() {
		return url;
	}

	public String getSlug() {
		return slug;
	}


	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

}
