/*
 * Shows recommended playlists in a three-column staggered grid. onCreateView records the activity.
 * onActivityCreated marks the screen as current and as the main layout, sets the title, and builds
 * the progress dialog and grid; it loads data only if the static list is empty. getPlaylistList
 * either fetches from the authenticated API and caches the result as JSON under a fixed preference
 * key, or rebuilds the list from that cache. onPause clears the main-layout flag set on creation.
 */
package com.jalvilor.sertanejo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterPlaylistItem;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.DataPlaylist;
import com.jalvilor.sertanejo.pojo.Playlist;
import com.jalvilor.sertanejo.rest.RestAuthClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentPlaylistList extends Fragment {


    private static FragmentActivity mActivity;
    private static AdapterPlaylistItem mAdapter;

    private static RecyclerView mPlaylistList;
    /**
     * Static, so loaded playlists survive across instances, and reopening the screen skips both
     * network and cache while the list holds entries.
     */
    private static ArrayList<Playlist> mPlaylistData = new ArrayList<>();
    public static ProgressDialog mProgressDialog;

    public FragmentPlaylistList() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == container)
            return null;
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_playlist_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "playlist_list";
        Config.isMainLayout = true;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.playlist_recommended);
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mPlaylistList = (RecyclerView) mActivity.findViewById(R.id.rv_playlist_list);
        mPlaylistList.setHasFixedSize(true);
        // Three spans in vertical orientation give three columns that scroll vertically, each item
        // keeping its own height.
        mPlaylistList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // A placeholder adapter gives the grid one before data arrives; setPlaylistAdapter
        // replaces it.
        mPlaylistList.setAdapter(new AdapterPlaylistItem());
        if (mPlaylistData.size() == 0) {
            getPlaylistList();
        } else {
            setPlaylistAdapter();
        }

        if (Config.Upgrade) {
            Utils.ShowUpgradeDialog(mActivity);
        }
    }

    public void getPlaylistList() {
        mProgressDialog.show();
        // The cache key is fixed rather than per item, so every instance shares one cached list.
        // An empty cached string or Config.GetExpireList sends the request; anything else is
        // parsed from the cache.
        if (Config.getPreference().getString("/playlist.json").equals("") || Config.GetExpireList) {
            RestAuthClient.getApiService().GetPlaylistRecommended(new Callback<DataPlaylist>() {
                @Override
                public void success(DataPlaylist dataPlaylist, Response response) {
                    mPlaylistData = dataPlaylist.getResults();
                    setPlaylistAdapter();
                    mProgressDialog.dismiss();
                    // Caching follows the adapter swap, so the stored JSON is the same list now
                    // shown. It is parsed back with the TypeToken below.
                    String stringList = new Gson().toJson(mPlaylistData);
                    Config.getPreference().putString("/playlist.json", stringList);
                }

                @Override
                public void failure(RetrofitError error) {
                    mProgressDialog.dismiss();
                    Toast.makeText(mActivity, "Playlist List: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String dataList = Config.getPreference().getString("/playlist.json");
            // The TypeToken carries the generic type, so Gson yields Playlist objects rather than
            // plain maps.
            Type type = new TypeToken<ArrayList<Playlist>>() {
            }.getType();
            mPlaylistData = new Gson().fromJson(dataList, type);
            setPlaylistAdapter();
            mProgressDialog.dismiss();
        }
    }

    public static void setPlaylistAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new adapter from the current static list, using the
                // custom_playlist_row layout for items.
                mAdapter = new AdapterPlaylistItem(mActivity, mPlaylistData, R.layout.custom_playlist_row);
                mPlaylistList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a PLAYER_LIST view on every start of the fragment.
        Utils.gaSendView(mActivity, "PLAYER_LIST");
    }

    @Override
    public void onPause() {
        // Reset before the superclass call, so the flag set in onActivityCreated no longer holds
        // once this screen is paused.
        Config.isMainLayout = false;
        super.onPause();
    }
}
