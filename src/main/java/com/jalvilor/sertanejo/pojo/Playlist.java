/*
 * Serializable playlist record; getImage derives an image URL from image1 via Utils.ReplaceImage
 * and Config.imageToLoad.
 */
package com.jalvilor.sertanejo.pojo;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;

import java.io.Serializable;

public class Playlist implements Serializable {

	public String id, image1, name;

	public Playlist() {
		super();
	}
	public String getId() {
		return id;
	}

	public String getImage1() {
		return image1;
	}

	public String getName() {
		return name;
	}
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
