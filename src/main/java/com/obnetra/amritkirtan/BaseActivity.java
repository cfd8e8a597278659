/*
 * Provides shared behaviour for the activities that extend it: back navigation after arriving from
 * a share, a check for whether ads should show, link sharing and banner ad loading. Two
 * PlayerConstants flags drive this: IsFromShare decides where back goes, and isIABSubscribed turns
 * ads off. CustomShare builds a short Firebase Dynamic Link asynchronously and only launches the
 * send intent once that request completes. LoadGoogleBannerAd uses IsGoogleAdsShowing to either
 * load a banner or hide it.
 */
package com.obnetra.amritkirtan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // When the activity was reached from a share, back clears the flag and starts MainActivity
        // instead of the default back action. The flag is reset first, so a later back press takes
        // the normal path.
        if (PlayerConstants.IsFromShare)
        {
            PlayerConstants.IsFromShare=false;
            startActivity(new Intent(this,MainActivity.class));
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * Ads show for everyone except subscribers, so the result is just the negation of
     * isIABSubscribed.
     */
    public Boolean IsGoogleAdsShowing() {
        if (PlayerConstants.isIABSubscribed) {
            return false;
        } else {
            return true;
        }
    }

    /** Dynamic Links ---------------------------------------- */
    public void CustomShare(String deepLink, final String shareurl, final String Share_Title, final String ShareDescription, final String ShareMessage, String sharingImage, final ProgressBar progressBar) {
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, Share_Title);

        // Only an empty string triggers the fallback to the default share image from resources.
        if (sharingImage.length() == 0) {
            sharingImage = getResources().getString(R.string.ShareImage_LINK);
        }
        // The request combines the share URL, a fixed link domain, and this package with minimum
        // version 1, plus title, description and image as social preview tags.
        // buildShortDynamicLink runs asynchronously, and the listener is tied to this activity's
        // lifecycle.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareurl))
                .setDynamicLinkDomain("amritkirtan.page.link")
                // Open links with this app on Android
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.obnetra.amritkirtan")
                                .setMinimumVersion(1)
                                .build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder().setTitle(Share_Title).setDescription(ShareDescription).setImageUrl(Uri.parse(sharingImage)).build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // The caller's progress bar, if one was passed, is hidden on both success
                        // and failure.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        // On success the message is followed by a space and the short link. On
                        // failure it falls back to the APP_LINK resource, so a share is sent
                        // either way.
                        if (task.isSuccessful()) {
                            // Short link created
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();

                            sendIntent.putExtra(Intent.EXTRA_TEXT, ShareMessage + " " + shortLink);
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        } else {
                            sendIntent.putExtra(Intent.EXTRA_TEXT, ShareMessage + " " + getResources().getString(R.string.APP_LINK));
                            sendIntent.setType("text/plain");
                            startActivity(sendIntent);
                        }
                    }
                });
    }

    /* Banner Ads Calls  ---------------------------------------- */
    void LoadGoogleBannerAd(final AdView mAdView) {
        // Failed loads hide the banner so no empty slot remains, and subscribers never request an
        // ad at all.
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {}
                @Override
                public void onAdFailedToLoad(int i) {
                    mAdView.setVisibility(View.GONE);
                }
                @Override
                public void onAdOpened() {}
                @Override
                public void onAdLeftApplication() {}
                @Override
                public void onAdClosed() {}
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

}
