/*
 * Receives interstitial load results from the loader that AdManager sets up. A failure clears
 * AdTimers.showing, may send an analytics event, and schedules another load. A success stores the
 * ad on the manager and sets AdTimers.showing.
 */
package app.ads;

import com.vellelia.core.Secure;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import adlog.AdErrorLog;

public final class InterstitialLoadListener implements InterstitialAdLoadListener {
    /*
    onAdFailedToLoad получен результат рекламы с кодом ошибки
    onAdLoaded  реклама загружена
     */
    public final AdManager manager;

    public InterstitialLoadListener(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
        adRequestError.getCode();
        adRequestError.getDescription();
        boolean loaded = AdManager.bannerLoaded;
        AdTimers.showing = false;
        Secure.SecureInt secureInt = AdTimers.minIntervalA;
        adRequestError.getCode();
        System.currentTimeMillis();
        // Logging is gated by a static switch. Any exception while sending is printed and
        // swallowed, so analytics never blocks the retry below.
        if (AdErrorLog.logInterstitialErrors) {
            try {
                AdsState adsState = (AdsState) this.manager.state;
                String[] paramNames = {"errorCode", "description", "status", "place", "network"};
                Integer errorCode = adRequestError.getCode();
                String description = adRequestError.getDescription();
                Object[] paramValues = {errorCode, description, "yandex :" + AdManager.reportedFlag.get(), "onAdFailedToLoad", "yandex"};
                adsState.launcher.analytics.sendAnalyticEvent("ads_interstitial_failed", paramNames, paramValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Error code 4 retries after 25 s and any other code after 45 s. The delayed load starts
        // only if no interstitial request is already pending.
        if (adRequestError.getCode() == 4) {
            this.manager.loadInterstitial(25000);
        } else {
            this.manager.loadInterstitial(45000);
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd loadedInterstitialAd) {
        // Kept on the manager for later use; the next successful load replaces it.
        this.manager.interstitialAd = loadedInterstitialAd;
        boolean loaded = AdManager.bannerLoaded;
        AdTimers.showing = true;
        Secure.SecureInt secureInt = AdTimers.minIntervalA;
        System.currentTimeMillis();
    }
}
