/*
 * Drives the music player's ongoing notification from static state. It shows the current song's
 * title, artist, optional album and cover, plus close, play, pause, next and previous buttons that
 * broadcast actions to NotificationButtonsReceiver. The RemoteViews, builder, built Notification
 * and manager are cached in static fields and created lazily by getters; passing force=true
 * rebuilds them. create() must run first: it marks the notification active in preferences and
 * starts PlayerService in the foreground. setPlay, setPause and disableButtons then swap button
 * visibility and re-post the notification, and delete() clears the flag and removes it.
 */
package com.jalvilor.sertanejo.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.MainApplication;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.receiver.NotificationButtonsReceiver;
import com.jalvilor.sertanejo.services.PlayerService;

/**
 * Everything is static, so the process holds one shared player notification, and all callers see
 * and change the same cached views and builder.
 */
public class NotificationHandler {


    /**
     * Preference key for whether the player notification is active.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION.MUSICASSERTANEJO.CREATE";

    /**
     * Every post, update, cancel and Glide image target uses this ID, so they all act on the same
     * single notification.
     */
    public static final Integer NOTIFICATION_ID = 1;
    private static int PRIORITY_HIGH = 1;
    private static boolean create = false;
    /**
     * The builder and the Android O+ channel must share this ID, or posting fails to find a
     * channel.
     */
    private static String CHANNEL_ID = "com.jalvilor.sertanejo.01";
    public static NotificationManagerCompat mNotificationManager;
    public static NotificationCompat.Builder mNotificationBuilder;
    private static RemoteViews mBigRemoteViews;
    private static RemoteViews mSmallRemoteViews;
    /**
     * The last built Notification; getNotification(true) replaces it, and the bigContentView and
     * flags set on it are lost at the next forced rebuild unless set again.
     */
    public static Notification mNotification;
    /**
     * Holds the Glide target of the latest cover load; each new setupUIPlayer call replaces it.
     */
    private static NotificationTarget notificationTarget;

