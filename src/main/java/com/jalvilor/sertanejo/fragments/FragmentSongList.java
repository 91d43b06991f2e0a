/*
 * Shows one artist's songs in a RecyclerView. The factory methods put the artist id, the artist
 * title and an optional current song into the arguments, and onCreateView reads them back.
 * onActivityCreated then sets up the toolbar, progress dialog, list, header and sort popup, and
 * ends by calling getSongList. When the request succeeds, the callback stores two orderings of the
 * songs and calls setSongListAdapter, which builds the adapter on the UI thread. If the current
 * song is found in the list, the small player is handed that position after a short delay.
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
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterSongRow;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.RecyclerViewHeader;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentSongList extends Fragment {

    // the fragment initialization parameters
    private static final String ARGUMENTS_KEY_ARTIST_ID = "arguments_key_1";
    private static final String ARGUMENTS_KEY_ARTIST_TITLE = "arguments_key_2";
    private static final String ARGUMENTS_KEY_CURRENT_SONG = "arguments_key_3";

    /**
     * Index of the current song in mSongData, or -1 when there is none; findPositionView sets it
     * and onCreateView resets it.
     */
    private int startAtPosition = -1;

    private String mArtistId;
    private String mArtistTitle;
    /**
     * This is null when the fragment was built with the two-argument newInstance; then no position
     * is searched for and the small player is not started.
     */
    private Song mCurrentSong;

    //LISTS
    /**
     * mSongData is static and public, so it is shared by every instance and readable from outside.
     * It holds the songs in the order received, and mSongDataAlphabetic holds them sorted by title.
     */
    public static ArrayList<Song> mSongData = new ArrayList<>();
    public ArrayList<Song> mSongDataAlphabetic = new ArrayList<>();
    //ADAPTERS
    private AdapterSongRow mAdapter;
    // VIEWS
    private FrameLayout mContainer;
    private RecyclerView mSongList;
    /**
     * Created in onActivityCreated, shown when getSongList starts, and dismissed in both request
     * callbacks.
     */
    public ProgressDialog mProgressDialog;
    // HEADER
    private RecyclerViewHeader mRecyclerHeader;
    private ImageView mSortSongs;
    // ACTIVITY
    private FragmentActivity mActivity;

    /**
     * Static, so one handler is shared by every instance; it is used here to delay the
     * small-player call.
     */
    private static final Handler mHandler = new Handler();

    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    public FragmentSongList() {
        // Required empty public constructor
    }

    /**
     * Passes a null current song, so the list opens without a starting position.
     */
    public static FragmentSongList newInstance(String artistId, String artistTitle) {
        return newInstance(artistId, artistTitle, null);
    }

    public static FragmentSongList newInstance(String artistId, String artistTitle, Song currentSong) {
        FragmentSongList fragment = new FragmentSongList();
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENTS_KEY_ARTIST_ID, artistId);
        bundle.putString(ARGUMENTS_KEY_ARTIST_TITLE, artistTitle);
        bundle.putSerializable(ARGUMENTS_KEY_CURRENT_SONG, currentSong);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // Without a container, no view is inflated and the arguments are not read here.
        if (container == null) {
            return null;
        }

        mArtistId = getArguments().getString(ARGUMENTS_KEY_ARTIST_ID);
        mArtistTitle = getArguments().getString(ARGUMENTS_KEY_ARTIST_TITLE);
        mCurrentSong = (Song) getArguments().getSerializable(ARGUMENTS_KEY_CURRENT_SONG);
        // The fragment instance can outlive its view (for example on the back stack), so the index
        // is cleared and recomputed for each new view rather than reusing a stale one.
        startAtPosition = -1;
        mActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_song_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = "artist_songs";
        ActionBar mActionBar;

        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtistTitle);
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        mContainer = (FrameLayout) mActivity.findViewById(R.id.fl_container);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_song_list);
        mSongList.setHasFixedSize(true);
        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));
        // A no-argument adapter is set first, so the list already has an adapter before the
        // request returns.
        mSongList.setAdapter(new AdapterSongRow());

        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mSongList, true);

        mSortSongs = (ImageView) mActivity.findViewById(R.id.iv_sort_songs);
        mSortSongs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(mActivity, v);
                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.menu_sort, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_sort_popular: {

                                // Sorting only swaps adapters over the lists already loaded:
                                // "popular" uses mSongData and "alphabetic" uses
                                // mSongDataAlphabetic. No request is made.
                                mAdapter = new AdapterSongRow(mActivity, mSongData, 1);
                                mSongList.setAdapter(mAdapter);
                                return true;
                            }
                            case R.id.menu_sort_alphabetic: {

                                mAdapter = new AdapterSongRow(mActivity, mSongDataAlphabetic, 1);
                                mSongList.setAdapter(mAdapter);
                                return true;
                            }
                            default:
                                return false;
                        }
                    }
                });
                popup.show(); //showing popup menu
            }
        });
        // The fetch starts last because getSongList shows mProgressDialog and its callback fills
        // mSongList; both are created above.
        getSongList();
    }

    public void getSongList() {

        mProgressDialog.show();

        // Asks the service for at most 200 songs for this artist.
        int songLimit = 200;

        RestAuthClient.getApiService().GetArtistDetailSongs(mArtistId, songLimit, new Callback<DataSongs>() {
            @Override
            public void success(DataSongs data, Response response) {
                // Replaces the static list shared by all instances. The false/true flag selects
                // the received order or the title-sorted copy that the sort menu uses.
                mSongData = data.getResults(false);
                mSongDataAlphabetic = data.getResults(true);
                setSongListAdapter();
                // After a rotation this screen's dialog went with its window.
                if (mProgressDialog != null && isAdded()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The dialog is dismissed only while the fragment is attached, but the toast is
                // still shown through mActivity.
                if (isAdded()) mProgressDialog.dismiss();
                Toast.makeText(mActivity, "Song List: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setSongListAdapter() {

        // Adapter changes are posted through runOnUiThread so the RecyclerView is only touched on
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final int position;
                String currentId = "";

                // This must run before the check on startAtPosition below, which reads the index
                // it sets.
                findPositionView();

                if(mCurrentSong != null){
                    currentId = mCurrentSong.getId();
                }

                // The adapter receives the current song's id (blank when there is no current song)
                // so it can tell which row that song is.
                mAdapter = new AdapterSongRow(mActivity, mSongData, 1, currentId);
                mSongList.setAdapter(mAdapter);

                if (startAtPosition > -1) {
                    // The index is copied into a final local so the delayed Runnable can capture
                    // it; the player call runs 250 ms after the adapter is set.
                    position = startAtPosition;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Config.mCurrentTitle = mActivity.getResources().getString(R.string.home_title_4);
                            ActivityMain.setSmallPlayer(mSongData, position);
                        }
                    }, 250);
                }
            }
        });
    }

    /**
     * Scans mSongData for the first song whose id equals mCurrentSong's id and stores its index.
     * For example, a match at the third entry gives startAtPosition = 2. With no match, or no
     * current song, the value is left unchanged (-1 after onCreateView).
     */
    private void findPositionView(){

        if(mCurrentSong != null){

            for(int i = 0; i < mSongData.size(); i++){

                Song song = mSongData.get(i);

                if(mCurrentSong.getId().equals(song.id)){
                    startAtPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Adds the view's top to the top of each ancestor, recursing until it reaches the view whose
     * parent is the root view. For example, a view at top 10 inside a parent at top 40 whose
     * parent is the root gives 50.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    /**
     * mActivity was set in onCreateView, which runs before onStart, so the analytics call has an
     * activity.
     */
    @Override
    public void onStart() {
        super.onStart();
        //ANALYTICS
        Utils.gaSendView(mActivity, "ARTIST_SONGS");
    }
}
