package com.jalvilor.sertanejo;

import com.google.android.exoplayer.ExoPlayer;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.NotificationHandler;
import com.jalvilor.sertanejo.fragments.FragmentApps;
import com.jalvilor.sertanejo.fragments.FragmentPlaylistList;
import com.jalvilor.sertanejo.services.PlayerService;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import catalogue.CatalogueServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the catalogue server, the app's static state reset between tests (the
 * sandbox keeps the app's classes, and so their statics, from one test to the next) and waiting
 * on the main looper.
 */
class Support {

    private static CatalogueServer server;

    static CatalogueServer server() throws IOException {
        if (server == null) {
            server = CatalogueServer.start();
        }
        Config.API_URL = server.url();
        return server;
    }

    /** Resets the app's statics, points the API at the catalogue server and starts ActivityMain. */
    static ActivityMain start() throws Exception {
        reset();
        server();
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    static void reset() throws Exception {
        Config.mCurrentData = null;
        Config.mCurrentPosition = 0;
        Config.mCurrentTitle = "";
        Config.playerShufleActive = false;
        Config.serviceIntent = null;
        PlayerService.songList = null;
        PlayerService.mCurrentIndex = 0;
        PlayerService.isPlaying = false;
        PlayerService.pausedByUser = false;
        PlayerService.mPlayerService = null;
        FragmentApps.mAppData = new ArrayList<>();
        set(PlayerService.class, "player", null);
        set(PlayerService.class, "mWifiLock", null);
        ((List<?>) get(PlayerService.class, "mRandomList")).clear();
        Enum<?> focus = (Enum<?>) get(PlayerService.class, "mAudioFocus");
        set(PlayerService.class, "mAudioFocus", focus.getDeclaringClass().getEnumConstants()[0]);
        // Picasso keeps the first test's context otherwise.
        set(Picasso.class, "singleton", null);
        set(FragmentPlaylistList.class, "mPlaylistData", new ArrayList<>());
        NotificationHandler.mNotification = null;
        NotificationHandler.mNotificationBuilder = null;
        NotificationHandler.mNotificationManager = null;
        set(NotificationHandler.class, "mSmallRemoteViews", null);
        set(NotificationHandler.class, "mBigRemoteViews", null);
    }

    static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper, and on while the player loads its song off the main thread. */
    static void idle() {
        try {
            shadowOf(getMainLooper()).idle();
            idleUntil(() -> state() != ExoPlayer.STATE_PREPARING);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int state() {
        try {
            Object player = get(PlayerService.class, "player");
            if (player == null) return ExoPlayer.STATE_IDLE;
            Field state = player.getClass().getDeclaredField("mState");
            state.setAccessible(true);
            return state.getInt(player);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (Retrofit answers on other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }
}
