/*
 * Fills a grid of streaming items, each cell showing the image at "TAG_picturePath" and reusing
 * recycled cells through a tagged ViewHolder. A tap builds an Intent for ExoVideoPlayer carrying
 * the row's path, name, song id and category id, and logs no analytics. The Intent goes to
 * ShowNewIntent, which opens the player at once for even positions and shows an interstitial ad
 * first for odd ones unless PlayerConstants.isIABSubscribed is set.
 */
package com.obnetra.amritkirtan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
 * adapter for display streaming items in grid view style
 * 
 **/
public class liststreamingadapter extends BaseAdapter {

	private Context context;

	/**
	 * Each row needs "TAG_picturePath", "TAG_songPath", "TAG_songName", "TAG_songId" and
	 * "TAG_categoryId". A missing one throws when the row is shown or tapped.
	 */
	private ArrayList<HashMap<String, String>> data;

	String categoryId;
	private String StAtUs;

	public liststreamingadapter(Context c,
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

		// New cells are inflated with a null parent, so the layout's own root params are not
		// applied. Recycled cells reuse the holder from the tag.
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
				.into(holder.mainImage);		holder.position = position;
		// Set again on each getView, so the captured position tracks whatever row the reused cell
		// now shows.
		holder.mainImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StAtUs = PlayerConstants.StAtUs;
				Intent in = new Intent(context, ExoVideoPlayer.class);
				in.putExtra("SongPath", data.get(position).get("TAG_songPath").toString());
				in.putExtra("SongName", data.get(position).get("TAG_songName").toString());
				in.putExtra("songId", data.get(position).get("TAG_songId").toString());
				in.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());
				ShowNewIntent(in,position);
			}
		});

		return convertView;
	}

	void ShowNewIntent(final Intent _intent, int i){
		// For example, tapping position 4 opens the player directly, while position 5 shows the
		// waiting dialog and loads the ad.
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
				builderNew.setCancelable(false);
				builderNew.setView(toastLayout);
				final AlertDialog alertDialog = builderNew.create();
				alertDialog.show();
				// This listener is the only path that dismisses the non-cancelable dialog. It
				// starts the player after the ad closes or fails to load.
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
