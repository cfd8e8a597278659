/*
 * Runs the launch screen. It logs an open event and makes sure a first-run status of "free"
 * exists. If a mobile or Wi-Fi network is connected, it starts device registration when no UserId
 * is stored and fetches landing data; otherwise it shows a blocking offline dialog after one
 * second. Registration gets a Firebase instance ID token, posts it to a web service in the
 * background and stores the returned UserId in MyPrefsFile. The landing fetch caches the raw
 * response in LocalCache and, on success, calls IntentFilter, which reads any Firebase dynamic
 * link, opens the matching screen and finishes. Both background tasks write the shared
 * serachresult field and run independently of each other.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class SplashActivity extends Activity {
    private static String url = "http://webservice.example/musicappservice.asmx";

    private ImageView iv;

    String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
    public static final String TAG = SplashActivity.class.getSimpleName();
    private String regid;
    JSONObject jsonobject;
    private String serachresult;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private String name2;
    private String StAtUs;
    /**
     * Holds the most recently created splash activity so getInstance can return it; it is set at
     * the start of onCreate and never cleared here.
     */
    private static SplashActivity mInstance;
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    public static final String MY_PREFS_INAPP = "MyPrefsFileINAPP ";
    /**
     * Static, so within one process it keeps the value set on first run; a new process starts it
     * again as an empty string.
     */
    private static String KEY_FIRST_RUN = "";
    SharedPreferences localcache;
    SharedPreferences.Editor cacheEditor;
    private InterstitialAd interstitial;
    public String UserId = "";

    private String appID;

    /**
     * Builds the splash view and checks connectivity. It either starts the registration and
     * landing requests or schedules the offline dialog, so every path ends in a dialog or in a
     * screen change made later by a callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_splash);
        iv = (ImageView) findViewById(R.id.splash_image);

        appID = getResources().getString(R.string.app_id);

        // Logs a "SplashOpen" event with item category "Data" through FirebaseAddAnalytics before
        // any network work starts.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Data");
        FirebaseAddAnalytics.AddEventLog(SplashActivity.this,bundle,"SplashOpen");

        // Purchase status lives in MyPrefsFileINAPP, which is separate from the activity-private
        // preferences that hold the first-run marker.
        SharedPreferences prfs = getSharedPreferences(MY_PREFS_INAPP, MODE_PRIVATE);
        SharedPreferences.Editor editor = prfs.edit();

        this.sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        // The marker key is missing only before the first commit below, so status is forced to
        // "free" once. Later launches leave any stored status as it is.
        if (!this.sharedPreferences.contains("KEY_FIRST_RUN")) {
            // first run of the app: store the initial status
            KEY_FIRST_RUN = "something";

            editor.putString("status", "free");
            editor.commit();

        }

        // update the key and store the value into SharedPreferences
        this.editor = this.sharedPreferences.edit();
        // Runs on every launch, so the marker key exists from the first run onward even when the
        // stored value is an empty string.
        this.editor.putString("KEY_FIRST_RUN", KEY_FIRST_RUN);
        this.editor.commit();



        // Falls back to "free" when no status was ever written.
        StAtUs = prfs.getString("status", "free");
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // A null UserId means registration has not stored an id yet, and it triggers registration
        // below.
        UserId = prefs.getString("UserId", null);

        // The device counts as online only when the mobile or the Wi-Fi network reports CONNECTED.
        // A missing NetworkInfo for either type counts as not connected.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

            // Registration is asynchronous and writes only to preferences, so the landing request
            // below is still built with the UserId read above. On a first run that value is null.
            if (UserId == null) {
                registration("");
            }
            LoadLandingData();
        } else {
            // Waits one second before showing the offline dialog, so the splash image appears
            // first.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("Offline Mode");
                    // The dialog cannot be dismissed by tapping outside it. Its only button
                    // cancels the dialog and finishes the activity, so the app goes no further
                    // while offline.
                    builder.setMessage("No Internet").setCancelable(false)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }, 1000L);

        }
    }

    /**
     * Returns whichever SplashActivity instance ran onCreate last, or null if none has.
     */
    public static synchronized SplashActivity getInstance() {
        return mInstance;
    }

    /**
     * Fetches the Firebase instance ID token and registers it with the web service together with
     * appID. The returned UserId is stored under "UserId" in MyPrefsFile. The emailp argument is
     * not used in the request.
     */
    private void registration(String emailp) {
        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On a failed token lookup it logs a warning and stops, so no UserId is
                        // stored and the next launch tries again.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // The web service call runs off the main thread. The task returns nothing,
                        // and all of its work happens in doInBackground.
                        new AsyncTask<String, Void, String>() {
                            ImageView temp;

                            @Override
                            protected String doInBackground(String... arg0) {

                                try {

                                    // The JSON body holds two string fields, appDevId and
                                    // googleDeviceId, filled from appID and the token.
                                    String req = "{\"appDevId\":\""+appID+"\",\"googleDeviceId\":\"" + token
                                            + "\"}";
                                    System.out.println("Hello");

                                    Log.d("Response", ""+req);

                                    // On success the shared serachresult holds the raw reply; the
                                    // landing task may also be writing this field.
                                    serachresult = webservice.invokeHelloWorldWS(req, "wsUserRegistration", "json");

                                } catch (Exception e) {

                                }

                                try {

                                    // The reply is expected to be a JSON object with a "UserId"
                                    // string. If parsing fails, nothing is written, and UserId
                                    // stays absent for the next launch.
                                    JSONObject response = new JSONObject(serachresult.toString());
                                    registeredUserId=response.getString("UserId");
                                    Log.d("Response",registeredUserId);
                                    editor.putString("UserId", registeredUserId);
                                    editor.commit();


                                } catch (Exception e) {
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String result) {


                            }
                        }.execute(null, null, null);
                    }
                });
    }


    /**
     * Last UserId returned by registration, kept alongside the copy saved in preferences.
     */
    private String registeredUserId;


    /**
     * Requests landing data in the background and caches it. On the main thread it then routes on:
     * to IntentFilter when the reply looks valid, or to a blocking error dialog otherwise.
     */
    private void LoadLandingData()
    {
        new AsyncTask<String, Void, String>() {

            @Override
            protected void onPreExecute() {


            }

            @Override
            protected String doInBackground(String... arg0) {

                try {

                    // The raw reply is stored under the key "LocalCache" in the preferences file
                    // of the same name, for other screens to read.
                    localcache = getSharedPreferences("LocalCache",
                            Context.MODE_PRIVATE);
                    cacheEditor = localcache.edit();

                // The body is built as {appDevId:<appID>,userId:<UserId>} with unquoted values,
                // unlike the quoted JSON used for registration.
                String    req = "{appDevId:"+appID+",userId:" + UserId
                        + "}";

                    // If this call throws, serachresult keeps whatever value it held before, which
                    // may be null or the registration reply.
                    serachresult = webservice.invokeHelloWorldWS(req, "wsLandingDataNewUIRevamp", "json");
                    cacheEditor.putString("LocalCache", serachresult);
                    cacheEditor.commit();
                } catch (Exception e) {

                }
                return "";
            }

            @Override
            protected void onPostExecute(String result) {
                // Success means a non-null reply that does not contain "Error occurred"; any other
                // reply shows a toast and a dialog.
                if (serachresult != null && !serachresult.contains("Error occurred")) {
                    IntentFilter();
                } else {
                    Toast.makeText(
                            SplashActivity.this,
                            "Please check your Internet Connections.",
                            Toast.LENGTH_LONG).show();
                    // As with the offline dialog, this dialog cannot be dismissed by tapping
                    // outside it, and Cancel finishes the splash screen.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setTitle("Music App");
                    builder.setMessage("Please check your Internet Connections").setCancelable(false)
                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            finish();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

        }.execute();

    }

    /**
     * Resolves a pending Firebase dynamic link from the launch intent and starts the matching
     * screen. Every outcome (link, no link, failure or an exception thrown while registering the
     * listeners) starts an activity and finishes the splash screen.
     */
    public void IntentFilter() {
        try {

            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)

                            if (pendingDynamicLinkData != null) {
                                Intent intent = null;
                                // Marks that the app was opened from a shared link; this happens
                                // for any link, even one whose type leads to MainActivity.
                                PlayerConstants.IsFromShare = true;
                                Uri deepLink = pendingDynamicLinkData.getLink();
                                String page = "";
                                String songId = "";

                                // Query parameters p1 to p4 give the type, category id, page and
                                // song id, and each becomes "" when absent. For example, a link
                                // with p1=Audio&p2=12&p4=345 gives type "Audio", category "12" and
                                // song "345".
                                String type=deepLink.getQueryParameter("p1")==null?"":deepLink.getQueryParameter("p1");
                                String categoryId=deepLink.getQueryParameter("p2")==null?"":deepLink.getQueryParameter("p2");
                                page=deepLink.getQueryParameter("p3")==null?"":deepLink.getQueryParameter("p3");
                                  songId=deepLink.getQueryParameter("p4")==null?"":deepLink.getQueryParameter("p4");


                                // Type matching ignores case. With the example above, "audio"
                                // matches and opens ExoAudioPlayer with songId "345" and
                                // categoryId "12". List types pass only the category id, while
                                // single-item types pass both ids.
                                if (type.toLowerCase().equals("youtubelist")) {
                                    intent = new Intent(getApplicationContext(), YoutubeList.class);
                                    intent.putExtra("categoryId", categoryId);

                                } else if (type.toLowerCase().equals("wallpaperlist")) {
                                    intent = new Intent(getApplicationContext(), WallpaperList.class);
                                    intent.putExtra("categoryId", categoryId);

                                } else if (type.toLowerCase().equals("commonlist")) {
                                    intent = new Intent(getApplicationContext(), AudioVideoList.class);
                                    intent.putExtra("categoryId", categoryId);

                                } else if (type.toLowerCase().equals("wallpaper")) {
                                    intent = new Intent(getApplicationContext(), WallpaperPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);


                                } else if (type.toLowerCase().equals("youtube")) {
                                    intent = new Intent(getApplicationContext(), youtubevideo_player.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                } else if (type.toLowerCase().equals("audio")) {
                                    intent = new Intent(getApplicationContext(), ExoAudioPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                } else if (type.toLowerCase().equals("video")) {
                                    intent = new Intent(getApplicationContext(), ExoVideoPlayer.class);
                                    intent.putExtra("songId", songId);
                                    intent.putExtra("categoryId", categoryId);
                                }
                                else {
                                    // An empty or unrecognised type falls back to the main screen
                                    // with no extras.
                                    intent = new Intent(getApplicationContext(), MainActivity.class);
                                }
                                // Finishing after the start keeps the splash screen out of the
                                // back stack.
                                startActivity(intent);
                                finish();
                            }
                            else{
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {

                            // When the link lookup fails, the app still goes to the main screen.
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
        }
        catch (Exception ex)
        {
            // Covers exceptions thrown while setting up the dynamic link lookup itself, and sends
            // the user to the main screen.
            Intent main = new Intent(this, MainActivity.class);
            startActivity(main);
            finish();
        }
    }
}
