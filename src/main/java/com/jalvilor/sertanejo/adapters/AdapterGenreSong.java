/*
 * Shows a genre screen: one header row with the genre picture, a blurred copy of it as a backdrop
 * and a play button, followed by one row for each artist of the genre. Position 0 is always the
 * header, so every artist index is the adapter position minus one, both when binding and when
 * handling a tap. The play button hands the genre's songs to ActivityMain.setSmallPlayer, starting
 * at the first song, and stores the genre title in Config.mCurrentTitle. The hosting code drives a
 * parallax effect by calling updateParallaxEffect with a scroll offset, which moves the backdrop
 * view captured when the header was inflated.
 */
package com.jalvilor.sertanejo.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvilor.sertanejo.ActivityMain;
import com.jalvilor.sertanejo.R;
import com.jalvilor.sertanejo.extras.BlurTransformation;
import com.jalvilor.sertanejo.extras.Config;
import com.jalvilor.sertanejo.extras.CropCircleTransformation;
import com.jalvilor.sertanejo.fragments.FragmentArtist;
import com.jalvilor.sertanejo.pojo.Artist;
import com.jalvilor.sertanejo.pojo.Song;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGenreSong extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view type ids only need to differ from each other; getItemViewType returns one of
     * them for each position.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_ITEM = 1;

    private FragmentActivity mActivity;
    private ArrayList<HashMap<String, Artist>> mArrayListArtists = new ArrayList<HashMap<String, Artist>>();
    private ArrayList<Song> mArrayListSongs = new ArrayList<Song>();
    /**
     * Set only when a header view is inflated; updateParallaxEffect dereferences it, so that call
     * must come after the header has been created.
     */
    private ImageView mBackgroundImage;
    private String mGenreImage;
    private String mGenreTitle;


    public AdapterGenreSong() {

    }

    public AdapterGenreSong(FragmentActivity activity, ArrayList<HashMap<String, Artist>> arrayListArtists,
                            ArrayList<Song> arrayListSongs, String genreImage, String genreTitle) {
        this.mActivity = activity;
        this.mArrayListArtists = arrayListArtists;
        this.mArrayListSongs = arrayListSongs;
        this.mGenreImage = genreImage;
        this.mGenreTitle = genreTitle;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        Context context = parent.getContext();
        View v;

        if(viewType == TYPE_ITEM) {
            //Inflate the layout, initialize the View Holder
            v = LayoutInflater.from(context).inflate(R.layout.custom_artist_item, parent, false);
            vh = new ItemViewHolder(v);
        } else if(viewType == TYPE_HEADER) {
            //Inflate the header layout, initialize the View Holder
            v = LayoutInflater.from(context).inflate(R.layout.custom_genre_header, parent, false);
            mBackgroundImage = (ImageView) v.findViewById(R.id.iv_header_background);
            vh = new HeaderViewHolder(v);
        } else {
            // Not reached while getItemViewType returns only TYPE_HEADER or TYPE_ITEM; a new type
            // added there without a branch here ends in this exception.
            throw new RuntimeException("There is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!isPositionHeader(position)) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // Get single row at each position
            final Artist artist = mArrayListArtists.get(position - 1).get("artist");

            // Set the data to View Holder
            itemHolder.artistName.setText(artist.getArtist());
            Picasso.with(mActivity).load(artist.getImage())
                    .placeholder(R.drawable.ic_default_img).into(itemHolder.artistImage);
        } else {
            HeaderViewHolder itemHolder = (HeaderViewHolder) holder;

            // The same image is loaded twice: circle-cropped for the foreground, then blurred,
            // fitted and center-cropped to fill the background.
            Picasso.with(mActivity).load(mGenreImage).transform(new CropCircleTransformation())
                    .placeholder(R.drawable.ic_default_img).into(itemHolder.genreImage);

            Picasso.with(mActivity).load(mGenreImage).transform(new BlurTransformation(mActivity))
                    .placeholder(R.drawable.img_background_6).fit().centerCrop().into(itemHolder.genreBackground);

            itemHolder.genrePlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback always starts at the genre's first song.
                    int mIndex = 0;
                    // With no songs the tap does nothing, so neither the current title nor the
                    // player changes.
                    if(mArrayListSongs.size() > 0) {
                        // Get Genere name title
                        Config.mCurrentTitle = mGenreTitle;

                        // Set Genere songs on List in PlayerSmall
                        ActivityMain.setSmallPlayer(mArrayListSongs, mIndex);
                    }
                }
            });
        }
    }


    /**
     * You must use this method to update the parallax scroll value
     * for the background image
     * @param translationY
     */
    public void updateParallaxEffect(float translationY) {
        // setTranslationY exists from Honeycomb on, so older devices get no parallax. The offset
        // is cast to int before halving: 101.7 becomes 101 and then 50.5, so the backdrop moves
        // half as far as the list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 0.5f means items background scroll slower than the items view
            mBackgroundImage.setTranslationY((int) translationY * 0.5f);
        }
    }

    public int getBasicItemCount() {
        // Counts artists only, and a null list counts as zero.
        return mArrayListArtists == null ? 0 : mArrayListArtists.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Adds one row for the header, so an empty or null artist list still shows the header.
     */
    @Override
    public int getItemCount() {
        // 1 = header + basic item count
        return (getBasicItemCount() + 1);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        public ImageView artistImage;
        public TextView artistName;


        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            artistImage = (ImageView) itemView.findViewById(R.id.iv_artist_image);
            artistName = (TextView) itemView.findViewById(R.id.tv_artist_name);

        }


        /**
         * Subtracts one for the header, the same offset used in onBindViewHolder, then opens
         * FragmentArtist in main_layout with the previous screen kept on the back stack.
         */
        @Override
        public void onClick(View v) {
            // Get the current Artist
            Artist artist = mArrayListArtists.get(getPosition() - 1).get("artist");

            // Create Fragment and Pass Object
            FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);

            // Add fragment on MainLayout
            FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.main_layout, fragmentArtist);
            transaction.addToBackStack(null);
            transaction.commit();
        }

    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public ImageView genreImage;
        public ImageView genreBackground;
        public LinearLayout songList;
        public ImageButton genrePlay;


        /**
         * The header registers no row click listener; only the play button, wired in
         * onBindViewHolder, reacts to taps.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            genreImage = (ImageView) itemView.findViewById(R.id.iv_header_image);
            songList = (LinearLayout) itemView.findViewById(R.id.ly_song_list);
            genrePlay = (ImageButton) itemView.findViewById(R.id.ib_genre_play);
            genreBackground = (ImageView) itemView.findViewById(R.id.iv_header_background);
        }

    }
}
