/*
 * Serializable genre record with public string fields and getters; getImage passes image1 and
 * Config.imageToLoad to Utils.ReplaceImage.
 */
package com.jalvilor.sertanejo.pojo;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;

import java.io.Serializable;

public class Genre implements Serializable {

	public Genre() {
		super();
	}

	/**
	 * Declared after the constructor, but these fields still start as null until set.
	 */
	public String id, genre, slug, image1, url;

	public String getId() {
		return id;
	}

	public String getGenre() {
		return genre;
	}

	public String getSlug() {
		return slug;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getUrl() {
		return url;
	}
}
