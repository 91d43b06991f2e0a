/*
 * Artist screen: it reads an Artist from its arguments, shows the name and a circle-cropped image,
 * styles the toolbar and wires two buttons. Each button builds the next fragment from the artist's
 * data and hands it to openFragment. openFragment replaces the content of main_layout and puts the
 * change on the back stack, so Back returns here.
 */
package com.jalvilor.sertanejo.fragments;

import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.CropCircleTransformation;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.Artist;
import com.squareup.picasso.Picasso;

/**
 * Shows one artist, with a button to the artist's songs and one to the artist's albums.
 */
public class FragmentArtist extends Fragment {

    private static final String ARGUMENTS_KEY = "arguments_key";

    private Artist mArtist;
    private FragmentActivity mActivity;

    public FragmentArtist() {
        // Required empty public constructor
    }

    public static FragmentArtist newInstance(Artist artist) {
        FragmentArtist fragment = new FragmentArtist();
        Bundle bundle = new Bundle();
        // The Artist is put in as Serializable so it is there again when the fragment is
        // recreated.
        bundle.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            // With no container no view is made and the argument is not read.
            return null;
        }
        mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
        mActivity = getActivity();
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records the showing screen in shared Config state.
        Config.CURRENT_FRAGMENT = "artist";
        Utils.SetActionBarWhiteStyleAndTitle(mActivity, mArtist.getArtist());
        ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        mActionBar.show();
        // SET ARROW COLOR
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Swaps the toolbar's navigation icon for the white left arrow.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);

        // The views are looked up in this fragment's own view, as other screens use the same ids.
        ImageView artistImage = (ImageView) getView().findViewById(R.id.iv_artist_image);
        // The circle crop is applied before display, and the placeholder shows while the image
        // loads.
        Picasso.with(mActivity)
                .load(mArtist.getImage())
                .transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_default_img)
                .into(artistImage);
        ((TextView) getView().findViewById(R.id.tv_artist_name)).setText(mArtist.getArtist());

        getView().findViewById(R.id.btn_artist_songs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the artist's id and name to FragmentSongList.
                openFragment(FragmentSongList.newInstance(mArtist.getId(), mArtist.getArtist()));
            }
        });
        getView().findViewById(R.id.btn_artist_albums).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole Artist object.
                openFragment(FragmentAlbumList.newInstance(mArtist));
            }
        });
    }

    private void openFragment(Fragment fragment) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment holds main_layout, this one included, and
        // addToBackStack(null) lets Back undo the change.
        transaction.replace(R.id.main_layout, fragment);
        transaction.addToBackStack(null);
        // commit runs the transaction later, not at once, and it throws if called after the
        // activity has saved its state.
        transaction.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        //ANALYTICS
        Utils.gaSendView(mActivity, "ARTIST");
    }
}
