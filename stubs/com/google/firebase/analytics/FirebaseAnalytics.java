// Stand-in for Firebase Analytics (not served here): logEvent() writes the event name and its
// parameters to android.util.Log (tag "FirebaseAnalytics") instead of sending them anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, "event " + name + " {" + sb + "}");
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
    }
}
