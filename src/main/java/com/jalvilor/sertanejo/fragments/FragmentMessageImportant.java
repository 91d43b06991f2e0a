/*
 * Displays a full-screen message with an image, a title, a subtitle and a button that opens a URL
 * in the browser. One of the two newInstance factories packs the message type, and optionally the
 * title, subtitle and URL, into the arguments, and onCreateView unpacks them. onActivityCreated
 * finds the views through the activity and wires the button to the URL. For NEED_UPGRADE it also
 * fills in the upgrade image and texts; other types keep the layout's own content.
 */
package com.jalvilor.sertanejo.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.model.MessageImportantType;

public class FragmentMessageImportant extends Fragment {
    /**
     * Argument keys shared by the factories and onCreateView, so both sides must use the same
     * constants.
     */
    private static final String ARGUMENTS_TYPE = "ARGUMENTS_TYPE";
    private static final String ARGUMENT_TITLE = "ARGUMENT_TITLE";
    private static final String ARGUMENT_SUBTITLE = "ARGUMENT_SUBTITLE";
    private static final String ARGUMENT_URL = "ARGUMENT_URL";

    private String mTitle;
    private String mSubTitle;
    private String mUrl;

    public MessageImportantType mType;
    private AppCompatActivity mMainActivity;

    private ImageView mImage;
    private TextView mMessage;
    private TextView mSubMessage;
    public Button mBtn;

    /**
     * Stores only the type, so title, subtitle and URL are absent from the bundle and read back as
     * null.
     */
    public static FragmentMessageImportant newInstance(MessageImportantType messageImportantType) {
        FragmentMessageImportant fragment = new FragmentMessageImportant();

        Bundle bundle = new Bundle();
        // The type travels as an int and is turned back into a constant by indexing values(), so
        // toInt must return the constant's position in the enum.
        bundle.putInt(ARGUMENTS_TYPE, messageImportantType.toInt());
        fragment.setArguments(bundle);
        return fragment;
    }

    public static FragmentMessageImportant newInstance(
            MessageImportantType messageImportantType,
            String title,
            String subTitle,
            String url
    ) {
        FragmentMessageImportant fragment = new FragmentMessageImportant();

        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENTS_TYPE, messageImportantType.toInt());
        bundle.putString(ARGUMENT_TITLE, title);
        bundle.putString(ARGUMENT_SUBTITLE, subTitle);
        bundle.putString(ARGUMENT_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public FragmentMessageImportant() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container nothing is inflated and no arguments are read.
        if (null == container)
            return null;

        mMainActivity = (AppCompatActivity) getActivity();
        // An int outside the range of values() throws ArrayIndexOutOfBoundsException here.
        mType = MessageImportantType.values()[this.getArguments().getInt(ARGUMENTS_TYPE)];
        mTitle = this.getArguments().getString(ARGUMENT_TITLE);
        mSubTitle = this.getArguments().getString(ARGUMENT_SUBTITLE);
        mUrl = this.getArguments().getString(ARGUMENT_URL);

        return inflater.inflate(R.layout.fragment_message_important, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mImage = (ImageView) mMainActivity.findViewById(R.id.iv_message);
        mMessage = (TextView) mMainActivity.findViewById(R.id.tv_message_main);
        mSubMessage = (TextView) mMainActivity.findViewById(R.id.tv_sub_message);

        // This listener applies to every type. needUpgrade replaces it with one that opens the
        // same URL.
        mBtn = (Button) mMainActivity.findViewById(R.id.btn_try_again);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                mMainActivity.startActivity(browserIntent);
            }
        });
        if (mType == MessageImportantType.NEED_UPGRADE) {
            needUpgrade();
        }
    }

    /**
     * Fills the screen for the upgrade case: the upgrade image, the passed title and subtitle, and
     * a visible button labelled with the upgrade string that opens mUrl.
     */
    private void needUpgrade() {
        mImage.setImageDrawable(ContextCompat.getDrawable(mMainActivity, R.drawable.img_upgrade));
        mMessage.setText(mTitle);
        mSubMessage.setText(mSubTitle);
        mBtn.setVisibility(View.VISIBLE);
        mBtn.setText(mMainActivity.getResources().getString(R.string.upgrade));
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                mMainActivity.startActivity(browserIntent);
            }
        });
        showButton();
    }

    /**
     * Public, so code holding the fragment can reveal the button once onActivityCreated has
     * assigned mBtn.
     */
    public void showButton() {
        mBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
