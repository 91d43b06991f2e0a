/*
 * Streams a queue of songs through one shared ExoPlayer inside a started Android service and
 * exposes static controls (play, pause, stop, seek, next, previous) to the rest of the app.
 * startPlaying packs the list, index and a resume flag into an intent; onStartCommand unpacks it
 * and play() prepares an audio renderer for the current song, seeks, starts it and saves list and
 * index to preferences. ExoPlayer state callbacks then mark the song ready, which cancels a
 * 15-second watchdog, starts once-a-second UI broadcasts and requests audio focus, or move to the
 * next song when a track ends. Nearly all state is static and shared between the service instance
 * and static callers. When the player is null, next and previous rebuild the queue from
 * preferences and restart the service, and playSong does so whenever it cannot simply resume.
 */
package com.jalvilor.sertanejo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.jalvilor.sertanejo.MainApplication;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.AudioFocusHelper;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.MusicFocusable;
import com.jalvilor.sertanejo.extras.NotificationHandler;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.widget.WDGMusicWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements MusicFocusable so AudioFocusHelper can report focus changes, and ExoPlayer.Listener
 * so initExoPlayer can register it for playback state changes.
 */
public class PlayerService extends Service implements MusicFocusable, ExoPlayer.Listener {
    /**
     * Runs only the sendUpdatesToUI loop; mHandlerPlayer runs the waitNextSong watchdog.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Set in onCreate so static methods can use the running service as a Context, for example when
     * play() builds the data source or release() stops the foreground state.
     */
    public static PlayerService mPlayerService;
    /**
     * The queue and the position in it are replaced by every onStartCommand; checkSongsList must
     * pass before play() reads them.
     */
    public static ArrayList<Song> songList;
    public static int mCurrentIndex;
    //audio focus
    private static Context mContext = null;
    private static AudioFocusHelper mAudioFocusHelper = null;
    private static final Handler mHandlerPlayer = new Handler();
    /**
     * isPlaying becomes true only when the player reports READY or playSong resumes, and it gates
     * the UI loop and getMusicDuration. When pausedByUser is true, regaining focus does not resume
     * playback.
     */
    public static boolean isPlaying, pausedByUser = false;
    /**
     * Taken from the start intent; when true, play() seeks to the second that pause() saved
     * instead of 0.
     */
    private static boolean mStartAtSeconds = false;
    private static WifiManager.WifiLock mWifiLock;
    private static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private static boolean sendCounter = true;
    /**
     * TIMES_SEND_FAILED counts songs that failed to start, is capped at 5 by SendFailedPlaySong
     * and is reset in release().
     */
    private static int TIME_TO_SEND_COUNTER = 60, TIMES_SEND_FAILED;
    /**
     * URL of the song being prepared; it stays empty until the first play(), and failures are
     * counted only once it is set.
     */
    private static String mCurrentMP3 ="";
    /**
     * Indices already chosen in shuffle mode. It is cleared once every index has been used, on
     * each start command and on release().
     */
    private static List<Integer> mRandomList = new ArrayList<>();
    private static Song mCurrentSong;
    // Define Broadcast message types
    public static final String
            BROADCAST_ACTION_UPDATE = "com.jalvilor.sertanejo.UPDATE_PLAYER",
            BROADCAST_ACTION_FINISH = "com.jalvilor.sertanejo.END_PLAYER";
    /**
     * Both broadcast intents are built once in onCreate and reused; the update intent's extras are
     * overwritten on every tick.
     */
    private static Intent mBroadcastUpdateIntent;
    private static Intent mBroadcastFinishIntent;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private PhoneStateListener mPhoneStateListener;

    /**
     * Watchdog armed by play() for 15000 ms and cancelled when the player reaches READY. If it
     * fires while online, it counts the failure, skips to the next song and broadcasts the finish
     * action; offline it only shows the toast and leaves the stalled track in place.
     */
    private static Runnable waitNextSong = new Runnable() {
        @Override
        public void run() {
            showToast(mContext,mContext.getResources().getString(R.string.error_play_song));
            if (Utils.isConnectedToInternet(mContext)){
                SendFailedPlaySong();
                next();
                mContext.sendBroadcast(mBroadcastFinishIntent);
            }
        }
    };

