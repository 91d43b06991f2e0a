/*
 * Shows a list of albums as rows, each with a cover image, an upper-cased name and a song count.
 * Each list entry is a map holding its album under the key "album". Binding reads that entry,
 * loads the cover through Picasso and wires the options icon to Utils.showMenuOptionsAlbum.
 * Tapping the row itself reads the same entry again by position and swaps FragmentAlbum into the
 * main layout, keeping the previous screen on the back stack.
 */
package com.jalvilor.sertanejo.adapters;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.Utils;
import com.jalvilor.sertanejo.fragments.FragmentAlbum;
import com.jalvilor.sertanejo.pojo.Album;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAlbumRow extends RecyclerView.Adapter<AdapterAlbumRow.AlbumViewHolder> {

    // Declare Variables
    private FragmentActivity mActivity;
    /**
     * The two-argument constructor replaces this list; getItemCount calls size() on it without a
     * null check, so the list passed in must not be null.
     */
    private ArrayList<HashMap<String, Album>> mArrayList = new ArrayList<HashMap<String, Album>>();


    public AdapterAlbumRow() {

    }

    public AdapterAlbumRow(FragmentActivity activity, ArrayList<HashMap<String, Album>> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }



    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_row, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Get single row at each position
        final Album album = mArrayList.get(position).get("album");

        //Set the data to View Holder
        Picasso.with(mActivity).load(album.getImage())
                .placeholder(R.drawable.ic_default_img).into(holder.albumImage);
        holder.albumName.setText(album.getAlbum().toUpperCase());
        // The count from getSongs is shown followed by " Canciones", so 12 becomes "12 Canciones".
        holder.totalSongs.setText(album.getSongs() + " Canciones");
        // A new listener is set on every bind because holders are recycled; it captures this
        // position's album, so a reused row never opens the menu of its earlier album.
        holder.albumMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showMenuOptionsAlbum(mActivity, view, album);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView albumImage;
        public TextView albumName;
        public TextView totalSongs;
        public ImageView albumMenu;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            // The whole row listens for taps here, while the menu icon keeps its own listener set
            // in onBindViewHolder.
            itemView.setOnClickListener(this);
            albumImage = (ImageView) itemView.findViewById(R.id.iv_album_image);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            totalSongs = (TextView) itemView.findViewById(R.id.tv_total_songs);
            albumMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Get the current Album
            Album album = mArrayList.get(getPosition()).get("album");

            // Create Fragment and Pass Object
            FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(album);

            // Add fragment on MainLayout
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment fills main_layout, and addToBackStack lets the
            // back button bring it back.
            transaction.replace(R.id.main_layout, fragmentAlbum);
            transaction.addToBackStack(null);
            transaction.commit();
        }


    }

}
