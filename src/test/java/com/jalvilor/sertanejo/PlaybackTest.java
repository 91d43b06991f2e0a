/*
 * Drives PlayerService from outside the activity and checks what the player, the activity and the
 * widget show afterwards. The inputs are the buttons on the inflated foreground notification and
 * on the widget view, call states set on the shadow TelephonyManager, and the focus listener from
 * the last audio focus request. Each test first calls PlayerTest.open for a cached queue of
 * generated songs, then tap to start a row. State is read from PlayerService's static fields.
 * Button visibility is packed into strings of 1 (shown) and 0 (hidden), so one assertion checks
 * several buttons at once.
 */
package com.jalvilor.sertanejo;

import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.jalvilor.sertanejo.services.PlayerService;
import com.jalvilor.sertanejo.widget.WDGMusicWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import static android.telephony.TelephonyManager.*;
import static com.jalvilor.sertanejo.PlayerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playback driven from outside the activity: notification, widget, phone calls, audio focus. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlayerTest.Widgets.class)
public class PlaybackTest {

    @Test
    public void notificationButtonsPauseSkipAndClose() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 0);
        press(notice(), R.id.not_pause);
        assertFalse(PlayerService.isPlaying);
        // "10": once paused, the notification shows its play button and hides its pause button.
        assertEquals("10", on(notice(), R.id.not_play) + on(notice(), R.id.not_pause));
        assertEquals("Play", texts(a, R.id.btn_small_play_pause));
        // Next resumes playback as well as moving on, so isPlaying is true again.
        press(notice(), R.id.not_next);
        assertTrue(PlayerService.isPlaying);
        assertEquals("Song 1", now());
        assertEquals("Song 1", texts(a, R.id.tv_small_song));
        press(notice(), R.id.not_prev);
        assertEquals("Song 0", now());
        press(notice(), R.id.not_close);
        // Close leaves the service's "player" field null, stops the service and clears the bar and
        // every notification.
        assertNull(Support.get(PlayerService.class, "player"));
        assertFalse(PlayerService.isPlaying);
        // The shadow records each stopService call; the next stopped intent must name
        // PlayerService.
        Intent stopped = shadowOf(ctx()).getNextStoppedService();
        assertEquals(PlayerService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(shown(a, R.id.ly_small_player));
        assertTrue(shadowOf(ctx().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void widgetShowsClearedOrSavedSongAndDrivesThePlayer() throws Exception {
        ActivityMain a = open(3).get();
        int w = widget();
        // Before anything has played, the widget has no song and only its disabled buttons.
        assertCleared(w);
        tap(a, 1);
        assertEquals("Song 1|Artist 1", texts(widgetView(w), R.id.widget_song, R.id.widget_artist));
        press(notice(), R.id.not_close);
        assertCleared(w);
        // The process is gone; the saved queue is what the widget shows when enabled again.
        Support.reset();
        // The enable broadcast is sent straight to the provider class, which must load the queue
        // saved before the reset.
        ctx().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(ctx(), WDGMusicWidget.class));
        idle();
        assertEquals("Song 1|Artist 1", texts(widgetView(w), R.id.widget_song, R.id.widget_artist));
        press(widgetView(w), R.id.widget_btn_play_normal);
        // The widget's play button only asks for the service; serve runs it as the system would.
        serve();
        assertTrue(PlayerService.isPlaying);
        assertEquals("Song 1", now());
        // "01": while playing, the widget hides play and shows pause; "10" is the reverse after
        // pausing.
        assertEquals("01", on(widgetView(w), R.id.widget_btn_play_normal) + on(widgetView(w), R.id.widget_btn_pause));
        press(widgetView(w), R.id.widget_btn_pause);
        assertFalse(PlayerService.isPlaying);
        assertEquals("10", on(widgetView(w), R.id.widget_btn_play_normal) + on(widgetView(w), R.id.widget_btn_pause));
        press(widgetView(w), R.id.widget_btn_next_normal);
        assertEquals("Song 2", now());
        assertEquals("Song 2", texts(widgetView(w), R.id.widget_song));
        press(widgetView(w), R.id.widget_btn_prev_normal);
        assertEquals("Song 1", now());
        assertTrue(PlayerService.isPlaying);
        // Rebuilt by its host (on rotation, say), it keeps the song and working buttons.
        shadowOf(AppWidgetManager.getInstance(ctx())).reconstructWidgetViewAsIfPhoneWasRotated(w);
        assertEquals("Song 1", texts(widgetView(w), R.id.widget_song));
        press(widgetView(w), R.id.widget_btn_pause);
        assertFalse(PlayerService.isPlaying);
    }

    @Test
    public void callPausesAndIdleResumesOnlyWhatTheCallPaused() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 0);
        // setCallState on the shadow notifies the registered listeners, which here means the
        // player's call listener.
        ShadowTelephonyManager phone = shadowOf(ctx().getSystemService(TelephonyManager.class));
        // Rings, is answered, hangs up.
        assertEquals("001", calls(phone, CALL_STATE_RINGING, CALL_STATE_OFFHOOK, CALL_STATE_IDLE));
        a.findViewById(R.id.btn_small_play_pause).performClick();
        // The user paused first, so isPlaying was false when the call rang; the listener does not
        // mark that pause as its own, and idle resumes nothing: "00".
        assertEquals("00", calls(phone, CALL_STATE_RINGING, CALL_STATE_IDLE));
        assertTrue(PlayerService.pausedByUser);
    }

    @Test
    public void focusLossPausesAndGainResumes() throws Exception {
        ActivityMain a = open(3).get();
        tap(a, 0);
        AudioManager audio = ctx().getSystemService(AudioManager.class);
        // The listener the service passed with its last focus request, called directly to simulate
        // the system.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerService.isPlaying);
        // Ducking mutes the music and the gain gives its volume back.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck-able loss sets the music stream to 0 and keeps playing, instead of pausing.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(PlayerService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The volume set before the duck (7) comes back on the gain.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A gain does not undo the user's pause.
        a.findViewById(R.id.btn_small_play_pause).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // The user's pause came before the loss, so the gain leaves playback stopped.
        assertFalse(PlayerService.isPlaying);
    }

    /** Clicks a button of the notification or the widget, which sends its PendingIntent. */
    private static void press(View v, int id) {
        // The click fires the button's PendingIntent; idle runs whatever that intent queues on the
        // main looper.
        v.findViewById(id).performClick();
        idle();
    }

    /** Playing (1) or not (0) after each call state. */
    private static String calls(ShadowTelephonyManager phone, int... states) {
        // Example: ringing, offhook, idle while playing gives "0", "0", then "1", so "001".
        String s = "";
        for (int state : states) {
            phone.setCallState(state);
            idle();
            s += PlayerService.isPlaying ? 1 : 0;
        }
        return s;
    }

    /** No song and only the disabled buttons. */
    private static void assertCleared(int w) {
        View v = widgetView(w);
        // Both texts are empty, so joined with "|" they give "|".
        assertEquals("|", texts(v, R.id.widget_song, R.id.widget_artist));
        String disabled = "", normal = "";
        for (int id : new int[]{R.id.widget_btn_prev_disabled, R.id.widget_btn_play_disabled, R.id.widget_btn_next_disabled}) disabled += on(v, id);
        for (int id : new int[]{R.id.widget_btn_prev_normal, R.id.widget_btn_play_normal, R.id.widget_btn_pause, R.id.widget_btn_next_normal}) normal += on(v, id);
        // "111|0000": all three disabled buttons are shown and none of the four normal ones.
        assertEquals("111|0000", disabled + "|" + normal);
    }
}
