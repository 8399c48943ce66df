// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * A banner slot. A load answers through the listener on the main thread: loaded when the view has
 * an ad unit and a size, else failed with an invalid-request error. A loaded banner takes its
 * size in pixels and shows a plain dark strip (no paid ad, no impression).
 */
public class BannerAdView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        final AdRequestError error;
        if (request == null || adUnitId == null || adUnitId.isEmpty()) {
            error = new AdRequestError(AdRequestError.INVALID_REQUEST, "Ad unit id or request is missing");
        } else if (adSize == null) {
            error = new AdRequestError(AdRequestError.INVALID_REQUEST, "Banner size is not set");
        } else {
            error = null;
        }
        main.post(() -> {
            if (destroyed) {
                return;
            }
            if (error == null) {
                setMinimumWidth(adSize.getWidthInPixels(getContext()));
                setMinimumHeight(adSize.getHeightInPixels(getContext()));
                setBackgroundColor(Color.DKGRAY);
                requestLayout();
            }
            final BannerAdEventListener l = listener;
            if (l == null) {
                return;
            }
            if (error == null) {
                l.onAdLoaded();
            } else {
                l.onAdFailedToLoad(error);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
