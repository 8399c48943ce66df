// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Initialization: the first call starts it, and every listener is told on the main thread once it
 * is done. A listener that arrives after that is told at once (posted).
 */
public final class MobileAds {
    private static final Object lock = new Object();
    private static final List<InitializationListener> waiting = new ArrayList<>();
    private static boolean started;
    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        final Handler main = new Handler(Looper.getMainLooper());
        synchronized (lock) {
            if (listener != null) {
                waiting.add(listener);
            }
            if (started) {
                if (initialized) {
                    main.post(MobileAds::notifyWaiting);
                }
                return;
            }
            started = true;
        }
        main.post(() -> {
            initialized = true;
            notifyWaiting();
        });
    }

    private static void notifyWaiting() {
        final List<InitializationListener> listeners;
        synchronized (lock) {
            listeners = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (InitializationListener l : listeners) {
            l.onInitializationCompleted();
        }
    }
}
