/*
 * These Robolectric tests drive MainActivity through its options menu and notification bell, then
 * check the screens that result while the TestService rule is in place. The helpers open a menu
 * entry and return the view in container_body, build one list row through its adapter, read a
 * row's text, and fetch the next activity a tap started. Each test checks one screen's rows,
 * stored preferences, or the intents its taps produce. idle() runs after each step that queues
 * work, so its results are in place before the asserts.
 */
package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * The rule wraps every test; context() and idle() are its static helpers, imported above.
     */
    @Rule
    public TestService service = new TestService();

    private MainActivity main;

    /**
     * Builds a fresh MainActivity, idles so startup work finishes, clicks the menu item, and idles
     * again so the new fragment's list is filled. Returns the view of whichever fragment
     * container_body now holds.
     */
    private View open(int menuId) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(main).clickMenuItem(menuId);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    /**
     * Passing a null convertView makes the adapter build and bind a new row, so no list layout
     * pass is needed.
     */
    private View row(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns and removes the next recorded started intent, or null if nothing was started.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent tap(View row) {
        row.performClick();
        return started();
    }

    @Test
    public void bellListsMessagesStoresCounterHidesBadgeAndRowOpensSong() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Set before the bell tap, so the counter stored under "notifyCounter" is expected to be
        // 3.
        PlayerConstants.recentCOunt = 3;
        main.findViewById(R.id.rlayoutnoti).performClick();
        // The badge is made visible after the tap, so the GONE checked after idle() comes from
        // work the tap queued.
        main.findViewById(R.id.txtNCount).setVisibility(View.VISIBLE);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.txtNCount).getVisibility());
        assertEquals(3, context().getSharedPreferences("notifyCounter", 0).getInt("notifyCounter", -1));
        ListView list = main.findViewById(R.id.list_notification);
        // Two messages are listed; row 1 carries the song message checked below.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Song A is here", text(row, R.id.tv_noti_msg));
        assertEquals("2024-01-06", text(row, R.id.tv_date));
        Intent in = tap(row);
        // The message row opens the audio player with songId "101" and categoryId "1".
        assertEquals(ExoAudioPlayer.class.getName(), in.getComponent().getClassName());
        assertEquals("101", in.getStringExtra("songId"));
        assertEquals("1", in.getStringExtra("categoryId"));
    }

    @Test
    public void notificationRowRoutesByTypeWithZeroForEmptyCategory() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.rlayoutnoti).performClick();
        idle();
        ListView list = main.findViewById(R.id.list_notification);
        // Each entry holds a type, the screen it should open, and whether the contentId is passed
        // on as songId.
        Object[][] routes = {
                {"YoutubeList", YoutubeList.class, false}, {"WallpaperList", WallpaperList.class, false},
                {"CommonList", AudioVideoList.class, false}, {"Wallpaper", WallpaperPlayer.class, true},
                {"YouTube", youtubevideo_player.class, true}, {"Audio", ExoAudioPlayer.class, true},
                {"Video", ExoVideoPlayer.class, true}, {"other", MainActivity.class, false}};
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (Object[] route : routes) {
            HashMap<String, String> m = new HashMap<>();
            // Every other key is empty; the test expects the empty category to arrive as "0",
            // except for "other", which opens MainActivity with no categoryId.
            for (String key : new String[]{"TAG_songName", "TAG_artistName", "categoryId", "subCategoryId"}) {
                m.put(key, "");
            }
            m.put("type", (String) route[0]);
            m.put("contentId", "9");
            rows.add(m);
        }
        ((Fragment_notification.NotificationAdapter) list.getAdapter()).updateList(rows);
        // updateList has just replaced the adapter's rows with the crafted ones, so row i carries
        // routes[i].
        for (int i = 0; i < routes.length; i++) {
            Intent in = tap(list.getAdapter().getView(i, null, list));
            String type = (String) routes[i][0];
            // The type is the assert message, so a failure names the route that broke.
            assertEquals(type, ((Class<?>) routes[i][1]).getName(), in.getComponent().getClassName());
            assertEquals(type, type.equals("other") ? null : "0", in.getStringExtra("categoryId"));
            assertEquals(type, (Boolean) routes[i][2] ? "9" : null, in.getStringExtra("songId"));
        }
    }

    @Test
    public void favouritesFillSongsListAndOpenPlayerByType() {
        // Cleared first, so entries left by earlier tests cannot change the count checked below.
        UtilFunctions.listOfSongs.clear();
        View root = open(R.id.action_favourites);
        // Opening favourites fills PlayerConstants.SONGS_LIST; row 1 is "Song A" both there and on
        // screen.
        assertEquals(2, PlayerConstants.SONGS_LIST.size());
        assertEquals("Song A", PlayerConstants.SONGS_LIST.get(1).getTitle());
        View audio = row(root, R.id.list_user_favourites_songs, 1);
        assertEquals("Song A", text(audio, R.id.tv_songtitle));
        Intent in = tap(audio);
        assertEquals(ExoAudioPlayer.class.getName(), in.getComponent().getClassName());
        assertEquals("101", in.getStringExtra("songId"));
        in = tap(row(root, R.id.list_user_favourites_songs, 0));
        // Row 0 is a video, so it opens ExoVideoPlayer with songId "102".
        assertEquals(ExoVideoPlayer.class.getName(), in.getComponent().getClassName());
        assertEquals("102", in.getStringExtra("songId"));
    }

    @Test
    public void historyShowsRatedRowsPlaysAndShares() {
        View row = row(open(R.id.action_history), R.id.list_recommendation_songs, 0);
        assertEquals("Song A", text(row, R.id.tv_songtitle));
        // A long singer name is expected to be cut short and end in three dots.
        assertEquals("A singer whose name is longer...", text(row, R.id.tv_singer));
        assertEquals(4f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0);
        Intent in = tap(row);
        assertEquals(ExoAudioPlayer.class.getName(), in.getComponent().getClassName());
        // History sends the capitalised keys SongId and SongPath, which ExoAudioPlayer reads as
        // fallbacks.
        assertEquals("101", in.getStringExtra("SongId"));
        assertEquals("http://127.0.0.1:1/s101.mp3", in.getStringExtra("SongPath"));
        in = tap(row.findViewById(R.id.share));
        // The share button builds an ACTION_SEND intent whose text ends with the app link string.
        assertEquals(Intent.ACTION_SEND, in.getAction());
        assertEquals("Listen to kirtans in this app: " + main.getString(R.string.APP_LINK),
                in.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyRingtoneYesDownloadsAndDownloadAsks() throws Exception {
        // MediaStore as a targetSdk-28 (legacy storage) app sees it: inserts with _data are accepted.
        ContentValues[] media = new ContentValues[1];
        // Registers a fake provider for the "media" authority that records the single insert and
        // answers with row 7. This is why the ringtone URI is expected to end in audio/media/7.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return "audio/x-wav"; }
            public Uri insert(Uri u, ContentValues v) { media[0] = v; return Uri.withAppendedPath(u, "7"); }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        View row = row(open(R.id.action_history), R.id.list_recommendation_songs, 0);
        row.findViewById(R.id.ringtone).performClick();
        // Confirming the ringtone dialog should queue exactly one DownloadManager request, for the
        // ringtone URL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager dm = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://127.0.0.1:1/r101.mp3", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        // Nothing is written to MediaStore until the download-complete broadcast arrives.
        assertNull("nothing is set before the download completes", media[0]);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // Creates the file the completion handler expects in Downloads: the song title plus
        // ".wav".
        new File(dir, "Song A.wav").createNewFile();
        // The broadcast carries the id of the queued request, so the handler treats it as this
        // download.
        context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(shadowOf(dm).getRequest(0)).getId()));
        idle();
        assertEquals("Download complete...", ShadowToast.getTextOfLatestToast());
        assertTrue(media[0].getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // The default ringtone must point at the row the fake provider returned.
        assertTrue(RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE).toString().endsWith("audio/media/7"));
        row.findViewById(R.id.download).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The download button only asks first, with a dialog titled "Download Song".
        assertEquals("Download Song", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void settingsStoreBitRateOpenMoreAppsKeepAdAndBackOpensMain() {
        View root = open(R.id.action_settings);
        // Clicking the check box stores "free" under "checked" in MyInappPref2.
        root.findViewById(R.id.checkBox1).performClick();
        assertEquals("free", context().getSharedPreferences("MyInappPref2", 0).getString("checked", null));
        Intent in = tap(root.findViewById(R.id.rl_moreapp2));
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals(Fragment_Setting.URL_mareapp, in.getDataString());
        // With no paid status stored, the ad view is still inside adsContainer.
        assertNotNull(root.findViewById(R.id.adsContainer).findViewById(R.id.adView));
        // The back key on the settings view starts MainActivity.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void settingsRemoveAdForPaidStatus() {
        // The file name keeps its trailing space to match MainActivity.MY_PREFS_INAPP; a "paid"
        // status should leave no ad view.
        context().getSharedPreferences("MyPrefsFileINAPP ", 0).edit().putString("status", "paid").commit();
        assertNull(open(R.id.action_settings).findViewById(R.id.adView));
    }

    @Test
    public void aboutShowsServiceText() {
        assertEquals("About the kirtan app, for tests", text(open(R.id.action_about), R.id.textView1));
    }

    @Test
    public void commonFragmentShowsItsPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonFragment fragment = new CommonFragment();
        // commitNow attaches the fragment at once, so its view exists for the asserts below.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commitNow();
        assertTrue(fragment.getView() instanceof FrameLayout);
        assertSame(main.findViewById(R.id.container_body), fragment.getView().getParent());
    }
}
