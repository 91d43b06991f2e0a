/*
 * Serializable song record whose getImage picks an image URL from image1, the album image, or a
 * path built from url split on "/". Every result goes through Utils.ReplaceImage with
 * Config.imageToLoad.
 */
package com.jalvilor.sertanejo.pojo;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;

import java.io.Serializable;

public class Song implements Serializable {

	public String id, song, artistId, artist, album, mp3, lyrics, duration,
			url, image1 = null, albumImage1;

	public Song() {
		super();
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage() {
		// image1 null with album set gives getAlbumImage(); both null gives getArtistImage();
		// otherwise image1 is used.
		return image1 == null && album != null
				? getAlbumImage()
				: (image1 == null && album == null)
						? getArtistImage()
						: Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getMp3() {
		return mp3;
	}

	public String getSong() {
		return song;
	}

	public String getLyrics() {
		return lyrics;
	}

	public String getUrl() {
		return url;
	}
	
	public String getArtistImage(){
		String urlImage = "http://cdn.music-catalog.example/artists/";
		// url must be non-null and split into at least two parts. Example: "/abc/def" gives "",
		// "abc", "def", so the path ends in "a/abc/abc-1.jpg".
		String url[] = getUrl().split("/");
		
		urlImage = urlImage + url[1].substring(0, 1).toLowerCase() + "/" + url[1] + "/" + url[1] + "-1.jpg";
		
		return Utils.ReplaceImage(urlImage, Config.imageToLoad);
	}
	
	public String getAlbumImage(){
		String urlImage;
		
		// getImage calls this only when album is set, so this branch is reached only by direct
		// calls.
		if(image1 == null && album == null){
			urlImage = getArtistImage();
		}else if(albumImage1 == null){
			urlImage = "http://cdn.music-catalog.example/artists/";
			
			String url[] = getUrl().split("/");
			
			// The first letter comes from the artist name, so artist must be non-empty. Example:
			// artist "Bob", url "/bob/one" ends in "b/bob/albums/one-2.jpg".
			urlImage = urlImage + getArtist().substring(0,1).toLowerCase() + "/" + url[1] + "/albums/" + url[2] +"-2.jpg";
			
			urlImage = Utils.ReplaceImage(urlImage, Config.imageToLoad);
		}else{
			urlImage = Utils.ReplaceImage(albumImage1, Config.imageToLoad);
		}
		
		return urlImage;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
