/*
 * Hosts a tab bar and a page pager under the host activity's toolbar, keeping the two in step in
 * both directions, and makes the toolbar's notification area open a notification screen. On view
 * creation it reads the saved user id, shows or hides the remove-ads button and the banner from
 * the subscription flag, then starts LandingData. LandingData fetches the landing JSON on a
 * background thread, or reuses the copy held in Constant.LandingData. Only when that reply comes
 * back does the pager get its adapter and the notification badge get updated from the reply's
 * count. The user id has to be read before LandingData runs, because the request text includes it.
 */
package com.obnetra.amritkirtan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    Context context;
    ImageView txtNCount;
    String UserId;
    /**
     * The same preferences file name is read by WallpaperList for the same "UserId" key.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    ProgressBar pg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab, container, false);
        context = getContext();

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // If no id was saved this is null, and string concatenation in the request then writes the
        // text null in its place.
        UserId = prefs.getString("UserId", null);

        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);
        pg = (ProgressBar) v.findViewById(R.id.progressBar1);
        // Page swipes select the matching tab here, and the tab listener below moves the pager
        // when a tab is tapped, so neither drives the other alone.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // The host activity's layout must have a toolbar holding txtNCount and rlayoutnoti, or the
        // lookups below return null and the next calls throw.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        txtNCount = (ImageView) toolbar.findViewById(R.id.txtNCount);
        ImageView imgremoveads = (ImageView) v.findViewById(R.id.imgremoveads);

        // The subscription flag is read only once, when the view is built, so a later purchase
        // changes nothing here until the view is rebuilt.
        if (PlayerConstants.isIABSubscribed)
            imgremoveads.setVisibility(View.GONE);
        else
            imgremoveads.setVisibility(View.VISIBLE);

        // The cast needs this fragment to be hosted by MainActivity.
        imgremoveads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).purchasefullversion();
            }
        });


        RelativeLayout rlayoutnoti = (RelativeLayout) toolbar.findViewById(R.id.rlayoutnoti);
        rlayoutnoti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment_notification cFragment = new Fragment_notification();
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                // Adding the replacement to the back stack lets Back return to the tabs.
                trans.replace(R.id.container_body, cFragment).addToBackStack("back");
                trans.commit();
                // The badge is hidden as soon as the user opens notifications, and it is only
                // worked out again by the next LandingData run.
                txtNCount.setVisibility(View.GONE);
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                Bundle params = new Bundle();
                params.putString("item_category", "Data");
                // The event name is the tab's text plus "TabSelect", so a tab titled Audio logs
                // AudioTabSelect.
                FirebaseAddAnalytics.AddEventLog(getContext(), params, tab.getText() + "TabSelect");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // This runs asynchronously, so the banner request below goes out before the landing data
        // arrives.
        LandingData();

        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        LoadGoogleBannerAd(mAdView);

        return v;
    }

    public Boolean IsGoogleAdsShowing() {
        return !PlayerConstants.isIABSubscribed;
    }

    /**
     * When ads apply, a failed load hides the banner so it leaves no empty space. A subscriber
     * never sends a request and gets the view hidden straight away.
     */
    void LoadGoogleBannerAd(final AdView mAdView) {
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                }

                public void onAdFailedToLoad(int errorCode) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void LandingData() {
        // The task's own result is not used; the reply travels to onPostExecute through the
        // serachresult field.
        new AsyncTask<String, Void, String>() {


            String serachresult = "";
            ArrayList<HashMap<String, String>> tabes = new ArrayList<>();
            private HashMap<String, String> map;
            private ArrayList<String> arrayList;

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(String... bl) {
                try {
                    // Landing data is fetched once and cached for later use
                    if (Constant.LandingData.length() < 10) {
                        // The request body is built by hand without quotes, for example
                        // {appDevId:A,userId:U}.
                        serachresult = webservice.invokeHelloWorldWS("{appDevId:" + getResources().getString(R.string.app_id) + ",userId:" + UserId + "}", "wsLandingDataNewUIRevamp", "json");
                        // The cache is written even when the reply is short. The length check
                        // above then fetches again next time; an error reply is not cached.
                        if (!serachresult.contains("Error occurred"))
                            Constant.LandingData = serachresult;
                    } else {
                        serachresult = Constant.LandingData;
                    }
                } catch (Exception e) {
                }

                // This return value is ignored by onPostExecute.
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // The fragment may have been detached while the request ran, and then its views,
                // context and child fragment manager must not be touched.
                if (!isAdded()) return;
                pg.setVisibility(View.GONE);
                if (serachresult == null || serachresult.contains("Error occurred"))
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                // An error reply is longer than five characters, so the pager is still attached in
                // that case and only the JSON parse below fails.
                if (serachresult.length() > 5) {

                    // Turning off state saving and clearing the old adapter first stops saved page
                    // state from being restored over the fresh pages when the view is rebuilt.
                    viewPager.setSaveFromParentEnabled(false);
                    viewPager.setAdapter(null);
                    // The child fragment manager owns the pages because they are nested inside
                    // this fragment, and the page count comes from the tabs defined in the layout.
                    MyAdapter myadapter = new MyAdapter(getContext(), getChildFragmentManager(), tabLayout.getTabCount());
                    viewPager.setAdapter(myadapter);

                    try {
                        JSONObject jsonobject = new JSONObject(serachresult.toString());
                        JSONArray jsonarray = jsonobject.getJSONArray("Count");

                        // Only the first element of the "Count" array is read.
                        JSONObject jb = jsonarray.getJSONObject(0);
                        String Count = jb.getString("notificationCount");
                        // A count that is not a number throws here, and the catch below then
                        // leaves the badge unchanged.
                        PlayerConstants.recentCOunt = Integer.parseInt(Count);
                        // Show the notification badge when there are more notifications than last seen
                        int oldc = context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE).getInt("notifyCounter", 0);
                        // The badge shows whenever the new count beats the stored one. With a
                        // stored 4, a count of 6 shows it, while 4, 2 or 0 hide it. With nothing
                        // stored, any count above 0 shows it.
                        if (oldc == 0 && Integer.parseInt(Count) > 0)
                            txtNCount.setVisibility(View.VISIBLE);

                        if (Integer.parseInt(Count) > oldc) {
                            txtNCount.setVisibility(View.VISIBLE);
                        } else if (Integer.parseInt(Count) == 0) {
                            txtNCount.setVisibility(View.GONE);
                        } else {
                            txtNCount.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Builds the tab pages lazily by position, for the page count given at construction.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        private Context myContext;
        int totalTabs;

        public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
            super(fm);
            myContext = context;
            this.totalTabs = totalTabs;
        }


        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new Home_Video();
                case 1:
                    return new Home_screen();
                case 2:
                    return new Home_Wallpaper();
                default:
                    // Any position above 2 gets null, so the layout must not define more than
                    // three tabs.
                    return null;
            }

        }

        @Override
        public int getCount() {
            return totalTabs;
        }


    }

}
