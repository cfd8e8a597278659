/*
 * Shows a YouTube video picked from an intent, with a list of related videos below it and a share
 * action. onCreate stops the audio service, reads the extras, and fills the list in one of two
 * ways: from a serialized list passed in, or by a background fetch in categorywiseSongs. It then
 * always runs favouritewebservice, which may replace VideoURL with the server's songPath and then
 * initializes the YouTube view. onInitializationSuccess keeps the player and loads VideoURL as the
 * video id. The share button goes through CustomShare, which builds a Firebase short dynamic link.
 * The static PlayerConstants.IsFromShare flag is shared with onBackPressed, which decides where
 * back navigation goes.
 */
package com.obnetra.amritkirtan;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class youtubevideo_player extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener {
    static String SKU_INAPPITEM_ID = "bhagwadgeeta_nov";
    /**
     * Request code for the recoverable-error dialog in onInitializationFailure; onActivityResult
     * matches on it to retry initialization.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    static final String TAG = "INAPPTESTING";
    /**
     * Starts as the "SongPath" extra and may be overwritten by favouritewebservice. Both the
     * player paths hand it to loadVideo, so it must be a YouTube video id rather than a full URL.
     */
    String VideoURL;
    private ImageView download, repeat, share, mute, fullscreen, pause,
            forward, rewind, lock, fullvideo;
    private TextView start_time, videoname, mTitle;
    private RatingBar RatingBar;
    private String sel_lang, UserId;
    Context context;
    VideoView videoview;
    private AudioManager audioManager = null;
    private LinearLayout gone2, gone1, gone4, gone5;
    private RelativeLayout videolay;
    private int checkwidth,position,pos;
    private Configuration newConfig;
    /**
     * Preferences file read in onCreate for the stored UserId.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private String ringtoneName, serachresult, songId, cat_Name, ratedValue, categoryId,SONGPATH,Videoname;
    String dec;
    private DownloadManager downloadManager;
    private Uri Download_Uri, RingtonePath;
    private ListView lv;
    private InterstitialAd interstitial;

    /**
     * itemList holds the rows given to the listyoutubestreaming adapter. Each row is a map with
     * TAG_-prefixed keys.
     */
    private ArrayList<HashMap<String, String>> itemList,itemList2,itemList3;
    /**
     * Points at the same list object as itemList once a list is set, not at a copy.
     */
    private ArrayList<HashMap<String, String>> Videodata;
    Boolean result;

    private YouTubePlayer player;
    public static String selectSongID = "";
    /**
     * Copied from Fragment_Setting.flag in onCreate and sent as the bitRate field in
     * favouritewebservice.
     */
    public static String setFlage;
    private MyPlaybackEventListener playbackEventListener;
    private PhoneStateListener phoneStateListener;
    private MyPlayerStateChangeListener playerStateChangeListener;
    private float setRate;
    private TextView tv_dec;
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;
    private int land = 0;
    private boolean isPause = false;
    public static final String MY_PREFS_VMAX = "vmax";

    /** Called on Activities/Fragment create */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.youtube_videolayout);

        // If AudioPlayerService is running it is stopped before the video starts, so app audio and
        // video don't play together; if it isn't running, nothing is stopped.
        Intent go = new Intent(this, AudioPlayerService.class);
        if (UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), this))
        {
            stopService(go);
        }
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        gone1 = findViewById(R.id.lltemp2);
        gone2 = findViewById(R.id.rl);
        gone4 = findViewById(R.id.container_toolbar);
        gone5 = findViewById(R.id.lltemp4);
        forward = findViewById(R.id.vfor);
        rewind = findViewById(R.id.rewind);
        pause = findViewById(R.id.vpause);
        fullvideo = findViewById(R.id.fullscreenvideo);
        videoname = findViewById(R.id.tv_song_name);
        context = this;
        // Read once at creation, so a setting changed later is not seen by this screen's request.
        setFlage = Fragment_Setting.flag;
        start_time = findViewById(R.id.t_start_time);
        fullscreen = findViewById(R.id.favourite);
        share = findViewById(R.id.shareicon);
        lv = (ListView) findViewById(R.id.video);
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        playerStateChangeListener = new MyPlayerStateChangeListener();
        playbackEventListener = new MyPlaybackEventListener();
        mTitle = findViewById(R.id.txtHeader);

        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // Each extra is cast to String. A key that is absent gives null, so categoryId, songId
            // and the others can be null and are then concatenated as the text "null" into the
            // requests.
            VideoURL =  (String)bun.get("SongPath") ;
            categoryId = (String)bun.get("categoryId") ;
            Videoname = (String)bun.get("SongName") ;
            songId =  (String) bun.get("songId");
            cat_Name =  (String) bun.get("CategoryName");
            mTitle.setText(cat_Name);

            // Defaults to an empty string when absent, so the equals call below always has a
            // non-null receiver.
            String strRequestFrom = bun.get("requestFrom") != null ? (String) bun.get("requestFrom") : "";

            // Opening from a notification sets IsFromShare, which makes onBackPressed open
            // MainActivity instead of only closing. It also logs a YTNotificationOpen analytics
            // event.
            if(strRequestFrom.equals("notification")){
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "YTNotificationOpen");
            }

        }
        // Position of the chosen item in the list, 0 when the extra is missing.
        pos = getIntent().getIntExtra("SongPosition", 0);

        LinearLayout actionBarLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.actionbar_layout, null);
        TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new TeleListener();
        // TeleListener only defers to the base class, so call state changes do nothing here. It is
        // unregistered in onDestroy.
        phone.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        SharedPreferences preferences = getSharedPreferences(MY_PREFS_NAME,
                MODE_PRIVATE);
        // Null when no UserId has been stored. String concatenation then sends the literal text
        // "null" to the web services.
        UserId = preferences.getString("UserId", null);
        Videodata = new ArrayList<HashMap<String, String>>();
        // Unchecked cast of the serialized extra. When it is present, the list is shown at once
        // and no category fetch is made.
        itemList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("HashmapVideo");
        if(itemList!=null){
            lv.setAdapter(new listyoutubestreaming(youtubevideo_player.this,
                    itemList));
            Videodata = itemList;
        }
        else {
            categorywiseSongs();

        }
        // Runs on both branches above. This call is the one that eventually initializes the
        // YouTube view, so the player does not start without it.
        favouritewebservice("");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        videoname.setText(Videoname);

        // Builds the share text around Videoname. The plain message becomes the link preview
        // description. The variant ending in "Click" is the text placed before the short link.
        // Passing an empty image URL selects the default share image, and a null icon means
        // nothing is hidden when the link is ready.
        findViewById(R.id.shareAll).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String title,strShareMessage,strShareMessage_1;
                title = getResources().getString(R.string.app_name);
                String strShareLink = "http://appdownload.example/MCMS2/share.aspx?p1=youtube&p2="+categoryId+"&p3=&p4="+songId;
                strShareMessage = "Now I am watching "+Videoname+" in "+getResources().getString(R.string.app_name)+" App. You can also enjoy Amrit Kirtan and other Kirtans from famous Guru's.";
                strShareMessage_1 = "Now I am watching "+Videoname+" in "+getResources().getString(R.string.app_name)+" App. You can also enjoy Amrit Kirtan and other Kirtans from famous Guru's. Click";
                CustomShare("all",strShareLink,title,strShareMessage,strShareMessage_1,"",null);
            }
        });
        // Calls finish directly, so unlike the system back key it skips the IsFromShare check in
        // onBackPressed.
        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v) {
                finish();}});
    }

    @Override
    protected void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is cleared before MainActivity starts, so the redirect happens once per
        // notification open. In this branch the activity is not finished.
        if(PlayerConstants.IsFromShare){
            PlayerConstants.IsFromShare = false;
            startActivity(new Intent(this,MainActivity.class));
        }
        else{
            super.onBackPressed();
        }
    }

    /**
     * Fetches the category's videos off the main thread, shows a progress bar meanwhile, and
     * installs the adapter when done.
     */
    private void categorywiseSongs() {
        final ProgressBar pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        new AsyncTask<String, Void, Bitmap>() {

            String serachresult1="";

            protected void onPreExecute()
            { pg1.setVisibility(View.VISIBLE); }

            @Override
            protected Bitmap doInBackground(String... params) {
                // The list is replaced before the request. If the fetch or parse fails, the
                // adapter is still built, possibly with an empty list, and a failed fetch is
                // reported.
                itemList = new ArrayList<HashMap<String, String>>();
                try {
                    // Keys and values are unquoted here. For example, categoryId 12 and UserId u1
                    // give {categoryId:12,bitRate:0,userId:u1,appDevId:...} with the app_id
                    // resource at the end.
                    String arg = "{categoryId:"+categoryId+",bitRate:0,userId:"+UserId+",appDevId:"+getResources().getString(R.string.app_id)+"}";
                    String arg1 = "wsCategoryDataNewUI";
                    // A thrown exception is swallowed and serachresult1 stays "". The JSONObject
                    // parse below then throws and the task returns with an empty list.
                    serachresult1 = webservice.invokeHelloWorldWS(arg, arg1,"json");

                } catch (Exception e) {
                }
                try {
                    HashMap<String, String> map;
                    JSONObject jsonObj = new JSONObject(serachresult1.toString());
                    JSONArray Jarray = jsonObj.getJSONArray("Result");
                    // getString throws when a key is missing, so one incomplete row ends the loop.
                    // Rows added before it stay in itemList and are still shown.
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject Jasonobject = Jarray.getJSONObject(i);
                        String songId = Jasonobject.getString("songId");
                        String picturepath = Jasonobject.getString("picturePath");
                        String songname = Jasonobject.getString("songName");
                        String artistName = Jasonobject.getString("artistName");
                        String rating = Jasonobject.getString("Rating");
                        String  songPath=Jasonobject.getString("songPath");
                        String displayType =Jasonobject.getString("displayType");
                        String  lyricsImage=Jasonobject.getString("lyricsImagePath");
                        String  clickCount=Jasonobject.getString("clickCount");
                        String   catId = Jasonobject.getString("categoryId");
                        // Overwritten on every row, so the title set in onPostExecute is the last
                        // row's category name.
                        cat_Name = Jasonobject.getString("categoryName");

                        map = new HashMap<String, String>();
                        map.put("TAG_clickCount", clickCount);
                        map.put("TAG_songId", songId);
                        map.put("TAG_picturePath", picturepath);
                        map.put("TAG_artistName", artistName);
                        map.put("TAG_Rating", rating);
                        map.put("TAG_songPath", songPath);
                        map.put("TAG_songName", songname);
                        map.put("TAG_displayType", displayType);
                        map.put("TAG_lyricsImagePath", lyricsImage);
                        // The same categoryId value is stored under both TAG_cat_id and
                        // TAG_categoryId.
                        map.put("TAG_cat_id", catId);
                        map.put("TAG_songName", Jasonobject.getString("songName"));
                        map.put("TAG_categoryId", Jasonobject.getString("categoryId"));
                        map.put("TAG_categoryName", Jasonobject.getString("categoryName"));
                        itemList.add(map);
                    }
                } catch (Exception e) {
                    return null;
                }
                // Reached only when the whole response parses; the early return above leaves
                // SONGS_LIST untouched.
                PlayerConstants.SONGS_LIST.clear();

                return null;
            }
            // Runs on the UI thread. The Toast appears only when the response is null or contains
            // "Error occurred", so an empty response from a swallowed exception shows the list
            // without a message.
            protected void onPostExecute(Bitmap result) {
                mTitle.setText(cat_Name);
                pg1.setVisibility(View.INVISIBLE);
                if (serachresult1 == null || serachresult1.contains("Error occurred")) {
                    Toast.makeText(youtubevideo_player.this, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();
                }
                lv.setAdapter(new listyoutubestreaming(youtubevideo_player.this,
                        itemList));
                Videodata = itemList;
            }
        }.execute(null, null, null);
    }
    /**
     * imgURL must not be null because length() is called on it; an empty string picks the
     * ShareImage_LINK resource. The send intent is started in both outcomes. On success the text
     * is strShareMessage plus the short link; on failure it is the same message plus the APP_LINK
     * resource.
     */
    public void CustomShare(final String prefixPackage, final String shareLink, final String title, final String shareimgdex, final String strShareMessage, final String imgURL, final ImageView shareIcon) {
        final Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
        share_intent.putExtra(Intent.EXTRA_TITLE, title);

        String imgShareURL = "";
        if(imgURL.length()==0){
            imgShareURL = getResources().getString(R.string.ShareImage_LINK);
        }
        else
            imgShareURL = imgURL;
        // The dynamic link wraps shareLink, targets this app's package with minimum version 1, and
        // carries title, description and image as social preview tags.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareLink))
                .setDynamicLinkDomain("share.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.obnetra.amritkirtan")
                                .setMinimumVersion(1)
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(title)
                                .setDescription(shareimgdex)
                                .setImageUrl(Uri.parse(imgShareURL))
                                .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(youtubevideo_player.this, new OnCompleteListener<ShortDynamicLink>() {
                            @Override
                            public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                // Hides the caller's icon as soon as the link request finishes,
                                // whether it succeeded or not.
                                if(shareIcon!=null){
                                    shareIcon.setVisibility(View.INVISIBLE);
                                }
                                if (task.isSuccessful()) {
                                    Uri shortLink = task.getResult().getShortLink();
                                    Uri flowchartLink = task.getResult().getPreviewLink();

                                    share_intent.putExtra(Intent.EXTRA_TEXT, strShareMessage+" "+shortLink);
                                    share_intent.setType("text/plain");
                                    youtubevideo_player.this.startActivity(share_intent);
                                }
                                else{
                                    share_intent.putExtra(Intent.EXTRA_TEXT, strShareMessage+" "+getResources().getString(R.string.APP_LINK));
                                    share_intent.setType("text/plain");
                                    youtubevideo_player.this.startActivity(share_intent);
                                }
                            }
                        }
                );
    }

    class TeleListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Takes an extra View argument, so it is an overload and not the SeekBar callback. It runs
     * only when called directly.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser, View view) {
        seekChange(view);
    }

    /**
     * Asks the server for this user's data on the current song, then initializes the YouTube view.
     * The flag argument is not read in this method.
     */
    private void favouritewebservice(final String flag) {

        new AsyncTask<String, Void, Boolean>() {
            private String temprate,Favourite;

            @Override
            protected Boolean doInBackground(String... params) {

                try {

                    // Unlike categorywiseSongs, this request uses quoted JSON, for example
                    // {"userId":"u1","songId":"7","bitRate":"..."}, where bitRate comes from
                    // setFlage.
                    String arg= "{\"userId\":\""+UserId+"\",\"songId\":\""+songId+"\",\"bitRate\":\""+setFlage+"\"}";
                    String arg1 = "wsSongGetDataForUser";
                    // The response goes into the serachresult field. If the call throws, the field
                    // keeps its previous value, which is null on the first run, and the parse
                    // below then fails and is ignored.
                    serachresult = webservice.invokeHelloWorldWS(arg, arg1, "json");
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObj = new JSONObject(serachresult.toString());
                    JSONArray Jarray = jsonObj.getJSONArray("Result");
                    // Only the first result element is read. If parsing fails, VideoURL keeps the
                    // value from the intent extra.
                    for (int i = 0; i < 1; i++) {
                        JSONObject Jasonobject = Jarray.getJSONObject(i);
                        Favourite = Jasonobject.getString("Favorite");
                        VideoURL = Jasonobject.getString("songPath");

                    }
                } catch (Exception e) {
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // On the first run player is still null, so the video is loaded later in
                // onInitializationSuccess. The direct loadVideo below takes effect only when a
                // player already exists from an earlier initialization.
                youTubeView.initialize(getResources().getString(
                        R.string.google_api_key), youtubevideo_player.this);
                if(VideoURL!=null){
                    if(player!=null)
                        player.loadVideo(VideoURL);
                }
            }

        }.execute(null, null, null);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch reaching the activity as not handled.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // MediaPlayer completion callback; it resets the pause button's image.
        pause.setImageResource(R.drawable.pausevideo);

    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // The player is kept so a later favouritewebservice run can load a new id without waiting
        // for another initialization. wasRestored is not consulted, so a restored player is also
        // told to load VideoURL.
        this.player = player;
        if (VideoURL != null) {
            player.loadVideo(VideoURL);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
        // Recoverable errors show the library's dialog, whose result comes back to
        // onActivityResult under RECOVERY_REQUEST. Other errors show the result's name in a Toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    "ERROR %s", result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Retries initialization whenever the recovery request returns, whatever the resultCode.
        // super is not called here.
        if (requestCode == RECOVERY_REQUEST) {
            getYouTubePlayerProvider().initialize(
                    getResources().getString(R.string.google_api_key), this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        // The YouTubePlayerView itself serves as the provider that initialize is called on.
        return youTubeView;
    }

    @Override
    public void onPrepared(MediaPlayer view) {
    }

    /**
     * Every PlayerStateChangeListener callback has an empty body, so any event delivered to it
     * changes nothing.
     */
    private final class MyPlayerStateChangeListener implements
            YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        @Override
        public void onLoaded(String videoId) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    }

    /**
     * Every PlaybackEventListener callback is empty as well, so buffering, pause, play, seek and
     * stop events have no effect here.
     */
    private final class MyPlaybackEventListener implements
            YouTubePlayer.PlaybackEventListener {

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onStopped() {
        }
    }

    private void seekChange(View v) {
    }
}
