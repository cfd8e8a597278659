/*
 * Shows the songs of one category in a grid. onCreate builds a custom toolbar and takes the user
 * id from MyPrefsFile, plus the tab positions, display type and category id from PlayerConstants.
 * It then starts categoryGridView, which fetches the category's items in the background and binds
 * them to a liststreamingadapter. Back navigation, from the toolbar or the system key, goes to
 * AudioVideoList when PlayerConstants.whereGO is "sub" and to MainActivity otherwise. Several
 * fields are static, so values such as serachresult are shared by every instance.
 */
package com.obnetra.amritkirtan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamingCategory extends AppCompatActivity {
    protected static final String TAG_id = null;
    protected static final String TAG_cat_id = null;
    protected static final String TAG_cat_name = null;
    protected static final String TAG_preference = null;
    protected static final String TAG_pictureId = null;
    protected static final String TAG_picturePath = null;
    private AutoScrollViewPager mPager;
    public static final Object FLAG = null;

    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    static final String TAG = "INAPPTESTING";

    static String SKU_INAPPITEM_ID;

    private static int subSELECTED_POSITION = -1;
    private static int SELECTED_POSITION = -1;
    public static String SongID;

    GridView gv;
    liststreamingadapter adapter;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private Context context;
    /**
     * Static, so it keeps the last category reply across instances. A failed request leaves it
     * holding the previous reply.
     */
    public static String serachresult;
    ProgressBar pg;
    private ProgressBar pg1;
    JSONObject jsonobject;
    String categoryId;
    String dispType;
    public static String setFlage;

    private String appID;
    private Toolbar mToolbar;
    private String selectsongID = "";
    private boolean isPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_streaming_category);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);


        // A logging policy is set first. On any API level above Gingerbread it is then replaced by
        // permitAll, so disk and network use on the main thread is not reported there.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()   // or .detectAll() for all detectable problems
                .penaltyLog()
                .build();
        StrictMode.setThreadPolicy(policy);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy5 = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy5);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The custom bar layout is set once from its resource id and then replaced below by a
        // separately inflated copy. The back and search listeners are attached to that copy, so
        // they are the ones that work.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_layout);
        getSupportActionBar().setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater mInflater = getLayoutInflater();
        LinearLayout mCustomView = (LinearLayout) mInflater.inflate(R.layout.actionbar_layout, null);

        ImageView back = (ImageView) mCustomView.findViewById(R.id.back);
        ImageView search = (ImageView) mCustomView.findViewById(R.id.search);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(mCustomView);

        gv = (GridView) findViewById(R.id.category);
        mPager = (AutoScrollViewPager) findViewById(R.id.banner);
        pg = (ProgressBar) findViewById(R.id.progressBar1);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        setFlage = Fragment_Setting.flag;



        appID = getResources().getString(R.string.app_id);
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);
        // Search does not open a search screen; it starts MainActivity on top of this screen
        // without finishing it.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(StreamingCategory.this, MainActivity.class);
                startActivity(intent);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads PlayerConstants.whereGO, which must be non-null here, to decide between
                // the sub-list and the main screen.
                if (PlayerConstants.whereGO.equals("sub")) {
                    Intent i = new Intent(context, AudioVideoList.class);
                    startActivity(i);
                }
                else
                {
                    Intent i = new Intent(context, MainActivity.class);
                    startActivity(i);
                }

            }
        });

        // The UserId read here is copied into PlayerConstants so other screens see the same id. It
        // is null if registration never stored one.
        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        PlayerConstants.userId=UserId;
        SELECTED_POSITION = PlayerConstants.tabposition;
        subSELECTED_POSITION = PlayerConstants.subtabposition;
        dispType = PlayerConstants.tabName;

        // The category to load comes from PlayerConstants, not from the launching intent, so the
        // caller must set it before starting this activity.
        categoryId = PlayerConstants.categoryId;

        categoryGridView("");


    }

    private String UserId;

    /**
     * Loads one category's items and fills the grid. The progress bar is shown before the request
     * and hidden once the task finishes. The currentcity_id argument is not sent.
     */
    private void categoryGridView(final String currentcity_id) {
        new AsyncTask<String, Void, Bitmap>() {
            private HashMap<String, String> map;
            private ArrayList<String> pictureList;
            ArrayList<HashMap<String, String>> category = new ArrayList<HashMap<String, String>>();

            @Override
            protected void onPreExecute() {

                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... arg0) {

                try {

                    // The body is quoted JSON with appDevId, userId and categoryId. A null UserId
                    // is sent as the text "null".
                    String req = "{\"appDevId\":\""+appID+"\",\"userId\":\"" +UserId+ "\",\"categoryId\":\"" + categoryId
                            + "\"}";
                    serachresult = webservice.invokeHelloWorldWS(req, "wsCategoryDataNewUI", "json");
        Log.d("serachresult",""+serachresult);

                } catch (Exception e) {

                }

                try {
                    pictureList = new ArrayList<>();

                    // Each element of "Result" becomes one map with seven TAG_ keys, and its
                    // songPath is also appended to pictureList. Both lists therefore grow together
                    // and keep index i in step. If parsing stops partway, the entries parsed up to
                    // that point are kept.
                    JSONObject response = new JSONObject(serachresult.toString());
                    JSONArray jsonArray = response.getJSONArray("Result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        map.put("TAG_songName", jsonObject.getString("songName"));
                        map.put("TAG_categoryName", jsonObject.getString("categoryName"));
                        map.put("TAG_picturePath", jsonObject.getString("picturePath"));
                        map.put("TAG_songPath", jsonObject.getString("songPath"));
                        map.put("TAG_lyricsImagePath", jsonObject.getString("lyricsImagePath"));
                        map.put("TAG_songId", jsonObject.getString("songId"));
                        map.put("TAG_categoryId", jsonObject.getString("categoryId"));
                        category.add(map);
                        pictureList.add(jsonObject.getString("songPath"));
                    }

                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                pg.setVisibility(View.INVISIBLE);
                // The error toast only warns the user. The grid and the shared picture list are
                // still replaced, and they may be empty.
                if (serachresult == null || serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                // Publishes the song paths in grid order, so a grid position can be used as an
                // index into PlayerConstants.statpictureList.
                PlayerConstants.statpictureList = pictureList;
                adapter = new liststreamingadapter(context, category);
                gv.setAdapter(adapter);

            }

        }.execute(null, null, null);
    }

    /**
     * Starts the chosen screen without calling super or finish, so this activity stays in the back
     * stack below it.
     */
    @Override
    public void onBackPressed() {
        if (PlayerConstants.whereGO.equals("sub")) {
            Intent i = new Intent(context, AudioVideoList.class);
            startActivity(i);
        }
        else
        {
            Intent i = new Intent(context, MainActivity.class);
            startActivity(i);

        }
    }
}
