/*
 * Logs one named analytics event with its parameter bundle; any exception from lookup or logging
 * is swallowed, so callers never see a failure.
 */
package com.obnetra.amritkirtan;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAddAnalytics {
    private static FirebaseAnalytics mFirebaseAnalytics;
    public static void AddEventLog(Context context, Bundle bundle, String Name) {
        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            mFirebaseAnalytics.logEvent(Name, bundle);
        } catch (Exception error) {
        }
    }
}
