/*
 * Shared static timing and state flags for interstitial ads: lastShownMillis records the last
 * reset, three minimum intervals sit behind Secure.SecureInt with defaults 55, 60 and 60, and
 * AdTask writes loaded and showing.
 */
package app.ads;

import com.vellelia.core.Secure;

public abstract class AdTimers {

    public static long lastShownMillis = 0;
    public static volatile Secure.SecureInt minIntervalA = new Secure.SecureInt(55);

    public static void resetInterstitialTimer() {
        System.out.println("[Ads]: interstitialResetTimer");
        lastShownMillis = System.currentTimeMillis();
    }

    public static volatile Secure.SecureInt minIntervalB = new Secure.SecureInt(60);
    public static volatile Secure.SecureInt minIntervalC = new Secure.SecureInt(60);
    public static volatile boolean loaded = false;

    static {
        new Secure.SecureInt(0);
    }

    public static volatile int loadTimeout = 80;
    public static volatile boolean showing = false;
}
