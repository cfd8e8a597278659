/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived reads the
 * payload keys, defaulting a missing title to the app name and every other missing key to an empty
 * string, then picks one of three outcomes: an update notice, a landing notification, or nothing.
 * A landing message passes through LoadLandingData to NotificationShow, which maps Message_For to
 * a target activity and either posts a text notification itself or hands the intent to
 * NotificationShowWithImage, which downloads the picture on a background thread first. All three
 * paths post with notification id 0 on the same channel, so each new notification replaces the one
 * shown before.
 */
package com.obnetra.amritkirtan;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * One channel id is shared by all three builders; recreating a channel whose id already exists
     * does not change its importance or vibration settings, so edits to those values below do not
     * reach devices that already created it.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10549";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Each key is looked up twice: once for the null test and once for the value.
        String Title = remoteMessage.getData().get("Title") == null ? getResources().getString(R.string.app_name) : remoteMessage.getData().get("Title");
        String message = remoteMessage.getData().get("Message") == null ? "" : remoteMessage.getData().get("Message");
        String imageURL = remoteMessage.getData().get("Image_Url") == null ? "" : remoteMessage.getData().get("Image_Url");
        String messageFor = remoteMessage.getData().get("Message_For") == null ? "" : remoteMessage.getData().get("Message_For");
        String categoryId = remoteMessage.getData().get("Category_Id") == null ? "" : remoteMessage.getData().get("Category_Id");
        String subCategoryId = remoteMessage.getData().get("Sub_Category_Id") == null ? "" : remoteMessage.getData().get("Sub_Category_Id");
        String contentId = remoteMessage.getData().get("Content_Id") == null ? "" : remoteMessage.getData().get("Content_Id");

        // The update phrase is checked first, so such a message never reaches the landing path;
        // other messages need more than ten characters, so an 11-character message shows a
        // notification while a 10-character or empty one produces nothing.
        if (message.contains("New Update Available")) {

            NotificationForUpdate(message, Title);

        } else if (message.length() > 10) {

            // The shared flag is set as soon as a landing message arrives, before and regardless
            // of whether the notification is later posted.
            PlayerConstants.IsFromShare = true;

            LoadLandingData(MyFirebaseMessagingService.this, message, imageURL, categoryId, subCategoryId, contentId, messageFor, Title);
        }

    }

    /**
     * Forwards every argument unchanged to NotificationShow.
     */
    private void LoadLandingData(Context context, String message, String imageURL, String categoryId, String subCategoryId, String contentId, String messageFor, String Title) {

        NotificationShow(context, message, imageURL, categoryId, subCategoryId, contentId, messageFor, Title);
    }

    private void NotificationShow(Context context, String message, String imageURL, String categoryId, String subCategoryId, String contentId, String messageFor, String Title) {
        // doInBackground does no work, so the notification is built in onPostExecute on the main
        // thread after the task has been queued.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<String, Void, String> mTask = new AsyncTask<String, Void, String>() {
            String Mainresult = "";
            ArrayList serviceArray = new ArrayList();
            ArrayList bannerdata = new ArrayList();
            String songName = "";
            String picturePath = "";
            String songPath = "";
            String description = "";
            String artistName = "";
            String lyristName = "";
            String catgeoryName = "";
            String subCatgeoryName = "";

            @Override
            protected void onPreExecute() {

            }


            @Override
            protected String doInBackground(String... params) {

                return null;
            }

            @Override
            protected void onPostExecute(String result) {

                try {

                    Intent intent;
                    // Matching ignores case; list targets receive only categoryId, single-item
                    // targets also receive contentId as songId, and an empty or unknown
                    // Message_For opens MainActivity with no extras.
                    if (messageFor.toLowerCase().equals("youtubelist")) {
                        intent = new Intent(context, YoutubeList.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else if (messageFor.toLowerCase().equals("wallpaperlist")) {
                        intent = new Intent(context, WallpaperList.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else if (messageFor.toLowerCase().equals("commonlist")) {
                        intent = new Intent(context, AudioVideoList.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else if (messageFor.toLowerCase().equals("wallpaper")) {
                        intent = new Intent(context, WallpaperPlayer.class);
                        intent.putExtra("songId", contentId);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else if (messageFor.toLowerCase().equals("youtube")) {
                        intent = new Intent(context, youtubevideo_player.class);
                        intent.putExtra("songId", contentId);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else if (messageFor.toLowerCase().equals("audio")) {
                        intent = new Intent(context, ExoAudioPlayer.class);
                        intent.putExtra("songId", contentId);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");
                    } else if (messageFor.toLowerCase().equals("video")) {
                        intent = new Intent(context, ExoVideoPlayer.class);
                        intent.putExtra("songId", contentId);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("requestFrom", "notification");

                    } else
                        intent = new Intent(context, MainActivity.class);

                    // Uses the same preference file name as MainActivity_Slider.MY_PREFS_NAME and
                    // falls back to an empty user id.
                    PlayerConstants.userId = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("UserId", "");


                    // PendingIntents are matched without comparing extras, so with request code 1
                    // and FLAG_UPDATE_CURRENT a later notification to the same activity replaces
                    // the extras held by an earlier one.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // URLs of five characters or fewer, including the empty default, take the
                    // text-only path; the image path builds its own PendingIntent from the same
                    // intent.
                    if (imageURL.length() > 5) {

                        NotificationShowWithImage(context, intent, imageURL, message, Title);

                    } else {


                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setAutoCancel(true)
                                .setContentTitle(Title)
                                .setContentText(message)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                                .setSmallIcon(R.drawable.app_icon);
                        builder.setContentIntent(pendingIntent);
                        // DEFAULT_ALL requests the default sound, vibration and lights on devices
                        // that use builder defaults rather than channel settings.
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // From Android O a notification needs a channel, so the channel is created
                        // and attached before notify.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                            notificationChannel.enableLights(true);
                            notificationChannel.setLightColor(Color.RED);
                            notificationChannel.enableVibration(true);
                            notificationChannel.setVibrationPattern(new long[]{
                                    100, 200, 300, 400, 500, 400, 300, 200, 400
                            });
                            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        // Id 0 replaces any notification this service posted earlier.
                        notificationManager.notify(0, builder.build());

                    }
                } catch (Exception e) {

                }

            }
        };

        mTask.execute(null, null, null);
    }


    /**
     * Downloads the image in doInBackground and posts a big-picture notification in onPostExecute;
     * it is reached only from NotificationShow with the intent already chosen there.
     */
    private void NotificationShowWithImage(Context context, Intent intent, String imageurl, String message, String Title) {
        @SuppressLint("StaticFieldLeak") AsyncTask<String, Void, Bitmap> mTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {

            }


            @Override
            protected Bitmap doInBackground(String... params) {


                try {

                    // A malformed URL or any network failure is caught below and yields a null
                    // bitmap instead of an exception.
                    URL url = new URL(imageurl);

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the downloaded bytes are not a decodable
                    // image, so the bitmap can be null even after a successful connection.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();


                    return bitmap;

                } catch (Exception e) {
                    return null;

                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {


                // The same request code and flag as the text path, so both kinds of notification
                // share one PendingIntent per target activity.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setAutoCancel(true)
                        .setContentTitle(Title)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(message))
                        .setSmallIcon(R.drawable.app_icon);
                builder.setContentIntent(pendingIntent);
                builder.setDefaults(Notification.DEFAULT_ALL);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{
                            100, 200, 300, 400, 500, 400, 300, 200, 400
                    });
                    builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
                notificationManager.notify(0, builder.build());

            }
        };

        mTask.execute(null, null, null);
    }


    /**
     * Runs directly on the messaging callback thread and opens the APP_LINK resource with
     * ACTION_VIEW; FLAG_ONE_SHOT lets that PendingIntent be sent only once.
     */
    public void NotificationForUpdate(String message, String Title) {


        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources().getString(R.string.APP_LINK))),
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(Title)
                        .setContentText("" + message)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("" + message))
                        .setSmallIcon(R.drawable.app_icon);
        mBuilder.setContentIntent(pi);
        // Sound and lights are requested without default vibration; on Android O and later the
        // channel's own settings apply instead.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        mBuilder.setContentText("" + message);
        mBuilder.setAutoCancel(true);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{
                    100, 200, 300, 400, 500, 400, 300, 200, 400
            });
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Shares id 0 with the landing notifications, so an update notice and a landing
        // notification replace each other.
        notificationManager.notify(0, mBuilder.build());


    }


}
