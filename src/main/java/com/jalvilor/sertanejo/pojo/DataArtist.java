/*
 * Wraps a single artist; getResults and getData both return that same field.
 */
package com.jalvilor.sertanejo.pojo;

public class DataArtist {

	public Artist artist;
	

	@Override
	public String toString() {
		return "Response [artist=" + artist + "]";
	}

	public Artist getResults() {
		return artist;
	}
	
	public Artist getData(){
		return artist;
	}

}
