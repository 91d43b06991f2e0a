/*
 * Tests the player as ActivityMain drives it, and holds static helpers that PlaybackTest imports.
 * open seeds the preference cache under "/top.json" with n generated songs, each taking its mp3
 * address from the test server's top.json, then builds the activity. tap clicks a top-list row,
 * and serve mimics startService: it creates PlayerService when none is started, or calls
 * onStartCommand on the running one. notice inflates the foreground notification's content view,
 * while widget and widgetView place and read a widget through the shadow AppWidgetManager. The
 * Widgets shadow supplies the provider-wide and partial widget updates. Results are read from
 * PlayerService's static songList, mCurrentIndex and isPlaying, and from view texts and
 * visibility.
 */
package com.jalvilor.sertanejo;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.ExoPlayer;
import com.google.gson.Gson;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.services.PlayerService;
import com.jalvilor.sertanejo.widget.WDGMusicWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The player as the user drives it from ActivityMain: bar, big player, queue panel. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlayerTest.Widgets.class)
public class PlayerTest {

    @Test
    public void tapPlaysTheRowOnBarNotificationAndWidget() throws Exception {
        // Support.start lists the served catalogue, whose first two rows are Porteira Aberta and
        // Flor do Cerrado.
        ActivityMain a = Support.start();
        int w = widget();
        tap(a, 1);
        assertTrue(PlayerService.isPlaying);
        assertEquals("Flor do Cerrado", now());
        assertTrue(shown(a, R.id.ly_small_player));
        assertEquals("Flor do Cerrado|Rita Cerrado", texts(a, R.id.tv_small_song, R.id.tv_small_artist));
        // The ticker text joins song and artist with " - ".
        assertEquals("Flor do Cerrado - Rita Cerrado", notification().tickerText.toString());
        assertEquals("Flor do Cerrado|Rita Cerrado", texts(notice(), R.id.not_song, R.id.not_artist));
        // The widget's artist line shows more than the bar's: the artist, then " - " and a further
        // slug.
        assertEquals("Flor do Cerrado|Rita Cerrado - flor-do-cerrado", texts(widgetView(w), R.id.widget_song, R.id.widget_artist));
    }

    @Test
    public void aSongPlayedToItsEndMakesTheNextOfTheQueueCurrent() throws Exception {
        ActivityMain a = Support.start();
        tap(a, 0);
        // Its mp3 lasts 224 s (6222 frames of 36 ms).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(223));
        assertEquals("Porteira Aberta", now());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The last second reaches the end; idle lets the service advance to the next entry in the
        // queue.
        idle();
        assertTrue(PlayerService.isPlaying);
        assertEquals("Flor do Cerrado", now());
        assertEquals("Flor do Cerrado", texts(a, R.id.tv_small_song));
    }

    @Test
    public void playPauseButtonSwapsNotificationAndWidgetButtons() throws Exception {
        ActivityMain a = open(3).get();
        int w = widget();
        tap(a, 0);
        // "0101": the notification and the widget each hide play and show pause while playing.
        assertEquals("0101", buttons(w));
        TextView button = a.findViewById(R.id.btn_small_play_pause);
        button.performClick();
        idle();
        // A pause from the button sets pausedByUser, which call and focus handling check before
        // resuming.
        assertTrue(PlayerService.pausedByUser);
        assertFalse(PlayerService.isPlaying);
        assertEquals("Play", button.getText().toString());
        assertEquals("1010", buttons(w));
        button.performClick();
        idle();
        assertFalse(PlayerService.pausedByUser);
        assertTrue(PlayerService.isPlaying);
        assertEquals("Pause", button.getText().toString());
        assertEquals("0101", buttons(w));
    }

