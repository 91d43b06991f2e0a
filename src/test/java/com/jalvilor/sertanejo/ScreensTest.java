package com.jalvilor.sertanejo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.fragments.FragmentAlbum;
import com.jalvilor.sertanejo.fragments.FragmentMessageImportant;
import com.jalvilor.sertanejo.fragments.FragmentSearchDetail;
import com.jalvilor.sertanejo.fragments.FragmentSongList;
import com.jalvilor.sertanejo.model.Playlist;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.services.PlayerService;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the options menu and the ones they lead to, against the catalogue server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The activity every helper reads; a test that builds a second activity reassigns it so the
     * helpers follow the new one.
     */
    private ActivityMain a;

    @Test
    public void topSongsByPlaysThenFromCacheOffline() throws Exception {
        a = Support.start();
        List<String> top = Arrays.asList("Porteira Aberta", "Flor do Cerrado", "Estrada de Terra");
        // Only the first three rows are compared because rows reads the laid-out views, not the
        // adapter data; the server orders top songs by plays, highest first.
        assertEquals(top, rows(R.id.rv_top_song_list, R.id.tv_song_name).subList(0, 3));
        // The index column counts from 1 for the first row.
        assertEquals(Arrays.asList("1", "2", "3"), rows(R.id.rv_top_song_list, R.id.tv_song_index).subList(0, 3));
        assertEquals("Sertanejo", title());
        Config.API_URL = "http://127.0.0.1:1";
        // Built directly rather than with Support.start, so nothing from the first run is reset.
        a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(top, rows(R.id.rv_top_song_list, R.id.tv_song_name).subList(0, 3));
    }

    @Test
    public void recommendedPlaylistTapPlaysItsSongs() throws Exception {
        a = Support.start();
        // clickMenuItem calls the activity's menu handler as a tap on that entry would.
        shadowOf(a).clickMenuItem(R.id.menu_playlists);
        assertEquals(Arrays.asList("Clássicos da Estrada", "Sertanejo pra Trabalhar"),
                rows(R.id.rv_playlist_list, R.id.tv_playlist_name));
        assertEquals("Recommended playlists", title());
        tap(R.id.rv_playlist_list, 0);
        // The playlist's songs arrive from the server on another thread, so the test waits for
        // them to land in Config.
        Support.idleUntil(() -> Config.mCurrentData != null);
        assertEquals("Clássicos da Estrada", Config.mCurrentTitle);
        // The queue keeps the order of the playlist's song ids as the server lists them.
        assertEquals(Arrays.asList("1001", "1008", "1011", "1005"), ids(Config.mCurrentData));
        // The app only requests the service; runService creates and starts it, so the queue
        // reaches PlayerService.
        runService();
        assertEquals(Arrays.asList("1001", "1008", "1011", "1005"), ids(PlayerService.songList));
        assertTrue(PlayerService.isPlaying);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ly_small_player).getVisibility());
        assertEquals("Estrada de Terra", text(R.id.tv_small_song));
    }

    @Test
    public void moreAppsLeaveOutInstalledAndOpenTheStore() throws Exception {
        a = Support.start();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.lyrics";
        // Installed before the list is opened, so this app is expected to be missing from the two
        // rows.
        shadowOf(a.getPackageManager()).installPackage(installed);
        shadowOf(a).clickMenuItem(R.id.menu_apps);
        assertEquals(Arrays.asList("Rádio Sertaneja", "Afinador de Viola"),
                rows(R.id.rv_apps_list, R.id.tv_item_title));
        tap(R.id.rv_apps_list, 1);
        // getNextStartedActivity returns the intent the row tap passed to startActivity.
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.viola", store.getDataString());
        // Installed since the list came, an app's row is emptied, also one reused from another app.
        installed = new PackageInfo();
        installed.packageName = "com.example.viola";
        shadowOf(a.getPackageManager()).installPackage(installed);
        RecyclerView list = a.findViewById(R.id.rv_apps_list);
        // The holder of the first laid-out row, still showing the first app.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // Binding it at position 1 reuses it for the second app, now installed, as recycling on
        // scroll would.
        list.getAdapter().onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tv_item_title)).getText().toString());
    }

    @Test
    public void searchSongsAndArtistsEmptyQueryDoesNothing() throws Exception {
        a = Support.start();
        Fragment home = screen();
        // A query of only spaces is expected to count as empty.
        AlertDialog ask = ask(R.id.menu_search_songs, "  ");
        idle();
        // No search: no loading dialog after the query dialog, the home stays.
        assertSame(ask, ShadowDialog.getLatestDialog());
        assertSame(home, screen());
        // Song search matches the word anywhere in the name, ignoring case, so each expected name
        // contains "de".
        ask(R.id.menu_search_songs, "de");
        assertEquals(Arrays.asList("Estrada de Terra", "Saudade do Sertão", "Luar de Goiás", "Modão de Domingo"),
                searchRows(R.id.tv_song_name));
        assertTrue(screen() instanceof FragmentSearchDetail);
        assertEquals("Songs", title());
        ask(R.id.menu_search_artists, "Porteira");
        assertEquals(Arrays.asList("Lúcio Porteira"), searchRows(R.id.tv_artist_name));
        assertEquals("Artists", title());
        // The user leaves the app before the answer: the results are there on return.
        query(R.id.menu_search_songs, "carta");
        // After onSaveInstanceState the support FragmentManager throws on a plain commit; the test
        // expects the Songs screen to arrive anyway.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle());
        Support.idleUntil(() -> title().equals("Songs"));
        assertEquals("Carta ao Peão", searchRows(R.id.tv_song_name).get(0));
    }

    @Test
    public void artistSongsSortAndAlbumsCachedPerArtist() throws Exception {
        a = Support.start();
        openArtist();
        assertEquals("Dupla Rio Claro", title());
        a.findViewById(R.id.btn_artist_songs).performClick();
        // The artist's songs first come in play order, most played first.
        assertEquals(Arrays.asList("Estrada de Terra", "Modão de Domingo", "Saudade do Sertão"),
                rows(R.id.rv_song_list, R.id.tv_song_name).subList(0, 3));
        a.findViewById(R.id.iv_sort_songs).performClick();
        // After popup item 1 the expected rows are in alphabetical order by name.
        pick(1);
        assertEquals(Arrays.asList("Boiada no Asfalto", "Estrada de Terra", "Luar de Goiás"),
                rows(R.id.rv_song_list, R.id.tv_song_name).subList(0, 3));
        a.findViewById(R.id.iv_sort_songs).performClick();
        // Item 0 is expected to bring back play order.
        pick(0);
        assertEquals("Modão de Domingo", rows(R.id.rv_song_list, R.id.tv_song_name).get(1));

        // popBackStack only schedules the pop, so idle runs it before the artist screen's buttons
        // are used.
        a.getSupportFragmentManager().popBackStack();
        idle();
        a.findViewById(R.id.btn_artist_albums).performClick();
        // The rows are expected in upper case, while the stored answer keeps the names' own case.
        List<String> albums = Arrays.asList("ESTRADA DE TERRA", "AO VIVO EM GOIÂNIA");
        assertEquals(albums, rows(R.id.rv_album_list, R.id.tv_album_name));
        // The raw albums answer is expected in the app's preferences under this key.
        assertTrue(Config.getPreference().getString("/albums.json.1").contains("Ao Vivo em Goiânia"));
        // Offline, the albums come from the artist's cache entry.
        Config.API_URL = "http://127.0.0.1:1";
        a.getSupportFragmentManager().popBackStack();
        idle();
        a.findViewById(R.id.btn_artist_albums).performClick();
        assertEquals(albums, rows(R.id.rv_album_list, R.id.tv_album_name));
    }

    @Test
    public void albumMenuPlaysOrAddsItsSongsAndRowOpensTheAlbum() throws Exception {
        a = Support.start();
        ArrayList<Playlist> mine = new ArrayList<>();
        mine.add(new Playlist("Road"));
        // One saved playlist, so the add panel later lists exactly one row.
        Playlist.saveAll(mine);
        openArtist();
        a.findViewById(R.id.btn_artist_albums).performClick();
        rows(R.id.rv_album_list, R.id.tv_album_name);
        albumMenu(1, 0); // Play "Ao Vivo em Goiânia"
        // The album's songs are fetched first; the wait ends once they are the current queue.
        Support.idleUntil(() -> Config.mCurrentData != null);
        assertEquals(Arrays.asList("1005", "1006"), ids(Config.mCurrentData));
        assertEquals("Ao Vivo em Goiânia", Config.mCurrentTitle);
        assertEquals("Boiada no Asfalto", text(R.id.tv_small_song));

        albumMenu(0, 1); // Add "Estrada de Terra" to a playlist
        View panel = a.findViewById(R.id.ly_my_playlist);
        // The panel is expected to open once the album's songs have arrived.
        Support.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Road"), rows(R.id.rv_my_playlist, R.id.tv_myplaylist_name));
        tap(R.id.rv_my_playlist, 0);
        // Adding puts all four of the album's songs, in order, into the empty playlist.
        assertEquals(Arrays.asList("1001", "1002", "1003", "1004"), ids(Playlist.getAll().get(0).getSongs()));
        assertEquals("4 songs added to the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        // Tapping the row itself, not its menu icon, opens the album screen with the album's name
        // as title.
        tap(R.id.rv_album_list, 0);
        assertEquals(Arrays.asList("Estrada de Terra", "Saudade do Sertão"),
                rows(R.id.rv_album_songs, R.id.tv_song_name).subList(0, 2));
        assertEquals("Estrada de Terra", title());
    }

    @Test
    public void searchedSongOpensItsAlbumElseTheArtistSongs() throws Exception {
        a = Support.start();
        ask(R.id.menu_search_songs, "de");
        searchRow(1); // "Saudade do Sertão", album "estrada-de-terra"
        // The tapped song is expected to play at its index in the album's queue.
        assertPlaying("1002", 1);
        assertTrue(screen() instanceof FragmentAlbum);
        assertEquals("Estrada de Terra", Config.mCurrentTitle);

        // Back to the search results, with idle running the scheduled pop.
        a.getSupportFragmentManager().popBackStack();
        idle();
        searchRow(3); // "Modão de Domingo", album "avulsas-2019" matches none
        // With no matching album the artist's songs become the queue, this song at position 1.
        assertPlaying("1007", 1);
        assertTrue(screen() instanceof FragmentSongList);

        ask(R.id.menu_search_songs, "carta");
        searchRow(0); // "Carta ao Peão", no album
        // Again the artist's songs are the queue, this song at position 2.
        assertPlaying("1013", 2);
        assertTrue(screen() instanceof FragmentSongList);

        // The user leaves the app before the album list comes: the album is there on return.
        ask(R.id.menu_search_songs, "de");
        searchRows(R.id.tv_song_name);
        ((ViewGroup) a.findViewById(R.id.ly_search_item_list)).getChildAt(1).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, new Bundle());
        assertPlaying("1002", 1);
        assertTrue(screen() instanceof FragmentAlbum);
    }

    @Test
    public void noInternetAtStartShowsTheMessage() throws Exception {
        // reset and server instead of Support.start, so the network can be taken away before the
        // activity exists.
        Support.reset();
        Support.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app is expected to read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        assertTrue(screen() instanceof FragmentMessageImportant);
        assertEquals("No internet connection", text(R.id.tv_message_main));
        // The home list is never created on this path.
        assertNull(a.findViewById(R.id.rv_top_song_list));
    }

    // HELPERS

    private static void idle() {
        Support.idle();
    }

    private Fragment screen() {
        // The fragment in the main container tells which screen is shown.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    private String title() {
        return a.getSupportActionBar().getTitle().toString();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> ids(List<Song> songs) {
        List<String> ids = new ArrayList<>();
        for (Song song : songs) ids.add(song.getId());
        return ids;
    }

    /** The text of textId in each row of the list, once it shows rows. */
    private List<String> rows(int listId, int textId) throws Exception {
        // A first idle lets pending transactions and binds run before the wait.
        idle();
        // Waits until the list exists and has a child; only laid-out children are read, so a long
        // RecyclerView gives just its visible rows.
        Support.idleUntil(() -> a.findViewById(listId) != null && ((ViewGroup) a.findViewById(listId)).getChildCount() > 0);
        ViewGroup list = a.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> searchRows(int textId) throws Exception {
        return rows(R.id.ly_search_item_list, textId);
    }

    /**
     * row is a child index among the laid-out views, which matches the adapter position only while
     * the list is not scrolled.
     */
    private void tap(int listId, int row) {
        ((ViewGroup) a.findViewById(listId)).getChildAt(row).performClick();
        idle();
    }

    private void searchRow(int row) throws Exception {
        // Waits for the results to show, so the tapped child exists.
        searchRows(R.id.tv_song_name);
        tap(R.id.ly_search_item_list, row);
    }

    /** Opens the menu entry's query dialog and confirms the text. */
    private AlertDialog query(int menuId, String query) {
        shadowOf(a).clickMenuItem(menuId);
        // The latest alert dialog is the query dialog the menu click just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(query);
        // The positive button starts the search and, as with any AlertDialog button, dismisses the
        // dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** As query, then waits for the answer. */
    private AlertDialog ask(int menuId, String query) throws Exception {
        // For an empty query no loading dialog follows, so the latest dialog is the dismissed
        // query dialog and the wait ends at once.
        AlertDialog dialog = query(menuId, query);
        // Until the loading dialog is gone and the new screen is in.
        Support.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A final idle lets the new screen's transaction and list binding run.
        idle();
        return dialog;
    }

    /** Search artists "rio" and open "Dupla Rio Claro". */
    private void openArtist() throws Exception {
        ask(R.id.menu_search_artists, "rio");
        assertEquals(Arrays.asList("Dupla Rio Claro"), searchRows(R.id.tv_artist_name));
        tap(R.id.ly_search_item_list, 0);
    }

    /** Picks an item of the shown support PopupMenu. */
    private static void pick(int item) {
        // The popup shows through a PopupWindow whose content is the item list itself or a group
        // holding it as first child.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        // performItemClick accepts a null view; the item index serves as both position and id.
        list.performItemClick(null, item, item);
        idle();
    }

    private void albumMenu(int row, int item) {
        ViewGroup list = a.findViewById(R.id.rv_album_list);
        // Opens the options popup of that album row.
        list.getChildAt(row).findViewById(R.id.iv_menu_options).performClick();
        pick(item);
    }

    /** The app starts that song of the queue (250 ms after its list loads). */
    private void assertPlaying(String id, int position) throws Exception {
        Support.idleUntil(() -> {
            // Each round moves the looper clock 100 ms, so the delayed start is passed after a few
            // rounds; the 10 s deadline is wall-clock time.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return Config.mCurrentData != null && Config.mCurrentData.get(Config.mCurrentPosition).getId().equals(id);
        });
        assertEquals(position, Config.mCurrentPosition);
    }

    /** Creates PlayerService as the system would and lets the player get ready. */
    private static void runService() {
        // Takes the service start the app requested off the queue and checks that it targets
        // PlayerService.
        assertEquals(PlayerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // Creates the service with the intent the app kept in Config.serviceIntent and delivers
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(PlayerService.class, Config.serviceIntent).create().startCommand(0, 1);
        // idle also waits while the player is preparing, so the player is ready afterwards.
        idle();
    }
}
