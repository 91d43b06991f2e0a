package com.jalvilor.sertanejo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.services.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own playlists: create, add a song, browse, open, play and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaylistsTest {

    private ActivityMain a;

    @Test
    public void createAddBrowsePlayDelete() throws Exception {
        a = Support.start();
        RecyclerView top = list(R.id.rv_top_song_list), panel = list(R.id.rv_my_playlist);
        Support.idleUntil(() -> top.getChildCount() > 0);

        // New playlist: an empty name creates nothing, a name creates it.
        browse();
        newPlaylist("  ");
        assertEquals(0, rows(panel));
        newPlaylist("Road trip");
        assertEquals(1, rows(panel));

        // Add the top song to it from the song's menu.
        pick(top.getChildAt(0).findViewById(R.id.iv_menu_options), 1);
        panel.getChildAt(0).performClick();
        assertEquals("Song added to Road trip", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.ly_my_playlist).getVisibility());

        // Browse: the row shows its song count; its menu's Play plays it under its name.
        View row = browse();
        assertEquals("Road trip", text(row, R.id.tv_myplaylist_name));
        assertEquals("1 song", text(row, R.id.tv_myplaylist_songs));
        pick(row.findViewById(R.id.iv_menu_item), 0);
        assertEquals("Porteira Aberta", played());
        assertEquals("Road trip", Config.mCurrentTitle);

        // A tap opens its songs; a tap on a song plays it under the playlist's name.
        Config.mCurrentTitle = "";
        row.performClick();
        RecyclerView songs = list(R.id.rv_my_playlist_songs);
        assertEquals(1, rows(songs));
        assertEquals("Porteira Aberta", text(songs.getChildAt(0), R.id.tv_song_name));
        songs.getChildAt(0).performClick();
        assertEquals("Porteira Aberta", played());
        assertEquals("Road trip", Config.mCurrentTitle);

        // Delete removes it from the list.
        pick(browse().findViewById(R.id.iv_menu_item), 1);
        assertEquals(0, rows(panel));
    }

    private RecyclerView list(int id) {
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) a.findViewById(id);
    }

    /** The "my playlists" menu entry; the panel's first row. */
    private View browse() {
        shadowOf(a).clickMenuItem(R.id.menu_my_playlists);
        RecyclerView panel = list(R.id.rv_my_playlist);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_my_playlist).getVisibility());
        return panel.getChildAt(0);
    }

    private static int rows(RecyclerView list) {
        shadowOf(getMainLooper()).idle();
        return list.getChildCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The "new playlist" button, the name typed, OK. */
    private void newPlaylist(String name) {
        a.findViewById(R.id.btn_new_playlist).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the popup menu of the anchor and picks its item at position. */
    private static void pick(View anchor, int position) {
        anchor.performClick();
        shadowOf(getMainLooper()).idle();
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        shadowOf(getMainLooper()).idle();
    }

    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Starts the service as the system would; the name of the song it plays. */
    private static String played() {
        Robolectric.buildService(PlayerService.class, Config.serviceIntent).create().startCommand(0, 1);
        Support.idle();
        assertTrue(PlayerService.isPlaying);
        return PlayerService.songList.get(PlayerService.mCurrentIndex).getSong();
    }
}
