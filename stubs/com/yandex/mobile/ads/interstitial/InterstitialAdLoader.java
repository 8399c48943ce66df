// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Loads interstitials. Each load answers once through the load listener on the main thread: a new
 * InterstitialAd for a request with an ad unit, else an invalid-request error.
 */
public class InterstitialAdLoader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private volatile InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        this.context = context;
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        final String adUnitId = configuration == null ? null : configuration.getAdUnitId();
        main.post(() -> {
            final InterstitialAdLoadListener l = listener;
            if (l == null) {
                return;
            }
            if (adUnitId == null || adUnitId.isEmpty()) {
                l.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Ad unit id is missing"));
            } else {
                l.onAdLoaded(new InterstitialAd());
            }
        });
    }
}
