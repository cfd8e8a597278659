/*
 * Shows one category's items in a list, loading them from the web service on a background thread.
 * onCreate reads categoryId, logs an analytics event when opened from a notification, loads the
 * banner ad and starts categoryList. Each row of the reply becomes a map with six TAG_ keys. The
 * finished list is passed to listyoutubestreaming only in onPostExecute. The header shows the
 * categoryName of the last row read.
 */
package com.obnetra.amritkirtan;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the YouTube videos of one category; a tap opens youtubevideo_player with the whole list.
 */
public class YoutubeList extends BaseActivity {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Package-private; it is set from the "categoryId" extra, and with no extras it stays null and
     * is sent as the text null.
     */
    String categoryId;
    private String appID, UserId, cat_Name;
    private TextView mTitle;
    private ListView lv;
    private ProgressBar pg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_recommendation_songs);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        lv = (ListView) findViewById(R.id.list_recommendation_songs);
        mTitle = (TextView) findViewById(R.id.txtHeader);
        pg = (ProgressBar) findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);
        UserId = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("UserId", null);

        // The shared layout's share-all button is hidden on this screen.
        findViewById(R.id.shareAll).setVisibility(View.GONE);
        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is cast to String, so it must be stored as a String.
            categoryId = (String) bundle.get("categoryId");
            // Same handling as the player screen's notification open, but logs the event
            // "YTNotificationOpen".
            if ("notification".equals(bundle.get("requestFrom"))) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "YTNotificationOpen");
            }
        }

        LoadGoogleBannerAd((AdView) findViewById(R.id.adView));
        categoryList();
    }

    // Loads the videos of the category into the list
    private void categoryList() {
        new AsyncTask<String, Void, Bitmap>() {
            // Filled on the background thread and handed to the adapter only on the main thread,
            // in onPostExecute.
            ArrayList<HashMap<String, String>> category = new ArrayList<>();

            String serachresult;

            @Override
            protected void onPreExecute() {
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... uri) {
                serachresult = webservice.invokeHelloWorldWS("{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}", "wsCategoryDataNewUI", "json");
                // A missing key ends parsing; the videos read before it are still shown.
                try {
                    // Reads "Result" from the reply; a null reply makes this throw, and the list
                    // stays empty.
                    JSONArray jsonarray = new JSONObject(serachresult).getJSONArray("Result");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jb = jsonarray.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("TAG_picturePath", jb.getString("picturePath"));
                        map.put("TAG_categoryName", jb.getString("categoryName"));
                        map.put("TAG_songPath", jb.getString("songPath"));
                        map.put("TAG_songName", jb.getString("songName"));
                        map.put("TAG_songId", jb.getString("songId"));
                        map.put("TAG_categoryId", jb.getString("categoryId"));
                        category.add(map);
                        // Overwritten on every row, so the title is the last row's categoryName.
                        // With no rows, it stays null.
                        cat_Name = jb.getString("categoryName");
                    }
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Runs on the main thread once the request is done, whether or not it succeeded.
                mTitle.setText(cat_Name);
                pg.setVisibility(View.INVISIBLE);
                // A null reply, or one containing "Error occurred", shows the connection toast.
                if (serachresult == null || serachresult.contains("Error occurred")) {
                    Toast.makeText(YoutubeList.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                // The adapter is set in every case, with whatever rows were parsed, possibly none.
                lv.setAdapter(new listyoutubestreaming(YoutubeList.this, category));
            }
        }.execute(null, null, null);
    }
}
