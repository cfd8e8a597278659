/*
 * Builds the audio tab of the home screen as a fragment: a banner pager that scrolls itself and a
 * two-column grid of categories, both taken from the JSON string Constant.LandingData.
 * onCreateView binds the views, stores the saved user id and purchase status in PlayerConstants,
 * and then starts a banner task and a category task. Each task turns part of LandingData into a
 * list of string maps in doInBackground and installs it with an adapter in onPostExecute, but only
 * while the fragment is still attached. All banner entries are shown, while the grid keeps only
 * categories whose dispType contains "audio". A parse failure is swallowed and leaves whatever was
 * collected so far.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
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

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class Home_screen extends Fragment {

    RecyclerView gv;
    JSONObject jsonobject;
    categoryGridViewAdapter adapter;

    /**
     * Null constants; the category maps use string literals like "TAG_cat_name" as keys, not these
     * fields.
     */
    protected static final String TAG_picturePath = null, TAG_cat_id = null, TAG_cat_name = null;
    /**
     * Static, so all instances of this class share one pager reference, which each onCreateView
     * rebinds; the banner task fills the last one bound.
     */
    private static AutoScrollViewPager mPager;
    ImageView imgbanner;

    /**
     * The hosting activity, kept in a static field replaced on every view creation and used by
     * both tasks to build adapters.
     */
    public static Context context;
    private InterstitialAd interstitial;
    public static String serachresult=null;

    public static String AdsPath = null, SongID = null,AdsImage=null;

    SharedPreferences localcache;
    SharedPreferences.Editor cacheEditor;

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * The name ends in a space, and SharedPreferences treats it as an exact string, so every
     * reader of the purchase status must use this constant.
     */
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";

    static String SKU_INAPPITEM_ID;
    private String UserId;
    private String StAtUs;
    static final String TAG = "INAPPTESTING";
    private String appID;

    /**
     * Copied from Fragment_Setting.flag when the view is built; it does not follow later changes
     * to that field.
     */
    public static String setFlage;


