/*
 * Fetches the app's push-message history from a web service and lists it, opening a matching
 * screen when a row is tapped. onCreateView reads stored preferences, loads a banner ad unless the
 * user is subscribed, and starts pushMessages. That background task fills a shared row list, which
 * onPostExecute hands to NotificationAdapter. Each adapter row reads its "type", "categoryId" and
 * "contentId" entries to choose and start the next Activity. The static singleton and static
 * context are set during onCreate and onCreateView, so they are only usable once the fragment has
 * been created.
 */
package com.obnetra.amritkirtan;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_notification extends Fragment {

    /**
     * Holds the most recently created instance; getInstance returns null until onCreate has run at
     * least once.
     */
    private static Fragment_notification singleton;

    public static Fragment_notification getInstance() {
        return singleton;
    }

    /**
     * Static, so it outlives the fragment; by the end of onCreateView it holds the application
     * context, which the background task and the adapter use.
     */
    static Context context;
    ArrayList<HashMap<String, String>> itemList;
    Context context1, mcontext;
    private static TextView playingSong;
    private Uri Download_Uri;
    private DownloadManager downloadManager;
    private static LinearLayout linearLayoutPlayingSong;
    private LinearLayout mediaLayout;
    private static ImageView imageViewAlbumArt;
    private ListView mediaListView;
    private TextView textDuration, textBufferDuration;
    private ProgressBar progressBar;
    private String appID;
    private String SongID = "";
    public static String selectsongID = "";
    private String ringtoneName = "";
    public Uri RingtonePath;
    private String SONGNAME;
    private ProgressBar pg1;
    public static String Message = "0";
    private String UserId;
    String value;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public boolean isPause = false;
    private String StAtUs;
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private String SONGPATH;
    RelativeLayout rl_moreapp2;
    protected static final String URL_APP_LINK = "https://play.google.com/store/apps/details?id=com.obnetra.maadurga";
    protected static final String URL_mareapp = "https://play.google.com/store/search?q=obnetra&c=apps";
    public static int notifyCount;
    ListView lv;
    static String SKU_INAPPITEM_ID = "bhaktiras_byanupjalota_2mar";
    public static String setFlage;
    static final String TAG = "INAPPTESTING";
    private static Button btnPause, btnPlay;
    private Button btnNext, btnStop, btnPrevious, btnPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this instance for getInstance; a newer fragment replaces the reference.
        singleton = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        pg1 = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        lv = (ListView) rootView.findViewById(R.id.list_notification);

        context = getActivity();
        appID = getResources().getString(R.string.app_id);

        SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
        // Subscription status defaults to "free" when nothing has been stored yet.
        StAtUs = prefs.getString("status", "free");
        context1 = getActivity();
        mcontext = getActivity();
        SharedPreferences prefs1 = context1.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = prefs1.getString("UserId", null);
        // Replaces the Activity context set above with the application context, so the task's
        // preferences, the adapter's inflater and the Toast all run on the application context.
        context = getActivity().getApplicationContext();
        setFlage = Fragment_Setting.flag;


        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        LoadGoogleBannerAd(mAdView);

        // Marks the player state as online and the current screen as "main" for code reading
        // PlayerConstants elsewhere.
        PlayerConstants.offline = "no";
        PlayerConstants.currentclass = "main";
        pushMessages("");


        // Hide the unread notification badge in the toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Assumes the host Activity's toolbar contains a txtNCount view; without one this lookup
        // returns null and setVisibility throws.
        ImageView txtNCount = (ImageView) toolbar.findViewById(R.id.txtNCount);
        txtNCount.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Returns false only when PlayerConstants.isIABSubscribed is set, so subscribers see no ads.
     */
    public Boolean IsGoogleAdsShowing() {
        Boolean flag = true;

        if (PlayerConstants.isIABSubscribed) {
            flag = false;
        }

        return flag;
    }

    /**
     * Either requests a banner or hides the view outright; a failed load also hides it, so no
     * empty ad space stays on screen.
     */
    void LoadGoogleBannerAd(final AdView mAdView) {
        if (IsGoogleAdsShowing()) {
            AdRequest adRequest = new AdRequest.Builder().build();


            mAdView.loadAd(adRequest);
            // Set an AdListener.
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {

                }


                @Override
                public void onAdFailedToLoad(int i) {
                    mAdView.setVisibility(View.GONE);
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }


    /**
     * The tag argument is not read; the request is built from appID alone.
     */
    private void pushMessages(String tag) {
        AsyncTask<String, Void, Bitmap> mMyTask = new AsyncTask<String, Void, Bitmap>() {
            private String serachresult;
            private HashMap<String, String> hashMap;
            private ArrayList<HashMap<String, String>> rows;

            protected void onPreExecute() {
                pg1.setVisibility(View.VISIBLE);
            }

            protected Bitmap doInBackground(String... arg0) {
                // The same list becomes both the fragment-wide itemList and the task's rows, so
                // rows added here are what onPostExecute shows.
                itemList = rows = new ArrayList<HashMap<String, String>>();
                try {
                    // A failed call is swallowed and leaves serachresult null; the parse below
                    // then throws, is caught, and the list stays empty.
                    serachresult = webservice.invokeHelloWorldWS("{appDevId:" + appID + "}", "wsAppPushMessage",
                            "json");
                } catch (Exception e) {
                }
                try {
                    hashMap = new HashMap<String, String>();
                    // Any parse or missing-key error jumps to the catch, keeping the rows already
                    // added; e.g. a bad third entry leaves two rows.
                    JSONObject jsonObject = new JSONObject(serachresult.toString());
                    JSONArray itemArray = jsonObject.getJSONArray("Result");
                    // notifyCount is the total number of messages returned, stored statically for
                    // other screens.
                    notifyCount = itemArray.length();
                    SharedPreferences countS = context.getSharedPreferences("notifyCounter", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editcount = countS.edit();
                    // Writes PlayerConstants.recentCOunt, not the count just parsed, under the
                    // "notifyCounter" key.
                    editcount.putInt("notifyCounter", PlayerConstants.recentCOunt);
                    editcount.commit();

                    for (int i = 0; i < itemArray.length(); i++) {

                        JSONObject c = itemArray.getJSONObject(i);
                        String messageId = c.getString("pushMessageId");
                        String title = c.getString("pushTitle");
                        String message = c.getString("pushMessage");
                        String sentDate = c.getString("sentDate");
                        HashMap<String, String> row = new HashMap<String, String>();
                        // Row keys are shared with the song lists: TAG_songName holds the message
                        // text and TAG_artistName the sent date, which getView shows.
                        row.put("TAG_songId", messageId);
                        row.put("TAG_picturePath", title);
                        row.put("TAG_songName", message);
                        row.put("TAG_artistName", sentDate);
                        row.put("type", c.getString("notificationType"));
                        row.put("time", c.getString("sentDate"));
                        row.put("categoryId", c.getString("categoryId"));
                        row.put("subCategoryId", c.getString("subCategoryId"));
                        row.put("contentId", c.getString("contentId"));
                        row.put("imageURL", c.getString("imageURL"));

                        itemList.add(row);

                    }
                } catch (Exception e) {
                }
                return null;
            }

            protected void onPostExecute(Bitmap img) {
                pg1.setVisibility(View.INVISIBLE);
                NotificationAdapter listAdapter = new NotificationAdapter(context, rows);
                lv.setAdapter(listAdapter);
                // An empty list alone does not show the message; only a null response or one
                // containing "Error occurred" does.
                if (serachresult == null || serachresult.contains("Error occurred"))
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
            }
        };

        mMyTask.execute(null, null, null);
    }

    /**
     * Binds message rows to views and routes each click to a screen chosen by the row's "type"
     * value.
     */
    class NotificationAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> data;

        public NotificationAdapter(Context context,
                                    ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Swaps in a new list and redraws; the list is kept as given.
         */
        public void updateList(ArrayList<HashMap<String, String>> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Reuses rows through the ViewHolder stored as the view's tag; a new click listener is set
         * on every call, so a recycled view always acts on its current position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.notification_row, null);
                holder.songName = (TextView) convertView
                        .findViewById(R.id.tv_noti_msg);
                holder.singerName = (TextView) convertView
                        .findViewById(R.id.tv_date);
                holder.mainImage = (ImageView) convertView
                        .findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.songName.setText(data.get(position).get("TAG_songName").toString());
            // Every row shows the app icon; the row's imageURL is not loaded.
            holder.mainImage.setImageResource(R.drawable.app_icon);
            String sentDate = data.get(position).get("TAG_artistName").toString();
            holder.singerName.setText(sentDate);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final String type = data.get(position).get("type").toString();
                    String categoryId = data.get(position).get("categoryId").toString();
                    String subCategoryId = data.get(position).get("subCategoryId").toString();
                    String contentId = data.get(position).get("contentId").toString();


                    Intent in;
                    // An empty categoryId is sent as "0" to the opened screen.
                    if (categoryId.equals(""))
                        categoryId = "0";
                    if (subCategoryId.equals("0"))
                        subCategoryId = "0";

                    // Open the screen matching the notification type
                    if (type.toLowerCase().equals("youtubelist")) {
                        in = new Intent(context, YoutubeList.class);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("wallpaperlist")) {
                        in = new Intent(context, WallpaperList.class);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("commonlist")) {
                        in = new Intent(context, AudioVideoList.class);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("wallpaper")) {
                        in = new Intent(context, WallpaperPlayer.class);
                        in.putExtra("songId", contentId);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("youtube")) {
                        in = new Intent(context, youtubevideo_player.class);
                        in.putExtra("songId", contentId);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("audio")) {
                        in = new Intent(context, ExoAudioPlayer.class);
                        in.putExtra("songId", contentId);
                        in.putExtra("categoryId", categoryId);
                    } else if (type.toLowerCase().equals("video")) {
                        in = new Intent(context, ExoVideoPlayer.class);
                        in.putExtra("songId", contentId);
                        in.putExtra("categoryId", categoryId);
                    } else {
                        in = new Intent(context, MainActivity.class);
                    }
                    startActivity(in);
                }
            });
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across updateList calls.
            return position;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        class ViewHolder {
            ImageView mainImage;
            TextView songName, singerName;
            TextView tv_share, tv_download, tv_setRingtone;
            RatingBar rating_bar;
            int pauseIconResId = R.drawable.hspause;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
