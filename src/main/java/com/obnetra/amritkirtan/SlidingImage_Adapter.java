/*
 * A ViewPager adapter that shows one page per banner map, loading each banner image with Glide and
 * labelling it with a position counter. Tapping a banner logs a BannerClick analytics event, maps
 * the banner's Category_Mode to a target activity with its ids as extras, and passes that intent
 * to ShowNewIntent. For non-subscribers tapping a banner at an even position, ShowNewIntent shows
 * a non-cancelable dialog while an interstitial ad loads and starts the activity once the ad
 * closes or fails to load. saveState and restoreState keep nothing, so the pager restarts from
 * fresh state after recreation.
 */
package com.obnetra.amritkirtan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingImage_Adapter extends PagerAdapter {

    private InterstitialAd interstitial;
    /**
     * Copied from PlayerConstants at click time rather than at construction, so it reflects the
     * status current when the banner is tapped.
     */
    String StAtUs;
    private ArrayList<HashMap<String, String>> bannerdata;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context is used for AlertDialog and startActivity, so it needs to be an Activity for the
     * dialog to show and for startActivity to work without a new-task flag.
     */
    public SlidingImage_Adapter(Context context, ArrayList<HashMap<String, String>> bannerdata) {
        this.context = context;
        this.bannerdata = bannerdata;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A null list counts as zero pages.
     */
    @Override
    public int getCount() {
        try {
            if (bannerdata != null) {
                return bannerdata.size();
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View myImageLayout = inflater.inflate(R.layout.slidingimages_layout, container, false);
        final ImageView myImage = myImageLayout.findViewById(R.id.image);
        TextView view_pager_index = myImageLayout.findViewById(R.id.view_pager_index);
        // Each banner map needs a BannerImage key; the placeholder is shown until Glide finishes
        // loading.
        Glide.with(context).load(bannerdata.get(position).get("BannerImage")).placeholder(R.drawable.placeholderbig).into(myImage);
        // The counter is one-based, so position 0 of five banners reads 1/5.
        view_pager_index.setText((position + 1)+"/"+bannerdata.size());
        // The inflated layout itself is returned as the page key, which is why isViewFromObject
        // compares by equality and destroyItem removes it by cast.
        container.addView(myImageLayout, 0);


        myImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                StAtUs = PlayerConstants.StAtUs;

                // Each banner map must contain Category_Mode and Category_ID, because toString is
                // called on them in this handler.
                String Category_Mode = bannerdata.get(position).get("Category_Mode").toString();
                Intent intent = null;

                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");

                // The event is logged before the mode is checked, so a tap counts even when no
                // target activity matches.
                FirebaseAddAnalytics.AddEventLog(context, params, "BannerClick");

                // Same mode names as the notification service; Song_Id is passed without toString,
                // so a missing id becomes a null extra, and an unmatched mode leaves intent null
                // and the tap opens nothing.
                if (Category_Mode.toLowerCase().equals("youtubelist")) {
                    intent = new Intent(context, YoutubeList.class);
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());

                } else if (Category_Mode.toLowerCase().equals("wallpaperlist")) {
                    intent = new Intent(context, WallpaperList.class);
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                } else if (Category_Mode.toLowerCase().equals("commonlist")) {
                    intent = new Intent(context, AudioVideoList.class);
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                } else if (Category_Mode.toLowerCase().equals("wallpaper")) {
                    intent = new Intent(context, WallpaperPlayer.class);
                    intent.putExtra("songId", bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                } else if (Category_Mode.toLowerCase().equals("youtube")) {
                    intent = new Intent(context, youtubevideo_player.class);
                    intent.putExtra("songId", bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                } else if (Category_Mode.toLowerCase().equals("audio")) {
                    intent = new Intent(context, ExoAudioPlayer.class);
                    intent.putExtra("songId", bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                } else if (Category_Mode.toLowerCase().equals("video")) {
                    intent = new Intent(context, ExoVideoPlayer.class);
                    intent.putExtra("songId", bannerdata.get(position).get("Song_Id"));
                    intent.putExtra("categoryId", bannerdata.get(position).get("Category_ID").toString());
                }

                if (intent != null) {

                    ShowNewIntent(intent, position);
                }


            }
        });


        return myImageLayout;
    }

    // On even positions, non-subscribers see an interstitial ad before the target screen opens
    void ShowNewIntent(final Intent intent, int position) {


        // Subscribers and odd positions go straight to the target activity with no ad.
        if (!PlayerConstants.isIABSubscribed) {

            // Positions are zero-based, so the first, third and fifth banners (positions 0, 2 and
            // 4) trigger the ad.
            if (position % 2 == 0) {
                // A new interstitial is created and loaded on every qualifying tap; this local
                // hides the field of the same name.
                final InterstitialAd interstitial = new InterstitialAd(context);
                interstitial.setAdUnitId(context.getResources().getString(R.string.inter_id));


                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitial.loadAd(adRequest);

                // The dialog cannot be cancelled, so it stays up until one of the listener
                // callbacks below dismisses it.
                View view = LayoutInflater.from(context).inflate(R.layout.customalert, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                builder.setCancelable(false);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();

                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        // The dialog is dismissed just before the ad shows; the target activity
                        // then starts from onAdClosed.
                        if (interstitial.isLoaded()) {
                            alertDialog.dismiss();
                            interstitial.show();

                        }
                    }

                    public void onAdClosed() {
                        alertDialog.dismiss();
                        context.startActivity(intent);
                    }


                    // A failed load still opens the target, so the user is not left on the
                    // blocking dialog.
                    public void onAdFailedToLoad(int errorCode) {
                        alertDialog.dismiss();
                        context.startActivity(intent);
                    }
                });
            } else {

                context.startActivity(intent);
            }

        } else {

            context.startActivity(intent);
        }


    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works with instantiateItem, which returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null leaves the pager with no adapter state to save.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
