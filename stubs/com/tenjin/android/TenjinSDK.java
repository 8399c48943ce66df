// A plain stand-in for the Tenjin SDK (com.tenjin:android-sdk), not the SDK.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per API key. Events sent before connect() wait and go out with it; each sent event
 * is written to the log.
 */
public final class TenjinSDK {
    public enum AppStoreType {
        unspecified, googleplay, amazon, other
    }

    private static final String TAG = "TenjinSDK";
    private static final Map<String, TenjinSDK> instances = new HashMap<>();

    private final String apiKey;
    private final List<String> pending = new ArrayList<>();
    private AppStoreType appStore = AppStoreType.unspecified;
    private boolean connected;

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (context == null || apiKey == null || apiKey.trim().isEmpty()) {
            return null;
        }
        TenjinSDK sdk = instances.get(apiKey);
        if (sdk == null) {
            sdk = new TenjinSDK(apiKey);
            instances.put(apiKey, sdk);
        }
        return sdk;
    }

    public synchronized void connect() {
        connected = true;
        send("connect");
        for (String event : pending) {
            send(event);
        }
        pending.clear();
    }

    public synchronized void setAppStore(AppStoreType type) {
        appStore = type == null ? AppStoreType.unspecified : type;
    }

    public synchronized void eventWithName(String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (connected) {
            send(name);
        } else {
            pending.add(name);
        }
    }

    /**
     * Here send only writes a line to the log, whereas the real SDK reports events to Tenjin's
     * servers.
     */
    private void send(String event) {
        Log.d(TAG, "event " + event + " (store " + appStore + ", key " + apiKey + ")");
    }
}
