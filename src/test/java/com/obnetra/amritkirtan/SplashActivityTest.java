package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public TestService service = new TestService();

    /**
     * setup() takes the activity through create, start and resume. The idle call then delivers the
     * results that the rule's immediate AsyncTask executor produced, because those still come back
     * through the main looper.
     */
    private SplashActivity start(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();
        return splash;
    }

    private Intent openedBy(String link) {
        // The share URL is encoded into the link query parameter. The method returns null if the
        // splash started nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://amritkirtan.page.link/?link=" + Uri.encode(link)));
        return shadowOf(start(intent)).getNextStartedActivity();
    }

    @Test
    public void onlineStartCachesLandingDataAndOpensMain() {
        SplashActivity splash = start(null);
        // The landing response is cached as one string under the key LocalCache, in the
        // preferences file of the same name.
        assertTrue(context().getSharedPreferences("LocalCache", 0).getString("LocalCache", "").contains("\"Landing\""));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartShowsNoInternet() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the network info for both mobile and wifi makes the device look offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        SplashActivity splash = start(null);
        // This also runs main-looper work posted up to one second ahead, so a delayed dialog has
        // time to show.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serviceErrorShowsToastAndDialogWhoseCancelFinishes() {
        // Replaces the URL the rule set with one where the call fails, which drives the error
        // path.
        System.setProperty("webservice.url", "http://127.0.0.1:1/MusicAppService.asmx");
        SplashActivity splash = start(null);
        assertEquals("Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void freshInstallRegistersAndStoresUserId() {
        context().getSharedPreferences("MyPrefsFile", 0).edit().clear().commit();
        start(null);
        assertEquals("2", context().getSharedPreferences("MyPrefsFile", 0).getString("UserId", null));
    }

    @Test
    public void dynamicLinkOpensItsScreenAndBackOpensMain() {
        Intent intent = openedBy("http://share.example/share.aspx?p1=wallpaperlist&p2=3&p3=&p4=");
        assertEquals(WallpaperList.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("categoryId"));
        WallpaperList list = Robolectric.buildActivity(WallpaperList.class, intent).setup().get();
        list.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachLinkPageRoutesWithCategoryAndSong() {
        // Each row holds the link's page name, the expected activity, and the song id sent as p4
        // (null when none is sent). The page "other" is unknown and falls back to MainActivity.
        String[][] routes = {
                {"youtubelist", YoutubeList.class.getName(), null},
                {"commonlist", AudioVideoList.class.getName(), null},
                {"wallpaper", WallpaperPlayer.class.getName(), "302"},
                {"youtube", youtubevideo_player.class.getName(), "501"},
                {"audio", ExoAudioPlayer.class.getName(), "101"},
                {"video", ExoVideoPlayer.class.getName(), "102"},
                {"other", MainActivity.class.getName(), null}};
        for (String[] route : routes) {
            String song = route[2] == null ? "" : route[2];
            Intent intent = openedBy("http://share.example/share.aspx?p1=" + route[0] + "&p2=7&p3=&p4=" + song);
            // The page name is used as the assertion message, so a failure names its row.
            assertEquals(route[0], route[1], intent.getComponent().getClassName());
            if (!route[0].equals("other")) {
                assertEquals(route[0], "7", intent.getStringExtra("categoryId"));
            }
            if (route[2] != null) {
                assertEquals(route[0], route[2], intent.getStringExtra("songId"));
            }
        }
    }
}
