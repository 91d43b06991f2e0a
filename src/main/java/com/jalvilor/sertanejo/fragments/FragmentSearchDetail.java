package com.jalvilor.sertanejo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.callbacks.ScrollViewListener;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.CropCircleTransformation;
import com.jalvilor.sertanejo.extras.ObservableScrollView;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.Album;
import com.jalvilor.sertanejo.pojo.Artist;
import com.jalvilor.sertanejo.pojo.DataAlbums;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows search results as a plain LinearLayout of inflated rows, either songs or artists, chosen
 * by the type argument. Every result is built as a view at once; there is no recycling.
 */
public class FragmentSearchDetail extends Fragment implements ScrollViewListener {

    // the fragment initialization parameters: the list type as a string, and the list itself
    private static final String ARG_TYPE_LIST = "param1";
    private static final String ARG_DATA_LIST = "param2";

    private static final Handler mHandler = new Handler();
    // LISTS
    private ArrayList<Artist> mDataArtistList;
    private ArrayList<Song> mDataSongList;
    /**
     * "0" means a song list and any other value means an artist list. It stays "0" when the
     * fragment has no arguments.
     */
    private String mTypeList = "0";

    // ACTIVITY
    private FragmentActivity mActivity;


    public FragmentSearchDetail() {
        // Required empty public constructor
    }


