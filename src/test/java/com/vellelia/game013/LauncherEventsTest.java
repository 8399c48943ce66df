package com.vellelia.game013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.ads.AdListener;
import app.ads.AdManager;
import app.ads.AdTimers;
import app.ads.AdWaitScreen;
import app.ads.InterstitialLoadListener;
import app.ads.MenuScreen;
import app.ads.DelayedUiTask;
import app.ads.SystemUtils;
import com.badlogic.gdx.Gdx;
import com.vellelia.core.CoreGame;
import com.vellelia.core.Fmt;
import com.yandex.mobile.ads.common.AdRequestError;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's events through AndroidLauncher.handleEvent, the ads through the Yandex stand-in, and the lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LauncherEventsTest {

	/** Frames until the ads are up: the SDK initialized, the banner loaded and the interstitial loader built. */
	static AdManager adsUp(Device device) {
		for (int i = 0; i < 600; i++) {
			AdManager ads = device.launcher.adsController.banner;
			if (ads != null && ads.bannerView != null && AdManager.bannerLoaded && ads.interstitialLoader != null) return ads;
			device.frame();
		}
		throw new AssertionError("the ads did not start");
	}

	static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) return true;
		return false;
	}

	static JSONObject props(String event) throws Exception {
		JSONObject e = Served.event(event);
		assertNotNull(event + " reaches Amplitude", e);
		return e.getJSONObject("event_properties");
	}

	@Test
	public void gameEventsReachHandleEvent() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			assertNotNull(device.waitFor(MenuScreen.class, 400));
			AdManager ads = adsUp(device);
			callbacks.SharedCallbacks host = device.launcher.gameHost;
			// 0, sent by the game's create: the App.Start report to the trackers
			JSONObject start = props("App.Start");
			assertEquals(1280, start.getInt("scr.width"));
			assertEquals("1280x720", start.getString("scr.size"));
			assertEquals("com.vellelia.game.durak.fool.dumb", start.getString("package"));
			assertTrue(start.has("traffic.uri"));
			assertTrue(logged("TenjinSDK", "event app_start"));
			assertTrue(logged("FA", "Logging event: app_start"));
			// 200 shows the banner, 201 hides it
			host.sendEvent(200);
			assertEquals(View.VISIBLE, ads.bannerView.getVisibility());
			assertTrue(AdTimers.loaded);
			// 202 polls until the shown banner's height is the game's padding
			AdTimers.loadTimeout = 0;
			host.sendEvent(202);
			for (int i = 0; i < 150 && AdTimers.loadTimeout == 0; i++) device.frame();
			assertEquals(ads.bannerView.getHeight(), AdTimers.loadTimeout);
			assertTrue(AdTimers.loadTimeout > 0);
			host.sendEvent(201);
			assertEquals(View.GONE, ads.bannerView.getVisibility());
			assertFalse(AdTimers.loaded);
			// 205 schedules a refresh in data seconds, 206 reports the missing rewarded ad and drops it
			host.sendEventParam(205, 30, null);
			assertTrue(AdManager.refreshPending.get());
			host.sendEvent(206);
			JSONObject rewarded = props("ads_rewarded_missing");
			assertEquals("yandex", rewarded.getString("network"));
			assertFalse(AdManager.refreshPending.get());
			// 204 without a loaded interstitial: reported missing and reloaded at once
			assertNull(ads.interstitialAd);
			host.sendEvent(204);
			assertFalse(props("ads_interstitial_missing").getBoolean("status"));
			for (int i = 0; i < 20 && ads.interstitialAd == null; i++) device.frame();
			assertNotNull("the reload", ads.interstitialAd);
			// 204 with one: shown, the counter saved
			long before = ads.interstitialCounter;
			host.sendEvent(204);
			assertEquals(before + 1, props("ads_interstitial_show").getLong("counter"));
			assertEquals(before + 1, device.launcher.getSharedPreferences("VelleLia-Game013Ads", 0).getLong("ads.counter.interstitial", -1));
			device.frames(5);
			// 4, sent on each resize: a turn to portrait is reported and the banner rebuilt for it
			View oldBanner = ads.bannerView;
			device.resize(720, 1280);
			device.frames(3);
			assertEquals("Portrait", props("orientation").getString("current"));
			assertEquals(1, ads.orientation);
			assertTrue(oldBanner != ads.bannerView);
			// the device formatter: CoreGame.logPlayTime's format comes out right
			assertEquals("GAME PLAY TIME : 01:02:03", Fmt.format("GAME PLAY TIME : %02d:%02d:%02d", 1, 2, 3));
			device.close();
		}
	}

	@Test
	public void adsRunThroughTheYandexStandIn() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			MenuScreen menu = device.waitFor(MenuScreen.class, 400);
			AdManager ads = adsUp(device);
			// the banner: bottom of the game's layout, hidden until the game shows it, its height the padding
			assertSame(device.launcher.mainLayout, ads.bannerView.getParent());
			assertTrue(ads.bannerHeight > 0);
			assertEquals(ads.bannerHeight, AdTimers.loadTimeout);
			device.launcher.gameHost.sendEvent(200);
			assertEquals(View.VISIBLE, ads.bannerView.getVisibility());
			// the first interstitial waits 25 s on a retry timer
			assertTrue(AdManager.interstitialRequestPending.get());
			assertNull(ads.interstitialAd);
			// failed loads are reported (the config turned error logging on); an interstitial's is retried on a timer
			new AdListener(ads, 1).onAdFailedToLoad(new AdRequestError(AdRequestError.NETWORK_ERROR, "offline"));
			assertEquals(AdRequestError.NETWORK_ERROR, props("ads_banner_failed").getInt("errorCode"));
			AdManager.interstitialRequestPending.set(false);
			new InterstitialLoadListener(ads).onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "no fill"));
			assertEquals(AdRequestError.NO_FILL, props("ads_interstitial_failed").getInt("errorCode"));
			assertTrue(AdManager.interstitialRequestPending.get());
			AdManager.bannerLoaded = true;
			// a 1 s timer stands in for the long ones, once the timers of earlier starts in this JVM (which
			// would load into their own launcher and clear the shared flag) have seen it cleared and ended
			AdManager.interstitialRequestPending.set(false);
			for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream()
					.anyMatch(t -> t instanceof DelayedUiTask && ((DelayedUiTask) t).mode == 2); i++) device.frame();
			ads.loadInterstitial(1000);
			for (int i = 0; i < 200 && ads.interstitialAd == null; i++) device.frame();
			assertNotNull("loaded when the timer ran out", ads.interstitialAd);
			// the game's ad screen asks for it (204); the ad shows, is dismissed, and the screen goes back
			long before = ads.interstitialCounter;
			CoreGame.setScreen(new AdWaitScreen(), 0.0f, menu);
			device.frame();
			for (int i = 0; i < 200 && !(CoreGame.getScreen() instanceof MenuScreen); i++) device.frame();
			assertTrue("back at the table", CoreGame.getScreen() instanceof MenuScreen);
			assertEquals(before + 1, ads.interstitialCounter);
			assertNull("dropped on dismiss", ads.interstitialAd);
			assertFalse(SystemUtils.soundMuted);
			assertTrue("the next load waits on its timer", AdManager.interstitialRequestPending.get());
			// an hour in the background reloads the banner and the interstitial
			AdManager.bannerLoaded = false;
			device.whileRendering(() -> device.controller.pause());
			AdManager.lastRequestTime -= 3_600_001L;
			device.whileRendering(() -> device.controller.resume());
			device.frames(5);
			assertTrue(AdManager.bannerLoaded);
			assertNotNull(ads.interstitialAd);
			device.close();
		}
	}

	@Test
	public void lifecycleStepsRunOnceEach() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			assertNotNull(device.waitFor(MenuScreen.class, 400));
			AdManager ads = adsUp(device);
			long now = System.currentTimeMillis();
			device.whileRendering(() -> device.controller.pause());
			assertTrue("the pause time is kept for the ads", AdManager.lastRequestTime >= now);
			assertTrue(CoreGame.m_isGamePaused);
			AdManager.bannerLoaded = false;
			device.whileRendering(() -> device.controller.resume());
			device.frames(3);
			assertFalse(CoreGame.m_isGamePaused);
			assertTrue("frames run on after a resume", Gdx.graphics.isContinuousRendering());
			assertFalse("no reload after a short pause", AdManager.bannerLoaded);
			device.whileRendering(() -> device.controller.pause().stop());
			assertNotNull(Served.event("App.Stop"));
			assertEquals(1, Served.count("App.Stop"));
			device.whileRendering(() -> device.controller.destroy());
			assertNull(ads.bannerView);
			assertNull(ads.interstitialLoader);
			assertNull(AndroidLauncher.referrerClient);
			assertEquals(1, Served.count("App.Stop"));
		}
	}
}
