// A plain stand-in for the Yandex Mobile Ads SDK (com.yandex.android:mobileads), not the SDK.
package com.yandex.mobile.ads.common;

/**
 * Data of a counted impression. This stand-in shows no paid ads, so it never counts an
 * impression and never hands one out.
 */
public interface ImpressionData {
}
