package com.jalvilor.sertanejo.adapters;

import android.graphics.drawable.Drawable;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Song list. Type 0 (the top list) numbers the rows. A tap plays the list from the tapped row,
 * the menu icon opens the song's options, and the row of currentId is marked.
 */
public class AdapterSongRow extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Declare Variables
    private FragmentActivity mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<Song>();
    private int mType;
    private String mCurrentId;


    public AdapterSongRow() {

    }

    public AdapterSongRow(FragmentActivity activity, ArrayList<Song> arrayList, int type) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.mType = type;
    }

    public AdapterSongRow(FragmentActivity activity, ArrayList<Song> arrayList, int type, String currentId) {
        this(activity, arrayList, type);
        this.mCurrentId = currentId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_song_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Get single row at each position
        final Song song = mArrayList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        //Set the data to View Holder
        if (mType == 0) {
            itemHolder.songIndex.setVisibility(View.VISIBLE);
            itemHolder.songIndex.setText("" + (position + 1));
        }
        Picasso.with(mActivity).load(song.getImage())
                .placeholder(R.drawable.ic_default_img).into(itemHolder.songImage);
        itemHolder.songName.setText(song.getSong());
        itemHolder.artistName.setText(song.getArtist());
        // Set on every bind, so a recycled row gets its own background back.
        if (song.getId().equals(mCurrentId)) {
            itemHolder.itemView.setBackgroundResource(R.color.colorCurrent);
        } else {
            itemHolder.itemView.setBackground(itemHolder.defaultBackground);
        }
        itemHolder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showMenuOptionsSong(mActivity, view, song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mArrayList == null ? 0 : mArrayList.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songIndex;
        public ImageView songImage;
        public TextView songName;
        public TextView artistName;
        public ImageView songMenu;
        public Drawable defaultBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            defaultBackground = itemView.getBackground();
            songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
            songImage = (ImageView) itemView.findViewById(R.id.iv_song_image);
            songName = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // The whole list becomes the queue, starting at the tapped row.
            ActivityMain.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }


}
