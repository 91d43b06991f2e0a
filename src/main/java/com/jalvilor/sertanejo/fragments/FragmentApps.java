/*
 * Shows a list of other apps fetched through the plain REST client. onCreateView records the
 * activity, and onActivityCreated marks this screen as current and as the main layout, sets the
 * title, and builds the progress dialog and list. It then either reuses the static mAppData or
 * calls getAppList. Because the list is static, a successful fetch is kept for later openings
 * while the process lives, and only an empty list triggers another request. setAppListAdapter is
 * the one place where data reaches the RecyclerView.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.adapters.AdapterApp;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.App;
import com.jalvilor.sertanejo.pojo.DataApps;
import com.jalvilor.sertanejo.rest.RestClient;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FragmentApps extends Fragment {

    private static FragmentActivity mActivity;
    private static AdapterApp mAdapter;

    private static RecyclerView mAppList;
    /**
     * Public and static, so any code can read the loaded apps. An empty list means nothing has
     * been loaded yet.
     */
    public static ArrayList<App> mAppData = new ArrayList<>();
    public static ProgressDialog mProgressDialog;

    public FragmentApps() {
        // Empty constructor required for fragment subclasses
    }

    public static FragmentApps newInstance() {
        FragmentApps fragment = new FragmentApps();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == container)
            return null;
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = "app_list";
        Config.isMainLayout = true;
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, R.string.more_apps);
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        mAppList = (RecyclerView) mActivity.findViewById(R.id.rv_apps_list);
        mAppList.setHasFixedSize(true);
        mAppList.setLayoutManager(new LinearLayoutManager(mActivity));
        // An empty adapter is set first so the list has one while the request is pending;
        // setAppListAdapter replaces it.
        mAppList.setAdapter(new AdapterApp());

        // A non-empty list skips the network. A previous fetch that returned zero apps leaves the
        // list empty, so the request is retried.
        if (mAppData.size() > 0) {
            setAppListAdapter();
        } else {
            getAppList();
        }

        // When Config.Upgrade is set, the upgrade dialog appears over this screen whichever branch
        // above ran.
        if (Config.Upgrade) {
            Utils.ShowUpgradeDialog(mActivity);
        }
    }

    public void getAppList() {
        mProgressDialog.show();
        RestClient.getApiService().GetMoreApps(new Callback<DataApps>() {
            @Override
            public void success(DataApps dataApps, Response response) {
                // getResults receives the activity as context. The dialog is dismissed after the
                // adapter swap has been scheduled.
                mAppData = dataApps.getResults(mActivity);
                setAppListAdapter();
                mProgressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the list keeps its empty or earlier adapter, and a toast reports the
                // error.
                mProgressDialog.dismiss();
                Toast.makeText(mActivity, "Applist: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void setAppListAdapter() {
        // Depends on the static mActivity and mAppList, so it may only run after onActivityCreated
        // has assigned them.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterApp(mActivity, mAppData);
                mAppList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.gaSendView(mActivity, "APP_LIST");
    }
}
