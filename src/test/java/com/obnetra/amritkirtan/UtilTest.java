package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.context;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Rule
    public TestService service = new TestService();

    @Test
    public void isServiceRunningMatchesRunningClassName() {
        // The shadow ActivityManager reports a single running service, AudioPlayerService, so only
        // that class name should match.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context(), AudioPlayerService.class);
        ActivityManager am = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setServices(Collections.singletonList(info));
        assertTrue(UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), context()));
        assertFalse(UtilFunctions.isServiceRunning(MyFirebaseMessagingService.class.getName(), context()));
    }

    private static String song(String name) {
        // Unquoted values such as r and p still parse, because org.json accepts unquoted strings.
        return "{songName:'" + name + "',songId:1,ringtonePath:r,songPath:p,artistName:a,picturePath:i}";
    }

    @Test
    public void categorywiseSongsAccumulateAndKeepItemsBeforeAMissingKey() throws Exception {
        // listOfSongs is static and each call appends to it. It is cleared first, and the second
        // call's result still holds One from the first call.
        UtilFunctions.listOfSongs.clear();
        UtilFunctions.categorywiseSongs(new JSONArray("[" + song("One") + "]"));
        List<MediaItem> songs = UtilFunctions.categorywiseSongs(
                new JSONArray("[" + song("Two") + ",{songName:Broken}," + song("Three") + "]"));
        List<String> titles = new ArrayList<>();
        for (MediaItem item : songs) {
            titles.add(item.getTitle());
        }
        assertEquals(List.of("One", "Two"), titles);
    }

    @Test
    public void albumArtIsNullWithoutArtworkAndDefaultIsABitmap() {
        assertNull(UtilFunctions.getAlbumart(context(), 11L));
        assertNotNull(UtilFunctions.getDefaultAlbumArt(context()));
    }

    @Test
    public void durationShowsHoursOnlyWhenPresent() {
        // 65000 ms is 1 min 5 s, which gives 01:05; 3725000 ms is 1 h 2 min 5 s, which gives
        // 1:02:05 with an unpadded hour.
        assertEquals("01:05", UtilFunctions.getDuration(65000));
        assertEquals("1:02:05", UtilFunctions.getDuration(3725000));
    }

    @Test
    public void webserviceAnswersOrReportsError() {
        assertTrue(webservice.invokeHelloWorldWS("{appDevId:12}", "wsAppGetAbout", "json").contains("About the kirtan app"));
        // A failure comes back as a string starting with "Error occurred " rather than as an
        // exception.
        String fault = webservice.invokeHelloWorldWS("{}", "wsNoSuchOperation", "json");
        assertTrue(fault, fault.startsWith("Error occurred ") && fault.contains("Unknown operation"));
        // A URL whose connection fails gives the same error prefix.
        System.setProperty("webservice.url", "http://127.0.0.1:1/MusicAppService.asmx");
        assertTrue(webservice.invokeHelloWorldWS("{appDevId:12}", "wsAppGetAbout", "json").startsWith("Error occurred "));
    }
}
