/*
 * Shows artist search results as rows, each with the artist name and a circle-cropped picture
 * loaded by Picasso. A tap on a row only writes a debug log entry.
 */
package com.jalvilor.sertanejo.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.CropCircleTransformation;
import com.jalvilor.sertanejo.pojo.Artist;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterSearchArtistItem extends RecyclerView.Adapter<AdapterSearchArtistItem.ArtistViewHolder> {

    /**
     * The two-argument constructor replaces this list; getItemCount has no null check, so the list
     * passed in must not be null.
     */
    private ArrayList<Artist> mArrayList = new ArrayList<Artist>();
    private FragmentActivity mActivity;


    public AdapterSearchArtistItem() {

    }

    public AdapterSearchArtistItem(ArrayList<Artist> arrayList, FragmentActivity activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_search_artist_item, parent, false);
        return new ArtistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        // Get single row at each position
        Artist artist = mArrayList.get(position);

        //Set the data to View Holder
        holder.artistName.setText(artist.getArtist());
        // CropCircleTransformation is applied to the loaded bitmap, and the placeholder shows
        // until the image arrives.
        Picasso.with(mActivity).load(artist.getImage()).transform(new CropCircleTransformation())
                .placeholder(R.drawable.ic_default_img).into(holder.artistImage);
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }



    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView artistImage;
        public TextView artistName;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            // The holder registers itself as the row's click listener, so every tap on the row
            // goes to onClick below.
            itemView.setOnClickListener(this);
            artistImage = (ImageView) itemView.findViewById(R.id.iv_artist_image);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
        }

        @Override
        public void onClick(View v) {
            Log.d("LOG", "Click");
        }

    }
}
