/*
 * Wraps one private SharedPreferences file behind typed get and put calls, and stores lists of
 * objects as one JSON array string written and read with Gson. Each put opens its own editor and
 * calls apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.jalvilor.sertanejo.extras;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * SharedPreferences with lists of objects stored as JSON.
 */
public class Preference {

    private SharedPreferences mPreferences;

    public Preference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives "" rather than null, and getListObject relies on this to tell that
        // nothing is stored.
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public <T> ArrayList<T> getListObject(String key, Class<T> type) {
        Gson gson = new Gson();
        ArrayList<T> list = new ArrayList<>();
        String json = getString(key);
        // Nothing stored gives an empty list, and stored text that is not a JSON array makes
        // getAsJsonArray throw.
        if (!json.equals("")) {
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                // Each element is converted with the given class, since type erasure leaves no T
                // for Gson to build.
                list.add(gson.fromJson(element, type));
            }
        }
        return list;
    }

    public void putListObject(String key, ArrayList<?> list) {
        // The whole list under the key is overwritten, so callers load, change and then save the
        // full list.
        putString(key, new Gson().toJson(list));
    }
}
