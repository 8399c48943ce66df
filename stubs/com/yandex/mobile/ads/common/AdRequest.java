// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.common;

/** A banner request; it carries nothing beyond its own existence in this stand-in. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