    /**
     * The active flag lives in Config's preferences rather than in a field, so it is read back
     * from there by setPause and disableButtons.
     */
    private static void setCreate(boolean create) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, create);
    }

    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * With force=true the builder is recreated too, so the title, ticker and content intent pick
     * up the song at Config's current position; without it the cached instance is returned.
     */
    private static Notification getNotification(boolean force) {
        if (mNotification == null || force) {
            mNotification = getNotificationBuilder(force).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    /**
     * The force flag is passed on from getNotification, so a forced notification always comes from
     * a fresh builder.
     */
    private static NotificationCompat.Builder getNotificationBuilder(boolean force) {
        if (mNotificationBuilder == null || force) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Built from the application context so it does not depend on any activity's lifetime.
     */
    private static NotificationManagerCompat getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    /**
     * The field is assigned before initSmallRemoteViews runs, so the getSmallRemoteViews() calls
     * inside init return this new object instead of recursing into another rebuild.
     */
    private static RemoteViews getSmallRemoteViews(boolean force) {
        if (mSmallRemoteViews == null || force) {
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    /**
     * Works like getSmallRemoteViews(force) but inflates the expanded layout; the same
     * assign-then-init order keeps the nested getter calls on the new instance.
     */
    private static RemoteViews getBigRemoteViews(boolean force) {
        if (mBigRemoteViews == null || force) {
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    private static void initSmallRemoteViews() {
        // All five buttons share request code 0, but each Intent has a different action, so
        // Android keeps them as separate PendingIntents and each button delivers its own action.
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_close,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction("com.jalvilor.sertanejo.notification.CLOSE"),
                        0
                )
        );
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_play,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction("com.jalvilor.sertanejo.notification.PLAY"),
                        0
                )
        );
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_pause,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction("com.jalvilor.sertanejo.notification.PAUSE"),
                        0
                )
        );
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_next,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction("com.jalvilor.sertanejo.notification.NEXT"),
                        0
                )
        );
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_prev,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction("com.jalvilor.sertanejo.notification.PREVIOUS"),
                        0
                )
        );

        // configuração de visibilidade inicial dos botões do player quando a notificação é criada
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        // Play and pause both start hidden behind the loading indicator; setPlay or setPause later
        // reveals the right one.
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

        // Fills the song text and starts the cover load; this call can build the notification
        // through getNotification() if it does not exist yet.
        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews() {
        // bigContentView, which these expanded views feed, exists only from Jelly Bean (API 16),
        // so older devices never get the big layout set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_close,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction("com.jalvilor.sertanejo.notification.CLOSE"),
                            0
                    )
            );
            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_play,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction("com.jalvilor.sertanejo.notification.PLAY"),
                            0
                    )
            );
            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_pause,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction("com.jalvilor.sertanejo.notification.PAUSE"),
                            0
                    )
            );
            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_next,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction("com.jalvilor.sertanejo.notification.NEXT"),
                            0
                    )
            );
            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_prev,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction("com.jalvilor.sertanejo.notification.PREVIOUS"),
                            0
                    )
            );

            // configuração de visibilidade inicial dos botões quando a notificação é criada

            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            // Unlike the small layout, the big one also resets next and its disabled variant,
            // undoing what disableButtons leaves behind.
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

            setupUIPlayer(getBigRemoteViews());

        }
    }

    private static void setupUIPlayer(RemoteViews view) {

        // Precondition: the current data list is non-empty and the position is in range.
        // Otherwise this throws.
        Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());

        view.setTextViewText(R.id.not_song, mSong.getSong());

        // Album text is shown only when it is non-null and non-empty; otherwise the view is hidden
        // and blanked, so a previous song's album cannot linger.
        if (mSong.getAlbum() != null && mSong.getAlbum().length() != 0) {
            view.setViewVisibility(R.id.not_album, View.VISIBLE);
            view.setTextViewText(R.id.not_album, mSong.getAlbum());
        } else {
            view.setViewVisibility(R.id.not_album, View.GONE);
            view.setTextViewText(R.id.not_album, "");
        }

        view.setTextViewText(R.id.not_artist, mSong.getArtist());

        // The song's ID, not its image URL, decides the cover: an ID of "" loads the bundled
        // default icon, while any other ID loads getImage(), even if that URL is empty.
        if (!mSong.getId().equals("")) {
            putImageRemoteView(MainApplication.getAppContext(), view, mSong.getImage());
        } else {
            putDefaultImageRemoteView(MainApplication.getAppContext(), view);
        }
    }

    /**
     * Glide loads the drawable as a bitmap, and the NotificationTarget sets it on R.id.not_image
     * and re-posts the notification under NOTIFICATION_ID once it is ready.
     */
    private static void putDefaultImageRemoteView(final Context context, final RemoteViews view) {
        try {
            // The target captures getNotification() now, so a later forced rebuild leaves it
            // re-posting the older Notification object when the load finishes.
            notificationTarget = new NotificationTarget(context, R.id.not_image, view, getNotification(), NOTIFICATION_ID);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.ic_music_default)
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the remote cover asynchronously, cropped to fill and then rounded with an 8-pixel
     * corner radius; the default icon shows as a placeholder until the bitmap arrives.
     */
    private static void putImageRemoteView(final Context context, final RemoteViews view, String url) {
        try {

            notificationTarget = new NotificationTarget(context, R.id.not_image, view, getNotification(), NOTIFICATION_ID);
            // Any exception thrown while setting up the load is printed and swallowed, leaving the
            // notification without a cover but still usable.
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(8))
                            .placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the song at Config's current position, so the same non-empty, in-range precondition as
     * setupUIPlayer applies here.
     */
    private static NotificationCompat.Builder createNotificationBuilder() {

        Song mSong = Config.getCurrentData().get(Config.getCurrentPosition());
        Intent notificationIntent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        notificationIntent.putExtra(Config.SHOWBIGPLAYER, true);
        // CLEAR_TOP with SINGLE_TOP brings an existing ActivityMain to the front and delivers the
        // intent to it rather than stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so a tap always carries the SHOWBIGPLAYER extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only on Android O (API 26) and later; creating a channel that already
        // exists keeps its importance and sound, so repeated calls are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "musicassertanejo_chanel_name";
            String description = "musicassertanejo_chanel_description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);

            // A null sound makes the channel silent, so frequent re-posts while playing do not
            // chime.
            channel.setSound(null, null);

            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // The collapsed view is attached here; the expanded view is added later by assigning
        // bigContentView on the built Notification.
        return new NotificationCompat
                .Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(mSong.getSong() + " - " + mSong.getArtist())
                .setContentTitle(mSong.getSong() + " - " + mSong.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(mSong.getSong() + " - " + mSong.getArtist())
                .setContentIntent(pendingIntent);
    }

    public static Notification create() {
        Config.imageToLoad = 2;
        // Setting the flag first lets setPause and disableButtons act on the notification from now
        // on.
        setCreate(true);

        // FLAG_NO_CLEAR is set on the freshly built Notification, so a "clear all" action cannot
        // remove it.
        getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
        // Re-running both inits resets button intents and the loading-state visibility even when
        // cached views exist from an earlier session.
        initSmallRemoteViews();
        initBigRemoteViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getNotification().bigContentView = getBigRemoteViews();
        }

        // Posting through startForeground ties the notification to PlayerService, keeping the
        // service in the foreground while the player runs.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
        return getNotification();
    }

    /**
     * Does nothing unless create() has marked the notification active; it then shows play and
     * hides pause and loading in both layouts.
     */
    public static void setPause() {
        try {
            if (getCreate()) {

                // A forced rebuild drops the previous flags and bigContentView, so both are set
                // again before re-posting.
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Calling startForeground again with the same ID updates the existing notification
                // in place instead of adding a second one.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows pause and hides play and loading in both layouts, then re-posts through
     * startForeground like setPause.
     */
    public static void setPlay() {
        try {

            // The flag is set before it is read, so the check below always passes and setPlay
            // works even if create() was never called.
            setCreate(true);

            if (getCreate()) {

                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }

                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading indicator and hides the controls while a song loads; the big layout swaps
     * next and previous for their disabled variants.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;

                // The small layout hides both previous variants rather than showing the disabled
                // one.
                getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Passing false leaves the notification posted while the service leaves the
                // foreground, and the notify() below then re-posts the updated views under the
                // same ID.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the active flag first, so later setPause or disableButtons calls do nothing until
     * create() or setPlay sets it again.
     */
    public static void delete() {
        try {
            setCreate(false);
            // Passing true removes the foreground notification together with the foreground state.
            PlayerService.mPlayerService.stopForeground(true);
            // The cancel is skipped when the application context is null, since the manager getter
            // needs it.
            if (MainApplication.getAppContext() != null)
                getNotificationManager().cancel(NOTIFICATION_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
