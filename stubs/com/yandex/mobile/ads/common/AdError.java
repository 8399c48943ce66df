// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.common;

/** Why a loaded ad could not be shown. */
public final class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "AdError(" + description + ")";
    }
}
