/*
 * Drives a home-screen music widget that mirrors the player, showing the current song's title,
 * artist, album and cover. Its buttons send broadcasts back to this class, and onReceive turns
 * them into PlayerService calls. A boolean preference is set on enable and cleared on disable, and
 * it gates all six static redraw methods, so other code can call them whether or not a widget is
 * placed. updateWidget rebuilds the whole view and then shows the loading state. setPlay, setPause
 * and startButtons change only which buttons are visible, and clear resets the widget to blank.
 * When the main activity is visible, each button action is followed by a refresh broadcast to it.
 */
package com.jalvilor.sertanejo.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.MainApplication;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.NotificationHandler;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.services.PlayerService;
import com.squareup.picasso.Picasso;

public class WDGMusicWidget extends AppWidgetProvider {

    /**
     * Sent to the app while its activity is visible. REPRO follows a track change and PLAY_PAUSE
     * follows play or pause.
     */
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.jalvilor.sertanejo.action.UPDATE_REPRO",
            BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.jalvilor.sertanejo.action.UPDATE_PLAY_PAUSE";

    /**
     * The first four are custom actions carried by the button PendingIntents. The last three
     * repeat the framework's widget lifecycle actions so onReceive can switch on them as
     * constants.
     */
    public static final String WIDGET_ACTION_PLAY = "com.jalvilor.sertanejo.widget.PLAY",
            WIDGET_ACTION_PAUSE = "com.jalvilor.sertanejo.widget.PAUSE",
            WIDGET_ACTION_NEXT = "com.jalvilor.sertanejo.widget.NEXT",
            WIDGET_ACTION_PREVIOUS = "com.jalvilor.sertanejo.widget.PREVIOUS",
            WIDGET_ACTION_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED",
            WIDGET_ACTION_DISABLED = "android.appwidget.action.APPWIDGET_DISABLED",
            WIDGET_ACTION_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";

    /**
     * Preference key telling whether a widget is placed. It reads false until it is first written.
     */
    private static final String WIDGET_INSERTED = "widget.INSERTED";

    private static void setInserted(boolean value){
        Config.getPreference().putBoolean(WIDGET_INSERTED, value);
    }

    private static boolean getInserted(){
        return Config.getPreference().getBoolean(WIDGET_INSERTED, false);
    }

