// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdError;

/**
 * One loaded interstitial; it can be shown once. Showing tells the event listener, on the main
 * thread, that the ad was shown and then that it was dismissed. It shows no paid ad and reports no
 * impression. A second show, or a show over a missing or finishing activity, fails to show.
 */
public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile InterstitialAdEventListener listener;
    private boolean shown;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final String failure;
        synchronized (this) {
            if (shown) {
                failure = "This ad was already shown";
            } else if (activity == null || activity.isFinishing()) {
                failure = "No activity to show the ad in";
            } else {
                failure = null;
                shown = true;
            }
        }
        main.post(() -> {
            final InterstitialAdEventListener l = listener;
            if (l == null) {
                return;
            }
            if (failure != null) {
                l.onAdFailedToShow(new AdError(failure));
                return;
            }
            l.onAdShown();
            main.post(() -> {
                final InterstitialAdEventListener l2 = listener;
                if (l2 != null) {
                    l2.onAdDismissed();
                }
            });
        });
    }
}
