/*
 * Lists video items, each row showing the image at "TAG_picturePath" and reusing recycled rows
 * through a tagged ViewHolder. A tap logs an analytics event and opens youtubevideo_player
 * directly, with no ad step. It passes the row's category name, path, name, song id and category
 * id, plus the whole data list. All of getView runs in one try block, so a failure while
 * inflating, loading or attaching the listener is swallowed and whatever convertView holds is
 * returned.
 */
package com.obnetra.amritkirtan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Using this class for display youtube videos in list view style
 * 
 **/

public class listyoutubestreaming extends BaseAdapter {

    // Declare Variables
    private Context context;
    private ArrayList<HashMap<String, String>> data;
    String categoryId;
    public static int imgpath;
    public static listyoutubestreaming adapter;
    /**
     * Kept as a field rather than a local, so it refers to the holder of the row set up most
     * recently.
     */
    ViewHolder holder;
    public listyoutubestreaming(Context context2,
                                ArrayList<HashMap<String, String>> arraylist) {

        context = context2;
        data = arraylist;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            // Inflates the list-row layout for new rows, while recycled rows bring their holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.row_listitem_layout, null);
                holder.mainImage = (ImageView) convertView
                        .findViewById(R.id.image);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Glide.with(context).load(
                    data.get(position).get("TAG_picturePath").toString()
                            .trim()).placeholder(R.drawable.placeholders)
                    .into(holder.mainImage);            holder.position = position;
            // Replaced on every getView so the captured position matches the row now shown.
            holder.mainImage
                    .setOnClickListener(new View.OnClickListener() {
                        private InterstitialAd interstitial;

                        @Override
                        public void onClick(View v) {
                            Bundle params = new Bundle();
                            params.putString("item_category", "Data");
                            FirebaseAddAnalytics.AddEventLog(context,params,"YTClickPlayer");

                            Intent inSettings = new Intent(context,youtubevideo_player.class);
                            // With CLEAR_TOP, if the player is already in the task, the activities
                            // above it are finished before it is shown.
                            inSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            inSettings.putExtra("CategoryName", data.get(position).get("TAG_categoryName").toString());
                            inSettings.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
                            inSettings.putExtra("SongName", data.get(position).get("TAG_songName").toString());
                            inSettings.putExtra("songId", data.get(position).get("TAG_songId").toString());
                            inSettings.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());

                            // ArrayList and HashMap are Serializable, so the full list travels in
                            // the Intent and the player receives every item, not just the tapped
                            // one.
                            inSettings.putExtra("HashmapVideo",data);
                            context.startActivity(inSettings);
                        }
                    });
        } catch (Exception e) {
        }

        return convertView;
    }



    class ViewHolder {
        ImageView mainImage = null;

        public int position;
    }

}
