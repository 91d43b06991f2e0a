/*
 * Album screen: it reads an Album and an optional song id from its arguments, fills the image,
 * name and toolbar, then loads the album's songs from the catalogue API behind a spinner dialog.
 * When the call returns, setSongListAdapter swaps in an adapter with the songs. If a song with the
 * given id is among them, the full list and that index go to the small player after a short delay.
 * The arguments are read in onCreateView and used in onActivityCreated, which the lifecycle runs
 * afterwards.
 */
package com.jalvilor.sertanejo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterSongRow;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.Album;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one album: its image, name and songs. With a song id, that song is marked and started
 * once the songs are loaded.
 */
public class FragmentAlbum extends Fragment {

    // the fragment initialization parameters
    private static final String ARGUMENTS_KEY_ALBUM = "arguments_key_1";
    /**
     * The two keys only need to differ from each other within this bundle.
     */
    private static final String ARGUMENTS_KEY_SONG_ID = "arguments_key_2";

    /**
     * Static, so every instance shares one Handler that posts the delayed start.
     */
    private static final Handler mHandler = new Handler();

    private Album mAlbum;
    /**
     * "" when no song is to be started.
     */
    private String mSongId;

    /**
     * Starts empty and is replaced as a whole by the loaded songs.
     */
    private ArrayList<Song> mSongData = new ArrayList<>();
    private RecyclerView mSongList;
    private ProgressDialog mProgressDialog;
    private FragmentActivity mActivity;

    public FragmentAlbum() {
        // Required empty public constructor
    }

    public static FragmentAlbum newInstance(Album album) {
        // Without a song id the songs are listed and none is started.
        return newInstance(album, "");
    }

    public static FragmentAlbum newInstance(Album album, String songId) {
        FragmentAlbum fragment = new FragmentAlbum();
        Bundle bundle = new Bundle();
        // Album goes in as Serializable, and since it lives in the arguments it is there again
        // when the fragment is recreated.
        bundle.putSerializable(ARGUMENTS_KEY_ALBUM, album);
        bundle.putString(ARGUMENTS_KEY_SONG_ID, songId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container no view is made and the arguments are not read.
            return null;
        }
        mAlbum = (Album) getArguments().getSerializable(ARGUMENTS_KEY_ALBUM);
        mSongId = getArguments().getString(ARGUMENTS_KEY_SONG_ID);
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records the showing screen in shared Config state.
        Config.CURRENT_FRAGMENT = "album";
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mAlbum.getAlbum());
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Swaps the toolbar's navigation icon for the white left arrow.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // The views are looked up in this fragment's own view, as other screens use the same ids.
        ImageView albumImage = (ImageView) getView().findViewById(R.id.iv_album_image);
        // The placeholder shows while the image loads.
        Picasso.with(mActivity).load(mAlbum.getImage())
                .placeholder(R.drawable.ic_default_img).into(albumImage);
        ((TextView) getView().findViewById(R.id.tv_album_name)).setText(mAlbum.getAlbum());

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mSongList = (RecyclerView) getView().findViewById(R.id.rv_album_songs);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
        // An empty adapter is set first so the list has one while the songs load.
        mSongList.setAdapter(new AdapterSongRow());
        getAlbumSongs();
    }

    public void getAlbumSongs() {

        // Each call shows the dialog again, and both success and failure dismiss it.
        mProgressDialog.show();

        RestAuthClient.getApiService().GetAlbumSongs(mAlbum.getId(), new Callback<DataSongs>() {
            @Override
            public void success(DataSongs data, Response response) {
                // The list is replaced as a whole, not added to.
                mSongData = data.getResults();
                setSongListAdapter();
                // After a rotation this screen's dialog went with its window.
                if (isAdded()) mProgressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) mProgressDialog.dismiss();
                // The toast uses the activity kept in onCreateView.
                Toast.makeText(mActivity, "Album: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setSongListAdapter() {

        mSongList.setAdapter(new AdapterSongRow(mActivity, mSongData, 1, mSongId));

        // The song of mSongId, if it is in the album, starts 250 ms after the list is shown.
        for (int i = 0; i < mSongData.size(); i++) {
            // Only the first match is started, and the return ends the scan; with no match nothing
            // is posted.
            if (mSongData.get(i).getId().equals(mSongId)) {
                // The index is copied to a final local so the Runnable can read it.
                final int position = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The title is set inside the Runnable, just before the player is given
                        // the list and index.
                        Config.mCurrentTitle = mAlbum.getAlbum();
                        ActivityMain.setSmallPlayer(mSongData, position);
                    }
                }, 250);
                return;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //ANALYTICS
        Utils.gaSendView(mActivity, "ALBUM");
    }
}
