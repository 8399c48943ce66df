// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner size in dp; a sticky banner spans the given width and is 50 dp high (90 dp from 728 dp wide). */
public final class BannerAdSize {
    private final int widthDp;
    private final int heightDp;

    private BannerAdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static BannerAdSize stickySize(Context context, int widthDp) {
        if (widthDp <= 0) {
            throw new IllegalArgumentException("width must be positive: " + widthDp);
        }
        return new BannerAdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    public int getWidthInPixels(Context context) {
        return Math.round(widthDp * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
