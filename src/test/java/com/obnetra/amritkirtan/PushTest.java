/*
 * Robolectric tests for push messages, the message dialog and the share button. push delivers a
 * data message with a fixed title, category "1" and content "101" to a freshly created
 * MyFirebaseMessagingService. It returns the intent saved in notification 0's content intent, or
 * null when nothing was posted. The routing test checks which screen and extras each Message_For
 * value produces. shared taps shareAll on a screen and checks the plain-text send intent for a
 * link with an encoded target address.
 */
package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public TestService service = new TestService();

    /**
     * Built per test instance from the shadow context, so it sees only that test's notifications.
     */
    private final NotificationManager notifications =
            (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

    private Intent push(String message, String image, String target) {
        Map<String, String> data = new HashMap<>();
        data.put("Title", "Kirtan news");
        data.put("Message", message);
        data.put("Image_Url", image);
        data.put("Message_For", target);
        data.put("Category_Id", "1");
        data.put("Content_Id", "101");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data));
        idle();
        // Every push is read back as notification 0. The later assertion of a single notification
        // after two posts shows that the id is reused.
        Notification n = shadowOf(notifications).getNotification(0);
        return n == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushPostsNotificationOpeningItsScreen() {
        // Target "audio" opens ExoAudioPlayer with the content id as "songId", the category, and
        // requestFrom set to "notification".
        Intent in = push("Song A is here now", "", "audio");
        Notification n = shadowOf(notifications).getNotification(0);
        assertEquals("Kirtan news", shadowOf(n).getContentTitle().toString());
        assertEquals("Song A is here now", shadowOf(n).getContentText().toString());
        assertEquals(ExoAudioPlayer.class.getName(), in.getComponent().getClassName());
        assertEquals("101", in.getStringExtra("songId"));
        assertEquals("1", in.getStringExtra("categoryId"));
        assertEquals("notification", in.getStringExtra("requestFrom"));
    }

    @Test
    public void messageForRoutesToItsScreen() {
        // Each route gives the Message_For value, the expected screen, and whether the content id
        // is passed as "songId". The empty value falls back to MainActivity, which receives none
        // of the extras.
        Object[][] routes = {
                {"YoutubeList", YoutubeList.class, false}, {"wallpaperlist", WallpaperList.class, false},
                {"commonlist", AudioVideoList.class, false}, {"wallpaper", WallpaperPlayer.class, true},
                {"youtube", youtubevideo_player.class, true}, {"VIDEO", ExoVideoPlayer.class, true},
                {"", MainActivity.class, false}};
        for (Object[] route : routes) {
            String target = (String) route[0];
            Intent in = push("A message for the route", "", target);
            assertEquals(target, ((Class<?>) route[1]).getName(), in.getComponent().getClassName());
            boolean listed = route[1] != MainActivity.class;
            assertEquals(target, listed ? "1" : null, in.getStringExtra("categoryId"));
            assertEquals(target, listed ? "notification" : null, in.getStringExtra("requestFrom"));
            assertEquals(target, (Boolean) route[2] ? "101" : null, in.getStringExtra("songId"));
        }
    }

    @Test
    public void shortMessagePostsNothingUpdateOpensStoreImageStillPosts() {
        // A ten-character message posts nothing, so push returns null.
        assertNull(push("0123456789", "", "audio"));
        // A message announcing an update opens the R.string.APP_LINK address with ACTION_VIEW
        // instead of a screen.
        Intent in = push("New Update Available", "", "audio");
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals(context().getString(R.string.APP_LINK), in.getDataString());
        in = push("A picture message", "http://127.0.0.1:1/x.jpg", "video");
        assertEquals(ExoVideoPlayer.class.getName(), in.getComponent().getClassName());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void messageDialogShowsMessageAndYesOpensUpdateOnlyForUpdates() {
        // The dialog reads its text from the static Fragment_notification.Message. The yes button
        // closes it in both cases, but only the update message starts a view of APP_LINK. The
        // final null check shows that "Good morning" started nothing.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (String message : new String[]{"A new update is available", "Good morning"}) {
            Fragment_notification.Message = message;
            CustomDialogClass dialog = new CustomDialogClass(activity);
            dialog.show();
            assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString());
            dialog.findViewById(R.id.btn_yes).performClick();
            assertFalse(dialog.isShowing());
        }
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals(activity.getString(R.string.APP_LINK), in.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String shared(Activity screen, String domain, String url) {
        idle();
        // Earlier starts from loading are cleared, so the next started activity is the share
        // intent itself.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.shareAll).performClick();
        idle();
        Intent in = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, in.getAction());
        assertEquals("text/plain", in.getType());
        String text = in.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain the link domain followed by the target address, encoded as
        // the "link" parameter and followed by further parameters.
        assertTrue(text, text.contains(" https://" + domain + "/?link=" + Uri.encode(url) + "&"));
        return text;
    }

    @Test
    public void shareSendsDynamicLinkToListOrVideo() {
        // The list's link is on one domain and carries p1=commonlist and p2 set to the category,
        // with p3 and p4 empty. The clip's link is on another domain and carries p1=youtube, the
        // category in p2, and the song id in p4.
        Intent list = new Intent(context(), AudioVideoList.class).putExtra("categoryId", "1").putExtra("categoryName", "Audio One");
        String text = shared(Robolectric.buildActivity(AudioVideoList.class, list).setup().get(), "amritkirtan.page.link",
                "http://share.example/MCMS2/share.aspx?p1=commonlist&p2=1&p3=&p4=");
        assertTrue(text, text.startsWith("Now am listening to Audio One in Kirtan Music App."));
        Intent clip = new Intent(context(), youtubevideo_player.class).putExtra("categoryId", "5").putExtra("songId", "501");
        shared(Robolectric.buildActivity(youtubevideo_player.class, clip).setup().get(), "share.example",
                "http://appdownload.example/MCMS2/share.aspx?p1=youtube&p2=5&p3=&p4=501");
    }
}
