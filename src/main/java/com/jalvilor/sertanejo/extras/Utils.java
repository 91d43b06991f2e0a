/*
 * Static helpers shared by the screens: string formatting, device checks, toolbar styling,
 * analytics logging, and popup menus for songs, albums and playlists. The menu helpers build a
 * two-item popup through showMenu, where item 0 plays and item 1 is a second action, and their
 * listeners hand songs to ActivityMain. Playlist changes load every stored playlist with
 * Playlist.getAll, change that copy, then write the whole list back with Playlist.saveAll.
 */
package com.jalvilor.sertanejo.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.model.Playlist;
import com.jalvilor.sertanejo.pojo.Album;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Utils {

    /**
     * Swaps the size number before the extension: "x-1.jpg" with 2 gives "x-2.jpg".
     */
    public static String ReplaceImage(String url, int imageToLoad) {
        // The pattern needs a hyphen, digits and an extension at the very end, so a URL without
        // that shape comes back unchanged; $1 keeps the extension, so "a-300.png" with 100 gives
        // "a-100.png".
        return url.replaceFirst("-\\d+(\\.\\w+)$", "-" + imageToLoad + "$1");
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            // Flags 0 asks for no extra details, and only a NameNotFoundException counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null, which counts as not connected.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Seconds as "m:ss": 185 gives "3:05".
     */
    public static String getTotalDuration(int seconds) {
        // Minutes are not capped at 59: 3725 gives "62:05".
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    public static void SetActionBarWhiteStyleAndTitle(Activity activity, int title) {
        // title is a string resource id, resolved here and handed to the String overload.
        SetActionBarWhiteStyleAndTitle(activity, activity.getResources().getString(title));
    }

    public static void SetActionBarWhiteStyleAndTitle(Activity activity, String title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The activity must have a Toolbar with id toolbar and be an AppCompatActivity with a
        // support action bar, or the cast or the call on null throws.
        toolbar.setTitleTextColor(Color.WHITE);
        ((AppCompatActivity) activity).getSupportActionBar().setTitle(title);
    }

    public static void ShowUpgradeDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.message_upgrade)
                .setPositiveButton(R.string.upgrade, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .show();
    }

    /**
     * Stand-in for the analytics service: the hit is written to the log.
     */
    public static void gaSendView(Context context, String screenName) {
        // Writes the hit to the log under the Analytics tag, and context is not used.
        Log.i("Analytics", "view " + screenName);
    }

    public static void gaSendEvent(Context context, String action, String category) {
        Log.i("Analytics", "event " + category + "/" + action);
    }

    public static void AddSongToPlaylist(Activity activity, Playlist playlist, Song song) {
        // This overload always shows the confirmation toast.
        AddSongToPlaylist(activity, playlist, song, true);
    }

    public static void AddSongToPlaylist(Activity activity, Playlist playlist, Song song, boolean showMessage) {
        // The change is made on a freshly loaded copy, so the passed playlist object itself is
        // left unchanged.
        ArrayList<Playlist> playlists = Playlist.getAll();
        for (Playlist item : playlists) {
            if (item.getId().equals(playlist.getId())) {
                // There is no duplicate check, so a song added twice is stored twice; if no stored
                // playlist has the id, nothing is added, but the list is still saved and the toast
                // still shown.
                item.getSongs().add(song);
            }
        }
        Playlist.saveAll(playlists);
        if (showMessage) {
            // message_add_1 is a format string that takes the playlist's name.
            Toast.makeText(activity, String.format(activity.getResources().getString(R.string.message_add_1),
                    playlist.getName()), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMenuOptionsSong(Activity activity, View view, final Song song) {
        showMenu(activity, view, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Play makes a queue of just this song and starts it at index 0, and item 1 opens
                // the playlist picker for this song.
                if (item.getItemId() == 0) {
                    ArrayList<Song> songs = new ArrayList<>();
                    songs.add(song);
                    ActivityMain.setSmallPlayer(songs, 0);
                } else {
                    ActivityMain.showMyPlayList(song);
                }
                return true;
            }
        }, R.string.add_to_playlist);
    }

    public static void showMenuOptionsAlbum(final Activity activity, View view, final Album album) {
        showMenu(activity, view, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Both choices fetch the album's songs first, and the chosen item is read only
                // once the callback runs; on failure only a toast is shown.
                RestAuthClient.getApiService().GetAlbumSongs(album.getId(), new Callback<DataSongs>() {
                    @Override
                    public void success(DataSongs data, Response response) {
                        if (item.getItemId() == 0) {
                            // The album name becomes the current title only when playing, not when
                            // adding to a playlist.
                            Config.mCurrentTitle = album.getAlbum();
                            ActivityMain.setSmallPlayer(data.getResults(), 0);
                        } else {
                            ActivityMain.showMyPlayList(data.getResults());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(activity, "Album: " + activity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    }
                });
                return true;
            }
        }, R.string.add_to_playlist);
    }

    public static void showMenuOptionsPlaylist(Activity activity, View view, final Playlist playlist) {
        showMenu(activity, view, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    // An empty playlist is neither played nor given a title.
                    if (playlist.getTotalSongs() > 0) {
                        Config.mCurrentTitle = playlist.getName();
                        ActivityMain.setSmallPlayer(playlist.getSongs(), 0);
                    }
                } else {
                    ArrayList<Playlist> playlists = Playlist.getAll();
                    // Only the first entry with the same id is removed; saving and reopening the
                    // playlist screen happen even when none matched.
                    for (int i = 0; i < playlists.size(); i++) {
                        if (playlists.get(i).getId().equals(playlist.getId())) {
                            playlists.remove(i);
                            break;
                        }
                    }
                    Playlist.saveAll(playlists);
                    ActivityMain.showMyPlayList();
                }
                return true;
            }
        }, R.string.delete_playlist);
    }

    /**
     * A popup with "Play" as item 0 and the given second option as item 1.
     */
    private static void showMenu(Activity activity, View view, PopupMenu.OnMenuItemClickListener listener, int secondOption) {
        // Ids 0 and 1 are what the listeners test with getItemId, and the order values put Play
        // first.
        PopupMenu popup = new PopupMenu(activity, view);
        popup.getMenu().add(0, 0, 0, R.string.play);
        popup.getMenu().add(0, 1, 1, secondOption);
        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }
}
