/*
 * Shows a grid of wallpapers for one category, named by the "categoryId" extra of the launching
 * intent. onCreate sets up the layout, the share and back buttons and the banner, reads the user
 * id into PlayerConstants, and then calls categoryGridView. categoryGridView posts the app, user
 * and category ids on a background thread and parses the "Result" array into row maps and a path
 * list. On the main thread it then sets the title, publishes the path list in
 * PlayerConstants.statpictureList and attaches a listWallpaperAdapter. The category name used in
 * the title and the share text only exists after the reply arrives.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class WallpaperList extends BaseActivity {

    private String SONGNAME;
    private String SONGPATH;

    String categoryId;
    protected static final String TAG_id = null;
    protected static final String TAG_pictureId = null;
    protected static final String TAG_picturePath = null;
    protected static final String TAG_cat_id = null;
    protected static final String TAG_cat_name = null;
    protected static final String TAG_preference = null;
    ArrayList<HashMap<String, String>> itemList;
    String dispType;
    private TextView mTitle;
    private LinearLayout mediaLayout;
    /**
     * The name, trailing space included, must match wherever "status" is written, or a different
     * preferences file is read.
     */
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private Context context;
    private TextView textBufferDuration;
    private static Button btnPlay;
    private static ImageView imageViewAlbumArt;
    private static TextView playingSong;
    private static Button btnPause;
    private static LinearLayout linearLayoutPlayingSong;
    private AutoScrollViewPager mPager;
    ProgressBar pg;
    private ProgressBar pg1;
    private ProgressBar progressBar;
    private static int currentPage;
    private String appID;
    private String cat_Name;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private String UserId;
    private InterstitialAd interstitial;
    private Button btnNext, btnPrevious;


    public static final Object FLAG = null;
    public static String setFlage;
    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private Uri RingtonePath;
    private String ringtoneName;

    private Button btnPlayer;
    public static String SongID;

    TextView tvimp;

    private String selectsongID = "";

    RelativeLayout rl_moreapp2, favourite_layout;
    private Button btn_favourites, btn_recommandationlist;


    String[] mStrings = null;

    GridView gv;
    JSONObject jsonobject;
    private ListView lv;
    listWallpaperAdapter adapter;

    private boolean isPause = false;

    private String StAtUs;
    /**
     * Static, so the last raw reply stays after the activity goes away and is replaced on every
     * load.
     */
    public static String serachresult;
    private Button btnStop;

    private ListView mediaListView;
    Button btn;
    private static int NUM_PAGES = 0;


    static final String TAG = "INAPPTESTING";
    static String SKU_INAPPITEM_ID;
    private static int SELECTED_POSITION = -1;
    private static int subSELECTED_POSITION = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = WallpaperList.this;
        setContentView(R.layout.activity_list);

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        gv = (GridView) findViewById(R.id.category);


        mPager = (AutoScrollViewPager) findViewById(R.id.banner);
        pg = (ProgressBar) findViewById(R.id.progressBar1);


        // The value is copied once, at creation.
        setFlage = Fragment_Setting.flag;
        appID = getResources().getString(R.string.app_id);
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);

        ImageView btn = (ImageView) findViewById(R.id.shareAll);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String msg1 = getResources().getString(R.string.app_name);
                // cat_Name is filled from the reply, so sharing before it arrives puts the word
                // null into these messages.
                String msg3 = "I am enjoying  Wallpapers " + cat_Name + " in " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers.";
                String msg2 = "I am enjoying  Wallpapers " + cat_Name + " " + getResources().getString(R.string.app_name) + " App. You can also download free wallpapers. Click ";

                // The share link names this screen and carries the category id as a query
                // parameter.
                String surl = "http://appdownload.example/MCMS2/share.aspx?p1=wallpaperlist&p2=" + categoryId + "&p3=&p4=";
                CustomShare("all", surl, msg1, msg3, msg2, "", null);


            }
        });

        ImageView Back = (ImageView) findViewById(R.id.backtopicon);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        SharedPreferences prefsINAPP = getSharedPreferences(MY_PREFS_INAPP, MODE_PRIVATE);
        // "free" is used when no purchase status has been saved.
        StAtUs = prefsINAPP.getString("status", "free");


        AdView mAdView = (AdView) findViewById(R.id.adView);
        LoadGoogleBannerAd(mAdView);

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        UserId = prefs.getString("UserId", null);
        // Publishes the user id for other screens through the shared PlayerConstants.
        PlayerConstants.userId=UserId;
        SELECTED_POSITION = PlayerConstants.tabposition;
        subSELECTED_POSITION = 0;

        mTitle = (TextView) findViewById(R.id.txtHeader);

        mTitle.setGravity(Gravity.CENTER);
        Bundle bundle = getIntent().getExtras();
        // With no extras, categoryId stays null and is sent as the quoted text "null".
        if (bundle != null) {
            categoryId = (String) bundle.get("categoryId");
            String Src = "";
            // Src defaults to an empty string, so the equals check below works when the extra is
            // absent.
            if (bundle.get("requestFrom") != null)
                Src = (String) bundle.get("requestFrom");

            // A launch from a notification marks the session as coming from a share and logs a
            // notification-open event.
            if (Src.equals("notification")) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "YTNotificationOpen");

            }
        }


        dispType = PlayerConstants.tabName;


        categoryGridView("");

        PlayerConstants.offline = "no";


        PlayerConstants.currentclass = "main";



    }


    // Loads the wallpapers of the selected category into the grid
    private void categoryGridView(String SearchResultFrom) {

        // The Bitmap result type is never used; doInBackground returns null, and the data is
        // carried in the task's fields.
        new AsyncTask<String, Void, Bitmap>() {
            private ArrayList<String> pictureList;
            private HashMap<String, String> map;


            ArrayList<HashMap<String, String>> category = new ArrayList<>();


            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... uri) {
                try {
                    // Unlike the landing request, this body is quoted JSON, for example
                    // {"appDevId":"A","userId":"U","categoryId":"C"}.
                    serachresult = webservice.invokeHelloWorldWS("{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}", "wsCategoryDataNewUI", "json");
                    Log.d("serachresult", "" + serachresult);
                } catch (Exception e) {
                }


                // A failed call returns text starting "Error occurred ", which does not parse and is
                // reported in onPostExecute.
                try {
                    // The list is created before parsing, so a reply that will not parse still
                    // leaves an empty list rather than null for the adapter and PlayerConstants.
                    pictureList = new ArrayList<String>();
                    // A null reply throws here and is caught below, which leaves both lists empty.
                    JSONObject jsonobject = new JSONObject(serachresult.toString());
                    JSONArray jsonarray = jsonobject.getJSONArray("Result");
                    // A bad row stops the loop, and rows parsed before it are kept.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        map = new HashMap<String, String>();
                        JSONObject jb = jsonarray.getJSONObject(i);
                        map.put("TAG_songName", jb.getString("songName"));
                        map.put("TAG_categoryName", jb.getString("categoryName"));
                        map.put("TAG_picturePath", jb.getString("picturePath"));
                        map.put("TAG_songPath", jb.getString("songPath"));
                        map.put("TAG_lyricsImagePath", jb.getString("lyricsImagePath"));
                        category.add(map);
                        // Paths are added in the same order as the rows, so an index into the grid
                        // also indexes this list.
                        pictureList.add(jb.getString("songPath"));
                        // Each row overwrites the name, so the last row's category wins. An empty
                        // result leaves it as it was, which is null on a first load.
                        cat_Name = jb.getString("categoryName");

                    }


                } catch (Exception ex) {

                }

                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {

                // If no row arrived, the title is set from the unchanged, possibly null, name.
                mTitle.setText(cat_Name);
                // INVISIBLE rather than GONE keeps the spinner's space in the layout.
                pg.setVisibility(View.INVISIBLE);
                if (serachresult == null || serachresult.contains("Error occurred")) {
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                PlayerConstants.statpictureList = pictureList;
                // A new adapter is attached even after an error, so a failed load shows an empty
                // grid instead of the old rows.
                adapter = new listWallpaperAdapter(context, category);
                gv.setAdapter(adapter);
            }
        }.execute(null, null, null);
    }

}
