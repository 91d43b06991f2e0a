package com.jalvilor.sertanejo.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.App;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Declare Variables
    private Activity mActivity;
    private ArrayList<App> mArrayList = new ArrayList<App>();


    public AdapterApp() {

    }

    public AdapterApp(Activity activity, ArrayList<App> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_row, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get single row at each position
        App app = mArrayList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        // The app id serves as the package name here and in the store link built in onClick.
        if(!Utils.isPackageInstalled(app.getId(), mActivity)) {
            //Set the data to View Holder
            Picasso.with(mActivity).load(app.getImage())
                    .placeholder(R.drawable.ic_default_img).into(itemHolder.itemImage);
            itemHolder.itemTitle.setText(app.getTitle());
            // Visibility is set again on each bind because rows are reused.
            itemHolder.itemSubTitle.setVisibility(View.VISIBLE);
            itemHolder.itemSubTitle.setText(mActivity.getResources().getString(R.string.category) + ": " + app.getType());
        } else {
            // A reused row is emptied, so it shows nothing of the app it was bound to before.
            Picasso.with(mActivity).cancelRequest(itemHolder.itemImage);
            itemHolder.itemImage.setImageResource(R.drawable.ic_default_img);
            itemHolder.itemTitle.setText("");
            itemHolder.itemSubTitle.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mArrayList == null ? 0 : mArrayList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView itemImage;
        public TextView itemTitle;
        public TextView itemSubTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemImage = (ImageView) itemView.findViewById(R.id.iv_item_image);
            itemTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            itemSubTitle = (TextView) itemView.findViewById(R.id.tv_item_subtitle);
        }

        @Override
        public void onClick(View v) {
            App app = mArrayList.get(getPosition());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + app.getId()));
            mActivity.startActivity(intent);
            // Track Ads
            Utils.gaSendEvent(mActivity, "WDG Banner Ad", Config.GAAd_Category);
        }
    }


}
