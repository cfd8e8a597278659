/*
 * Robolectric tests for the list screens (category songs, wallpaper grid, streaming category and
 * video clip list), checking what their rows show and which screen each tap starts. The static
 * helpers open, row, text and next are also used by PlayersTest. open builds a screen with an
 * optional category and waits with idle. row makes the adapter build one row. next takes the next
 * started activity and checks its class. Several tests set static fields of PlayerConstants before
 * opening a screen and read them afterwards, so that class is shared state between the app and the
 * tests.
 */
package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public TestService service = new TestService();

    /**
     * A null categoryId adds no extra at all; the streaming test relies on this and sets
     * PlayerConstants.categoryId beforehand instead. setup() runs the activity through its
     * start-up callbacks, and idle() follows so that the returned screen has its data loaded
     * before any assertion.
     */
    static <T extends Activity> T open(Class<T> screen, String categoryId) {
        Intent intent = new Intent(context(), screen);
        if (categoryId != null) {
            intent.putExtra("categoryId", categoryId);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Passing null as the recycled view makes the adapter build a new row on each call, with the
     * click listeners the adapter attaches. The position must be below the adapter's count.
     */
    static View row(Activity activity, int listId, int position) {
        AbsListView list = activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row
     * check two successive starts. If nothing was started, the null intent fails the test with a
     * NullPointerException rather than an assertion message.
     */
    static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void categoryListShowsSongsAndOpensTheirPlayers() {
        AudioVideoList list = open(AudioVideoList.class, "1");
        assertEquals("Audio One", text(list, R.id.txtHeader));
        // Category "1" yields two rows. Row 0 opens the audio player and row 1 opens the video
        // player, as the clicks below show.
        assertEquals(2, ((AbsListView) list.findViewById(R.id.list_recommendation_songs)).getCount());
        View audio = row(list, R.id.list_recommendation_songs, 0);
        View video = row(list, R.id.list_recommendation_songs, 1);
        assertEquals("Song A", ((TextView) audio.findViewById(R.id.tv_songtitle)).getText().toString());
        // The long singer name is expected to be cut and end in "...", while the short name in the
        // video row is shown whole.
        assertEquals("A singer whose name is longer...", ((TextView) audio.findViewById(R.id.tv_singer)).getText().toString());
        assertEquals("Short Singer", ((TextView) video.findViewById(R.id.tv_singer)).getText().toString());

        // Tapping the audio row stores the category in PlayerConstants and starts ExoAudioPlayer
        // at once, passing the id, name and path under lower-case keys.
        audio.performClick();
        assertEquals("1", PlayerConstants.categoryId);
        Intent intent = next(list, ExoAudioPlayer.class);
        assertEquals("101", intent.getStringExtra("songId"));
        assertEquals("Song A", intent.getStringExtra("songName"));
        assertEquals("http://127.0.0.1:1/s101.mp3", intent.getStringExtra("songPath"));

        // For a non-subscriber, the video row first shows a wait dialog and starts nothing. Only
        // after idle() is the dialog closed and ExoVideoPlayer started. The subscriber test at the
        // end expects no dialog for the same row.
        video.performClick();
        AlertDialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
        idle();
        assertFalse(wait.isShowing());
        assertEquals("http://127.0.0.1:1/s102.mp4", next(list, ExoVideoPlayer.class).getStringExtra("songPath"));

        list.findViewById(R.id.backtopicon).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void wallpaperGridPublishesPicturesAndOpensTheTappedOne() {
        WallpaperList list = open(WallpaperList.class, "3");
        // Opening the grid publishes every picture path of category "3" into the static
        // PlayerConstants.statpictureList, in row order.
        assertEquals(asList("http://127.0.0.1:1/w301.jpg", "http://127.0.0.1:1/w302.jpg"), PlayerConstants.statpictureList);
        row(list, R.id.category, 0).findViewById(R.id.image).performClick();
        assertEquals("Wall A", next(list, WallpaperPlayer.class).getStringExtra("songName"));
        list.findViewById(R.id.backtopicon).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void streamingCategoryPlaysAStreamAndItsToolbarNavigates() {
        // Set before opening, because open is called with no categoryId extra here.
        PlayerConstants.categoryId = "7";
        StreamingCategory streams = open(StreamingCategory.class, null);
        row(streams, R.id.category, 0).findViewById(R.id.image).performClick();
        // The streaming screen passes the path under the capitalised key "SongPath", unlike the
        // song list's "songPath".
        assertEquals("http://127.0.0.1:1/701.m3u8", next(streams, ExoVideoPlayer.class).getStringExtra("SongPath"));
        // By default the search icon, the back icon and the system back all lead to MainActivity.
        // Setting whereGO to "sub" makes the back icon lead to AudioVideoList instead.
        streams.findViewById(R.id.search).performClick();
        next(streams, MainActivity.class);
        streams.findViewById(R.id.back).performClick();
        next(streams, MainActivity.class);
        streams.onBackPressed();
        next(streams, MainActivity.class);
        PlayerConstants.whereGO = "sub";
        streams.findViewById(R.id.back).performClick();
        next(streams, AudioVideoList.class);
    }

    @Test
    public void youtubeListOpensThePlayerWithTheWholeList() {
        YoutubeList list = open(YoutubeList.class, "5");
        assertEquals(2, ((AbsListView) list.findViewById(R.id.list_recommendation_songs)).getCount());
        row(list, R.id.list_recommendation_songs, 1).findViewById(R.id.image).performClick();
        Intent intent = next(list, youtubevideo_player.class);
        // The clip player receives capitalised "SongPath"/"SongName" plus lower-case
        // "songId"/"categoryId". It also receives the whole list of two clips as a serialized list
        // under "HashmapVideo".
        assertEquals("ytClip502", intent.getStringExtra("SongPath"));
        assertEquals("Clip B", intent.getStringExtra("SongName"));
        assertEquals("502", intent.getStringExtra("songId"));
        assertEquals("5", intent.getStringExtra("categoryId"));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("HashmapVideo")).size());
    }

    @Test
    public void listsReportAServiceError() {
        // The service address is pointed at local port 1, and every screen is expected to answer
        // with the same connection toast. ShadowToast.reset() before each screen makes the latest
        // toast belong to that screen. The class name in the assertion message tells which screen
        // failed.
        System.setProperty("webservice.url", "http://127.0.0.1:1/MusicAppService.asmx");
        Class<?>[] screens = {AudioVideoList.class, WallpaperList.class, StreamingCategory.class, YoutubeList.class, WallpaperPlayer.class};
        for (Class<?> screen : screens) {
            ShadowToast.reset();
            open(screen.asSubclass(Activity.class), "1");
            assertEquals(screen.getName(), "Please check your Internet Connections.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void subscribersOpenOddRowsWithoutWaitingForAnAd() {
        // The subscriber flag is set before either list is built. Row 1 in both lists then opens
        // its player directly.
        PlayerConstants.isIABSubscribed = true;
        AudioVideoList songs = open(AudioVideoList.class, "1");
        row(songs, R.id.list_recommendation_songs, 1).performClick();
        next(songs, ExoVideoPlayer.class);
        WallpaperList walls = open(WallpaperList.class, "3");
        row(walls, R.id.category, 1).findViewById(R.id.image).performClick();
        next(walls, WallpaperPlayer.class);
        // A null latest dialog means no dialog at all was shown during the test, including the
        // wait dialog a non-subscriber sees.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
