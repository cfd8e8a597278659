/*
 * A fragment that shows an "about" screen: it inflates the layout, binds the player widgets into
 * fields, sets shared flags in PlayerConstants, reads the stored purchase status, and starts a
 * background web-service call whose about text is later written into the abt view. The play and
 * pause buttons and a few other views sit in static fields so that the static changeButton can
 * toggle them from anywhere in the app, which only works after onCreateView has run at least once.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class MainActivity_Slider extends Fragment {

    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * This preference file name ends in a space, so any other reader of the same status must use
     * this constant rather than retyping the name.
     */
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    protected static final String URL_mareapp = "https://play.google.com/store/search?q=obnetra&c=apps";
    /**
     * Static and set in onCreateView; the background task's onPostExecute uses it for its Toast,
     * so it holds whichever activity created the fragment most recently.
     */
    public static Context context;
    public boolean isPause = false;
    TextView abt;
    RelativeLayout rl_moreapp2;
    private ListView mediaListView;
    private LinearLayout mediaLayout;
    /**
     * These views are static so that changeButton, which is static, can reach them; each
     * onCreateView overwrites them with the widgets of the newest inflated layout.
     */
    private static LinearLayout linearLayoutPlayingSong;
    private static TextView playingSong;
    private static ImageView imageViewAlbumArt;
    private Button btnPlayer;
    private static Button btnPlay;
    private static Button btnPause;
    private Button btnStop;
    private Button btnNext;
    private Button btnPrevious;
    private ProgressBar progressBar;
    private TextView textBufferDuration;
    private TextView textDuration;
    private String appID;

    private String StAtUs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before aboutus is called, so the task's Toast always finds a context here.
        context = getActivity();
        View view = inflater.inflate(R.layout.abutus, container, false);


        // The app id is concatenated into the web-service request body in aboutus.
        appID = getResources().getString(R.string.app_id);


        abt = (TextView) view.findViewById(R.id.textView1);
        playingSong = (TextView) view
                .findViewById(R.id.textNowPlaying);
        btnPlayer = (Button) view
                .findViewById(R.id.btnMusicPlayer);
        mediaListView = (ListView) view.findViewById(R.id.listViewMusic);
        mediaLayout = (LinearLayout) view
                .findViewById(R.id.linearLayoutMusicList);
        btnPause = (Button) view.findViewById(R.id.btnPause);
        btnPlay = (Button) view
                .findViewById(R.id.btnPlay);
        linearLayoutPlayingSong = (LinearLayout) view
                .findViewById(R.id.linearLayoutPlayingSong);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        btnStop = (Button) view.findViewById(R.id.btnStop);
        textBufferDuration = (TextView) view
                .findViewById(R.id.textBufferDuration);
        textDuration = (TextView) view.findViewById(R.id.textDuration);
        imageViewAlbumArt = (ImageView) view
                .findViewById(R.id.imageViewAlbumArt);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnPrevious = (Button) view.findViewById(R.id.btnPrevious);

        // Marks the current session as online in the shared flags before any other screen reads
        // them.
        PlayerConstants.offline = "no";

        getViews();


        PlayerConstants.currentclass = "main";
        SharedPreferences prefsINAPP2 = context.getSharedPreferences(MY_PREFS_INAPP, Context.MODE_PRIVATE);
        // With no stored status, the fragment treats the user as "free".
        StAtUs = prefsINAPP2.getString("status", "free");

        // The search text argument is not used by the task; the call only fetches the about text.
        aboutus("");

        return view;
    }

    private void getViews() {
    }

    // Loads the "about" text from the web service and shows it in abt
    private void aboutus(final String searchText) {

        // The task's fields carry results from doInBackground to onPostExecute, because the
        // returned string is null.
        @SuppressLint("StaticFieldLeak") AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {
            String value;
            private String aboutText;
            private float rating_;
            private String serachresult;

            @Override
            protected String doInBackground(String... params) {


                // If this call throws, serachresult stays null and the parse below throws as well.
                // Both are swallowed, so aboutText stays null and abt receives null.
                try {
                    // The body is built by string concatenation, so an app id of 42 yields
                    // {appDevId:42}, a JSON-like text without quotes around the key.
                    serachresult = webservice
                            .invokeHelloWorldWS("{appDevId:" + appID + "}",
                                    "wsAppGetAbout", "json");
                } catch (Exception e) {
                }
                try {
                    JSONObject jsonObject = new JSONObject(serachresult.toString());

                    // Only the first element of the Result array is read; an empty array throws
                    // here, which the catch below swallows, leaving aboutText null.
                    JSONObject jo = jsonObject.getJSONArray("Result").getJSONObject(0);
                    aboutText = jo.getString("appAbout");

                } catch (Exception e) {
                }


                // The return value is unused; the text reaches onPostExecute through the
                // aboutText field.
                return null;

            }

            @Override
            protected void onPostExecute(String result) {

                abt.setText(aboutText);
                // The Toast appears both when no response arrived at all and when the service
                // returned a body containing its error text.
                if (serachresult == null || serachresult.contains("Error occurred"))
                    Toast.makeText(context, "Please check your Internet Connections.", Toast.LENGTH_LONG).show();

            }
        };


        // The three null parameters are ignored by doInBackground.
        mTask.execute(null, null, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Requires onCreateView to have run, since btnPause and btnPlay are null until then; with
     * SONG_PAUSED true the play button shows and the pause button hides, and the reverse when
     * false.
     */
    public static void changeButton() {
        if (PlayerConstants.SONG_PAUSED) {
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }


}
