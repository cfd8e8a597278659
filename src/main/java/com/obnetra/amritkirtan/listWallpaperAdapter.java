/*
 * Backs a grid of wallpapers for a BaseAdapter view, loading each cell's image from
 * "TAG_picturePath" and reusing recycled cells through a tagged ViewHolder. A tap logs an
 * analytics event and records the image name in PlayerConstants.imgName and the position in the
 * static clickedPosition. It then opens WallpaperPlayer with the "TAG_songName" value.
 * ShowNewIntent starts that screen at once for even positions and shows an interstitial ad first
 * for odd ones unless the user is subscribed.
 */
package com.obnetra.amritkirtan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Using this class for display wallpaper in grid view style
 * 
 * 
 **/

class listWallpaperAdapter extends BaseAdapter {

	/**
	 * Static, so it holds the last tapped position across all instances of this adapter.
	 */
	public static int clickedPosition;
	private Context context;
	private ArrayList<HashMap<String, String>> data;
	String categoryId, StAtUs;

	public listWallpaperAdapter(Context c,
			ArrayList<HashMap<String, String>> d) {
		context = c;
		data = d;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// The cell is inflated and its image looked up only when it is new. A recycled cell brings
		// its holder back from the tag.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.row_grid_item_layout, null);
			holder.mainImage = (ImageView) convertView
					.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Glide.with(context).load(
				data.get(position).get("TAG_picturePath").toString()
						.trim()).placeholder(R.drawable.placeholders)
				.into(holder.mainImage);

		holder.position = position;
		// Set on every getView so the listener's captured position matches the row now shown in
		// the reused cell.
		holder.mainImage.setOnClickListener(new View.OnClickListener() {
			private InterstitialAd interstitial;

			@Override
			public void onClick(View v) {
				StAtUs = PlayerConstants.StAtUs;

				Bundle params = new Bundle();
				params.putString("item_category", "Data");
				FirebaseAddAnalytics.AddEventLog(context,params,"ListWallpaperClick");

				// imgName and clickedPosition are set before ShowNewIntent, so they are in place whether
				// the activity starts now or after the ad.
				PlayerConstants.imgName = data.get(position)
						.get("TAG_songName").toString();
				clickedPosition = position;
				Intent in = new Intent(context, WallpaperPlayer.class);
				in.putExtra("songName", data.get(position).get("TAG_songName").toString());
				ShowNewIntent(in,position);

			}
		});

		return convertView;
	}

	/**
	 * Uses the same even/odd rule as the category grid. Positions 0, 2 and 4 open directly, while
	 * 1, 3 and 5 wait for the ad to close or fail unless the user is subscribed.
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


				AlertDialog.Builder builderNew = new AlertDialog.Builder(context);
				// Non-cancelable, so only the ad listener's dismiss calls remove the waiting
				// dialog.
				builderNew.setCancelable(false);
				builderNew.setView(toastLayout);
				final AlertDialog alertDialog = builderNew.create();
				alertDialog.show();
				interstitial.setAdListener(new AdListener() {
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
	class ViewHolder {
		ImageView mainImage = null;

		public int position;
	}

}
