// Stand-in for the YouTube Android Player API (not served here): a TextView in place of the
// player. initialize() reports success on the main looper with a player whose loadVideo(id)
// only remembers the id and shows it as this view's text. No video is rendered.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoId;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void loadVideo(String id) {
            videoId = id;
            setText(id);
        }
    };

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Posts onInitializationSuccess(this, player, false) on the main looper. */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    /** The id last passed to the player's loadVideo, or null. */
    public String getVideoId() {
        return videoId;
    }
}