    @Test
    public void nextAndPreviousWrapAtTheEndAndStopAtTheStart() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 0);
        // A click on the small player's info opens the big player, whose buttons are used below.
        a.findViewById(R.id.ly_small_player_info).performClick();
        String played = "";
        for (int id : new int[]{R.id.btn_big_next, R.id.btn_big_previous, R.id.btn_big_previous,
                R.id.btn_big_next, R.id.btn_big_next, R.id.btn_big_next}) {
            a.findViewById(id).performClick();
            idle();
            played += PlayerService.mCurrentIndex;
        }
        // Trace from index 0: next 1, previous 0, previous stays 0 at the start, then next 1, 2,
        // and wraps to 0.
        assertEquals("100120", played);
        assertTrue(PlayerService.isPlaying);
        assertEquals("Song 0|Song 0", texts(a, R.id.tv_big_song, R.id.tv_small_song));
    }

    @Test
    public void shuffleVisitsEverySongOutOfOrder() throws Exception {
        ActivityMain a = open(5).get();
        tap(a, 0);
        a.findViewById(R.id.ly_small_player_info).performClick();
        a.findViewById(R.id.btn_big_shuffle).performClick();
        assertTrue(Config.playerShufleActive);
        // The tapped row is index 0, so it counts as visited from the start.
        Set<Integer> seen = new HashSet<>(Arrays.asList(0));
        int last = 0, inOrder = 0;
        for (int i = 0; i < 12; i++) {
            a.findViewById(R.id.btn_big_next).performClick();
            idle();
            int now = PlayerService.mCurrentIndex;
            // Counts steps to the index that would come without shuffle, modulo 5, so a move from
            // 4 to 0 also counts.
            inOrder += now == (last + 1) % 5 ? 1 : 0;
            seen.add(last = now);
        }
        // Twelve presses must reach every one of the five indexes.
        assertEquals(5, seen.size());
        // All 12 in sequence by chance: below 1 in 10^5.
        assertTrue(inOrder < 12);
        a.findViewById(R.id.btn_big_shuffle).performClick();
        assertFalse(Config.playerShufleActive);
    }

    @Test
    public void seekBarFollowsThePlayerAndSeeksIt() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 0);
        a.findViewById(R.id.ly_small_player_info).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        // open gives each song a duration of "200" s, shown as 3:20; after 61 s of play the
        // elapsed text is 1:01.
        assertEquals("1:01|3:20", texts(a, R.id.tv_big_elapsed, R.id.tv_big_total));
        SeekBar bar = a.findViewById(R.id.sb_big_player);
        // The seek bar's progress is in seconds, so it matches the 61 s elapsed.
        assertEquals(61, bar.getProgress());
        bar.setProgress(150);
        // The release of a drag is simulated by calling the listener; the player then seeks to 150
        // s, which is 150000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(150000, ((ExoPlayer) Support.get(PlayerService.class, "player")).getCurrentPosition());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The next update comes within the second after the seek.
        assertTrue(texts(a, R.id.tv_big_elapsed).matches("2:3[01]"));
    }

    @Test
    public void queuePanelMarksTheCurrentRowAndPlaysATappedOne() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 1);
        a.findViewById(R.id.btn_small_queue).performClick();
        RecyclerView queue = a.findViewById(R.id.rv_player_playlist);
        Support.idleUntil(() -> queue.getChildCount() == 3);
        String marks = "";
        // Only the current row shows its play mark; row 1 was tapped, so "010".
        for (int i = 0; i < 3; i++) marks += shown(queue.getChildAt(i), R.id.iv_song_play) ? 1 : 0;
        assertEquals("010", marks);
        // The queue row formats the duration of 200 s as 3:20.
        assertEquals("Song 2|3:20", texts(queue.getChildAt(2), R.id.tv_song_name, R.id.tv_song_duration));
        queue.getChildAt(2).performClick();
        // The tap on a queue row requests the service; serve runs it so that index 2 becomes
        // current.
        serve();
        assertEquals("Song 2", now());
        assertFalse(shown(a, R.id.ly_player_playlist));
        assertEquals("Song 2", texts(a, R.id.tv_small_song));
    }

    @Test
    public void notificationAndWidgetIntentsOpenTheBigPlayer() throws Exception {
        ActivityController<ActivityMain> first = open(3);
        int w = widget();
        tap(first.get(), 1);
        // Playing from the list alone does not open the big player.
        assertFalse(shown(first.get(), R.id.ly_big_player));
        // The notification's content intent starts the activity.
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class,
                shadowOf(notification().contentIntent).getSavedIntent()).setup();
        ActivityMain a = c.get();
        assertTrue(shown(a, R.id.ly_big_player));
        assertEquals("Song 1|Artist 1", texts(a, R.id.tv_big_song, R.id.tv_big_artist));
        // Back closes the big player rather than leaving the activity.
        a.onBackPressed();
        assertFalse(shown(a, R.id.ly_big_player));
        // A tap on the widget reaches the running activity.
        widgetView(w).findViewById(R.id.widget_container).performClick();
        // The widget's tap starts an activity; delivering that intent to the existing controller
        // checks that the running activity opens its big player.
        c.newIntent(shadowOf(ctx()).getNextStartedActivity());
        assertTrue(shown(a, R.id.ly_big_player));
    }

    @Test
    public void watchdogSkipsASongThatNeverGetsReady() throws Exception {
        // Row 0 gets an empty mp3 address, so it can never become ready.
        ActivityMain a = open(3, 0).get();
        tap(a, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(14));
        // At 14 s nothing has been reported yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(PlayerService.isPlaying);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        // By 16 s the error toast is shown and the next song, Song 1, is playing.
        assertEquals(a.getString(R.string.error_play_song), ShadowToast.getTextOfLatestToast());
        assertTrue(PlayerService.isPlaying);
        assertEquals("Song 1", now());
        assertEquals("Song 1", texts(a, R.id.tv_small_song));
    }

    @Test
    public void nextAfterCloseRestartsFromTheSavedQueue() throws Exception {
        ActivityController<ActivityMain> c = open(3);
        tap(c.get(), 1);
        notice().findViewById(R.id.not_close).performClick();
        idle();
        assertNull(Support.get(PlayerService.class, "player"));
        assertFalse(shown(c.get(), R.id.ly_small_player));
        // Pausing and resuming lets the activity rebuild its bar after the service has gone.
        c.pause().resume();
        c.get().findViewById(R.id.btn_small_next).performClick();
        // With no service running, next writes the following index, 2, into the shared service
        // intent.
        assertEquals(2, Config.serviceIntent.getIntExtra("player_current_index", -1));
        serve();
        assertTrue(PlayerService.isPlaying);
        assertEquals("Song 2", now());
        assertEquals("Song 2", texts(c.get(), R.id.tv_small_song));
    }

    // Helpers, also used by PlaybackTest.

    /** Robolectric's AppWidgetManager lacks the update by provider; as the framework, it updates each placed widget. */
    @Implements(AppWidgetManager.class)
    public static class Widgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up the ids placed for the provider and sends the views to each one through the
            // id-array overload.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** Nor a partial update, which the framework applies on the shown views. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            // reapply runs the remote views' actions on the view already shown, so views the
            // partial update does not touch stay as they were.
            for (int id : ids) views.reapply(ctx(), getViewFor(id));
        }
    }

    static Application ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        Support.idle();
    }

    /** Starts ActivityMain over a cached top list of n songs, with the catalogue's mp3s; those in noMp3 have no mp3 address. */
    static ActivityController<ActivityMain> open(int n, Integer... noMp3) throws Exception {
        // The reset comes before the fetch so that each test starts from cleared state.
        Support.reset();
        // Reads the served top list only for its mp3 addresses, so n must not exceed the number of
        // songs it holds.
        DataSongs served = new Gson().fromJson(new InputStreamReader(new URL(Support.server().url() + "/top.json").openStream(), StandardCharsets.UTF_8), DataSongs.class);
        DataSongs top = new DataSongs();
        top.songs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Song s = new Song();
            // Ids start at 3000, and names run "Song 0", "Song 1", and so on, so the index can be
            // read from the name.
            s.id = "" + (3000 + i);
            s.song = "Song " + i;
            s.artist = "Artist " + i;
            s.album = "";
            s.duration = "200";
            s.image1 = "http://127.0.0.1:1/" + i + "-1.jpg";
            // A row listed in noMp3 gets an empty address; for example, open(3, 0) leaves only row
            // 0 without one.
            s.mp3 = Arrays.asList(noMp3).contains(i) ? "" : served.songs.get(i).getMp3();
            top.songs.add(s);
        }
        // The list is stored under the key "/top.json" as its JSON, as a cached copy for the
        // activity to show.
        Config.getPreference().putString("/top.json", new Gson().toJson(top));
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        return c;
    }

    /** Taps a row of the top list and runs the service the tap starts. */
    static void tap(ActivityMain a, int row) throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_top_song_list);
        // Rows are laid out asynchronously, so the loop idles until the requested row exists.
        Support.idleUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        serve();
    }

    /** As the system on startService: creates the service unless it runs, then starts it. */
    static void serve() {
        // A new service is built and started if no instance exists or the started flag is off;
        // otherwise the running instance gets onStartCommand again, as Android does for a repeated
        // startService.
        if (PlayerService.mPlayerService == null || !Config.playerServiceStarted) {
            Robolectric.buildService(PlayerService.class, Config.serviceIntent).create().startCommand(0, 1);
        } else {
            PlayerService.mPlayerService.onStartCommand(Config.serviceIntent, 0, 1);
        }
        idle();
    }

    static String now() {
        return PlayerService.songList.get(PlayerService.mCurrentIndex).getSong();
    }

    /** Places the widget as the launcher does (APPWIDGET_ENABLED, then UPDATE). */
    static int widget() {
        return shadowOf(AppWidgetManager.getInstance(ctx())).createWidget(WDGMusicWidget.class, R.layout.wdgmusic_widget);
    }

    static View widgetView(int id) {
        return shadowOf(AppWidgetManager.getInstance(ctx())).getViewFor(id);
    }

    static Notification notification() {
        // The notification last passed to startForeground by the current service instance.
        return shadowOf(PlayerService.mPlayerService).getLastForegroundNotification();
    }

    /** The player notification as the status bar shows it. */
    static View notice() {
        // Inflates the notification's remote layout into a throwaway FrameLayout so its buttons
        // and texts can be read and clicked.
        return notification().contentView.apply(ctx(), new FrameLayout(ctx()));
    }

    /** Shown (1) or not (0): the notification's play, pause, the widget's play, pause. */
    static String buttons(int w) {
        View n = notice(), v = widgetView(w);
        return on(n, R.id.not_play) + on(n, R.id.not_pause) + on(v, R.id.widget_btn_play_normal) + on(v, R.id.widget_btn_pause);
    }

    static String on(View v, int id) {
        return shown(v, id) ? "1" : "0";
    }

    static boolean shown(Object v, int id) {
        return find(v, id).getVisibility() == View.VISIBLE;
    }

    static String texts(Object v, int... ids) {
        ArrayList<String> s = new ArrayList<>();
        for (int id : ids) s.add(((TextView) find(v, id)).getText().toString());
        // Texts of several views joined with "|", for example "Song 1|Artist 1", so one assertion
        // checks them all.
        return String.join("|", s);
    }

    static View find(Object v, int id) {
        // Accepts either a view or the activity, so the same helpers read the notification, the
        // widget and ActivityMain.
        return v instanceof View ? ((View) v).findViewById(id) : ((ActivityMain) v).findViewById(id);
    }
}