    /**
     * Left empty: the update action is handled in onReceive instead.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { }

    @Override
    public void onEnabled(Context context) {
        // The flag must be set before drawing, because clear and updateWidget return at once while
        // it is false.
        setInserted(true);
        // With no song data there is nothing to show, so the blank layout is drawn.
        if (Config.dataIsEmpty())
            clear(context);
        else updateWidget(context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        // Once the flag is cleared, every later redraw call is skipped.
        setInserted(false);
        Log.d("Here", "Disabled");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Handles the lifecycle actions itself and does not pass them to the base class.
        if (intent != null)
            switch (intent.getAction()) {
                case WIDGET_ACTION_UPDATE:
                    // The song view is drawn only while playing; a paused or stopped player leaves
                    // the widget blank.
                    if (PlayerService.isPlaying) {
                        updateWidget(context);
                        // Called after updateWidget so that its pause button replaces the loading
                        // indicator that updateWidget's loadSong call turns on.
                        setPlay(context);
                    } else clear(context);
                    break;
                case WIDGET_ACTION_ENABLED:
                    // Same work as onEnabled: set the flag first, then draw either the blank
                    // layout or the song.
                    setInserted(true);
                    if (Config.dataIsEmpty())
                        clear(context);
                    else updateWidget(context);
                    break;
                case WIDGET_ACTION_DISABLED:
                    setInserted(false);
                    break;
                case WIDGET_ACTION_PLAY:
                    // The widget's own button state is not changed here.
                    PlayerService.playSong();
                    // The activity refreshes only its play/pause control; the song has not
                    // changed.
                    if (MainApplication.isActivityVisible())
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;
                case WIDGET_ACTION_PAUSE:
                    PlayerService.pause();
                    if (MainApplication.isActivityVisible())
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                    break;
                case WIDGET_ACTION_NEXT:
                    // Notification buttons are disabled before the track changes. The activity
                    // then gets REPRO because the whole playing view changes.
                    NotificationHandler.disableButtons();
                    PlayerService.next();
                    if (MainApplication.isActivityVisible())
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    break;
                case WIDGET_ACTION_PREVIOUS:
                    NotificationHandler.disableButtons();
                    PlayerService.previous();
                    if (MainApplication.isActivityVisible())
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                    break;
            }
    }

    public static void updateWidget(Context context){
        // All work is skipped when no widget is placed.
        if (getInserted()) {
            ComponentName watchWidget = new ComponentName(context.getPackageName(), WDGMusicWidget.class.getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The current data list must have an element at the current position, or get throws.
            Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());

            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);

            remoteView.setTextViewText(R.id.widget_song, mSong.getSong());
            // For example, artist "A" with album "B" gives "A - B", while a null or empty album
            // gives just "A".
            String album = mSong.getAlbum();
            if (album != null && album.length() != 0)
                album = " - " + album;
            else album = "";
            remoteView.setTextViewText(R.id.widget_artist, mSong.getArtist() + album);

            // The cover loads without blocking, into the image view of every placed instance.
            // img_default is shown if loading fails.
            int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(watchWidget);
            Picasso.with(MainApplication.getAppContext())
                    .load(mSong.getImage())
                    .error(R.drawable.img_default)
                    .into(remoteView, R.id.widget_image, mAppWidgetIds);

            // A tap on the body opens the main activity with the big player shown. CLEAR_TOP with
            // SINGLE_TOP reuses an existing instance instead of stacking a new one.
            Intent intent = new Intent(context, ActivityMain.class);
            intent.putExtra(Config.SHOWBIGPLAYER, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With FLAG_UPDATE_CURRENT, an existing PendingIntent gets the new extras. Request
            // code 1 keeps it apart from the one in clear, which uses code 0 for the same
            // activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

            // The four button intents share request code 0 but differ in action, so each stays a
            // separate PendingIntent.
            remoteView.setOnClickPendingIntent(R.id.widget_btn_play_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PLAY), 0));
            remoteView.setOnClickPendingIntent(R.id.widget_btn_pause, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PAUSE), 0));
            remoteView.setOnClickPendingIntent(R.id.widget_btn_next_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_NEXT), 0));
            remoteView.setOnClickPendingIntent(R.id.widget_btn_prev_normal, PendingIntent.getBroadcast(context, 0, new Intent(context, WDGMusicWidget.class).setAction(WIDGET_ACTION_PREVIOUS), 0));

            // A full update replaces every view and click handler. loadSong then shows the loading
            // indicator until setPlay or setPause replaces it.
            appWidgetManager.updateAppWidget(watchWidget, remoteView);
            loadSong(context);
        }
    }

    /**
     * Shows the loading indicator in place of play and pause, and turns previous and next on.
     */
    public static void loadSong(Context context){
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.VISIBLE);

            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.GONE);
            ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A partial update applies only these visibility changes and keeps the text, image and
            // click handlers from the last full update.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteView);
        }
    }

    /**
     * Playing state: pause is shown and play and the loading indicator are hidden. Previous and
     * next are left as they were.
     */
    public static void setPlay(Context context){
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteView);
        }
    }

    /**
     * Paused state: the play button is shown and pause and loading are hidden. Previous and next
     * are left as they were.
     */
    public static void setPause(Context context){
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteView);
        }
    }

    /**
     * Every control is shown in its disabled form and the loading indicator is hidden. Only
     * visibility changes, so the song text and cover stay.
     */
    public static void startButtons(Context context){
        if (getInserted()) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);
            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);

            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);
            ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteView);
        }
    }

    /**
     * Resets the widget to an empty state: blank text, the default image and all controls
     * disabled.
     */
    public static void clear(Context context){
        if (getInserted()) {
            Log.d("Here", "Entry");
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.wdgmusic_widget);
            remoteView.setTextViewText(R.id.widget_song, "");
            remoteView.setTextViewText(R.id.widget_artist, "");
            remoteView.setViewVisibility(R.id.widget_btn_play_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_play_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_pause, View.GONE);

            remoteView.setViewVisibility(R.id.widget_loading_song, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_prev_disabled, View.VISIBLE);
            remoteView.setViewVisibility(R.id.widget_btn_next_normal, View.GONE);
            remoteView.setViewVisibility(R.id.widget_btn_next_disabled, View.VISIBLE);
            remoteView.setImageViewResource(R.id.widget_image, R.drawable.ic_default_img_1);

            // Without the big player extra, a tap just opens the main activity in a new task.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
            remoteView.setOnClickPendingIntent(R.id.widget_container, pendingIntent);

            ComponentName thisWidget = new ComponentName(context, WDGMusicWidget.class);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // A full update is used so the song text, image and click handlers left by
            // updateWidget are all replaced. No button handlers are set here.
            appWidgetManager.updateAppWidget(thisWidget, remoteView);
        }
    }
}
