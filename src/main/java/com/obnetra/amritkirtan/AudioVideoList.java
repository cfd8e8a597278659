/*
 * Shows one category's audio and video items in a list and opens the chosen item in a player
 * screen. onCreate reads the category from the intent extras into static fields. categorywiseSongs
 * then fetches it from the wsCategoryDataNewUI web service on a background thread, parses the JSON
 * into one string map per item and hands the list to categorywiseSongsAdapter. Tapping a row
 * copies that item into PlayerConstants and builds an intent for ExoAudioPlayer or ExoVideoPlayer,
 * which ShowNewIntent starts either at once or after an interstitial ad. Much of the state lives
 * in static fields shared with PlayerConstants and other screens, so a new instance starts with
 * whatever the last one left.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioVideoList extends BaseActivity {
    public static final String TAG = "INAPPTESTING";
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    /**
     * lv, mTitle and mcontext are static and are overwritten by each onCreate, so they refer to
     * the most recently created instance.
     */
    public static ListView lv;
    int tempposition;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static String SongID;
    public static String setFlage;
    public static final int progress_bar_type = 0;
    public static String serachresult;
    public static ProgressDialog pDialog, pDialog2;
    /**
     * Rebuilt by each fetch; each map holds one item under keys prefixed TAG_, all with string
     * values.
     */
    public static ArrayList<HashMap<String, String>> itemList;
    public static JSONObject jsonobject;
    public boolean isPause = false;
    public static Uri RingtonePath;
    private String StAtUs;
    public static int REQUEST_CODE;
    public static ProgressBar pg;
    public static String SONGPATH;
    public static ArrayList<String> tempsplit;
    public static final Object songName = null;
    public static final Object picturePath = null;
    public static Context mcontext;
    public static String categoryId;
    public static String subCat;
    public static String cat_Name;
    public static String current_intent;
    public static String SKU_INAPPITEM_ID;
    public static HashMap<String, String> map;
    public static String appID;
    public static String UserId;
    public static TextView mTitle, textBufferDuration, textDuration;
    public static categorywiseSongsAdapter adapter;

    public static String disptype;
    public static String file_url;
    public static ImageView imageViewAlbumArt;
    public static Button btnNext, btnStop, btnPrevious;
    public static LinearLayout linearLayoutPlayingSong;
    public static RelativeLayout rl_moreapp2;
    public static InterstitialAd interstitial;
    /**
     * Set to 1 by any row tap; getView shows the pause icon only while it is 1.
     */
    public static int pauseCounter = 0;
    public static String selectSongID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = this;
        // The bit-rate setting and the current tab name are copied at creation; each row tap later
        // overwrites disptype.
        setFlage = Fragment_Setting.flag;
        disptype = PlayerConstants.tabName;
        setContentView(R.layout.fragment_recommendation_songs);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        lv = (ListView) findViewById(R.id.list_recommendation_songs);
        mTitle = (TextView) findViewById(R.id.txtHeader);
        mTitle.setGravity(Gravity.CENTER);
        appID = getResources().getString(R.string.app_id);
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);
        SharedPreferences prefs = getSharedPreferences(
                MY_PREFS_NAME, MODE_PRIVATE);
        // UserId is null when nothing was stored, and it then enters the request as the text null.
        UserId = prefs.getString("UserId", null);
        findViewById(R.id.shareAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String app_name=getResources().getString(R.string.app_name);
                // The share link carries only the category id; cat_Name is whatever was last set,
                // from the extras or from the last fetch.
                String msg = "Now am listening to " + cat_Name + " in "+getResources().getString(R.string.app_name)+" App. You can also enjoy Amrit Kirtan and other Kirtans from famous Guru's.";
                String msg1 = "Now am listening to " + cat_Name + " in "+getResources().getString(R.string.app_name)+" App. You can also enjoy Amrit Kirtan and other Kirtans from famous Guru's. Click";
                String shareurl = "http://share.example/MCMS2/share.aspx?p1=commonlist&p2=" + categoryId + "&p3=&p4=";
                CustomShare("all", shareurl,app_name, msg, msg1,"", null);
            }
        });
        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // Without extras, categoryId and cat_Name keep the values left by the previous instance,
        // since they are static.
        if (extras != null) {
            String requestFrom = "";
            AudioVideoList.cat_Name = (String) extras.get("categoryName");
            AudioVideoList.categoryId = (String) extras.get("categoryId");
            mTitle.setText(AudioVideoList.cat_Name);
            PlayerConstants.subCatID = subCat;
            requestFrom = (String) extras.get("requestFrom");
            // A missing requestFrom is treated as empty so the equals check below cannot throw.
            if (requestFrom == null) {
                requestFrom = "";
            }
            if (requestFrom.equals("notification")) {
                // Opening from a notification marks the session as coming from a share and logs a
                // ListNotificationOpen event.
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Notification");
                FirebaseAddAnalytics.AddEventLog(AudioVideoList.this, params, "ListNotificationOpen");
            }
        }
        // Publishes the category and user for the player screens before the list loads.
        PlayerConstants.catID = categoryId;
        PlayerConstants.userId = UserId;
        LoadGoogleBannerAd((AdView) findViewById(R.id.adView));
        // Starts the background fetch; the list stays empty until onPostExecute sets the adapter.
        categorywiseSongs("");
        PlayerConstants.currentclass = "main";

    }

    /**
     * Loads the category on an AsyncTask. The spinner shows in onPreExecute, the network call and
     * parsing run in doInBackground, and the list is bound in onPostExecute on the UI thread.
     * Results pass through the static serachresult and itemList rather than the task's return
     * value.
     */
    private void categorywiseSongs(final String moodType) {
        final ProgressBar pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            protected Bitmap doInBackground(String... arg0) {
                itemList = new ArrayList<HashMap<String, String>>();
                // Builds the request text with unquoted keys and values; for example categoryId 7,
                // bitRate 64, userId u1 and appDevId a2 give
                // {categoryId:7,bitRate:64,userId:u1,appDevId:a2}.
                String str = "{";
                str = str + "categoryId" + ":" + categoryId;
                str = str + "," + "bitRate" + ":" + setFlage;
                str = str + "," + "userId" + ":" + UserId;
                str = str + "," + "appDevId" + ":" + appID + "}";

                // A failed call returns text starting "Error occurred ", which does not parse, so
                // the list stays empty and onPostExecute reports it.
                try {
                    serachresult = webservice.invokeHelloWorldWS(str,
                            "wsCategoryDataNewUI", "json");

                } catch (Exception e) {
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each entry of the Result array must carry every field read below; the first
                    // missing one throws and ends the loop, and the items added so far stay in
                    // itemList.
                    JSONObject json = new JSONObject(serachresult.toString());
                    JSONArray jsonArray = json.getJSONArray("Result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject c = jsonArray.getJSONObject(i);

                        String songId = c.getString("songId");
                        String picturePath = c.getString("picturePath");

                        String songName = c.getString("songName");
                        String artistName = c.getString("artistName");
                        String Rating = c.getString("Rating");

                        String songPath = c.getString("songPath");
                        String displayType = c.getString("displayType");

                        String lyricsImagePath = c.getString("lyricsImagePath");
                        String clickCount = c.getString("clickCount");

                        String catId = c.getString("categoryId");
                        // Each item overwrites cat_Name, so after the loop it holds the last
                        // item's category name, which onPostExecute puts in the header.
                        cat_Name = c.getString("categoryName");
                        // This assigns the local map declared above, not the static field of the
                        // same name; a fresh map per item keeps the entries already in itemList
                        // unchanged.
                        map = new HashMap<String, String>();
                        // adding each child node to HashMap key => value
                        map.put("TAG_clickCount", clickCount);
                        map.put("TAG_songId", songId);
                        map.put("TAG_picturePath", picturePath);
                        map.put("TAG_artistName", artistName);
                        map.put("TAG_Rating", Rating);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songName);
                        map.put("TAG_displayType", displayType);
                        map.put("TAG_lyricsImagePath", lyricsImagePath);
                        map.put("TAG_cat_id", catId);

                        itemList.add(map);
                    }
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap x) {
                mTitle.setText(cat_Name);
                pg1.setVisibility(View.INVISIBLE);
                // The toast covers both a null result and the error text from the web service
                // helper; the adapter is still set, possibly over an empty list.
                if (serachresult == null || serachresult.contains("Error occurred")) {
                    Toast.makeText(AudioVideoList.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }

                // A new adapter over the freshly built itemList replaces any earlier one.
                adapter = new categorywiseSongsAdapter(AudioVideoList.this,
                        itemList);
                lv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }.execute(null, null, null);
    }
    /**
     * Binds each item map to a listviewrow_woringtone row and handles taps on the row.
     */
    class categorywiseSongsAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<HashMap<String, String>> data;
        /**
         * One holder field serves all getView calls and is reassigned on each call to the holder
         * of the row being bound.
         */
        ViewHolder holder;

        public categorywiseSongsAdapter(Context context,
                                        ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        public int getCount() {
            return this.data.size();
        }

        /**
         * Each position is its own view type (see getItemViewType), and the type count stays above
         * the largest position: 5 items give types 0 to 4 and a count of 15. ListView therefore
         * hands back only a recycled view that was built for the same position.
         */
        public int getViewTypeCount() {
            return getCount() + 10;
        }

        public Object getItem(int position) {
            return this.data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getItemViewType(int position) {
            return position;
        }

        @SuppressLint("WrongViewCast")
        @SuppressWarnings("deprecation")
        public View getView(final int position, View v, ViewGroup viewgroup) {

            try {

                // A row is inflated only when no view is recycled; its child views are looked up
                // once and kept in a ViewHolder stored as the row's tag.
                if (v == null) {

                    holder = new ViewHolder();
                    LayoutInflater vi = LayoutInflater.from(this.context);
                    v = vi.inflate(R.layout.listviewrow_woringtone, null);
                    holder.songName = ((TextView) v
                            .findViewById(R.id.tv_songtitle));
                    holder.singerName = ((TextView) v
                            .findViewById(R.id.tv_singer));

                    holder.mainImage = ((ImageView) v.findViewById(R.id.iv_image));

                    holder.iv_pause =(ImageView)v.findViewById(R.id.btn_listplay);
                    v.setTag(holder);
                } else {
                    holder = (ViewHolder) v.getTag();
                }

                // Any failure while binding, such as a missing key, is caught and leaves the row
                // partly filled; the click listener below is still attached.
                holder.songName.setText(data.get(position).get("TAG_songName")
                        .toString());

                data.get(position).get("TAG_clickCount")
                        .toString();

                String artistName = data.get(position).get("TAG_artistName")
                        .toString();
                // Artist names over 30 characters are cut to their first 29 plus "...", so a
                // 35-character name shows as 32 characters.
                if (artistName.length() > 30) {
                    artistName = artistName.substring(0, 29) + "...";
                    holder.singerName.setText(artistName);
                } else {
                    holder.singerName.setText(artistName);
                }
                // Glide loads the trimmed image URL into the row and shows the placeholder until
                // the image arrives.
                Glide.with(mcontext).load(data.get(position).get("TAG_picturePath").toString().trim()).placeholder(R.drawable.placeholders).into(holder.mainImage);
                // tempsplit is rebuilt with every song id, in list order, each time any row is
                // bound.
                tempsplit = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    tempsplit.add(data.get(i).get("TAG_songId").toString());
                }
                ArrayList<String> urlList = new ArrayList<String>();
                for (int i = 0; i < data.size(); i++) {
                    urlList.add(data.get(i).get("TAG_songPath").toString());
                }


                // Only the row whose song is the selected one shows the pause icon, and only after
                // a tap has set pauseCounter to 1 and while disptype is Audio; every other row
                // shows the play icon.
                if (data.get(position).get("TAG_songId").toString().equals(PlayerConstants.songSelectedID) && AudioVideoList.pauseCounter==1 && disptype.equals("Audio")) {
                    holder.iv_pause.setImageResource(R.drawable.hspause);
                } else {
                    holder.iv_pause.setImageResource(R.drawable.list_play);
                }

            } catch (Exception e) {
            }

            // A tap publishes the item to PlayerConstants and opens the matching player; an item
            // whose displayType is neither Audio nor Video only updates shared state.
            v.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("static-access")
                public void onClick(View v) {
                    PlayerConstants.offline = "no";
                    pauseCounter = 1;
                    PlayerConstants.categoryId = data.get(position).get("TAG_cat_id").toString();
                    PlayerConstants.videosubtype = data.get(position).get("TAG_displayType").toString();
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");

                    tempposition = position;
                    PlayerConstants.ringtoneclass = "rec";
                    disptype = data.get(position).get("TAG_displayType").toString();
                    if (disptype.equals("Audio")) {
                        FirebaseAddAnalytics.AddEventLog(context, params, "ListAudioClick");
                        PlayerConstants.className = "Rec";
                        PlayerConstants.currentclass = "main";
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        // For audio, PlayerConstants also gets the name, the trimmed image and
                        // song URLs and the list position as SONG_NUMBER; offline ends as song,
                        // replacing the no set above.
                        PlayerConstants.songName = data
                                .get(tempposition).get("TAG_songName")
                                .toString();
                        PlayerConstants.offline = "song";
                        PlayerConstants.imagePath = data
                                .get(tempposition).get("TAG_picturePath")
                                .toString().trim();
                        PlayerConstants.SONG_PAUSED = false;
                        PlayerConstants.SONG_NUMBER = tempposition;
                        PlayerConstants.SongURL = data
                                .get(tempposition).get("TAG_songPath")
                                .toString().trim();
                        disptype = data.get(tempposition).get("TAG_displayType").toString().trim();

                        // Both player intents carry the same extras: the item's id, name,
                        // untrimmed image and song paths, and this screen's category id and name.
                        Intent intent=new Intent(AudioVideoList.this, ExoAudioPlayer.class);
                        intent.putExtra("songId",data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName",data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath",data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath",data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId",categoryId);
                        intent.putExtra("categoryName",cat_Name);
                        ShowNewIntent(intent, position);

                    } else if (disptype.equals("Video")) {
                        FirebaseAddAnalytics.AddEventLog(context, params, "ListVideoClick");
                        Intent intent=new Intent(getApplicationContext(), ExoVideoPlayer.class);
                        intent.putExtra("songId",data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName",data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath",data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath",data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId",categoryId);
                        intent.putExtra("categoryName",cat_Name);
                        ShowNewIntent(intent, position);
                    }

                }
            });
            try {
                holder.share.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {


                    }
                });

            } catch (Exception e) {
            }
            return v;
        }
        class ViewHolder {
            ImageView setRingtone, download, share, iv_pause;
            RatingBar rating_bar;
            TextView tv_download, tv_share, tv_setRingtone, songName,
                    singerName;
            ImageView mainImage;
        }
    }
    /**
     * Even positions (0, 2, 4) start the intent at once, and odd positions do too when
     * PlayerConstants.isIABSubscribed is true. Otherwise an odd position such as 1 or 3 first
     * loads an interstitial ad behind a dialog that cannot be cancelled.
     */
    void ShowNewIntent(final Intent _intent, final int index) {
        if(index==0 ||index%2==0) {
            mcontext.startActivity(_intent);
        }else {
            if (PlayerConstants.isIABSubscribed) {
                mcontext.startActivity(_intent);
            } else {
                final InterstitialAd interstitial = new InterstitialAd(AudioVideoList.mcontext);
                interstitial.setAdUnitId(AudioVideoList.mcontext.getResources().getString(R.string.inter_id));
                interstitial.loadAd(new AdRequest.Builder().build());

                LayoutInflater layoutInflater = LayoutInflater.from(AudioVideoList.mcontext);
                View dView = layoutInflater.inflate(R.layout.customalert, null);
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCancelable(false);
                alert.setView(dView);
                final AlertDialog ad = alert.create();
                ad.show();
                // Once the ad has loaded it replaces the dialog; the player screen starts after
                // the ad is closed, or at once with the dialog dismissed if loading fails.
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            ad.dismiss();
                            interstitial.show();
                        }
                    }

                    public void onAdClosed() {
                        ad.dismiss();
                        mcontext.startActivity(_intent);
                    }

                    public void onAdFailedToLoad(int errorCode) {
                        ad.dismiss();
                        mcontext.startActivity(_intent);
                    }
                });
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onBackPressed() {
        // Back finishes this activity with no other handling.
        finish();
    }

}
