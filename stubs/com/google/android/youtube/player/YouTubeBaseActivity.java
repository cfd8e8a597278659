// Stand-in for the YouTube Android Player API (not served here): the activity base class that
// hosts a YouTubePlayerView. A plain Activity; no video is rendered.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
