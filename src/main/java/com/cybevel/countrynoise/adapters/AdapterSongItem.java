/*
 * Binds each Song of the list it was given to an item_song row showing title and artist. A tap
 * hands the whole list and the row's current position to ActivityMain.setSmallPlayer, which copies
 * the list into Config and starts playback. The list is held by reference, so the owner's later
 * changes appear on the next bind.
 */
package com.cybevel.countrynoise.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevel.countrynoise.ActivityMain;
import com.cybevel.countrynoise.Pojo.Song;
import com.cybevel.countrynoise.R;

import java.util.ArrayList;

/**
 * Song rows (title and artist); tapping a row plays the list from that row.
 */
public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.ViewHolder> {

    private ArrayList<Song> mData = new ArrayList<>();
    private ActivityMain mActivity;

    public AdapterSongItem() {
    }

    public AdapterSongItem(ArrayList<Song> data, ActivityMain activity) {
        mData = data;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // RecyclerView asks only for positions from 0 up to getItemCount minus one.
        Song song = mData.get(position);
        holder.mSong.setText(song.getSong());
        holder.mArtist.setText(song.getArtist());
        // A fresh listener on each bind reads the holder's position at tap time, not the position
        // captured here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's place at the moment of the tap, which stays
                // right if rows have moved since binding.
                mActivity.setSmallPlayer(mData, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mSong;
        final TextView mArtist;

        ViewHolder(View itemView) {
            super(itemView);
            mSong = itemView.findViewById(R.id.tv_item_song);
            mArtist = itemView.findViewById(R.id.tv_item_artist);
        }
    }
}
