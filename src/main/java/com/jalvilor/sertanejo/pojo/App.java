/*
 * A Serializable holder for one entry of the apps list, with public fields and getters only.
 */
package com.jalvilor.sertanejo.pojo;

import java.io.Serializable;

public class App implements Serializable {

	/**
	 * id is the app's package name.
	 */
	public String id, title, type, image;

	public App() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}
}
