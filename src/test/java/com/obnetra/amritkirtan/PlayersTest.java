/*
 * Robolectric tests for the player screens: wallpaper viewer and full image, clip player,
 * ExoAudioPlayer with AudioPlayerService, ExoVideoPlayer, and the extras each player accepts.
 * start builds a screen from key/value extras and returns its controller, so tests can drive
 * pause, stop and destroy. The audio player shares its player and playlist through
 * PlayerConstants.exoPlayer and PlayerConstants.SONGS_LIST and starts AudioPlayerService, which
 * posts the notification and handles audio focus. The video player keeps its own player, which
 * tests reach through the PlayerView. The ListsTest helpers open lists and follow started
 * activities.
 */
package com.obnetra.amritkirtan;

import static com.obnetra.amritkirtan.ListsTest.next;
import static com.obnetra.amritkirtan.ListsTest.open;
import static com.obnetra.amritkirtan.ListsTest.text;
import static com.obnetra.amritkirtan.TestService.context;
import static com.obnetra.amritkirtan.TestService.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.polites.android.GestureImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    @Rule
    public TestService service = new TestService();

    private static final String SONG_A = "http://127.0.0.1:1/s101.mp3";

    /**
     * Extras come as alternating key and value. An odd count throws ArrayIndexOutOfBoundsException
     * on the missing value.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> screen, String... extras) {
        Intent intent = new Intent(context(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /**
     * Reads the address of the media item the player is currently on, which the tests compare with
     * the path that was passed or looked up.
     */
    private static String uri(Player player) {
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void wallpaperFromListOrBannerOpensFullImage() {
        WallpaperList list = open(WallpaperList.class, "3");
        // Row 1 of category "3" is "Wall B". The banner intent carries only ids, so for it the
        // viewer must look up "301" and show "Wall A".
        ListsTest.row(list, R.id.category, 1).findViewById(R.id.image).performClick();
        idle();
        Intent fromList = next(list, WallpaperPlayer.class);
        Intent fromBanner = new Intent(context(), WallpaperPlayer.class).putExtra("songId", "301").putExtra("categoryId", "3");
        String[][] expected = {{"Wall B", "http://127.0.0.1:1/w302.jpg"}, {"Wall A", "http://127.0.0.1:1/w301.jpg"}};
        Intent[] intents = {fromList, fromBanner};
        for (int i = 0; i < 2; i++) {
            WallpaperPlayer wallpaper = Robolectric.buildActivity(WallpaperPlayer.class, intents[i]).setup().get();
            idle();
            assertEquals(expected[i][0], text(wallpaper, R.id.txtHeader));
            wallpaper.findViewById(R.id.image).performClick();
            // Tapping the image passes the picture's full path to fullImage under "Path". That
            // screen shows it in a zoomable GestureImageView.
            Intent full = next(wallpaper, fullImage.class);
            assertEquals(expected[i][1], full.getStringExtra("Path"));
            fullImage image = Robolectric.buildActivity(fullImage.class, full).setup().get();
            assertTrue(image.findViewById(R.id.fullimage) instanceof GestureImageView);
        }
    }

    @Test
    public void youtubePlayerLoadsCategoryAndVideoOrShowsGivenList() {
        // Given only ids, the clip player loads category "5" itself: two clips, header "Clips",
        // and clip 502 cued in the player view.
        ActivityController<youtubevideo_player> first = start(youtubevideo_player.class, "songId", "502", "categoryId", "5");
        youtubevideo_player yt = first.get();
        assertEquals(2, ((ListView) yt.findViewById(R.id.video)).getCount());
        assertEquals("Clips", text(yt, R.id.txtHeader));
        assertEquals("ytClip502", ((YouTubePlayerView) yt.findViewById(R.id.youtube_view)).getVideoId());
        yt.findViewById(R.id.backtopicon).performClick();
        assertTrue(yt.isFinishing());
        // After the screen is destroyed, the phone-state listener must be gone, so the telephony
        // shadow reports LISTEN_NONE.
        first.pause().stop().destroy();
        TelephonyManager phone = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());

        // When a list arrives in "HashmapVideo", the player shows exactly that list, here one
        // entry, instead of loading the category. It plays the clip named by "SongPath".
        HashMap<String, String> clip = new HashMap<>();
        clip.put("TAG_picturePath", "http://127.0.0.1:1/y501.jpg");
        ArrayList<HashMap<String, String>> given = new ArrayList<>();
        given.add(clip);
        Intent intent = new Intent(context(), youtubevideo_player.class).putExtra("HashmapVideo", given)
                .putExtra("SongPath", "ytClip501").putExtra("SongName", "Clip A");
        yt = Robolectric.buildActivity(youtubevideo_player.class, intent).setup().get();
        idle();
        assertEquals(1, ((ListView) yt.findViewById(R.id.video)).getCount());
        assertEquals("ytClip501", ((YouTubePlayerView) yt.findViewById(R.id.youtube_view)).getVideoId());
    }

    @Test
    public void audioPlayerPlaysSongAndServiceShowsItAndHandlesFocus() {
        // A single song given by path becomes a one-entry SONGS_LIST. Playback goes to the static
        // PlayerConstants.exoPlayer, and AudioPlayerService is started with Player set to "Audio".
        ExoAudioPlayer audio = start(ExoAudioPlayer.class, "songPath", SONG_A, "songName", "Song A").get();
        SimpleExoPlayer exo = PlayerConstants.exoPlayer;
        assertEquals(SONG_A, uri(exo));
        assertEquals(1, PlayerConstants.SONGS_LIST.size());
        assertEquals("Song A", PlayerConstants.SONGS_LIST.get(0).getTitle());
        Intent go = shadowOf(audio).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), go.getComponent().getClassName());
        assertEquals("Audio", go.getStringExtra("Player"));

        // The service is created by hand from the captured intent, with flags 0 and start id 1,
        // since Robolectric does not run started services on its own.
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class, go).create().startCommand(0, 1);
        idle();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Song A", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Focus loss mutes the shared player to volume 0, and regaining focus restores it to 1.
        service.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(0f, exo.getVolume(), 0f);
        service.get().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, exo.getVolume(), 0f);
        // A repeated start command with start id 2 returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(go, 0, 2));
        service.destroy();
    }

    @Test
    public void favouritesPlayFromTheTappedRowAndKeepOneSongsList() {
        MainActivity main = start(MainActivity.class).get();
        shadowOf(main).clickMenuItem(R.id.action_favourites);
        idle();
        // Tapping favourite row 1 starts the player on window index 1, which holds Song A. The
        // whole favourites list is the playlist, starting at the tapped row.
        ListsTest.row(main, R.id.list_user_favourites_songs, 1).performClick();
        ExoAudioPlayer audio = Robolectric.buildActivity(ExoAudioPlayer.class, next(main, ExoAudioPlayer.class)).setup().get();
        idle();
        SimpleExoPlayer exo = PlayerConstants.exoPlayer;
        assertEquals(1, exo.getCurrentWindowIndex());
        assertEquals(SONG_A, uri(exo));
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class,
                shadowOf(audio).getNextStartedService()).create().startCommand(0, 1);
        idle();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Two passes: reopening favourites while the song plays, and again after pausing, keeps
        // the notification on Song A. SONGS_LIST stays at 2 entries rather than growing.
        for (int pass = 0; pass < 2; pass++) {
            Notification shown = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("Song A", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            shadowOf(main).clickMenuItem(R.id.action_favourites);
            idle();
            assertEquals(2, PlayerConstants.SONGS_LIST.size());
            exo.pause();
            idle();
        }
        service.destroy();
    }

    @Test
    public void videoPlayerPlaysStreamWithItsOwnPlayerAndReleasesIt() throws InterruptedException {
        ActivityController<ExoVideoPlayer> controller = start(ExoVideoPlayer.class,
                "SongPath", "http://127.0.0.1:1/701.m3u8", "SongName", "Streams");
        Player player = player(controller.get());
        assertEquals("http://127.0.0.1:1/701.m3u8", uri(player));
        // The video player never touches the shared audio player and starts no service.
        assertNull(PlayerConstants.exoPlayer);
        assertNull(shadowOf(controller.get()).getNextStartedService());
        // The playback thread is taken before destroy. Once destroy has released the player, the
        // thread must end within 5 seconds.
        Thread playback = ((SimpleExoPlayer) player).getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void playersTakeBothExtraSpellingsAndAskServiceWithoutPath() {
        // Each case gives the screen, the expected path, the expected title, and then extras as
        // key/value pairs. The cases cover the capitalised and lower-case keys. Where only an id
        // is given, the player must fetch the path and name from the service.
        Object[][] cases = {
                {ExoAudioPlayer.class, SONG_A, "Song A", "SongPath", SONG_A, "SongName", "Song A"},
                {ExoAudioPlayer.class, SONG_A, "Song A", "SongId", "101", "SongPath", SONG_A},
                {ExoAudioPlayer.class, SONG_A, "Song A", "songId", "101"},
                {ExoVideoPlayer.class, "http://127.0.0.1:1/s102.mp4", "Song B", "SongId", "102"}};
        for (Object[] c : cases) {
            // Elements from index 3 onward are copied into a String array for start. extras[0]
            // then labels each assertion with the first key.
            String[] extras = Arrays.copyOfRange(c, 3, c.length, String[].class);
            Activity screen = start((Class<? extends Activity>) c[0], extras).get();
            Player player = player(screen);
            assertEquals(extras[0], c[1], uri(player));
            assertEquals(extras[0], c[2], text(screen, R.id.tv_song_name));
            // Each player is released so that no playback is left running when the next case
            // starts.
            player.release();
        }
    }
}
