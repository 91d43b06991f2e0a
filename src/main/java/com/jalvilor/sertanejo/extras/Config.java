/*
 * Holds constants for the API and for intent and preference keys, plus mutable static state shared
 * by screens and the player. The queue getters prefer the live list in mCurrentData and fall back
 * to the copy stored in preferences under player_current_data and player_current_position, so a
 * song can be shown after the process restarts. Each getPreference call builds a new Preference
 * over the application context, which MainApplication.onCreate must already have set.
 */
package com.jalvilor.sertanejo.extras;

import android.content.Intent;

import com.jalvilor.sertanejo.MainApplication;
import com.jalvilor.sertanejo.pojo.Song;

import java.util.ArrayList;

/**
 * App-wide settings, keys and player state.
 */
public class Config {

    // API: the address is a setting; the start and the tests point it at the catalogue server.
    public static String API_URL = "http://api.music-catalog.example";
    public static final String API_TOKEN_HEADER = "X-App-Token";
    public static final String API_TOKEN = "sertanejo-android";

    // Keys
    public static final String PREFERENCES_NAME = "sertanejo_preferences";
    public static final String SHOWBIGPLAYER = "show_big_player";
    public static final String CURRENT_TOTAL_DURATION = "current_total_duration";
    public static final String CURRENT_DURATION = "current_duration";
    public static final String CURRENT_BUFFERING = "current_buffering";
    public static final String MY_PLAYLISTS = "my_playlists";

    // Analytics
    public static final String GAAd_Category = "Ads";

    // Flags nothing in the program sets
    public static boolean Upgrade = false;
    public static boolean GetExpireList = false;

    // Screens
    public static String CURRENT_FRAGMENT = "";
    public static boolean isMainLayout = false;
    public static int imageToLoad = 1;

    // Player
    public static ArrayList<Song> mCurrentData;
    /**
     * Index into mCurrentData; it only has meaning while that list is non-empty.
     */
    public static int mCurrentPosition = 0;
    public static String mCurrentTitle = "";
    public static boolean playerShufleActive = false;
    public static boolean playerServiceStarted = false;
    public static Intent serviceIntent;

    public static Preference getPreference() {
        return new Preference(MainApplication.getAppContext(), PREFERENCES_NAME);
    }

    /**
     * The live queue, else the one PlayerService saved last.
     */
    public static ArrayList<Song> getCurrentData() {
        // Example: with a null or empty live list, both getters read preferences, and the position
        // defaults to 0.
        if (mCurrentData != null && mCurrentData.size() > 0) {
            return mCurrentData;
        }
        return getPreference().getListObject("player_current_data", Song.class);
    }

    /**
     * Uses the same test as getCurrentData, so the list and the position always come from the same
     * source.
     */
    public static int getCurrentPosition() {
        if (mCurrentData != null && mCurrentData.size() > 0) {
            return mCurrentPosition;
        }
        return getPreference().getInt("player_current_position", 0);
    }

    public static boolean dataIsEmpty() {
        return getCurrentData().size() == 0;
    }
}
