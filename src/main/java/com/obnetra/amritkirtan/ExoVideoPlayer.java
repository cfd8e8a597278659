package com.obnetra.amritkirtan;

import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Plays a video or a stream with ExoPlayer. It takes its extras and, with no path, the song from
 * the service as ExoAudioPlayer does; the player is its own and is released with the screen.
 */
public class ExoVideoPlayer extends ExoAudioPlayer {

    private SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.image).setVisibility(View.GONE);
    }

    @Override
    protected void play() {
        player = new SimpleExoPlayer.Builder(this).build();
        player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(songPath));
        player.prepare();
        player.play();
        playerView.setPlayer(player);
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
