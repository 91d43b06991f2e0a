/*
 * Retrofit interface: each method issues a GET and hands the parsed body to its Callback,
 * returning nothing itself. A @Path value fills the {id} slot in the path, and a @Query value is
 * appended to the URL, so Search("x") requests /search.json?q=x.
 */
package com.jalvilor.sertanejo.rest;

import com.jalvilor.sertanejo.pojo.DataAlbums;
import com.jalvilor.sertanejo.pojo.DataApps;
import com.jalvilor.sertanejo.pojo.DataPlaylist;
import com.jalvilor.sertanejo.pojo.DataSearch;
import com.jalvilor.sertanejo.pojo.DataSongs;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The music catalogue API. Paths are relative to Config.API_URL.
 */
public interface ApiService {

    @GET("/top.json")
    void GetTopSongs(Callback<DataSongs> callback);

    @GET("/playlist.json")
    void GetPlaylistRecommended(Callback<DataPlaylist> callback);

    @GET("/playlist/{id}/songs.json")
    void GetPlaylistSongs(@Path("id") String playlistId, Callback<DataSongs> callback);

    @GET("/artist/{id}/albums.json")
    void GetArtistDetailAlbums(@Path("id") String artistId, Callback<DataAlbums> callback);

    /**
     * limit is sent as the limit query parameter, after the artist id fills the path.
     */
    @GET("/artist/{id}/songs.json")
    void GetArtistDetailSongs(@Path("id") String artistId, @Query("limit") int limit, Callback<DataSongs> callback);

    @GET("/album/{id}/songs.json")
    void GetAlbumSongs(@Path("id") String albumId, Callback<DataSongs> callback);

    @GET("/search.json")
    void Search(@Query("q") String query, Callback<DataSearch> callback);

    @GET("/apps.json")
    void GetMoreApps(Callback<DataApps> callback);
}
