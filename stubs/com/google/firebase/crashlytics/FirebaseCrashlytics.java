// A plain stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not the SDK.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the custom keys a crash report would carry: at most 64 keys, keys and values cut to 1024
 * characters; a key already present is overwritten, a new key over the limit is dropped.
 */
public final class FirebaseCrashlytics {
    private static final int MAX_KEYS = 64;
    private static final int MAX_LENGTH = 1024;
    private static FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new LinkedHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public synchronized void setCustomKey(String key, String value) {
        if (key == null) {
            throw new NullPointerException("Custom attribute key must not be null.");
        }
        final String k = cut(key.trim());
        final String v = value == null ? "" : cut(value);
        if (customKeys.containsKey(k) || customKeys.size() < MAX_KEYS) {
            customKeys.put(k, v);
        }
    }

    private static String cut(String s) {
        return s.length() > MAX_LENGTH ? s.substring(0, MAX_LENGTH) : s;
    }
}
