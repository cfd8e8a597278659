// Stand-in for the YouTube Android Player API (not served here): why initialization failed.
// The stand-in player never fails to initialize, so nothing hands these out.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player is not available (" + name() + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
