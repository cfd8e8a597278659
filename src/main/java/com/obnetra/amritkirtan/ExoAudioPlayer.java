/*
 * Shows an audio player screen for one song and plays it. onCreate reads the song's id, name, path
 * and picture from the extras. If the path or the name is still missing, songOfUser fetches them
 * from the web service on a background thread and then calls start. Otherwise start is called at
 * once. start shows the name and picture, stops any running AudioPlayerService, and calls play
 * only when a path is known. play builds a new player, queues either the shared
 * PlayerConstants.SONGS_LIST or this one song, and starts the service again; ExoVideoPlayer
 * overrides play to play the path on its own player.
 */
package com.obnetra.amritkirtan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Plays one song, or the favourites' list from the tapped song, with ExoPlayer and hands the
 * player to AudioPlayerService, whose notification names the song. Callers spell the extras
 * songId/SongId, songName/SongName and songPath/SongPath.
 */
public class ExoAudioPlayer extends BaseActivity {

    /**
     * Private preferences file whose "UserId" entry identifies the user to the web service; the id
     * is null when nothing is stored there.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Protected so that the overriding play in ExoVideoPlayer can read songPath and attach its own
     * player to playerView.
     */
    protected String songId, songName, songPath, imagePath;
    protected PlayerView playerView;
    private String UserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        playerView = (PlayerView) findViewById(R.id.player_view);
        UserId = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).getString("UserId", null);
        findViewById(R.id.backtopicon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each lookup falls back to the capitalised key only when the lower-case key is
            // absent. For example, a history row that sends only SongId "101" still sets songId to
            // "101". With neither key present, the field stays null.
            songId = extras.getString("songId", extras.getString("SongId"));
            songName = extras.getString("songName", extras.getString("SongName"));
            songPath = extras.getString("songPath", extras.getString("SongPath"));
            imagePath = extras.getString("imagePath");
            ((TextView) findViewById(R.id.txtHeader)).setText(extras.getString("categoryName"));
            // A notification open sets PlayerConstants.IsFromShare and logs one analytics event,
            // "PlayerNotificationOpen", with item_category "Notification".
            if ("notification".equals(extras.getString("requestFrom"))) {
                PlayerConstants.IsFromShare = true;
                Bundle params = new Bundle();
                params.putString("item_category", "Notification");
                FirebaseAddAnalytics.AddEventLog(this, params, "PlayerNotificationOpen");
            }
        }

        // A banner, notification or link gives only the song id: the song is asked for first.
        if (songPath == null || songName == null) {
            // Either field missing is enough to fetch both, even if the other came in the extras.
            // With no extras at all, songId is null as well and the request is sent with it.
            songOfUser();
        } else {
            start();
        }
    }

    private void songOfUser() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // The request body is built by string concatenation from the user id, song id and
                // the bit-rate setting Fragment_Setting.flag. A null value is written as the text
                // null.
                String arg = "{\"userId\":\"" + UserId + "\",\"songId\":\"" + songId + "\",\"bitRate\":\"" + Fragment_Setting.flag + "\"}";
                String serachresult = webservice.invokeHelloWorldWS(arg, "wsSongGetDataForUser", "json");
                try {
                    // Only the first row of "Result" is read. The keys are read in order, so a
                    // failure on picturePath still leaves songPath and songName set. A null reply
                    // or a parse error is swallowed, and the fields keep whatever they already
                    // held.
                    JSONObject jb = new JSONObject(serachresult).getJSONArray("Result").getJSONObject(0);
                    songPath = jb.getString("songPath");
                    songName = jb.getString("songName");
                    imagePath = jb.getString("picturePath");
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread, so start can update views, and it runs whether or not
                // the lookup succeeded.
                start();
            }
        }.execute(null, null, null);
    }

    private void start() {
        ((TextView) findViewById(R.id.tv_song_name)).setText(songName);
        Glide.with(this).load(imagePath).placeholder(R.drawable.placeholderbig).into((ImageView) findViewById(R.id.image));
        Intent go = new Intent(this, AudioPlayerService.class);
        // Any running service is stopped before a new player is built; play starts it again once
        // the new player is in PlayerConstants.
        if (UtilFunctions.isServiceRunning(AudioPlayerService.class.getName(), this)) {
            stopService(go);
        }
        // With no path, for example after a failed lookup, the name and picture still show, but
        // nothing plays and no service is started.
        if (songPath != null) {
            play();
        }
    }

    /**
     * The player stays in PlayerConstants for AudioPlayerService, which releases it.
     */
    protected void play() {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();
        // Set before startService at the end of play, so the service finds this player in
        // PlayerConstants.
        PlayerConstants.exoPlayer = player;
        // This is the app's own MediaItem; the player's item type is written fully qualified below
        // to keep the two apart.
        MediaItem song = new MediaItem();
        song.setid(songId);
        song.setTitle(songName);
        song.setPath(songPath);
        song.setImagpath(imagePath);
        // Favourites hand over their whole list with the tapped row at SONG_NUMBER: it is played
        // as it is, so the notification's title and next/previous follow it. Any other caller's
        // song replaces the list's contents in place.
        ArrayList<com.google.android.exoplayer2.MediaItem> items = new ArrayList<>();
        int at = PlayerConstants.SONG_NUMBER;
        // The shared list is reused only if SONG_NUMBER is inside it and the row there has the
        // same path. Example: favourites with two songs, SONG_NUMBER 1, and row 1's path equal to
        // songPath queues both songs and starts at index 1. songPath is non-null here because
        // start checks it.
        if (at < PlayerConstants.SONGS_LIST.size() && songPath.equals(PlayerConstants.SONGS_LIST.get(at).getPath())) {
            for (MediaItem item : PlayerConstants.SONGS_LIST) {
                items.add(com.google.android.exoplayer2.MediaItem.fromUri(item.getPath()));
            }
        } else {
            // In the single-song case, playback starts at index 0.
            at = 0;
            PlayerConstants.SONGS_LIST.clear();
            PlayerConstants.SONGS_LIST.add(song);
            items.add(com.google.android.exoplayer2.MediaItem.fromUri(songPath));
        }
        // Starts at 0 ms within the chosen item, with every queued item in list order.
        player.setMediaItems(items, at, 0);
        player.prepare();
        player.play();
        playerView.setPlayer(player);

        Intent go = new Intent(this, AudioPlayerService.class);
        go.putExtra("Player", "Audio");
        // The "Player" extra is "Audio" for this screen.
        startService(go);
    }
}
