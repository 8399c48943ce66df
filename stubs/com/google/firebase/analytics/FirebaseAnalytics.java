// A plain stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), not the SDK.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Checks each event as Firebase would (name: a letter, then up to 39 letters, digits or '_', no
 * reserved prefix; at most 25 parameters) and writes the accepted ones to the log. A rejected
 * event is logged and dropped.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        final String problem = check(name, parameters);
        if (problem != null) {
            Log.w(TAG, "Event dropped: " + problem);
            return;
        }
        final Bundle copy = parameters == null ? new Bundle() : new Bundle(parameters);
        Log.d(TAG, "Logging event: " + name + ", " + copy);
    }

    private static String check(String name, Bundle parameters) {
        if (name == null || name.isEmpty() || name.length() > 40) {
            return "bad name length: " + name;
        }
        if (!Character.isLetter(name.charAt(0))) {
            return "name must start with a letter: " + name;
        }
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            if (!(c == '_' || Character.isLetterOrDigit(c))) {
                return "bad character in name: " + name;
            }
        }
        for (String prefix : RESERVED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return "reserved prefix: " + name;
            }
        }
        if (parameters != null && parameters.size() > 25) {
            return "too many parameters: " + parameters.size();
        }
        return null;
    }
}