@Nullable
@Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.activity_home_screen, container, false);
    gv = (RecyclerView) rootView.findViewById(R.id.category);
    mPager = (AutoScrollViewPager) rootView.findViewById(R.id.banner);

    setFlage=Fragment_Setting.flag;
    context = getActivity();



    appID = getResources().getString(R.string.app_id);
    SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);

    // Sets the home screen as the current origin in PlayerConstants.
    PlayerConstants.whereGO = "home";

    SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
    UserId = prefs.getString("UserId", null);

    SharedPreferences INAPPprefs = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
    // With nothing saved, status defaults to "free" and UserId to null; PlayerConstants receives
    // both.
    StAtUs = INAPPprefs.getString("status", "free");

    PlayerConstants.StAtUs=StAtUs;
    PlayerConstants.userId=UserId;

    localcache = context.getSharedPreferences("LocalCache", Context.MODE_PRIVATE);
    cacheEditor = localcache.edit();

    String SettingCat = "";

    // Each task parses LandingData on its own, so the banner and the grid can finish in either
    // order; SettingCat is not read by either body.
    Banner(SettingCat);
    categoryGridView(SettingCat);

    return rootView;

}




 private void Banner(final String SettingCat) {
     // The Bitmap result is always null; onPostExecute reads the banners field that doInBackground
     // filled.
     new AsyncTask<String, Void, Bitmap>() {
         private HashMap<String, String> banner;
         ArrayList<HashMap<String, String>> banners = new ArrayList<HashMap<String, String>>();

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
         }

         @Override
         protected Bitmap doInBackground(String... param) {
             try {
                 JSONObject json=new JSONObject(Constant.LandingData);
                 JSONArray banner_array = json.getJSONArray("Banner");
                 // A map joins the list only after all its fields are read. Any missing key throws
                 // into the empty catch, which keeps the earlier banners and drops the rest: with
                 // six entries where the fourth lacks artistName, three are shown. Version is
                 // always "TopBanner", and bannerType feeds both Disp_Type and Category_Mode.
                 for (int j = 0; j < banner_array.length(); j++) {
                     banner = new HashMap<String, String>();
                     JSONObject rmJsonBannerObj = banner_array.getJSONObject(j);
                     banner.put("Category_ID", rmJsonBannerObj.getString("categoryId"));
                     banner.put("Category_Name", rmJsonBannerObj.getString("categoryName"));
                     banner.put("Preference", rmJsonBannerObj.getString("preference"));
                     banner.put("Picture_Path", rmJsonBannerObj.getString("picturePath"));
                     banner.put("BannerImage", rmJsonBannerObj.getString("bannerImage"));
                     banner.put("BannerName", rmJsonBannerObj.getString("bannerName"));
                     banner.put("Disp_Type", rmJsonBannerObj.getString("bannerType"));
                     banner.put("Version", "TopBanner");
                     banner.put("Song_Path", rmJsonBannerObj.getString("songPath"));
                     banner.put("Sub_Category_Count","0");
                     banner.put("Category_Language", "");
                     banner.put("Song_Id", rmJsonBannerObj.getString("songId"));
                     banner.put("Category_Details","");
                     banner.put("Category_Mode",rmJsonBannerObj.getString("bannerType"));
                     banner.put("SubCategory_ID", rmJsonBannerObj.getString("subCategoryId"));

                     //category Banner
                     banner.put("Song_Name",rmJsonBannerObj.getString("songName"));
                     banner.put("Description",rmJsonBannerObj.getString("description"));
                     banner.put("Lyrist_Name",rmJsonBannerObj.getString("lyristName"));
                     banner.put("Artist_Name",rmJsonBannerObj.getString("artistName"));
                     banner.put("RingtonePath",rmJsonBannerObj.getString("ringtonePath"));
                     banners.add(banner);
                 }
             } catch (Exception e) {

             }
             return null;
         }

         @Override
         protected void onPostExecute(Bitmap img) {
             // Returns if the fragment was detached during parsing, because the adapter needs a
             // live context.
             if (!isAdded()) return;
             mPager.setAdapter(new SlidingImage_Adapter(context, banners));
             // The pager advances every 3000 ms, and setCurrentItem(0) begins from the first
             // banner.
             mPager.setInterval(3000);
             mPager.startAutoScroll();
             mPager.setCurrentItem(0);
         }

     }.execute(null, null, null);

 }


    /**
     * creating grid Gridview dynamically according to category data
     */

 private void categoryGridView(final String SettingCat) {
     new AsyncTask<String, Void, Bitmap>() {
         private HashMap<String, String> map;
         ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();

         @Override
         protected void onPreExecute() {
             super.onPreExecute();
         }

         @Override
         protected Bitmap doInBackground(String... param) {
             try {
                 JSONObject json=new JSONObject(Constant.LandingData);
                 JSONArray cat_array = json.getJSONArray("Landing");
                 for (int j = 0; j < cat_array.length(); j++) {
                     JSONObject rmJsonCatObj = cat_array.getJSONObject(j);
                     // A substring test on the lowercased dispType, so "Audio" and "AudioVideo"
                     // both pass. "AudioVideo" also passes Home_Video's filter and appears in both
                     // tabs.
                     if (rmJsonCatObj.getString("dispType").toLowerCase().contains("audio")) {
                         map = new HashMap<String, String>();
                         map.put("TAG_cat_name", rmJsonCatObj.getString("categoryName"));
                         map.put("TAG_cat_id", rmJsonCatObj.getString("categoryId"));
                         map.put("TAG_picturePath", rmJsonCatObj.getString("picturePath"));
                         map.put("TAG_version", rmJsonCatObj.getString("version"));
                         map.put("TAG_dispType", rmJsonCatObj.getString("dispType"));
                         map.put("TAG_categoryDetails", rmJsonCatObj.getString("categoryDetails"));
                         // Each category starts with TAG_bckpos set to "0".
                         map.put("TAG_bckpos", "0");
                         category.add(map);
                     }
                 }
             } catch (Exception e) {

             }
             return null;
         }

         @Override
         protected void onPostExecute(Bitmap img) {
             // Skips the grid setup once detached, since getActivity() below would then be null.
             if (!isAdded()) return;
             adapter = new categoryGridViewAdapter(context, category);
             // Two columns, created with the application context rather than the activity.
             gv.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 2));
             gv.setItemAnimator(new DefaultItemAnimator());
             gv.setAdapter(adapter);
         }

     }.execute(null, null, null);

 }

    /**
     * The grid and banners are loaded only in onCreateView, so resuming does not refresh them.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
