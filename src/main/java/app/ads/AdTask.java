/*
 * Runs one of three small jobs on a Handler or UI thread, picked by the constructor used, and the
 * three share the fields target, extra and attempts with a different meaning for each. Kind 0
 * polls AdsState once a second until it is ready and enabled. Then it builds an AdManager, clears
 * the static ad flags and calls MobileAds.initialize. Kind 1 shows the banner view if it has
 * loaded, and otherwise reports the failure. Kind 2 applies a typeface and style to a TextView.
 */
package app.ads;

import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.vellelia.core.Secure;
import com.yandex.mobile.ads.common.MobileAds;

import adlog.AdErrorLog;

public final class AdTask implements Runnable {

    /**
     * Picks the branch in run: 0 is the init poll, 1 is the banner show, and any other value sets
     * the typeface.
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    /**
     * Holds the retry count for kind 0, a number used only in the crash label for kind 1, and the
     * Typeface style for kind 2.
     */
    public int attempts;

    public AdTask(AdsState state, Handler handler) {
        kind = 0;
        target = state;
        extra = handler;
        attempts = 0;
    }

    public AdTask(AdManager banner, boolean[] visibility, int tries) {
        kind = 1;
        target = banner;
        extra = visibility;
        attempts = tries;
    }

    public AdTask(TextView textView, Typeface face, int style) {
        kind = 2;
        extra = textView;
        target = face;
        attempts = style;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final AdsState state = (AdsState) target;
                // Readiness is recomputed only while it is false, so once it is true it stays
                // true.
                if (!state.ready) {
                    state.ready = UpdateChecker.ready && DurakGame.ready;
                }
                if (state.ready && state.enabled) {
                    AdManager adManager = new AdManager();
                    adManager.phase = 0;
                    adManager.state = state;
                    adManager.bannerHeight = 0;
                    adManager.bannerVisible = false;
                    adManager.interstitialCounter = 0L;
                    state.banner = adManager;
                    boolean personalized = state.personalized;
                    AdErrorLog.logBannerErrors = personalized;
                    boolean childDirected = state.childDirected;
                    AdErrorLog.logInterstitialErrors = childDirected;
                    final AdManager currentBanner = state.banner;

                    int initStage = ((AdsState) currentBanner.state).initStage;
                    // Clears the static loaded, request and show flags before the new manager
                    // starts MobileAds.initialize, so no stale pending state carries into it.
                    AdManager.bannerLoaded = false;
                    AdManager.lastRequestTime = 0L;
                    AdManager.bannerRequestPending.set(false);
                    AdManager.interstitialRequestPending.set(false);
                    AdManager.refreshPending.set(false);
                    AdManager.reportedFlag.set(false);
                    AdTimers.loaded = false;
                    AdTimers.showing = false;

                    Secure.SecureInt minIntervalA = AdTimers.minIntervalA;
                    MobileAds.initialize(((AdsState) currentBanner.state).launcher,
                            new AdListener(currentBanner, 0));
                } else {
                    // Not ready yet, so count this failed poll and post the task again after one
                    // second.
                    int attempts = this.attempts + 1;
                    this.attempts = attempts;
                    // Give up waiting after 25 retries, report the reached stage and proceed anyway
                    if (attempts > 25) {
                        // The reported value is 10000, plus 10 if ready, plus 1 if enabled; for
                        // example, not ready but enabled sends 10001. Forcing ready and enabled
                        // makes the repost below take the init branch.
                        int stage = state.ready ? 10 : 0;
                        Integer base = stage + 10000;
                        Integer initResult = base + (state.enabled ? 1 : 0);
                        state.launcher.analytics.sendAnalyticEvent("ads_init",
                                "stage", initResult);
                        state.ready = true;
                        state.enabled = true;
                        state.initStage = 1;
                    }
                    ((Handler) extra).postDelayed(this, 1000L);
                }
                return;
            }

            case 1: {
                try {
                    if (((AdManager) target).bannerView != null
                            && AdManager.bannerLoaded) {
                        ((AdManager) target).bannerView
                                .setVisibility(View.VISIBLE);
                        AdTimers.loaded = true;
                    } else {
                        // With no view or no loaded banner, it sends event 203 to the launcher and
                        // clears the caller's visibility flag through the shared boolean[] in
                        // extra.
                        AdTimers.loaded = false;
                        ((AdsState) ((AdManager) target).state).launcher
                                .handleEvent(203, 0);
                        ((boolean[]) extra)[0] = false;
                    }
                } catch (Exception e) {
                    SystemUtils.reportCrash(e,
                            "AdsManagerYandexAds.bannerShow(" + attempts + ")",
                            null);
                }
                return;
            }

            default: {
                ((TextView) extra).setTypeface((Typeface) target, attempts);
                return;
            }
        }
    }
}