    public static Toast toast = null;
    /**
     * Reposts itself every 1000 ms while isPlaying is true; once isPlaying goes false the chain
     * ends at the next tick until setupHandler restarts it. Total duration, position and buffered
     * amount are all sent in seconds.
     */
    private static Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_TOTAL_DURATION, getMusicDuration());
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_DURATION, getMusicCurrentPosition());
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_BUFFERING, getMusicBuffered());
                MainApplication.getAppContext().sendBroadcast(mBroadcastUpdateIntent);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Focus state used by configAndStartMediaPlayer to choose between pausing, ducking and
     * resuming.
     */
    enum AudioFocus {
        // There is no audio focus and we can't play at all
            NoFocusNoDuck,
            // There is no focus, but if audio ducking is allowed we can still play at a low volume
            NoFocusCanDuck,
         // There is full audio focus - we can play and use full volume
            Focused;
    }

    //EXO PLAYER
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * With 64 KiB segments, 256 segments cap the sample source buffer at 64 × 1024 × 256 =
     * 16,777,216 bytes.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;
    /**
     * Created lazily by initExoPlayer and nulled by release(), so a null player sends next,
     * previous and playSong down their preference-based restart paths.
     */
    private static ExoPlayer player;
    /**
     * Rebuilt by each play(); its isPlaying answer drives the pause, stop, resume and focus
     * checks.
     */
    private static PlayerControl playerControl;
    private static MediaCodecAudioTrackRenderer audioRenderer;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_ENDED:
                if (playWhenReady) {
                    Log.d("LOG","FINISH MUSIC");
                    sendBroadcast(mBroadcastFinishIntent);
                    next();
                }
                break;
            case ExoPlayer.STATE_READY:
                if (playWhenReady){
                    Log.d("LOGG","READY MUSIC");
                    isPlaying = true;
                    mHandlerPlayer.removeCallbacks(waitNextSong);
                    setupHandler();
                    tryToGetAudioFocus();
                    NotificationHandler.setPlay();
                    WDGMusicWidget.setPlay(mContext);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {

    }
    @Override
    public void onCreate() {
        super.onCreate();
        mPlayerService = this;
        mContext = getApplicationContext();
        Config.playerServiceStarted = true;
        // A failure here is only printed; player stays null and play() then does nothing.
        try {
            initExoPlayer();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The lock is static. release() keeps it; externalRelease() lets it go, and the next
        // creation takes it again.
        if (mWifiLock == null) //Keep WiFi awake while streaming
        {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "com.jalvilor.sertanejo.WIFI_LOCK");
            mWifiLock.acquire();
        }
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //Phone call control
        mPhoneStateListener = new CustomPhoneStateListener(this);
        telephonyManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        mBroadcastUpdateIntent = new Intent(BROADCAST_ACTION_UPDATE);
        mBroadcastFinishIntent = new Intent(BROADCAST_ACTION_FINISH);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            mRandomList.clear();
            mHandler.removeCallbacks(sendUpdatesToUI);
            mCurrentIndex = intent.getExtras().getInt("player_current_index");
            songList = (ArrayList<Song>) intent.getSerializableExtra("player_list");
            mStartAtSeconds = intent.getExtras().getBoolean("player_start_at_seconds");
            Config.mCurrentPosition = mCurrentIndex;
            Config.mCurrentData = songList;
            play();
        }
        return START_NOT_STICKY;
    }

    /**
     * The player is built with one renderer slot, matching the single audio renderer that play()
     * prepares.
     */
    private void initExoPlayer() {
        if (player == null) {
            player = ExoPlayer.Factory.newInstance(1);
        }
        player.addListener(this);
    }

    /**
     * Does nothing unless the player exists and checkSongsList passes. isPlaying is cleared so the
     * UI loop and the duration query stay idle until READY arrives.
     */
    private static void play() {
        if (player != null && checkSongsList()) {
            isPlaying = false;
            sendCounter = true;
            mHandlerPlayer.removeCallbacks(waitNextSong);
            // The watchdog is re-armed for every track, so any track that fails to reach READY
            // within 15 seconds is skipped.
            mHandlerPlayer.postDelayed(waitNextSong,15000);
            mCurrentSong = songList.get(mCurrentIndex);
            mCurrentMP3 = songList.get(mCurrentIndex).getMp3();
            try {
                Uri uri = Uri.parse(mCurrentMP3);
                DefaultUriDataSource dataSource = new DefaultUriDataSource(mPlayerService, "com.jalvilor.sertanejo.");
                // Segments of 64 KiB come from the allocator, and the buffer may hold up to 16 MiB
                // of the stream.
                ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, new DefaultAllocator(BUFFER_SEGMENT_SIZE), BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);
                audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
                player.prepare(audioRenderer);
                playerControl = new PlayerControl(player);
                // Every prepared track starts from 0 ms, except a restart by playSong(), which goes
                // on from the second saved on pause. The saved second is used up either way.
                player.seekTo(mStartAtSeconds ? Config.getPreference().getInt("player_current_time", 0) * 1000L : 0);
                Config.getPreference().putInt("player_current_time", 0);
                // Play-when-ready is set only if it is not already on; a player that was already
                // playing starts the newly prepared track by itself once it is ready.
                if (!playerControl.isPlaying()) player.setPlayWhenReady(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Index and list are saved even if preparing failed, so the fallback paths in next,
            // previous and playSong can rebuild the queue.
            Config.getPreference().putInt("player_current_position", mCurrentIndex);
            Config.getPreference().putListObject("player_current_data",songList);
            NotificationHandler.create();
            WDGMusicWidget.updateWidget(mContext);
        }
    }

    /**
     * Cancelling the previous toast keeps messages from piling up in a queue.
     */
    public static void showToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Resumes in place when a player exists and is not playing. Otherwise it reloads the saved
     * queue and restarts the service with the resume flag, so play() seeks to the second saved by
     * pause(); this branch is also taken when the player is already playing.
     */
    public static void playSong() {
        try {
            if (player != null && !playerControl.isPlaying()) {
                isPlaying = true;
                player.setPlayWhenReady(true);
                tryToGetAudioFocus();
                NotificationHandler.setPlay();

            } else {
                Config.mCurrentData = Config.getPreference().getListObject("player_current_data",Song.class);
                Config.mCurrentPosition = Config.getPreference().getInt("player_current_position",0);
                startPlaying(true);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The position is saved in whole seconds: a pause at 95,400 ms stores 95, which a later
     * restart turns back into 95,000 ms.
     */
    public static void pause() {
        try {
            if (player != null && playerControl.isPlaying()) {
                isPlaying = false;
                playerControl.pause();
                Config.getPreference().putInt("player_current_time",getMusicCurrentPosition());
                NotificationHandler.setPause();
                WDGMusicWidget.setPause(mContext);
            }
        } catch(IllegalStateException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Zeroes the saved second so a later restart begins at the start of the song; it acts only
     * while playing.
     */
    public static void stop() {
        try {
            if (player != null && playerControl.isPlaying()) {
                isPlaying = false;
                player.stop();
                Config.getPreference().putInt("player_current_time",0);
            }
        } catch(IllegalStateException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The argument is passed to ExoPlayer in milliseconds, unlike the seconds sent in UI
     * broadcasts.
     */
    public static void seekTo(int currentPosition) {
        try {
            if (player != null) player.seekTo(currentPosition);
        } catch(IllegalStateException ex){
            ex.printStackTrace();
        }
    }

    /**
     * The normal path advances mCurrentIndex and plays at once. The fallback reads the saved list
     * and index, works out the next index with the two-argument overload and restarts the service.
     */
    public static void next(){
        if (player != null && checkSongsList()) {
            Config.mCurrentPosition = getNextIndex();
            Config.getPreference().putInt("player_current_time", 0);
            play();
        } else {
            Config.mCurrentData = Config.getPreference().getListObject("player_current_data", Song.class);
            Config.mCurrentPosition = getNextIndex(Config.getPreference().getInt("player_current_position", 0), Config.mCurrentData.size());
            startPlaying();
        }
    }

    /**
     * The last index wraps to 0 even in shuffle mode; otherwise shuffle picks any index, the
     * current one included. Example with 5 songs: 4 gives 0 and 2 gives 3, or a random index from
     * 0 to 4 when shuffle is on.
     */
    private static int getNextIndex(int position, int maxsize) {
        int nextIndex = position;
        if (nextIndex >= maxsize - 1) {
            nextIndex = 0;
        } else {
            if (Config.playerShufleActive) {
                Random rand = new Random();
                nextIndex = rand.nextInt(maxsize);
            } else {
                nextIndex++;
            }
        }
        return nextIndex;
    }

    /**
     * Sequential mode wraps at the list size: with 3 songs, index 2 becomes 3 and then 0. Shuffle
     * mode delegates to getIndexRandom to avoid repeats, and both modes store the result in
     * mCurrentIndex.
     */
    private static int getNextIndex() {
        int nextIndex = mCurrentIndex;
        if(Config.playerShufleActive){
            nextIndex = getIndexRandom();
        } else {
            nextIndex++;
            if(nextIndex == songList.size()){
                nextIndex = 0;
            }
        }
        mCurrentIndex = nextIndex;
        return mCurrentIndex;
    }

    /**
     * An index past the end resets to 0, and index 0 stays at 0 instead of wrapping to the last
     * song. The fallback path restarts the saved song rather than stepping back.
     */
    public static void previous() {
        if (player != null && checkSongsList()) {
            if(mCurrentIndex>songList.size()-1){
                mCurrentIndex = 0;
            } else if(mCurrentIndex>0){
                mCurrentIndex--;
            }
            Config.mCurrentPosition = mCurrentIndex;
            Config.getPreference().putInt("player_current_time",0);
            play();
        } else {
            Config.mCurrentData = Config.getPreference().getListObject("player_current_data",Song.class);
            Config.mCurrentPosition = Config.getPreference().getInt("player_current_position",0);
            startPlaying();
        }
    }

    /**
     * Passes only for a non-empty list whose size is larger than mCurrentIndex.
     */
    public static boolean checkSongsList(){
        if (songList != null && songList.size() > 0 && mCurrentIndex<songList.size()){
            return  true;
        }
        return false;
    }

    /**
     * Removing the callback first keeps a single update chain running; the first tick comes one
     * second later.
     */
    public void setupHandler() {
        mHandler.removeCallbacks(sendUpdatesToUI);
        mHandler.postDelayed(sendUpdatesToUI, 1000); // 1 second
    }

    /**
     * Converts the buffered percentage into seconds of the duration: 40% of a 200-second song
     * gives 80. It returns 0 when the duration is 0 or the query throws.
     */
    private static int getMusicBuffered(){
        int bufered = 0;
        try {
            int percent = player.getBufferedPercentage();
            bufered = percent*getMusicDuration()/100;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return bufered;
    }

    /**
     * The cast applies before the division, so 95,400 ms becomes 95 seconds, truncated.
     */
    private static int getMusicCurrentPosition(){
        int current = 0;
        try {
            current = ((int) player.getCurrentPosition() / 1000);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return current;
    }

    /**
     * Returns 0 unless isPlaying is true. The song's own duration string, in seconds, is
     * preferred; if it is empty or not positive, the player's duration is used. A non-numeric
     * string throws, and the method returns 0 without trying the player.
     */
    private static int getMusicDuration(){
        int duration = 0;
        try {
            if(isPlaying) {
                String txtDuration = songList.get(mCurrentIndex).getDuration();
                if (txtDuration.length() > 0 || !txtDuration.equals("")) {
                    duration = Integer.parseInt(txtDuration);
                }
                if (duration <= 0) {
                    duration = ((int) player.getDuration() / 1000);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return duration;
    }

    /**
     * Music-stream volume saved when ducking; 0 means nothing is saved.
     */
    private static int currentVolume = 0;
    /**
     * Without focus it toggles playback: it pauses if playing, or resumes unless the user paused.
     * Ducking mutes the music stream, and regaining focus restores it. Every change to playback
     * broadcasts UPDATE_PLAY_PAUSE so listeners can refresh their controls.
     */
    private static void configAndStartMediaPlayer() {
        Intent intent;
        try {
            if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
                if (playerControl.isPlaying()) {
                    pause();
                    intent = new Intent("com.jalvilor.sertanejo.action.UPDATE_PLAY_PAUSE");
                    mContext.sendBroadcast(intent);
                } else if (!pausedByUser) {
                    playSong();
                    intent = new Intent("com.jalvilor.sertanejo.action.UPDATE_PLAY_PAUSE");
                    mContext.sendBroadcast(intent);
                }
                return;
            } else {
                if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
                    // Focus lost but ducking allowed: remember the volume and mute the music stream.
                    if (player != null) {
                        AudioManager audioManager = (AudioManager) mPlayerService.getSystemService(Context.AUDIO_SERVICE);
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                } else {
                    // Focus regained: restore the remembered volume.
                    if (player != null) {
                        AudioManager audioManager = (AudioManager) mPlayerService.getSystemService(Context.AUDIO_SERVICE);
                        // With no saved volume, the current volume is re-applied and the level
                        // stays unchanged.
                        int volumeToSet = currentVolume == 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : currentVolume;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeToSet, 0);
                        currentVolume = 0;
                    }
                }
                // Resume playback unless the user paused it.
                if (!playerControl.isPlaying() && !pausedByUser) {
                    playSong();
                    intent = new Intent("com.jalvilor.sertanejo.action.UPDATE_PLAY_PAUSE");
                    mContext.sendBroadcast(intent);
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        GainedAudioFocus();
    }

    /**
     * Static so the focus state can be set and applied without a service reference.
     */
    public static void GainedAudioFocus(){
        mAudioFocus = AudioFocus.Focused;
        configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        LostAudioFocus(canDuck);
    }

    /**
     * Acts only while playing. configAndStartMediaPlayer pauses or ducks first, then pausedByUser
     * is cleared, so the next focus gain resumes playback.
     */
    private static void LostAudioFocus(boolean canDuck){
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        if (player != null && playerControl.isPlaying()) {
            configAndStartMediaPlayer();
            pausedByUser = false;
        }
    }

    /**
     * The state becomes Focused only when the helper reports that the request succeeded; when
     * already Focused, no request is made.
     */
    private static void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()){
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Mirrors tryToGetAudioFocus: the state drops to NoFocusNoDuck only when abandoning succeeds.
     */
    private static void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    @Override
    public void onDestroy() {
        // Stopped with or without externalRelease(): the player, the Wi-Fi lock and the call-state
        // listener go with the service.
        externalRelease();
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    /**
     * Tears down playback, callbacks, focus, notification and widget but does not stop the service
     * itself. Nulling the player sends later static calls down their fallback paths.
     */
    public void release() {
        Config.playerServiceStarted = false;
        mPlayerService.stopForeground(true);
        if (player != null) {
            player.release();
            player = null;
            mHandler.removeCallbacks(sendUpdatesToUI);
            mHandlerPlayer.removeCallbacks(waitNextSong);
        }
        giveUpAudioFocus();
        NotificationHandler.delete();
        WDGMusicWidget.clear(mContext);
        isPlaying = false;
        TIMES_SEND_FAILED = 0;
        mRandomList.clear();
    }

    /**
     * Releases through the stored instance, then drops the Wi-Fi lock. The isHeld check is needed
     * because the lock is reference-counted and releasing an unheld one throws.
     */
    public static void externalRelease(){
        if(mPlayerService!=null) {
            mPlayerService.release();
        }
        try {
            if (mWifiLock != null && mWifiLock.isHeld()) {
                mWifiLock.release();
            }
            mWifiLock = null;
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void startPlaying() {
        startPlaying(false);
    }

    /**
     * Does nothing when no current data is set. Otherwise the start intent reaches onStartCommand,
     * and Android creates the service first if it is not running.
     */
    public static void startPlaying(boolean startSeconds) {
        if (Config.mCurrentData != null) {
            Config.serviceIntent = new Intent(MainApplication.getAppContext(), PlayerService.class);
            Config.serviceIntent.putExtra("player_current_index", Config.mCurrentPosition);
            Config.serviceIntent.putExtra("player_list", Config.mCurrentData);
            Config.serviceIntent.putExtra("player_start_at_seconds", startSeconds);
            MainApplication.getAppContext().startService(Config.serviceIntent);
        }
    }

    /**
     * Only increments the counter, and only while a song URL is set and fewer than 5 failures are
     * recorded.
     */
    private static void SendFailedPlaySong(){
        try{
            if(!mCurrentMP3.equals("") && (TIMES_SEND_FAILED)<5) {
                TIMES_SEND_FAILED++;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Draws up to twice the list size, stopping at the first index not in the history. With 4
     * songs and history {0, 2}, it draws until it gets 1 or 3, up to 8 times; if every draw hits a
     * used index, the last draw is returned as a repeat. Once the history holds as many indices as
     * the list has songs it is cleared and a new cycle begins.
     */
    private static int getIndexRandom() {
        int indexRandom = -1;
        try {
            int counter = 0;
            while ((mRandomList.contains(indexRandom) || indexRandom<0) && counter<(songList.size()*2)) {
                Random rand = new Random();
                indexRandom = rand.nextInt(songList.size());
                counter++;
            }
            if(!mRandomList.contains(indexRandom))
                mRandomList.add(indexRandom);
            if(mRandomList.size()==songList.size())
                mRandomList.clear();
        }catch (Exception ex){
            ex.printStackTrace();
            indexRandom = new Random().nextInt(songList.size());
        }
        return indexRandom;
    }
}
