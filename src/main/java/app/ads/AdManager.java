/*
 * Manages a bottom sticky banner and an interstitial ad for the launcher activity, which it
 * reaches through the inherited state. setupBanner tears down any previous banner, builds a new
 * one sized to the screen width, attaches it to the main layout and requests an ad at once.
 * loadBanner, loadInterstitial and scheduleRefresh either act right away or, given a positive
 * delay, start a DelayedUiTask thread. Each kind of delayed request has a static pending flag, and
 * its thread is started only when that flag flips from false to true.
 */
package app.ads;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.vellelia.core.Secure;
import com.vellelia.game013.AndroidLauncher;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

import adnetworks.AdsConfig;

public final class AdManager extends AdsConfig {
    /**
     * Static, so every AdManager shares it. setupBanner clears it when it destroys the old banner.
     */
    public volatile static boolean bannerLoaded;
    public InterstitialAd interstitialAd;
    public AdListener retryListener;
    /**
     * Set when a delayed banner load thread starts. While it is true, later delayed banner
     * requests still build a thread but never start it.
     */
    public static volatile AtomicBoolean bannerRequestPending = new AtomicBoolean(false);
    public static volatile AtomicBoolean interstitialRequestPending = new AtomicBoolean(false);
    public static volatile AtomicBoolean refreshPending = new AtomicBoolean(false);
    /**
     * Read only for the status text of interstitial failure analytics, for example "yandex
     * :false".
     */
    public static volatile AtomicBoolean reportedFlag = new AtomicBoolean(false);
    public BannerAdView bannerView;
    public InterstitialAdLoader interstitialLoader;
    public static volatile long lastRequestTime;
    /**
     * Banner height in pixels, taken from the sticky size chosen in setupBanner. It is reset to 0
     * when the banner is torn down.
     */
    public int bannerHeight;
    public long interstitialCounter;
    public boolean bannerVisible;

    /**
     * With a positive delay, a mode 1 DelayedUiTask starts only if no delayed banner load is
     * pending. A zero or negative delay requests an ad at once, and does nothing while no banner
     * view exists.
     */
    public void loadBanner(long delayMs) {
        if (delayMs > 0) {
            Thread delayedLoad = new DelayedUiTask(this, delayMs, 1);
            if (bannerRequestPending.compareAndSet(false, true)) {
                delayedLoad.start();
            }
        } else {
            BannerAdView adView = this.bannerView;
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    /**
     * Follows the same pattern as loadBanner, using DelayedUiTask mode 2. The immediate path
     * clears interstitialRequestPending first, so a later delayed retry can be scheduled again. It
     * then loads only if the loader has already been created.
     */
    public void loadInterstitial(long delayMs) {
        if (delayMs > 0) {
            Thread delayedLoad = new DelayedUiTask(this, delayMs, 2);
            if (interstitialRequestPending.compareAndSet(false, true)) {
                Secure.SecureInt secureInt = AdTimers.minIntervalA;
                System.currentTimeMillis();
                delayedLoad.start();
            }
        } else {
            interstitialRequestPending.set(false);
            if (this.interstitialLoader != null) {
                Secure.SecureInt secureInt = AdTimers.minIntervalA;
                System.currentTimeMillis();
                final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder("YOUR_INTERSTITIAL_AD_UNIT_ID").build();
                this.interstitialLoader.loadAd(adRequestConfiguration);
            }
        }
    }

    /**
     * A positive delay starts a mode 0 DelayedUiTask once per pending period. A non-positive delay
     * only clears refreshPending, which lets the next delayed call start a new thread.
     */
    public void scheduleRefresh(long delayMs) {
        if (delayMs > 0) {
            Thread refreshThread = new DelayedUiTask(this, delayMs, 0);
            if (refreshPending.compareAndSet(false, true)) {
                Secure.SecureInt secureInt = AdTimers.minIntervalA;
                System.currentTimeMillis();
                refreshThread.start();
            }
        } else {
            refreshPending.set(false);
        }
    }

    /**
     * Rebuilds the banner from scratch and can be called again. Any existing view is first hidden,
     * detached, unhooked from its listener and destroyed, and the loaded flag, load timeout,
     * height and visibility are reset.
     */
    public static void setupBanner(AdManager manager) {
        if (manager.bannerView != null) {
            manager.bannerView.setVisibility(View.GONE);
            AdsState state = (AdsState) manager.state;
            state.launcher.mainLayout.removeView(manager.bannerView);
            manager.bannerView.setBannerAdEventListener(null);
            manager.bannerView.destroy();
            manager.bannerView = null;
            bannerLoaded = false;
            AdTimers.loadTimeout = 0;
            manager.bannerHeight = 0;
            manager.bannerVisible = false;
        }
        AdManager adManager = manager;
        adManager.orientation = AndroidLauncher.computeOrientation();
        adManager.bannerView = new BannerAdView(((AdsState) manager.state).launcher);
        manager.bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdsState adsState = (AdsState) manager.state;
        Display defaultDisplay = adsState.launcher.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float density = metrics.density;
        // Sticky size takes the width in dp. For example, 1080 px at density 2.75 gives 392.7,
        // which the cast truncates to 392.
        int dpWidth = (int) (metrics.widthPixels / density);
        BannerAdSize adSize = BannerAdSize.stickySize(adsState.launcher, dpWidth);
        // Height depends on the size that was picked, so it can only be read after stickySize.
        manager.bannerHeight = adSize.getHeightInPixels(((AdsState) manager.state).launcher);
        adSize.getWidthInPixels(((AdsState) manager.state).launcher);
        manager.bannerView.setAdSize(adSize);
        manager.bannerView.setContentDescription("Ads Banner B0");
        manager.bannerView.setBannerAdEventListener(new AdListener(manager, 1));
        // Wrap-content banner pinned to the bottom centre of the RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (manager.bannerView != null) {
            // Detaching from any earlier parent avoids the IllegalStateException that addView
            // throws for a child that already has a parent.
            if (manager.bannerView.getParent() != null) {
                ((ViewGroup) manager.bannerView.getParent()).removeView(manager.bannerView);
            }
            AdsState state = (AdsState) manager.state;
            state.launcher.mainLayout.addView(manager.bannerView, params);
            // The banner is added but left GONE; nothing in this method makes it visible.
            manager.bannerView.setVisibility(View.GONE);
        }
        AdTimers.loaded = false;
        // A delay of 0 sends the ad request straight away instead of through a delayed thread.
        manager.loadBanner(0L);
    }
}
