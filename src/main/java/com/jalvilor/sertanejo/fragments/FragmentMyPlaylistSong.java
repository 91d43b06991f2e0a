/*
 * Screen for one of the user's playlists: it takes the playlist's id and name as arguments and
 * sets both the toolbar title and the shared current title to the name. Each time the activity is
 * created it looks the id up among the stored playlists and lists that playlist's songs. The songs
 * are read from storage rather than passed in, so the list shows changes saved since the fragment
 * was made.
 */
package com.jalvilor.sertanejo.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterSongRow;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.model.Playlist;

/**
 * Shows the songs of one of the user's stored playlists.
 */
public class FragmentMyPlaylistSong extends Fragment {

    private static final String ARGUMENTS_KEY_ID = "arguments_key_1";
    private static final String ARGUMENTS_KEY_NAME = "arguments_key_2";

    private String mId;
    private String mName;
    private FragmentActivity mActivity;

    public FragmentMyPlaylistSong() {
        // Required empty public constructor
    }

    public static FragmentMyPlaylistSong newInstance(String id, String name) {
        FragmentMyPlaylistSong fragment = new FragmentMyPlaylistSong();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_KEY_ID, id);
        // Only the id and name travel in the bundle, and the songs are looked up again by id.
        bundle.putString(ARGUMENTS_KEY_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container no view is made and the arguments are not read.
            return null;
        }
        mId = getArguments().getString(ARGUMENTS_KEY_ID);
        mName = getArguments().getString(ARGUMENTS_KEY_NAME);
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_my_playlist_song, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records the showing screen in shared Config state.
        Config.CURRENT_FRAGMENT = "my_playlist_songs";
        // A row played from here shows the playlist's name in the player.
        Config.mCurrentTitle = mName;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mName);
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Swaps the toolbar's navigation icon for the white left arrow.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        RecyclerView songList = (RecyclerView) getView().findViewById(R.id.rv_my_playlist_songs);
        // A LinearLayoutManager lays the rows out in a vertical list.
        songList.setLayoutManager(new LinearLayoutManager(mActivity));
        // The playlist may have been deleted while this screen waited on the back stack: the
        // adapter then shows an empty list.
        Playlist playlist = Playlist.get(mId);
        songList.setAdapter(new AdapterSongRow(mActivity, playlist == null ? null : playlist.getSongs(), 1));
    }

    @Override
    public void onStart() {
        super.onStart();
        //ANALYTICS
        Utils.gaSendView(mActivity, "MY_PLAYLIST_SONGS");
    }
}
