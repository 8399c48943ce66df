/*
 * Receives the ad SDK's callbacks for initialization, banner and interstitial events and writes
 * the results into shared static state in AdManager and AdTimers. A banner load sets bannerLoaded
 * and, the first time a positive bannerHeight is known, stores that height in AdTimers.loadTimeout
 * and posts a MainWindowPaddingTask on the UI thread. Initialization work runs only once across
 * all listeners, guarded by the shared reportedFlag. When an interstitial is dismissed, the
 * listener releases it, resets the show state and requests the next one.
 */
package app.ads;

import adlog.AdErrorLog;

import com.vellelia.core.CoreGame;
import com.vellelia.game013.AndroidLauncher;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;


public final class AdListener implements InitializationListener, BannerAdEventListener, InterstitialAdEventListener {

	public final int index;
	public final AdManager owner;

	public AdListener(AdManager parent, int index) {
		super();
		this.index = index;
		this.owner = parent;
	}

	private final void logAdState() {
	}

	private final void logAdEvent() {
	}

	@Override
	public void onAdLoaded() {

			AdManager.bannerLoaded = true;
		// With a height of 0 or less nothing is posted and bannerVisible stays false, so a later
		// load can still apply the padding; once it is true, further loads skip this block.
		if (!owner.bannerVisible && owner.bannerHeight > 0) {
			owner.bannerVisible = true;
			AdTimers.loadTimeout = owner.bannerHeight;
			AndroidLauncher launcher = ((AdsState) owner.state).launcher;
			launcher.runOnUiThread(new MainWindowPaddingTask(launcher, AdTimers.loadTimeout));
		}

		// If the activity was already destroyed by the time the load arrives, the banner view is
		// destroyed here.
		if (((AdsState) owner.state).launcher.isDestroyed() && owner.bannerView != null) {
			owner.bannerView.destroy();
		}
	}

	@Override
	public void onAdFailedToLoad(AdRequestError adRequestError) {
			AdManager.bannerLoaded = false;

			adRequestError.getCode();
			adRequestError.getDescription();
		// Tags and values are paired by position, e.g. "errorCode" goes with getCode() and
		// "status" with the current reportedFlag value.
		if (AdErrorLog.logBannerErrors) {
			String[] tags = {"errorCode", "description","status", "place", "network"};
			Object[] values = {adRequestError.getCode(), adRequestError.getDescription(), "yandex :" +AdManager.reportedFlag.get(), "onAdFailedToLoad", "yandex"};
			((AdsState) owner.state).launcher.analytics.sendAnalyticEvent("ads_banner_failed", tags, values);
		}
	}

	@Override
	public void onAdClicked() {
	}

	@Override
	public void onReturnedToApplication() {
	}

	@Override
	public void onLeftApplication() {
	}

	@Override
	public void onInitializationCompleted() {
		// The static flag makes only the first completed initialization, across every AdListener,
		// run this block; later calls do nothing.
		if(AdManager.reportedFlag.compareAndSet(false,true)){

			try {
				// If the preference read fails, interstitialCounter keeps its old value, but
				// BackgroundTask is still posted.
				owner.interstitialCounter = AndroidLauncher.appContext.getSharedPreferences("VelleLia-Game013Ads", 0).getLong("ads.counter.interstitial", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((AdsState) owner.state).launcher.runOnUiThread(new BackgroundTask(owner));
		}
	}

	@Override
	public void onAdImpression(ImpressionData arg0) {

	}

	@Override
	public void onAdDismissed() {
		if (owner.interstitialAd != null) {
			// The listener is detached before the reference is dropped, so the old ad can no
			// longer call back into this listener.
			owner.interstitialAd.setAdEventListener(null);
			owner.interstitialAd = null;
		}

		// Clears the showing state, restarts the interstitial timer and unmutes sound before the
		// current screen's post-fullscreen callback runs.
		AdTimers.showing = false;
		AdTimers.resetInterstitialTimer();
		SystemUtils.soundMuted = false;
		if(CoreGame.getScreen()!=null)
			CoreGame.getScreen().onAdsAfterFullscreenExitCallback();

		// A replacement interstitial is requested at once, with 25000 as the argument.
		owner.loadInterstitial(25000);

	}

	@Override
	public void onAdFailedToShow(AdError adError) {
	}

	@Override
	public void onAdShown() {

	}

	@Override
	public void onImpression(ImpressionData arg0) {
	}
}
