/*
 * Shows the user's favourite songs. onCreateView reads the app and in-app ids from resources, the
 * user id from preferences and the bitrate flag from Fragment_Setting, then calls favouriteSong.
 * That method fetches the list from the web service on a background thread and parses its "Result"
 * array into maps keyed "TAG_*". It publishes the maps in the static itemList, replaces
 * PlayerConstants.SONGS_LIST, and binds the maps to the ListView through favouriteSongAdapter.
 * Tapping a row fills PlayerConstants and the intent extras, then opens ExoAudioPlayer for "Audio"
 * items and ExoVideoPlayer for all others.
 */
package com.obnetra.amritkirtan;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_User_Favourite_Songs extends Fragment {
    ProgressBar pg1;
    private ListView lv;
    ListView songs;
    /**
     * serachresult holds the raw response; the background thread writes it and onPostExecute reads
     * it, and it keeps its previous value (null on the first run) when the call throws.
     */
    private String appID, UserId, serachresult;
    public static String setFlage;
    /**
     * Static and set from getActivity in onCreate and onCreateView; the adapter's Glide call uses
     * this field, not its own context.
     */
    public static Context context, mcontext;
    private HashMap<String, String> hashMap;
    public final static String MY_PREFS_NAME = "MyPrefsFile";
    protected static final String URL_mareapp = "https://play.google.com/store/search?q=obnetra&c=apps";
    private Uri Download_Uri;
    static String SKU_INAPPITEM_ID;
    protected static int REQUEST_CODE;
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    private String StAtUs, SONGNAME, SONGPATH;
    private String ringtoneName;
    public Uri RingtonePath;
    private String ctacompare, selectsongID = "";
    private DownloadManager downloadManager;
    public static ProgressDialog pDialog;
    private ProgressDialog pDialog3;
    public static int pauseCounter;
    public static final int progress_bar_type = 0;
    /**
     * Static, so shared by every instance; onCreateView resets it to 0.
     */
    private static int SELECTED_POSITION = -1;
    private static TextView playingSong;
    //SONG PLAYER
    private static LinearLayout linearLayoutPlayingSong;
    private static Button btnPause, btnPlay;
    private Button btnPlayer, btnStop;
    private Button btnNext, btnPrevious;
    //Media PLAYER
    private ListView mediaListView;
    private LinearLayout mediaLayout;
    //*************************FORWARD-REWIND***************************
    private static ImageView imageViewAlbumArt;
    public static final String ACTION_PLAY = "com.example.playsong.playerActivity.PLAY";
    public static final String ACTION_PAUSE = "com.example.playsong.playerActivity.PAUSE";
    ///*************************FORWARD-REWIND***************************
    private ProgressBar progressBar;
    private TextView textDuration, textBufferDuration;
    public static String SongID;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate; getActivity already returns the host because attach
        // happens before onCreate.
        context = getActivity();
        super.onCreate(savedInstanceState);
    }

    public static final Object songName = null;

    public static final Object picturePath = null;
    public static final String TAG_songName = null;
    public static final Object artistName = null;
    public boolean isPause = false;
    public static ArrayList<String> tempsplit;
    static final String TAG = "INAPPTESTING";
    private ArrayList<String> arrayList;
    public static ArrayList<HashMap<String, String>> itemList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_user_favourite_songs, container, false);
        lv = (ListView) view.findViewById(R.id.list_user_favourites_songs);
        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        context = getActivity();
        mcontext = getActivity();
        appID = getResources().getString(R.string.app_id);
        SKU_INAPPITEM_ID = getResources().getString(R.string.inapp_id);
        SharedPreferences sharedpreferences = context.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        UserId = sharedpreferences.getString("UserId", null);

        // Copied once per view creation, so a later change to Fragment_Setting.flag only affects
        // the next request after the view is rebuilt.
        setFlage = Fragment_Setting.flag;

        //********SONG-PLAYER***********
        playingSong = (TextView) view.findViewById(R.id.textNowPlaying);
        btnPlayer = (Button) view.findViewById(R.id.btnMusicPlayer);
        mediaListView = (ListView) view.findViewById(R.id.listViewMusic);
        mediaLayout = (LinearLayout) view.findViewById(R.id.linearLayoutMusicList);
        btnPause = (Button) view.findViewById(R.id.btnPause);
        btnPlay = (Button) view.findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = (LinearLayout) view.findViewById(R.id.linearLayoutPlayingSong);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btnStop = (Button) view.findViewById(R.id.btnStop);
        textBufferDuration = (TextView) view.findViewById(R.id.textBufferDuration);
        textDuration = (TextView) view.findViewById(R.id.textDuration);
        imageViewAlbumArt = (ImageView) view.findViewById(R.id.imageViewAlbumArt);
        //*************************FORWARD-REWIND***************************
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnPrevious = (Button) view.findViewById(R.id.btnPrevious);
        //********SONG-PLAYER***********
        SharedPreferences sharedpreferences1 = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
        StAtUs = sharedpreferences1.getString("status", "free");

        SELECTED_POSITION = 0;
        // The list is reloaded each time the view is created; the argument is not used by the
        // request.
        favouriteSong("");
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches the list on a background thread, then binds it on the UI thread. The Bitmap result
     * is always null; onPostExecute reads itemList instead.
     */
    private void favouriteSong(final String songid) {
        // The String parameters are never read. rows keeps this run's list so onPostExecute binds
        // it even if another run has reassigned the static itemList.
        AsyncTask<String, Void, Bitmap> murl_task = new AsyncTask<String, Void, Bitmap>() {
            ArrayList<HashMap<String, String>> rows;

            public void onPreExecute() {

                pg1.setVisibility(View.VISIBLE);
            }

            protected Bitmap doInBackground(String... u) {
                // Both names point to one list, so itemList.add below also fills rows.
                itemList = rows = new ArrayList<HashMap<String, String>>();
                try {
                    // Built by plain concatenation without JSON quoting. For example, appID "A1",
                    // UserId null and setFlage "0" give {appDevId:A1,userId:null,bitRate:0}.
                    String inputData = "{appDevId:" + appID + ",userId:" + UserId + ",bitRate:" + setFlage + "}";
                    // Any exception is swallowed and serachresult keeps its old value; the null
                    // check in onPostExecute turns that into a toast.
                    serachresult = webservice
                            .invokeHelloWorldWS(inputData, "wsUserFavouriteList", "json");
                } catch (Exception e) {
                }

                try {
                    hashMap = new HashMap<String, String>();
                    // A null serachresult throws here. That is caught below, leaving rows empty
                    // and SONGS_LIST untouched, because the throw happens before the clear.
                    JSONObject jsonResponse = new JSONObject(serachresult.toString());
                    JSONArray jsonMainNode = jsonResponse.getJSONArray("Result");
                    for (int i = 0; i < jsonMainNode.length(); i++) {
                        JSONObject jsonchildNode = jsonMainNode.getJSONObject(i);
                        // getString throws JSONException when a key is missing. That stops the
                        // loop, keeps the rows already added and skips the SONGS_LIST replacement.
                        String TAG_songPath = jsonchildNode.getString("songPath");
                        String TAG_songId = jsonchildNode.getString("songId");
                        String TAG_picturePath = jsonchildNode.getString("picturePath");
                        String TAG_artistName = jsonchildNode.getString("artistName");
                        String TAG_songName = jsonchildNode.getString("songName");
                        String TAG_rating = jsonchildNode.getString("rating");
                        String TAG_ringtone = jsonchildNode.getString("ringtonePath");
                        // The "lyristName" field is stored as TAG_lyricsImagePath; the row click
                        // compares it with "Audio" to choose the audio or video player.
                        String TAG_lyricsImagePath = jsonchildNode.getString("lyristName");
                        String TAG_categoryName = jsonchildNode.getString("categoryName");
                        String TAG_categoryId = jsonchildNode.getString("categoryId");
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TAG_songId", TAG_songId);
                        map.put("TAG_songPath", TAG_songPath);
                        map.put("TAG_picturePath", TAG_picturePath);
                        map.put("TAG_artistName", TAG_artistName);
                        map.put("TAG_rating", TAG_rating);
                        map.put("TAG_songName", TAG_songName);
                        map.put("TAG_ringtone", TAG_ringtone);
                        map.put("TAG_lyricsImagePath", TAG_lyricsImagePath);
                        map.put("TAG_categoryName", TAG_categoryName);
                        map.put("TAG_categoryId", TAG_categoryId);
                        itemList.add(map);

                    }
                    //PLAY THE MUSIC SONGS
                    PlayerConstants.SONGS_LIST.clear();
                    PlayerConstants.SONGS_LIST = UtilFunctions.categorywiseSongs(jsonMainNode);
                    //PLAY THE MUSIC SONGS
                } catch (Exception e) {

                }
                return null;
            }

            // Runs on the UI thread after doInBackground, so touching the views here is allowed.
            protected void onPostExecute(Bitmap bitmap) {


                pg1.setVisibility(View.INVISIBLE);
                // The adapter holds this run's list by reference, not a copy.
                favouriteSongAdapter adapter = new favouriteSongAdapter(context,
                        rows);
                lv.setAdapter(adapter);
                // The list, possibly empty, is bound before this check, so a failed request shows
                // an empty list plus the toast.
                if (serachresult == null || serachresult.contains("Error occurred"))
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();


            }
        };

        // The three nulls only satisfy the varargs; doInBackground ignores them.
        murl_task.execute(null, null, null);
    }

    /**
     * Wraps the given list by reference; getCount, getItem and getView all read it live, so its
     * size is taken at each call.
     */
    class favouriteSongAdapter extends BaseAdapter {
        ArrayList<ArrayList> SongUrl = new ArrayList<ArrayList>();
        private ArrayList<HashMap<String, String>> data;
        private ArrayList<HashMap<String, String>> sendSongId;
        private Context context;

        public favouriteSongAdapter(Context context,
                                    ArrayList<HashMap<String, String>> arraylist) {
            this.context = context;
            this.data = arraylist;

        }

        /**
         * Uses the view-holder pattern: a row is inflated and tagged once, then reused
         * convertViews skip the findViewById calls.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflating with a null parent means the row root's layout params from XML are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.listviewrow_woringtone, null);

                viewHolder.songName = (TextView) convertView.findViewById(R.id.tv_songtitle);
                viewHolder.singerName = (TextView) convertView.findViewById(R.id.tv_singer);
                viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every map built by favouriteSong carries all ten TAG keys, so these lookups do not
            // return null for rows from that method.
            viewHolder.songName.setText(data.get(position).get("TAG_songName").toString());
            String singer = data.get(position).get("TAG_artistName").toString();

            viewHolder.singerName.setText(singer);
            // The path is trimmed before loading; the placeholder drawable shows while the image
            // loads.
            Glide.with(Fragment_User_Favourite_Songs.context)
                    .load(data.get(position).get("TAG_picturePath").toString().trim())
                    .placeholder(R.drawable.placeholders)
                    .into(viewHolder.mainImage);


            // A new listener is set on every bind, so a recycled row captures its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Set for both the audio and the video branch.
                    PlayerConstants.songSelectedID = data.get(position).get("TAG_songId").toString();
                    // The comparison is exact and case-sensitive; any other value, including an
                    // empty string, goes to the video player.
                    if (data.get(position).get("TAG_lyricsImagePath").toString().equals("Audio")) {
                        // Audio
                        pauseCounter = 1;
                        PlayerConstants.className = "Fav";
                        PlayerConstants.ringtoneclass = "rec";
                        PlayerConstants.currentclass = "Fav";
                        Log.d("TAG", "TAG Tapped INOUT(IN)");
                        PlayerConstants.songName = data.get(position).get("TAG_songName").toString();
                        PlayerConstants.offline = "song";
                        PlayerConstants.imagePath = data.get(position).get("TAG_picturePath").toString().trim();
                        PlayerConstants.SONG_PAUSED = false;
                        // The index into this adapter's list, which favouriteSong built from the
                        // same "Result" array as SONGS_LIST.
                        PlayerConstants.SONG_NUMBER = position;
                        PlayerConstants.SongURL = data.get(position).get("TAG_songPath").toString().trim();


                        // getContext comes from the enclosing fragment, not the adapter's context
                        // field.
                        Intent intent = new Intent(getContext(), ExoAudioPlayer.class);
                        intent.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath", data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath", data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());
                        intent.putExtra("categoryName", data.get(position).get("TAG_categoryName").toString());
                        startActivity(intent);
                    } else {
                        // VIDEO
                        Intent intent = new Intent(getContext(), ExoVideoPlayer.class);
                        intent.putExtra("songId", data.get(position).get("TAG_songId").toString());
                        intent.putExtra("songName", data.get(position).get("TAG_songName").toString());
                        intent.putExtra("imagePath", data.get(position).get("TAG_picturePath").toString());
                        intent.putExtra("songPath", data.get(position).get("TAG_songPath").toString());
                        intent.putExtra("categoryId", data.get(position).get("TAG_categoryId").toString());
                        intent.putExtra("categoryName", data.get(position).get("TAG_categoryName").toString());
                        startActivity(intent);
                    }

                }

            });


            return convertView;
        }

        /**
         * Only mainImage, songName and singerName are assigned in getView; the other fields stay
         * at their defaults.
         */
        class ViewHolder {
            ImageView mainImage;
            RatingBar rating_bar;
            TextView songName;
            TextView singerName;
            TextView tv_download;
            TextView tv_share;
            TextView tv_setRingtone;
            int pauseIconResId = R.drawable.hspause;

            ImageView download;
            ImageView share;
            ImageView setRingtone;
            ImageView pause;

        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids are only stable while the list is
            // unchanged.
            return position;
        }
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment from saved state.
     */
    public Fragment_User_Favourite_Songs() {
    }

    /**
     * Nothing refreshes here; the list reloads only when onCreateView runs again.
     */
    @Override
    public void onResume() {
        super.onResume();


    }
}
