/*
 * Builds the ringtone home screen from landing data already held in Constant.LandingData, without
 * a network call. onCreateView reads stored user id and subscription status, copies both into
 * PlayerConstants, then starts two background parses. Banner reads the "Banner" array into an
 * auto-scrolling pager, and categoryGridView reads the "Landing" array, keeping only ringtone
 * categories, into a two-column grid. Both tasks skip their view updates once the fragment is no
 * longer attached.
 */
package com.obnetra.amritkirtan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Home_Ringtone extends Fragment {
    RecyclerView gv;
    static String SKU_INAPPITEM_ID;
    static final String TAG = "INAPPTESTING";
    JSONObject jsonobject;
    ProgressBar pg;


    /**
     * These three constants are null; the maps built below use literal key strings instead.
     */
    protected static final String TAG_cat_id = null;
    protected static final String TAG_cat_name = null;
    protected static final String TAG_picturePath = null;
    private String appID;
    private String UserId;
    SharedPreferences localcache;
    private static AutoScrollViewPager mPager;
    public static String setFlage;
    public static String SongID, AdsPath, AdsImage;
    private InterstitialAd interstitial;
    SharedPreferences.Editor cacheEditor;
    private String StAtUs;
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static Context context;
    ImageView imgbanner;
    public static String serachresult;
    categoryGridViewAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home__wallpaper, container, false);
        gv = (RecyclerView) rootView.findViewById(R.id.category);
        mPager = (AutoScrollViewPager) rootView.findViewById(R.id.banner);

        pg = (ProgressBar) rootView.findViewById(R.id.progressBar1);

        setFlage = Fragment_Setting.flag;
        context = getActivity();

        appID = getResources().getString(R.string.app_id);
        // The in-app product id comes from resources here, unlike the literal one in the
        // notification fragment.
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);
        // Records "home" as the current navigation point for code reading PlayerConstants.whereGO.
        PlayerConstants.whereGO = "home";


        SharedPreferences prefs1 = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs1.getString("UserId", null);
        SharedPreferences Tokenprefs = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
        // Missing status defaults to "free"; the value is then published to PlayerConstants along
        // with the user id, which may be null.
        StAtUs = Tokenprefs.getString("status", "free");


        PlayerConstants.StAtUs = StAtUs;
        PlayerConstants.userId = UserId;
        localcache = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
        cacheEditor = localcache.edit();

        Banner("");
        categoryGridView("");


        return rootView;
    }

    /**
     * The tag argument is not read; the data source is fixed.
     */
    private void Banner(String tag) {
        AsyncTask<String, Void, Bitmap> mMyTask = new AsyncTask<String, Void, Bitmap>() {
            private HashMap<String, String> banner;

            ArrayList<HashMap<String, String>> banners = new ArrayList<>();

            protected void onPreExecute() {

            }

            protected Bitmap doInBackground(String... arg0) {
                try {
                    // Parses the cached landing JSON; if it is null or malformed, the exception is
                    // swallowed and the pager gets an empty list.
                    JSONObject jsonobject = new JSONObject(Constant.LandingData);
                    JSONArray jsonarray = jsonobject.getJSONArray("Banner");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobject = jsonarray.getJSONObject(i);
                        banner = new HashMap<String, String>();
                        banner.put("Category_ID", jsonobject.getString("categoryId"));
                        banner.put("Category_Name", jsonobject.getString("categoryName"));
                        banner.put("Preference", jsonobject.getString("preference"));
                        banner.put("Picture_Path", jsonobject.getString("picturePath"));
                        banner.put("BannerImage", jsonobject.getString("bannerImage"));
                        banner.put("BannerName", jsonobject.getString("bannerName"));
                        banner.put("Disp_Type", jsonobject.getString("bannerType"));
                        // Version, Sub_Category_Count, Category_Language and Category_Details are
                        // fixed values, so banner maps carry the same keys as category maps.
                        banner.put("Version", "TopBanner");
                        banner.put("Song_Path", jsonobject.getString("songPath"));
                        banner.put("Sub_Category_Count", "0");
                        banner.put("Category_Language", "");
                        banner.put("Song_Id", jsonobject.getString("songId"));
                        banner.put("Category_Details", "");
                        banner.put("Category_Mode", jsonobject.getString("bannerType"));
                        banner.put("SubCategory_ID", jsonobject.getString("subCategoryId"));
                        banner.put("Song_Name", jsonobject.getString("songName"));
                        banner.put("Description", jsonobject.getString("description"));
                        banner.put("Lyrist_Name", jsonobject.getString("lyristName"));
                        banner.put("Artist_Name", jsonobject.getString("artistName"));
                        banner.put("RingtonePath", jsonobject.getString("ringtonePath"));
                        banners.add(banner);

                    }
                } catch (Exception e) {

                }
                return null;
            }

            protected void onPostExecute(Bitmap img) {
                // Returns early if the fragment has been detached while parsing, since mPager and
                // context may no longer belong to a live screen.
                if (!isAdded()) return;
                mPager.setAdapter(new SlidingImage_Adapter(context, banners));
                // Advances the banner every 3000 ms and starts from the first page.
                mPager.setInterval(3000);
                mPager.startAutoScroll();
                mPager.setCurrentItem(0);
            }
        };
        mMyTask.execute(null, null, null);
    }


    private void categoryGridView(String url) {
        AsyncTask<String, Void, Bitmap> mMyTask = new AsyncTask<String, Void, Bitmap>() {
            private HashMap<String, String> map;
            ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();

            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            protected Bitmap doInBackground(String... arg0) {
                try {

                    JSONObject jsonobject = new JSONObject(Constant.LandingData);
                    JSONArray jsonarray = jsonobject.getJSONArray("Landing");

                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobject = jsonarray.getJSONObject(i);


                        // Only ringtone categories are shown here
                        if (jsonobject.getString("dispType").toLowerCase().contains("ringtone")) {
                            map = new HashMap<String, String>();
                            map.put("TAG_cat_name", jsonobject.getString("categoryName"));
                            map.put("TAG_cat_id", jsonobject.getString("categoryId"));
                            map.put("TAG_picturePath", jsonobject.getString("picturePath"));
                            map.put("TAG_version", jsonobject.getString("version"));
                            map.put("TAG_dispType", jsonobject.getString("dispType"));
                            map.put("TAG_categoryDetails", jsonobject.getString("categoryDetails"));
                            // Each category starts with a back position of "0".
                            map.put("TAG_bckpos", "0");

                            category.add(map);
                        }

                    }

                } catch (Exception e) {

                }
                return null;
            }

            protected void onPostExecute(Bitmap img) {
                // Skips updating the grid and progress bar after detach; getActivity below would
                // otherwise be null.
                if (!isAdded()) return;
                pg.setVisibility(View.INVISIBLE);


                adapter = new categoryGridViewAdapter(context, category);
                // Lays out the categories two per row.
                gv.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
                gv.setItemAnimator(new DefaultItemAnimator());
                gv.setAdapter(adapter);
            }
        };
        mMyTask.execute(null, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
