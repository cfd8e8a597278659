/*
 * Shows one picture by URL and hands that URL to fullImage when tapped. onCreate reads songName,
 * songId and categoryId from the extras. When a name is present, the URL comes straight from the
 * shared picture list and is shown at once. Otherwise wallpaperOfCategory fetches the category on
 * a background thread and shows the matching row when it finishes. The path field is shared by the
 * loader, showWallpaper and the tap listener.
 */
package com.obnetra.amritkirtan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one wallpaper large. From the wallpaper list it is the tapped picture of
 * PlayerConstants.statpictureList; from a banner, notification or link the category is loaded and
 * the item with the given songId is shown. A tap opens it full screen.
 */
public class WallpaperPlayer extends BaseActivity {

    /**
     * Same private preferences file as the player screens; the "UserId" entry is null when nothing
     * is stored.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * path and songName are written on the background thread and read only after onPostExecute, or
     * when the picture is tapped.
     */
    private String appID, UserId, songId, categoryId, path, songName;
    private ImageView image;
    private TextView mTitle;
    private ProgressBar pg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_player);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        image = (ImageView) findViewById(R.id.image);
        mTitle = (TextView) findViewById(R.id.txtHeader);
        pg = (ProgressBar) findViewById(R.id.progressBar1);
        appID = getResources().getString(R.string.app_id);
        UserId = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("UserId", null);

        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // path is read at tap time, so a tap before the lookup finishes passes whatever
                // value path holds at that moment.
                Intent in = new Intent(WallpaperPlayer.this, fullImage.class);
                in.putExtra("Path", path);
                startActivity(in);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            songName = bundle.getString("songName");
            songId = bundle.getString("songId");
            categoryId = bundle.getString("categoryId");
        }
        // Only the name extra picks the route; on this branch songId and categoryId are not used.
        if (songName != null) {
            // Opened from the wallpaper list, which published its pictures before the tap.
            path = PlayerConstants.statpictureList.get(listWallpaperAdapter.clickedPosition);
            showWallpaper();
        } else {
            wallpaperOfCategory();
        }
    }

    private void showWallpaper() {
        mTitle.setText(songName);
        Glide.with(this).load(path).placeholder(R.drawable.placeholderbig).into(image);
    }

    // Loads the category and keeps the wallpaper whose songId was asked for
    private void wallpaperOfCategory() {
        new AsyncTask<String, Void, Bitmap>() {
            String serachresult;

            @Override
            protected void onPreExecute() {
                // The progress bar is visible only while the request runs; INVISIBLE afterwards
                // keeps its space in the layout.
                pg.setVisibility(View.VISIBLE);
            }

            @Override
            protected Bitmap doInBackground(String... uri) {
                // Same request as YoutubeList: appDevId from resources, userId and categoryId,
                // sent to the "wsCategoryDataNewUI" method.
                serachresult = webservice.invokeHelloWorldWS("{\"appDevId\":\"" + appID + "\",\"userId\":\"" + UserId + "\",\"categoryId\":\"" + categoryId + "\"}", "wsCategoryDataNewUI", "json");
                try {
                    JSONArray jsonarray = new JSONObject(serachresult).getJSONArray("Result");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jb = jsonarray.getJSONObject(i);
                        // Every row is compared, so if several rows share the songId, the last one
                        // wins. A row without a songId key throws and ends the scan. If nothing
                        // matches, path and songName stay null.
                        if (jb.getString("songId").equals(songId)) {
                            path = jb.getString("songPath");
                            songName = jb.getString("songName");
                        }
                    }
                } catch (Exception ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                pg.setVisibility(View.INVISIBLE);
                // A null reply, or one containing "Error occurred", shows the connection toast.
                // showWallpaper still runs, so the title and picture can be empty.
                if (serachresult == null || serachresult.contains("Error occurred")) {
                    Toast.makeText(WallpaperPlayer.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                showWallpaper();
            }
        }.execute(null, null, null);
    }
}
