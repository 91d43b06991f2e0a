/*
 * Shows recommended playlists, each with an image and a name, in a row layout the caller chooses.
 * A tap requests that playlist's songs from the API. On success, the player title becomes the
 * playlist's name and ActivityMain's player starts the returned list from its first song; on
 * failure a toast appears.
 */
package com.jalvilor.sertanejo.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.pojo.DataSongs;
import com.jalvilor.sertanejo.pojo.Playlist;
import com.jalvilor.sertanejo.rest.RestAuthClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Recommended playlists. A tap loads the playlist's songs and plays them from the first.
 */
public class AdapterPlaylistItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Declare Variables
    private FragmentActivity mActivity;
    /**
     * Replaced by the constructor's list, which may be null; getItemCount then reports 0.
     */
    private ArrayList<Playlist> mArrayList = new ArrayList<Playlist>();
    /**
     * The row layout to inflate; it must contain iv_playlist_image and tv_playlist_name for the
     * holder to find them.
     */
    private int mLayoutRes;


    /**
     * Leaves mActivity null and mLayoutRes at 0, so rows can only be built through the
     * three-argument constructor.
     */
    public AdapterPlaylistItem() {

    }

    public AdapterPlaylistItem(FragmentActivity activity, ArrayList<Playlist> arrayList, int layoutRes) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.mLayoutRes = layoutRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get single row at each position
        Playlist playlist = mArrayList.get(position);
        // Picasso shows the placeholder until the image loads, and binding a recycled row replaces
        // the request still pending on its ImageView.
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        //Set the data to View Holder
        Picasso.with(mActivity).load(playlist.getImage())
                .placeholder(R.drawable.ic_default_img).into(itemHolder.playlistImage);
        itemHolder.playlistName.setText(playlist.getName());
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView playlistImage;
        public TextView playlistName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            playlistImage = (ImageView) itemView.findViewById(R.id.iv_playlist_image);
            playlistName = (TextView) itemView.findViewById(R.id.tv_playlist_name);
        }

        @Override
        public void onClick(View v) {
            // Kept final so the callback, which runs after the request finishes, can still name
            // the playlist.
            final Playlist playlist = mArrayList.get(getAdapterPosition());

            RestAuthClient.getApiService().GetPlaylistSongs(playlist.getId(), new Callback<DataSongs>() {
                @Override
                public void success(DataSongs data, Response response) {
                    // The title is set before the player receives the list.
                    Config.mCurrentTitle = playlist.getName();
                    // Starts at index 0; for an empty result, showSmallPlayer's check keeps the
                    // bar as it was.
                    ActivityMain.setSmallPlayer(data.getResults(), 0);
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(mActivity, "Playlist: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


}
