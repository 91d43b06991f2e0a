/*
 * Shows the top songs list. The list is read from the JSON cached under "/top.json" when that
 * entry is non-empty and Config.GetExpireList is false; otherwise it is fetched from the service,
 * and the response is cached back as JSON. All state is held in static fields, so each new
 * instance overwrites the activity, dialog and RecyclerView used by the static setSongListAdapter.
 * onActivityCreated must run before the load, because it creates the dialog and list that both
 * paths use.
 */
package com.jalvilor.sertanejo.fragments;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterSongRow;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.RecyclerViewHeader;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Song;
import com.jalvilor.sertanejo.rest.RestAuthClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentSongTopList extends Fragment {

    // ACTIVITY
    private static FragmentActivity mActivity;
    // ADAPTER
    private static AdapterSongRow mAdapter;
    // LIST
    private static ArrayList<Song> mSongData = new ArrayList<>();
    // PROGRESS
    private static ProgressDialog mProgressDialog;
    // RECYCLER VIEW
    private static RecyclerView mTopSongList;

    public FragmentSongTopList() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView;

        if (container == null) {
            return null;
        }

        mActivity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_song_top_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = "songs_top_list";
        Config.mCurrentTitle = mActivity.getResources().getString(R.string.song_title_1);
        ActionBar mActionBar;

        //SET ACTIONBAR
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.app_name);
        mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mTopSongList = (RecyclerView) mActivity.findViewById(R.id.rv_top_song_list);
        mTopSongList.setHasFixedSize(true);
        mTopSongList.setLayoutManager(new LinearLayoutManager(mActivity));
        // A no-argument adapter is set first, so the list has one before data arrives.
        mTopSongList.setAdapter(new AdapterSongRow());

        RecyclerViewHeader mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header_top_song);
        mRecyclerHeader.attachTo(mTopSongList, true);

        getTopSongList();
    }

    public void getTopSongList() {

        mProgressDialog.show();

        // The cache is skipped when nothing is stored yet or when the expiry flag is set; in both
        // cases the network request runs.
        if (!Config.getPreference().getString("/top.json").equals("") && !Config.GetExpireList) {
            String dataList = Config.getPreference().getString("/top.json");
            // The TypeToken gives Gson the target type DataSongs for parsing the cached string.
            Type type = new TypeToken<DataSongs>() {
            }.getType();

            DataSongs data = new Gson().fromJson(dataList, type);
            mSongData = data.getResults();
            setSongListAdapter();
            mProgressDialog.dismiss();
        } else {

            RestAuthClient.getApiService().GetTopSongs(new Callback<DataSongs>() {

                @Override
                public void success(DataSongs data, Response response) {

                    mSongData = data.getResults();
                    setSongListAdapter();
                    // The dialog is closed before the response is written to the cache, so the
                    // list shows first.
                    mProgressDialog.dismiss();

                    // The whole DataSongs response is serialized, which is the same shape the
                    // cache path parses back with Gson.
                    String stringList = new Gson().toJson(data);
                    Config.getPreference().putString("/top.json", stringList);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(mActivity, "Top Song: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Being static, this reads only static fields, so it depends on onActivityCreated having set
     * mActivity and mTopSongList for some instance.
     */
    public static void setSongListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mAdapter = new AdapterSongRow(mActivity, mSongData, 0);
                mTopSongList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        //ANALYTICS
        Utils.gaSendView(mActivity, "SONGS_TOP_LIST");
    }
}
