/*
 * Lists the user's playlists with a number, a name and a song count in singular or plural, in one
 * of two modes set by the type passed in. With type 0, each row shows an options menu and a tap
 * opens FragmentMyPlaylistSong for that playlist. With any other type, the menu is hidden; a tap
 * adds songs to the tapped playlist and then closes the panel through ActivityMain.hideMyPlayList.
 * The constructor used decides what gets added: a single song, or a batch list added one by one
 * and followed by a toast giving the count.
 */
package com.jalvilor.sertanejo.adapters;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.fragments.FragmentMyPlaylistSong;
import com.jalvilor.sertanejo.model.Playlist;
import com.jalvilor.sertanejo.pojo.Song;

import java.util.ArrayList;

public class AdapterMyPlaylistRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<Playlist>();
    /**
     * The song added in single mode; only the first constructor sets it.
     */
    private Song mSong;
    /**
     * The songs added in batch mode; only the second constructor sets this list, and only that
     * constructor sets mByBatch to true.
     */
    public ArrayList<Song> mDataSong;
    private int typeItem = 0;
    /**
     * Chooses batch adding over single adding when a row is tapped; the third constructor leaves
     * it false and sets no song.
     */
    public Boolean mByBatch = false;


    public AdapterMyPlaylistRow(Activity activity, ArrayList<Playlist> arrayList, int type, Song song) {
        this.mByBatch = false;
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.typeItem = type;
        this.mSong = song;
    }

    public AdapterMyPlaylistRow(Activity activity, ArrayList<Playlist> arrayList, int type, ArrayList<Song> DataSong) {
        this.mByBatch = true;
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.typeItem = type;
        this.mDataSong = DataSong;
    }

    public AdapterMyPlaylistRow(FragmentActivity activity, ArrayList<Playlist> arrayList, int type) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.typeItem = type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_simple_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get single row at each position
        final Playlist playlist = mArrayList.get(position);

        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.playlistName.setText(playlist.getName());
        // Numbering starts at one, so position 0 shows "1".
        itemHolder.indexSong.setText("" + (position + 1));

        // Set total songs and text
        int totalSongs = playlist.getTotalSongs();
        // Exactly one song takes the singular string; zero and every other count take the plural,
        // and both are lower-cased.
        String textSong = (totalSongs == 1) ?
                mActivity.getResources().getString(R.string.song).toLowerCase() :
                mActivity.getResources().getString(R.string.songs).toLowerCase();
        itemHolder.totalSongs.setText("" + totalSongs + " " + textSong);

        // Visibility menu item playlist
        if(typeItem == 0) {
            itemHolder.menuItem.setVisibility(View.VISIBLE);
            itemHolder.menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showMenuOptionsPlaylist(mActivity, view, playlist);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the row keeps no space for the hidden icon.
            itemHolder.menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView playlistName;
        public ImageView menuItem;
        public TextView totalSongs;
        public TextView indexSong;


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            playlistName = (TextView) itemView.findViewById(R.id.tv_myplaylist_name);
            menuItem = (ImageView) itemView.findViewById(R.id.iv_menu_item);
            totalSongs = (TextView) itemView.findViewById(R.id.tv_myplaylist_songs);
            indexSong = (TextView) itemView.findViewById(R.id.tv_myplaylist_index);
        }

        @Override
        public void onClick(View v) {
            Playlist playlist = mArrayList.get(getPosition());

            // Opening a playlist needs the support fragment manager, so mActivity is cast to
            // FragmentActivity here.
            if(typeItem == 0) {
                // Create Fragment and Pass Object
                FragmentMyPlaylistSong fragment =
                        FragmentMyPlaylistSong.newInstance(playlist.getId(), playlist.getName());
                // Add fragment on MainLayout
                FragmentTransaction transaction = ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.main_layout, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } else {
                if(mByBatch) {
                    for(int i = 0; i < mDataSong.size(); i ++) {
                        // Songs are added in list order, each with false as the last argument; the
                        // single toast afterwards fills message_add_3 with the batch size, for
                        // example 4.
                        Utils.AddSongToPlaylist(mActivity, playlist, mDataSong.get(i), false);
                    }
                    Toast.makeText(mActivity,
                            String.format(mActivity.getResources().getString(R.string.message_add_3), mDataSong.size()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Add song to My Playlist
                    Utils.AddSongToPlaylist(mActivity, playlist, mSong);
                }

                // Hide sub area My Playlist
                ActivityMain.hideMyPlayList();
            }
        }
    }


}
