/*
 * Checks single rules of the app's helpers and models without playback: image address rewriting
 * and duration formatting in Utils, how Song picks its image address, the result limit in
 * DataSongs, the preference list store, MessageImportantType codes and DataApps filtering. Inputs
 * are short JSON strings parsed by Gson, which accepts their single quotes and unquoted names. A
 * test that changes the static Config.imageToLoad restores it in finally.
 */
package com.jalvilor.sertanejo;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.model.MessageImportantType;
import com.jalvilor.sertanejo.pojo.App;
import com.jalvilor.sertanejo.pojo.DataApps;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.jalvilor.sertanejo.extras.Utils.ReplaceImage;
import static com.jalvilor.sertanejo.extras.Utils.getTotalDuration;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Base of the artist and album images that Song builds when it has no image1.
     */
    private static final String CDN = "http://cdn.music-catalog.example/artists/";

    private static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void imageSizeAndDuration() {
        // The number before the extension is replaced by the size, so "x-1.jpg" with 2 gives
        // "x-2.jpg".
        assertEquals("x-2.jpg", ReplaceImage("x-1.jpg", 2));
        // Only the number right before the extension changes.
        assertEquals("http://h-1.example/a-10/b-3-c-7.png", ReplaceImage("http://h-1.example/a-10/b-3-c-12.png", 7));
        // 185 s is 3 min 5 s; the seconds are padded to two digits.
        assertEquals("3:05", getTotalDuration(185));
        assertEquals("0:00", getTotalDuration(0));
        // 600 s stays "10:00", with minutes not folded into hours.
        assertEquals("10:00", getTotalDuration(600));
    }

    @Test
    public void songImageBranches() {
        // The size written into each expected address is 3; finally puts back 1 so later tests see
        // the default.
        Config.imageToLoad = 3;
        try {
            // With image1 set, only its size suffix changes, and album and url are ignored.
            assertEquals("http://h/images/x-3.jpg",
                    json("{image1:'http://h/images/x-1.jpg',album:'a',url:'/a/b'}", Song.class).getImage());
            // No image1: the album's image from the artist and url.
            assertEquals(CDN + "d/dupla-rio-claro/albums/estrada-de-terra-3.jpg",
                    json("{artist:'Dupla Rio Claro',album:'estrada-de-terra',url:'/dupla-rio-claro/estrada-de-terra'}",
                            Song.class).getImage());
            // Neither: the artist's image from the url.
            assertEquals(CDN + "r/rita-cerrado/rita-cerrado-3.jpg",
                    json("{artist:'Rita Cerrado',url:'/rita-cerrado/flor'}", Song.class).getImage());
        } finally {
            Config.imageToLoad = 1;
        }
    }

    @Test
    public void songLimitIsClamped() {
        // A limit above the count returns all 3 in their order, and a negative limit returns an
        // empty list.
        DataSongs data = json("{songs:[{id:'1'},{id:'2'},{id:'3'}]}", DataSongs.class);
        ArrayList<Song> all = data.getResults(25, false);
        assertEquals(3, all.size());
        assertEquals("3", all.get(2).getId());
        assertTrue(data.getResults(-1, false).isEmpty());
    }

    @Test
    public void preferenceListRoundTrip() {
        ArrayList<Song> songs = json("{songs:[{id:'1008',song:'Porteira Aberta',mp3:'m.mp3',url:'/l/p'},{id:'1001'}]}",
                DataSongs.class).getResults();
        // Stores the list under "k" and reads it back as Song objects.
        Config.getPreference().putListObject("k", songs);
        ArrayList<Song> back = Config.getPreference().getListObject("k", Song.class);
        assertEquals(2, back.size());
        assertEquals("1008", back.get(0).getId());
        assertEquals("Porteira Aberta", back.get(0).getSong());
        assertEquals("m.mp3", back.get(0).getMp3());
        // A field absent when stored stays null after the round trip.
        assertNull(back.get(0).getImage1());
        assertEquals("1001", back.get(1).getId());
        // A key never written reads as an empty list, not null.
        assertTrue(Config.getPreference().getListObject("unset", Song.class).isEmpty());
    }

    @Test
    public void messageTypeCodesIndexValues() {
        for (MessageImportantType type : MessageImportantType.values()) {
            // Each value's code is its position in values(), so values()[toInt()] gives the same
            // value back.
            assertEquals(type, MessageImportantType.values()[type.toInt()]);
        }
    }

    @Test
    public void appsLeaveOutInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.b";
        // Registers com.example.b as installed, so getResults must drop it and keep a and c in
        // order.
        shadowOf(context.getPackageManager()).installPackage(installed);
        DataApps data = json("{applist:[{id:'com.example.a'},{id:'com.example.b'},{id:'com.example.c'}]}", DataApps.class);
        ArrayList<App> apps = data.getResults(context);
        assertEquals(2, apps.size());
        assertEquals("com.example.a", apps.get(0).getId());
        assertEquals("com.example.c", apps.get(1).getId());
    }
}
