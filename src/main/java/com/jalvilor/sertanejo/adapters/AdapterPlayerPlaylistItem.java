/*
 * Lists the songs in the player's queue with a number, title, artist and duration, and marks the
 * current song with a play icon in place of its number. A tap on a row tells
 * ActivityMain.setSmallPlayer to switch to that position and then closes the queue through
 * ActivityMain.hidePlayerPlaylist.
 */
package com.jalvilor.sertanejo.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.pojo.Song;

import java.util.ArrayList;

public class AdapterPlayerPlaylistItem extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Declare Variables
    private Activity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<Song>();
    /**
     * The position of the current song; the two-argument constructor leaves it at 0, so the first
     * row is marked.
     */
    private int mIndex;


    public AdapterPlayerPlaylistItem(Activity activity, ArrayList<Song> arrayList, int index) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.mIndex = index;
    }

    public AdapterPlayerPlaylistItem(FragmentActivity activity, ArrayList<Song> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_playlist_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get single row at each position
        final Song song = mArrayList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        //Set the data to View Holder
        itemHolder.songIndex.setText("" + (position + 1));
        itemHolder.songName.setText(song.getSong());
        itemHolder.artistName.setText(song.getArtist());
        // Both views are reset on every bind before the check below, so a recycled row that was
        // once current shows its number again.
        itemHolder.songPlay.setVisibility(View.GONE);
        itemHolder.songIndex.setVisibility(View.VISIBLE);
        // For example, mIndex 2 hides the "3" on the third row and shows the play icon there.
        if(mIndex == position) {
            itemHolder.songPlay.setVisibility(View.VISIBLE);
            itemHolder.songIndex.setVisibility(View.GONE);
        }

        // The duration string must parse as an int, or Integer.parseInt throws
        // NumberFormatException during binding; Utils.getTotalDuration turns the number into the
        // displayed text.
        itemHolder.songDuration.setText(Utils.getTotalDuration(Integer.parseInt(song.getDuration())));
    }


    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songIndex;
        public TextView songName;
        public TextView artistName;
        public ImageView songPlay;
        public TextView songDuration;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songPlay = (ImageView) itemView.findViewById(R.id.iv_song_play);
            songDuration = (TextView) itemView.findViewById(R.id.tv_song_duration);
        }


        /**
         * Passes the adapter position, which is the song's index in the list given to the
         * constructor.
         */
        @Override
        public void onClick(View v) {

            // Set Small Player
            ActivityMain.setSmallPlayer(getAdapterPosition());

            // Hide Player Playlist
            ActivityMain.hidePlayerPlaylist();
        }
    }


}
