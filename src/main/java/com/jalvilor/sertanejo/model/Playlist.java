/*
 * A playlist made by the user, held in public fields that Gson writes and reads; the static
 * methods load or save the whole set through Config's Preference. Each getAll call parses the
 * stored JSON afresh, so changes to the returned objects stay unsaved until saveAll writes a full
 * list.
 */
package com.jalvilor.sertanejo.model;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.pojo.Song;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A playlist of the user's own, stored with the others under Config.MY_PLAYLISTS.
 */
public class Playlist {

    public String id, name;
    public ArrayList<Song> songs = new ArrayList<>();

    public Playlist(String name) {
        // A random UUID gives each new playlist its own id, which get and the helpers in Utils
        // match on.
        this.id = UUID.randomUUID().toString();
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public int getTotalSongs() {
        return songs.size();
    }

    public static ArrayList<Playlist> getAll() {
        return Config.getPreference().getListObject(Config.MY_PLAYLISTS, Playlist.class);
    }

    public static void saveAll(ArrayList<Playlist> playlists) {
        Config.getPreference().putListObject(Config.MY_PLAYLISTS, playlists);
    }

    public static Playlist get(String id) {
        // Scans a fresh load in order and returns the first playlist with the id, or null when
        // none matches.
        for (Playlist playlist : getAll()) {
            if (playlist.getId().equals(id)) {
                return playlist;
            }
        }
        return null;
    }
}
