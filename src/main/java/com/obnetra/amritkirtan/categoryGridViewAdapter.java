/*
 * Shows each category as a grid cell whose image Glide loads from the row's "TAG_picturePath"
 * value. A tap routes by the row's "TAG_dispType" value to one of several activities. Each row is
 * a HashMap of string keys, read straight from the list given to the constructor. Before starting
 * a screen, the click writes the category id, display type and tab values into static
 * PlayerConstants fields. It then hands the Intent to ShowNewIntent, which starts it at once for
 * even positions and shows an interstitial ad first for odd ones unless
 * PlayerConstants.isIABSubscribed is true.
 */
package com.obnetra.amritkirtan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Class for display category in grid view style
 * 
 **/

public  class categoryGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Row maps in adapter order, and getItemCount returns its size. Each row must hold the keys
	 * that the click branch for its display type reads.
	 */
	private ArrayList<HashMap<String, String>> data ;

	String categoryId,StAtUs;

	public categoryGridViewAdapter(Context c, ArrayList<HashMap<String, String>> d) {
		context = c;
		data = d;

	}



	/**
	 * Holds the cell image so onBindViewHolder can set its picture and click handler without
	 * looking the view up again; position is recorded on each bind.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mainImage = null;

		public int position;

		public ViewHolder(View view) {
			super(view);

			mainImage = (ImageView) view.findViewById(R.id.image);
		}

	}




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        // attachToRoot is false because RecyclerView adds the cell to the parent itself. Passing
        // the parent still lets the layout's params apply.
        View view  = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_grid_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {


            final ViewHolder evh = (ViewHolder) viewHolder;

            // The path is trimmed before loading, and the placeholder drawable shows until Glide
            // finishes. A recycled cell gets its new request in place of the old one.
            Glide.with(context).load(data.get(i).get("TAG_picturePath").toString().trim()).placeholder(R.drawable.placeholders)
                    .into(evh.mainImage);		evh.position = i;
            // A new listener replaces the last one on each bind, so the captured i always matches
            // the row now shown.
            evh.mainImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StAtUs = PlayerConstants.StAtUs;
                    // Set before the try, so it is stored even if a later key lookup fails.
                    PlayerConstants.subtabposition = i;
                    // A missing key makes get return null and toString throw. The empty catch then
                    // ends the click with no screen started.
                    try {

                        PlayerConstants.categoryId = data.get(i).get("TAG_cat_id").toString();
                        PlayerConstants.videosubtype = data.get(i).get("TAG_dispType").toString();

                        Bundle params = new Bundle();
                        params.putString("item_category", "Data");

                        String dispType = data.get(i).get("TAG_dispType").toString();
                        // Branches cover Wallpaper, Audio, Video, Youtube, YoutubeCategory,
                        // Streaming and StreamingCategory, and any other value falls to the toast.
                        // Every branch except the last two logs an analytics event first.
                        if (dispType.equals("Wallpaper")) {
                            FirebaseAddAnalytics.AddEventLog(context,params,"LandingWallpaperCatClick");
                            Intent in = new Intent(context, WallpaperList.class);
                            in.putExtra("categoryId", data.get(i).get("TAG_cat_id").toString());
                            ShowNewIntent(in,i);

                        }

                        else if (dispType.equals("Audio")) {
                            FirebaseAddAnalytics.AddEventLog(context,params,"LandingAudioCatClick");
                            // Audio uses tab position 0, while every video-type branch below uses
                            // 2.
                            PlayerConstants.tabName = "Audio";
                            PlayerConstants.tabposition = 0;
                            Intent in = new Intent(context, AudioVideoList.class);
                            in.putExtra("categoryId", data.get(i).get("TAG_cat_id").toString());
                            ShowNewIntent(in,i);


                        } else if (dispType.equals("Video")) {
                            FirebaseAddAnalytics.AddEventLog(context,params,"LandingVideoCatClick");
                            PlayerConstants.tabName = "Video";
                            PlayerConstants.tabposition = 2;
                            Intent in = new Intent(context, AudioVideoList.class);
                            in.putExtra("categoryId", data.get(i).get("TAG_cat_id").toString());
                            ShowNewIntent(in,i);
                        } else if (dispType.equals("Youtube")) {
                            FirebaseAddAnalytics.AddEventLog(context,params,"LandingYoutubeCatClick");
                            PlayerConstants.tabName = "Video";
                            PlayerConstants.tabposition = 2;
                            Intent in = new Intent(context, youtubevideo_player.class);
                            // For single Youtube and Streaming items the playable path comes from
                            // "TAG_categoryDetails", and both name extras reuse "TAG_cat_name".
                            in.putExtra("SongPath", data.get(i).get("TAG_categoryDetails").toString());
                            in.putExtra("SongName", data.get(i).get("TAG_cat_name").toString());
                            in.putExtra("CategoryName", data.get(i).get("TAG_cat_name").toString());
                            ShowNewIntent(in,i);
                        } else if (dispType.equals("YoutubeCategory")) {
                            FirebaseAddAnalytics.AddEventLog(context,params,"LandingYoutubeCatClick");
                            PlayerConstants.tabName = "Video";
                            PlayerConstants.tabposition = 2;
                            Intent in = new Intent(context, YoutubeList.class);
                            in.putExtra("categoryId", data.get(i).get("TAG_cat_id").toString());
                            ShowNewIntent(in,i);
                        } else if (dispType.equals("Streaming")) {
                            PlayerConstants.tabName = "Video";
                            PlayerConstants.tabposition = 2;
                            Intent in = new Intent(context, ExoVideoPlayer.class);
                            in.putExtra("SongPath", data.get(i).get("TAG_categoryDetails").toString());
                            in.putExtra("SongName", data.get(i).get("TAG_cat_name").toString());
                            in.putExtra("categoryName", data.get(i).get("TAG_cat_name").toString());
                            ShowNewIntent(in,i);
                        } else if (dispType.equals("StreamingCategory")) {
                            PlayerConstants.tabName = "Video";
                            PlayerConstants.tabposition = 2;
                            Intent in = new Intent(context, StreamingCategory.class);
                            in.putExtra("categoryName", data.get(i).get("TAG_cat_name").toString());
                            ShowNewIntent(in,i);
                        } else {
                            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }

                }
            });
        }

	/**
	 * For i of 0 or any even i the activity starts at once. For an odd i, for example 3 where 3 %
	 * 2 is 1, an ad is loaded first unless the user is subscribed.
	 */
	void ShowNewIntent(final Intent _intent, int i){
		if (i == 0||i % 2 == 0) {
			context.startActivity(_intent);
		}else {
			if (!PlayerConstants.isIABSubscribed) {
				final InterstitialAd interstitial = new InterstitialAd(context);
				interstitial.setAdUnitId(context.getResources().getString(R.string.inter_id));
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				LayoutInflater inflater = LayoutInflater.from(context);
				View toastLayout = inflater.inflate(R.layout.customalert, null);


				// The dialog cannot be cancelled, so it stays up until one of the ad callbacks
				// below dismisses it.
				AlertDialog.Builder builderNew = new AlertDialog.Builder(context);
				builderNew.setView(toastLayout);
				builderNew.setCancelable(false);
				final AlertDialog alertDialog = builderNew.create();
				alertDialog.show();
				interstitial.setAdListener(new AdListener() {
					// This is the only place the ad is shown. The waiting dialog is closed first
					// so it does not sit above the ad.
					public void onAdLoaded() {
						if (interstitial.isLoaded()) {
							alertDialog.dismiss();
							interstitial.show();
						}
					}
					@Override
					public void onAdClosed() {
						alertDialog.dismiss();
						context.startActivity(_intent);

					}

					@Override
					public void onAdFailedToLoad(int i) {
						alertDialog.dismiss();
						context.startActivity(_intent);
					}
				});


			}else {
				context.startActivity(_intent);
			}
		}

	}

    @Override
    public int getItemCount() {
        return data.size();
    }

}