    /**
     * The song factory always stores type "0", so onCreate reads the list back as songs.
     */
    public static FragmentSearchDetail newInstance(ArrayList<Song> songDataList) {

        FragmentSearchDetail fragment = new FragmentSearchDetail();
        Bundle args = new Bundle();

        args.putString(ARG_TYPE_LIST, "0");
        args.putSerializable(ARG_DATA_LIST, songDataList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * typeList must be something other than "0". Otherwise onCreate would read the artist list
     * into the song field.
     */
    public static FragmentSearchDetail newInstance(String typeList, ArrayList<Artist> artistDataList) {
        FragmentSearchDetail fragment = new FragmentSearchDetail();
        Bundle args = new Bundle();

        args.putString(ARG_TYPE_LIST, typeList);
        args.putSerializable(ARG_DATA_LIST, artistDataList);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            mTypeList = getArguments().getString(ARG_TYPE_LIST);

            // Only the field matching the type is filled; the other stays null. Only the matching
            // setter below may be called.
            if (mTypeList.equals("0")) {
                mDataSongList = (ArrayList<Song>) getArguments().getSerializable(ARG_DATA_LIST);
            } else {
                mDataArtistList = (ArrayList<Artist>) getArguments().getSerializable(ARG_DATA_LIST);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView;

        if (container == null) {
            return null;
        }

        mActivity = getActivity();

        rootView = inflater.inflate(R.layout.fragment_search_detail, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is set every time the fragment attaches, so the tag follows whichever fragment is
        // currently on screen.
        Config.CURRENT_FRAGMENT = "search_detail";
        String titleFrame;
        ActionBar mActionBar;

        if (mTypeList.equals("0")) {
            titleFrame = mActivity.getResources().getString(R.string.songs);
        } else {
            titleFrame = mActivity.getResources().getString(R.string.artists);
        }

        //SET ACTIONBAR
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, titleFrame);
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        ((ObservableScrollView) mActivity.findViewById(R.id.sv_search_detail)).setScrollViewListener(this);

        // Rows are built here, not in onCreateView, because they look up the container through the
        // activity, which only finds it once this view is attached.
        if (mTypeList.equals("0")) {
            setSongListAdapter();
        } else {
            setArtistListAdapter();
        }
    }

    /**
     * This method populates or show de data in list of Artists.
     */
    public void setArtistListAdapter() {

        LinearLayout mItemList = (LinearLayout) mActivity.findViewById(R.id.ly_search_item_list);

        for (int i = 0; i < mDataArtistList.size(); i++) {
            final Artist artist = mDataArtistList.get(i);

            // getting the layout elements
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so its layout params come only from addView
            // below.
            final View customView = inflater.inflate(R.layout.custom_search_artist_item, null);

            // getting the name of the artist
            TextView artistName = (TextView) customView.findViewById(R.id.tv_artist_name);
            artistName.setText(artist.getArtist());

            // getting the image of the artist
            ImageView artistImage = (ImageView) customView.findViewById(R.id.iv_artist_image);
            Picasso.with(mActivity)
                    .load(artist.getImage())
                    .transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_default_img)
                    .into(artistImage);

            // setting the custom layout to the linear layout
            mItemList.addView(customView, -i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // artist is final per iteration, so each row opens its own artist.
            customView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
                    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.main_layout, fragmentArtist);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
        }
    }

    /**
     * This method populates or show de data in list of Songs.
     */
    public void setSongListAdapter() {

        LinearLayout mItemList = (LinearLayout) mActivity.findViewById(R.id.ly_search_item_list);

        for (int i = 0; i < mDataSongList.size(); i++) {

            final Song song = mDataSongList.get(i);

            // getting the layout elements
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View customView = inflater.inflate(R.layout.custom_song_item, null);

            // getting the name of the song
            TextView songTitle = (TextView) customView.findViewById(R.id.tv_song_name);
            songTitle.setText(song.getSong());

            // getting the name of the artist
            TextView songSubTitle = (TextView) customView.findViewById(R.id.tv_artist_name);
            songSubTitle.setText(song.getArtist().toUpperCase());

            // getting the image of the artist
            ImageView artistImage = (ImageView) customView.findViewById(R.id.iv_song_image);
            Picasso.with(mActivity)
                    .load(song.getImage())
                    .placeholder(R.drawable.ic_default_img)
                    .into(artistImage);

            // getting the item menu, to set the menu options.
            ImageView menuSong = (ImageView) customView.findViewById(R.id.iv_menu_options);
            menuSong.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });

            // setting the custom layout to the linear layout
            mItemList.addView(customView, -i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            customView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A song with a non-empty album slug opens that album. Any other song falls
                    // back to the artist's song list.
                    if (song.album != null && !song.getAlbum().equals("")) {

                        createAlbumSongList(song);
                        return;
                    }

                    createSongList(song);
                }
            });
        }
    }

    /**
     * This method create or get the album list of the singer, when in search list are selected one song
     *
     * @param song Song Object
     */
    private void createAlbumSongList(final Song song) {

        // The album is found by fetching all of the artist's albums and matching song.album
        // against each slug.
        RestAuthClient.getApiService().GetArtistDetailAlbums(song.artistId, new Callback<DataAlbums>() {

            @Override
            public void success(DataAlbums data, Response response) {

                ArrayList<Album> mAlbumData = data.getResults();
                Album album = null;

                // The loop stops on the first match. If no slug matches, album stays null and
                // the artist's song list opens instead.
                for (int i = 0; i < mAlbumData.size(); i++) {

                    if (song.album.equals(mAlbumData.get(i).getSlug())) {
                        album = mAlbumData.get(i);
                        break;
                    }
                }

                if (album == null) {
                    createSongList(song);
                    return;
                }

                // song.id is passed so the album view knows which track was selected.
                FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album, song.id);

                // The answer may come after the user left the app or the screen: the album then
                // opens on return, or not at all once this activity is gone.
                FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragmentAlbum);
                transaction.addToBackStack(null);
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, "Artist Album: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This method create or get the song list of the singer, when in search list are selected one song
     *
     * @param song Song Object
     */
    private void createSongList(final Song song) {

        FragmentSongList fragmentSongList = FragmentSongList.newInstance(song.artistId, song.artist, song);
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.main_layout, fragmentSongList);
        // This back stack entry is named "FragmentArtist", while the other entries here are
        // unnamed.
        transaction.addToBackStack("FragmentArtist");
        // Also reached from the album answer, which may come after the user left.
        transaction.commitAllowingStateLoss();
    }

    /**
     * One static runnable is shared by every instance, so removeCallbacks can always find the
     * pending post.
     */
    private static Runnable showSmallPlayer = new Runnable() {
        @Override
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    /**
     * The small player is hidden while scrolling and shown again shortly after the scrolling stops
     *
     * @param scrollView ObservableScrollView Object is the result when the user scrolling
     * @param x          Number to determine if the layout is moving horizontally
     * @param y          Number to determine if the layout is moving vertical
     * @param oldx       The previous Number to determine if the layout is moving horizontally
     * @param oldy       The previous Number to determine if the layout is moving vertically
     */
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        if (Config.serviceIntent != null) {

            // This runs only while a playback service intent exists and the view is scrolled down.
            // At the top (y = 0) the player is not hidden.
            if (x > -1 && y > 0) {
                ActivityMain.hideSmallPlayer();
                // Removing before posting debounces the show. Steady scrolling keeps pushing it
                // back, so the player reappears 500 ms after the last scroll event.
                mHandler.removeCallbacks(showSmallPlayer);
                mHandler.postDelayed(showSmallPlayer, 500L);
            }
        }
    }

    @Override
    public void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onScrollFinish(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onStart() {
        super.onStart();

        //ANALYTICS
        Utils.gaSendView(mActivity, "SEARCH_DETAIL");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
