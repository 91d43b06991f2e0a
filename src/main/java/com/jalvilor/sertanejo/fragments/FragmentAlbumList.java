/*
 * Shows the albums of one artist in a vertical RecyclerView with an attached header. The artist
 * travels in the fragment's arguments and is read in onCreateView; onActivityCreated then sets up
 * the action bar, toolbar, progress dialog and list before calling getAlbumList. That method
 * either fetches albums from the authenticated API and caches them as JSON in preferences, or
 * rebuilds them from that cache, and both paths end in setAlbumListAdapter. The activity, list,
 * adapter and data are static, so every instance shares them and they hold whatever the last
 * instance assigned.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterAlbumRow;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.RecyclerViewHeader;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.Album;
import com.jalvilor.sertanejo.pojo.Artist;
import com.jalvilor.sertanejo.pojo.DataAlbums;
import com.jalvilor.sertanejo.rest.RestAuthClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentAlbumList extends Fragment {

    /**
     * Bundle key under which newInstance stores the artist and onCreateView reads it back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";

    /**
     * Each entry maps a string key to an Album. This is the shape DataAlbums.getData returns, and
     * the same shape the cache is written and read as.
     */
    private static ArrayList<HashMap<String, Album>> mAlbumData = new ArrayList<>();
    private static FragmentActivity mActivity;
    private static AdapterAlbumRow mAdapter;
    private static RecyclerView mAlbumList;
    private RecyclerViewHeader mRecyclerHeader;
    private Artist mArtist;

    private static final Handler mHandler = new Handler();
    public static ProgressDialog mProgressDialog;

    /**
     * Passes the artist through the arguments bundle, which the framework keeps when it recreates
     * the fragment. Artist must be Serializable for putSerializable.
     */
    public static FragmentAlbumList newInstance(Artist artist) {
        FragmentAlbumList fragment = new FragmentAlbumList();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(bundle);
        return fragment;
    }

    public FragmentAlbumList() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated, and the artist and activity fields are
        // left unset.
        if (null == container)
            return null;
        mArtist = (Artist) this.getArguments().getSerializable(ARGUMENTS_KEY);
        // Stored statically so the static setAlbumListAdapter can reach it.
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_album_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "album_list";
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtist.getArtist());
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        // Views are looked up through the activity, so they must already be attached, as they are
        // once onCreateView has returned the layout.
        mAlbumList = (RecyclerView) mActivity.findViewById(R.id.rv_album_list);
        mAlbumList.setHasFixedSize(true);
        mAlbumList.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerHeader = (RecyclerViewHeader) mActivity.findViewById(R.id.rv_header);
        mRecyclerHeader.attachTo(mAlbumList, true);
        getAlbumList();
    }

    public void getAlbumList() {
        mProgressDialog.show();
        // The cache key is per artist: an artist with id 42 gives "/albums.json.42".
        final String url_cache = "/albums.json." + mArtist.getId();

        // Goes to the network when the cached string is empty or Config.GetExpireList forces a
        // refresh. Otherwise it reads the cache and never contacts the API.
        if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
            RestAuthClient.getApiService().GetArtistDetailAlbums(mArtist.getId(), new Callback<DataAlbums>() {
                @Override
                public void success(DataAlbums dataAlbums, Response response) {
                    mAlbumData = dataAlbums.getData();
                    setAlbumListAdapter();
                    mProgressDialog.dismiss();
                    // The fresh list is written back under the same key after the adapter is set,
                    // so the next opening of this artist loads from the cache.
                    String stringList = new Gson().toJson(mAlbumData);
                    Config.getPreference().putString(url_cache, stringList);
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure the dialog is dismissed and a short toast is shown. mAlbumData
                    // and the adapter keep whatever they held before.
                    mProgressDialog.dismiss();
                    Toast.makeText(mActivity, "Album List: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            String dataList = Config.getPreference().getString(url_cache);
            // The anonymous TypeToken subclass keeps the generic type, so Gson rebuilds a list of
            // maps to Album rather than maps of plain values.
            Type type = new TypeToken<ArrayList<HashMap<String, Album>>>() {
            }.getType();
            mAlbumData = new Gson().fromJson(dataList, type);
            setAlbumListAdapter();
            mProgressDialog.dismiss();
        }
    }

    public static void setAlbumListAdapter() {
        // runOnUiThread runs the swap at once on the main thread or posts it there, so this works
        // from either the cache path or the network callback. Each call builds a new adapter from
        // the current static data.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterAlbumRow(mActivity, mAlbumData);
                mAlbumList.setAdapter(mAdapter);
            }
        });

    }

    private static Runnable showSmallPlayer = new Runnable() {
        public void run() {
            ActivityMain.showSmallPlayer();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Reports an ALBUM_LIST screen view each time the fragment starts.
        Utils.gaSendView(mActivity, "ALBUM_LIST");
    }
}
