/*
 * Hosts every screen of the app in main_layout and drives the player interface from static state
 * it shares with PlayerService and Config. The static view fields and mActivity are set in
 * onCreate, so static entry points such as setSmallPlayer, showSmallPlayer and showMyPlayList,
 * which adapters and other classes call, need an instance to have been created first; only
 * hideSmallPlayer checks for that. Progress, song changes and play/pause changes arrive as
 * broadcasts, received only between onResume and onPause, and update both players. The my-playlist
 * panel switches between browsing and adding songs through its two static song fields.
 */
package com.jalvilor.sertanejo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilor.sertanejo.adapters.AdapterMyPlaylistRow;
import com.jalvilor.sertanejo.adapters.AdapterPlayerPlaylistItem;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.NotificationHandler;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.fragments.FragmentApps;
import com.jalvilor.sertanejo.fragments.FragmentMessageImportant;
import com.jalvilor.sertanejo.fragments.FragmentPlaylistList;
import com.jalvilor.sertanejo.fragments.FragmentSearchDetail;
import com.jalvilor.sertanejo.fragments.FragmentSongTopList;
import com.jalvilor.sertanejo.model.MessageImportantType;
import com.jalvilor.sertanejo.model.Playlist;
import com.jalvilor.sertanejo.pojo.DataSearch;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;
import com.jalvilor.sertanejo.services.PlayerService;
import com.jalvilor.sertanejo.widget.WDGMusicWidget;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's only activity: the toolbar with the options menu, the screens in main_layout, the
 * player bar, the big player and the queue and my-playlist panels.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * The last created instance; static methods use it as the Context for dialogs, adapters,
     * toasts and resources.
     */
    private static ActivityMain mActivity;

    // SMALL PLAYER
    private static View mSmallPlayer;
    private static TextView mSmallSong, mSmallArtist;
    private static Button mSmallPlayPause;
    // BIG PLAYER
    private static View mBigPlayer;
    /**
     * Texts of the big player: the queue's title, the song, the artist, and the elapsed and total
     * times formatted by Utils.getTotalDuration.
     */
    private static TextView mBigTitle, mBigSong, mBigArtist, mBigElapsed, mBigTotal;
    /**
     * Its max and progress are the total and current durations taken from update broadcasts.
     */
    private static SeekBar mBigSeekBar;
    /**
     * Play/pause shows its state through its text label, set only by setPlayPause; shuffle shows
     * its state through its text colour.
     */
    private static Button mBigPlayPause, mBigShuffle;
    // PANELS
    private static View mPlayerPlaylist, mMyPlaylist;
    /**
     * Both lists get a vertical LinearLayoutManager in onCreate, and each gets a new adapter every
     * time its panel opens.
     */
    private static RecyclerView mPlayerPlaylistList, mMyPlaylistList;
    // Songs the my-playlist panel adds to the tapped playlist; both null in browse mode.
    private static Song mMyPlaylistSong;
    private static ArrayList<Song> mMyPlaylistSongs;

    /**
     * Spinner shown while a search request runs; built once in onCreate and dismissed by either
     * search callback and in onDestroy.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the activity is
     * paused are lost; onResume calls showSmallPlayer to catch up on the current song.
     */
    private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0. Example: total 215 and current 62 put the bar at 62 of
            // 215 and set the texts from getTotalDuration(62) and getTotalDuration(215).
            if (PlayerService.BROADCAST_ACTION_UPDATE.equals(intent.getAction())) {
                int total = intent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
                int current = intent.getIntExtra(Config.CURRENT_DURATION, 0);
                mBigSeekBar.setMax(total);
                mBigSeekBar.setProgress(current);
                mBigElapsed.setText(Utils.getTotalDuration(current));
                mBigTotal.setText(Utils.getTotalDuration(total));
                // A progress update means the service is playing, so both buttons switch to pause.
                setPlayPause(true);
            } else if (WDGMusicWidget.BROADCAST_ACTION_REFRESH_PLAY_PAUSE.equals(intent.getAction())) {
                // The widget toggled playback, so the buttons follow the service's own flag.
                setPlayPause(PlayerService.isPlaying);
            } else {
                // BROADCAST_ACTION_FINISH and BROADCAST_ACTION_REFRESH_REPRO: another song is current.
                showSmallPlayer();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set first, so the static helpers used below and by later listeners have a Context.
        mActivity = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes back one screen; with an empty back stack popBackStack
                // does nothing.
                getSupportFragmentManager().popBackStack();
            }
        });

        mSmallPlayer = findViewById(R.id.ly_small_player);
        mSmallSong = (TextView) findViewById(R.id.tv_small_song);
        mSmallArtist = (TextView) findViewById(R.id.tv_small_artist);
        mSmallPlayPause = (Button) findViewById(R.id.btn_small_play_pause);
        mBigPlayer = findViewById(R.id.ly_big_player);
        mBigTitle = (TextView) findViewById(R.id.tv_big_title);
        mBigSong = (TextView) findViewById(R.id.tv_big_song);
        mBigArtist = (TextView) findViewById(R.id.tv_big_artist);
        mBigElapsed = (TextView) findViewById(R.id.tv_big_elapsed);
        mBigTotal = (TextView) findViewById(R.id.tv_big_total);
        mBigSeekBar = (SeekBar) findViewById(R.id.sb_big_player);
        mBigPlayPause = (Button) findViewById(R.id.btn_big_play_pause);
        mBigShuffle = (Button) findViewById(R.id.btn_big_shuffle);
        mPlayerPlaylist = findViewById(R.id.ly_player_playlist);
        mPlayerPlaylistList = (RecyclerView) findViewById(R.id.rv_player_playlist);
        mPlayerPlaylistList.setLayoutManager(new LinearLayoutManager(this));
        mMyPlaylist = findViewById(R.id.ly_my_playlist);
        mMyPlaylistList = (RecyclerView) findViewById(R.id.rv_my_playlist);
        mMyPlaylistList.setLayoutManager(new LinearLayoutManager(this));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.loading));

        // Must run after the views above are found, since the listeners it sets use them.
        setPlayerButtons();

        // Any change of the screen in main_layout closes the my-playlist panel.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                hideMyPlayList();
            }
        });

        // Only on a fresh start: after a rotation the fragment manager restores the current screen
        // itself. Without a connection, the first screen is the no-internet message instead of the
        // top list. The first screen is not added to the back stack, so pressing back from it
        // leaves the activity.
        if (savedInstanceState == null) {
            Fragment home = Utils.isConnectedToInternet(this)
                    ? new FragmentSongTopList()
                    : FragmentMessageImportant.newInstance(MessageImportantType.NO_INTERNET);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, home).commit();
        }
        // An intent with SHOWBIGPLAYER set to true opens the big player at once; showBigPlayer
        // does nothing when no queue exists, live or saved.
        if (getIntent().getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            showBigPlayer();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is already running, so a new intent carrying the same extra is handled
        // here.
        if (intent.getBooleanExtra(Config.SHOWBIGPLAYER, false)) {
            showBigPlayer();
        }
    }

    /**
     * Wires the listeners of both players and of the new-playlist button once, from onCreate.
     */
    private void setPlayerButtons() {
        findViewById(R.id.ly_small_player_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigPlayer();
            }
        });
        View.OnClickListener playPause = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service's flag decides the direction, and pausedByUser records whether the
                // user chose the pause. The labels change at once instead of waiting for a
                // broadcast.
                if (PlayerService.isPlaying) {
                    PlayerService.pausedByUser = true;
                    PlayerService.pause();
                    setPlayPause(false);
                } else {
                    PlayerService.pausedByUser = false;
                    PlayerService.playSong();
                    setPlayPause(true);
                }
            }
        };
        mSmallPlayPause.setOnClickListener(playPause);
        mBigPlayPause.setOnClickListener(playPause);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notification buttons are disabled before the song changes, then the bar is
                // redrawn from Config's queue and position.
                NotificationHandler.disableButtons();
                PlayerService.next();
                showSmallPlayer();
            }
        };
        findViewById(R.id.btn_small_next).setOnClickListener(next);
        findViewById(R.id.btn_big_next).setOnClickListener(next);
        findViewById(R.id.btn_big_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHandler.disableButtons();
                PlayerService.previous();
                showSmallPlayer();
            }
        });
        findViewById(R.id.btn_small_queue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new adapter each time, built from the queue and position as they are when the
                // panel opens.
                mPlayerPlaylistList.setAdapter(new AdapterPlayerPlaylistItem(mActivity, Config.mCurrentData, Config.mCurrentPosition));
                mPlayerPlaylist.setVisibility(View.VISIBLE);
            }
        });
        mBigShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag in Config, then recolours the button to match it.
                Config.playerShufleActive = !Config.playerShufleActive;
                setShuffle();
            }
        });
        mBigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the elapsed text here; progress set by a broadcast
                // updates its own text in the receiver.
                if (fromUser) {
                    mBigElapsed.setText(Utils.getTotalDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar counts seconds, the player milliseconds.
                PlayerService.seekTo(seekBar.getProgress() * 1000);
            }
        });
        findViewById(R.id.btn_new_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askText(R.string.new_playlist, R.string.ok, new TextListener() {
                    @Override
                    public void onText(String text) {
                        // Appends the new playlist to the saved ones and stores the whole list,
                        // then rebuilds the panel adapter in its current mode so the new row
                        // appears. askText guarantees a trimmed, non-empty name; duplicate names
                        // are not checked.
                        ArrayList<Playlist> playlists = Playlist.getAll();
                        playlists.add(new Playlist(text));
                        Playlist.saveAll(playlists);
                        setMyPlaylistAdapter();
                    }
                });
            }
        });
    }

    private static void setPlayPause(boolean playing) {
        mSmallPlayPause.setText(playing ? R.string.pause : R.string.play);
        mBigPlayPause.setText(playing ? R.string.pause : R.string.play);
    }

    private static void setShuffle() {
        // Primary colour while shuffle is on, secondary text colour while it is off.
        mBigShuffle.setTextColor(mActivity.getResources().getColor(
                Config.playerShufleActive ? R.color.colorPrimary : R.color.colorTextSecondary));
    }

    // PLAYER

    /**
     * Makes the list the queue and plays it from position.
     */
    public static void setSmallPlayer(ArrayList<Song> songs, int position) {
        // Queue and position go into Config before playback starts; the bar then shows the song at
        // that position.
        Config.mCurrentData = songs;
        Config.mCurrentPosition = position;
        PlayerService.startPlaying();
        showSmallPlayer();
    }

    public static void setSmallPlayer(int position) {
        // Keeps the current queue and moves only the position.
        setSmallPlayer(Config.mCurrentData, position);
    }

    /**
     * Shows the bar with the current song, only when a queue exists.
     */
    public static void showSmallPlayer() {
        // A null or empty live queue leaves the bar as it is; unlike showBigPlayer, this does not
        // fall back to the saved queue.
        if (Config.mCurrentData == null || Config.mCurrentData.size() == 0) {
            return;
        }
        showSong();
        mSmallPlayer.setVisibility(View.VISIBLE);
    }

    /**
     * The notification's close button calls this also when the widget started playback and the
     * activity was never created.
     */
    public static void hideSmallPlayer() {
        // mSmallPlayer stays null until onCreate has run.
        if (mSmallPlayer != null) {
            mSmallPlayer.setVisibility(View.GONE);
        }
    }

    private static void showBigPlayer() {
        // dataIsEmpty also counts the saved queue, so the big player can open when only the queue
        // from preferences exists.
        if (Config.dataIsEmpty()) {
            return;
        }
        showSong();
        setPlayPause(PlayerService.isPlaying);
        setShuffle();
        mBigPlayer.setVisibility(View.VISIBLE);
    }

    private static void showSong() {
        // Reads through Config's getters, so the saved queue is used when there is no live one;
        // the position must lie inside that list, or get throws.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());
        mSmallSong.setText(song.getSong());
        mSmallArtist.setText(song.getArtist());
        // The title is whatever the last caller stored in Config, such as a playlist's name; it is
        // empty by default.
        mBigTitle.setText(Config.mCurrentTitle);
        mBigSong.setText(song.getSong());
        mBigArtist.setText(song.getArtist());
    }

    public static void hidePlayerPlaylist() {
        mPlayerPlaylist.setVisibility(View.GONE);
    }

    // MY PLAYLISTS

    /**
     * Lists the user's playlists to open them.
     */
    public static void showMyPlayList() {
        showMyPlayList(null, null);
    }

    /**
     * Lists the user's playlists to add the song to the tapped one.
     */
    public static void showMyPlayList(Song song) {
        showMyPlayList(song, null);
    }

    public static void showMyPlayList(ArrayList<Song> songs) {
        showMyPlayList(null, songs);
    }

    /**
     * The song and songs fields select the adapter mode in setMyPlaylistAdapter: one song, a list
     * of songs, or neither for browsing.
     */
    private static void showMyPlayList(Song song, ArrayList<Song> songs) {
        mMyPlaylistSong = song;
        mMyPlaylistSongs = songs;
        setMyPlaylistAdapter();
        mMyPlaylist.setVisibility(View.VISIBLE);
    }

    public static void hideMyPlayList() {
        mMyPlaylist.setVisibility(View.GONE);
    }

    /**
     * Reloads the saved playlists every time. Passes mode 1 with the song or the list when one is
     * set, and mode 0 without songs; a single song takes precedence if both were set.
     */
    private static void setMyPlaylistAdapter() {
        ArrayList<Playlist> playlists = Playlist.getAll();
        if (mMyPlaylistSong != null) {
            mMyPlaylistList.setAdapter(new AdapterMyPlaylistRow(mActivity, playlists, 1, mMyPlaylistSong));
        } else if (mMyPlaylistSongs != null) {
            mMyPlaylistList.setAdapter(new AdapterMyPlaylistRow(mActivity, playlists, 1, mMyPlaylistSongs));
        } else {
            mMyPlaylistList.setAdapter(new AdapterMyPlaylistRow(mActivity, playlists, 0));
        }
    }

    // MENU

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each screen replaces main_layout and goes on the back stack; my playlists opens a panel
        // instead of a screen.
        switch (item.getItemId()) {
            case R.id.menu_top_songs:
                openScreen(new FragmentSongTopList());
                return true;
            case R.id.menu_playlists:
                openScreen(new FragmentPlaylistList());
                return true;
            case R.id.menu_apps:
                openScreen(FragmentApps.newInstance());
                return true;
            case R.id.menu_my_playlists:
                showMyPlayList();
                return true;
            case R.id.menu_search_songs:
            case R.id.menu_search_artists:
                // Both search items share one dialog; the flag picks the title and which part of
                // the answer is shown.
                final boolean songs = item.getItemId() == R.id.menu_search_songs;
                askText(songs ? R.string.search_songs : R.string.search_artists, R.string.search, new TextListener() {
                    @Override
                    public void onText(String text) {
                        search(text, songs);
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Putting the screen on the back stack lets back and the toolbar icon return to the previous
     * one, and the back stack listener closes the my-playlist panel.
     */
    private void openScreen(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, fragment);
        transaction.addToBackStack(null);
        // Also reached from the search answer, which may come after the user left.
        transaction.commitAllowingStateLoss();
    }

    private void search(String query, final boolean songs) {
        mProgressDialog.show();
        // The dialog stays up until one of the callbacks dismisses it. Song searches open the song
        // results; artist searches open the artist results with "1" as the first argument.
        RestAuthClient.getApiService().Search(query, new Callback<DataSearch>() {
            @Override
            public void success(DataSearch data, Response response) {
                mProgressDialog.dismiss();
                openScreen(songs
                        ? FragmentSearchDetail.newInstance(data.getSongsResults())
                        : FragmentSearchDetail.newInstance("1", data.getArtistResults()));
            }

            @Override
            public void failure(RetrofitError error) {
                mProgressDialog.dismiss();
                Toast.makeText(mActivity, "Search: " + getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the trimmed, non-empty text entered in askText's dialog.
     */
    private interface TextListener {
        void onText(String text);
    }

    /**
     * Asks for a text; an empty one does nothing.
     */
    private static void askText(int title, int button, final TextListener listener) {
        final EditText input = new EditText(mActivity);
        new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Example: "  rock " reaches the listener as "rock", while "   " reaches
                        // nothing.
                        String text = input.getText().toString().trim();
                        if (text.length() > 0) {
                            listener.onText(text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first, in this order: big player, queue panel,
        // my-playlist panel. Only when all are hidden does it go back a screen or leave.
        if (mBigPlayer.getVisibility() == View.VISIBLE) {
            mBigPlayer.setVisibility(View.GONE);
        } else if (mPlayerPlaylist.getVisibility() == View.VISIBLE) {
            hidePlayerPlaylist();
        } else if (mMyPlaylist.getVisibility() == View.VISIBLE) {
            hideMyPlayList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other classes read this through MainApplication.isActivityVisible.
        MainApplication.setActivityVisible(true);
        IntentFilter filter = new IntentFilter(PlayerService.BROADCAST_ACTION_UPDATE);
        filter.addAction(PlayerService.BROADCAST_ACTION_FINISH);
        filter.addAction(WDGMusicWidget.BROADCAST_ACTION_REFRESH_REPRO);
        filter.addAction(WDGMusicWidget.BROADCAST_ACTION_REFRESH_PLAY_PAUSE);
        // The filter lists the same four actions the receiver handles.
        registerReceiver(mPlayerReceiver, filter);
        // Shows any song change that happened while the activity was paused.
        showSmallPlayer();
    }

    @Override
    protected void onPause() {
        MainApplication.setActivityVisible(false);
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mPlayerReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A search answer after a rotation then finds its dialog closed, not detached.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
}
