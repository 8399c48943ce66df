/*
 * Starts the real AndroidLauncher under Robolectric through Device, with Served answering its
 * network fetches and catching what Amplitude is given, then checks the app's outside services. It
 * covers the package-name checks, analytics reaching the trackers, install-referrer codes and
 * stored URLs feeding the App.Start report, and the intents that the game's resolver calls start.
 * Each test opens its own Served first, so the update and country properties point at it before
 * the launcher starts. Tests also read static state (AndroidLauncher.referrerClient, the captured
 * event list) that outlives a single Device.
 */
package com.vellelia.game013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import app.ads.GameStats;
import app.ads.MenuScreen;
import app.support.TaggedHolder;
import callbacks.SharedCallbacks;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.CrossPromo;
import com.vellelia.core.GameID;
import com.vellelia.core.Helper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The package-name checks, the analytics trackers, the install referrer and the resolver's intents. */
@RunWith(RobolectricTestRunner.class)
public class LauncherServicesTest {

	/** The app as it would run under another package name. */
	public static class Renamed extends AndroidLauncher {
		/**
		 * Only the package name changes, so every other part of the launcher runs as it does under
		 * its own id.
		 */
		@Override
		public String getPackageName() {
			return "com.example.other.game";
		}
	}

	/**
	 * The check events are named 1 to 3 after the events the game sends; under the app's own id
	 * none of them may reach Amplitude.
	 */
	@Test
	public void packageChecksKeepTheIdAndCloseTheAppUnderAnother() throws Exception {
		try (Served served = new Served()) {
			// Three frames after events 2 and 3 give any posted reaction time to run before
			// isFinishing and the event counts are read.
			Device device = new Device(1280, 720, null);
			// under its own id the intro (check 1) lets the table come up, and checks 2 and 3 pass
			assertNotNull(device.waitFor(MenuScreen.class, 400));
			device.launcher.gameHost.sendEvent(2);
			device.launcher.gameHost.sendEvent(3);
			device.frames(3);
			assertFalse(device.launcher.isFinishing());
			assertEquals(0, Served.count("fuck1") + Served.count("fuck2") + Served.count("fuck3"));
			device.close();
			// under another name the app closes itself at the intro
			Device renamed = new Device(Renamed.class, 1280, 720, null);
			// Up to 100 frames let the intro's check run; the loop ends early once the activity is
			// finishing.
			for (int i = 0; i < 100 && !renamed.launcher.isFinishing(); i++) renamed.frame();
			assertTrue("closed at the intro", renamed.launcher.isFinishing());
			assertEquals("com.example.other.game", LauncherEventsTest.props("fuck1").getString("name"));
			// Sent straight to handleEvent, as the game's host would, since the renamed app has
			// already closed at the intro.
			renamed.launcher.handleEvent(2, 0);
			assertNotNull(Served.event("fuck2"));
			// The test expects a NullPointerException from check 3 under the other name, and its
			// event reached Amplitude all the same.
			assertThrows(NullPointerException.class, () -> renamed.launcher.handleEvent(3, 0));
			assertNotNull(Served.event("fuck3"));
		}
	}

	@Test
	public void analyticsReachEveryTracker() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			// Sixty frames take well over the 1 s after the start at which the user properties are
			// sent.
			device.frames(60);
			// the user properties, 1 s after the start
			JSONObject identify = Served.event("$identify");
			assertNotNull(identify);
			JSONObject set = identify.getJSONObject("user_properties").getJSONObject("$set");
			assertEquals(13, set.getInt("game_id"));
			assertEquals("com.vellelia.game.durak.fool.dumb", set.getString("package"));
			// Zero, since this is the first launch in the fresh Robolectric app.
			assertEquals(0, set.getInt("run_count"));
			// the first launch is told to Tenjin as well
			assertTrue(LauncherEventsTest.logged("TenjinSDK", "event first_open"));
			// an event with its parameters, through the game's CoreAnalytic
			CoreAnalytic.sendAnalyticEvent("round_end", new String[] {"place", "score"}, new Object[] {"table", 7});
			JSONObject round = LauncherEventsTest.props("round_end");
			assertEquals("table", round.getString("place"));
			assertEquals(7, round.getInt("score"));
			assertTrue(LauncherEventsTest.logged("FA", "Logging event: round_end"));
			CoreAnalytic.eventCrash("here", new IllegalStateException("boom"));
			assertTrue(LauncherEventsTest.props("crash").getString("stack").startsWith("java.lang.IllegalStateException: boom"));
			// The event name with a space reaches Amplitude unchanged, while the Firebase log line
			// shows it as level_up.
			CoreAnalytic.sendAnalyticEvent("Level Up");
			assertNotNull(Served.event("Level Up"));
			assertTrue(LauncherEventsTest.logged("FA", "Logging event: level_up"));
			// App.Stop on stop
			device.close();
			assertNotNull(Served.event("App.Stop"));
			assertTrue(LauncherEventsTest.logged("FA", "Logging event: app_stop"));
		}
	}

	@Test
	public void installReferrerReachesTheStartReport() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			AndroidLauncher launcher = device.launcher;
			// No stored referrer value on a first launch, so the launcher opens a referrer client.
			assertNotNull("the first launch connects", AndroidLauncher.referrerClient);
			device.frames(5);
			// the library's own answer here: no Play Store, feature not supported
			assertEquals("referrer_client_not_supported", LauncherEventsTest.props("App.Start").getString("traffic.uri"));
			// the listener's codes, as the library gives them
			TaggedHolder listener = new TaggedHolder(14, launcher);
			listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
			assertEquals("referrer_client_unavailable", startReport(launcher).getString("traffic.uri"));
			listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
			assertEquals("referrer_client_ok", startReport(launcher).getString("traffic.uri"));
			listener.onInstallReferrerServiceDisconnected();
			assertEquals("referrer_client_disconnected", startReport(launcher).getString("traffic.uri"));
			// a stored referrer URL: its query becomes keys of the report
			PreferenceManager.getDefaultSharedPreferences(launcher).edit()
					.putString("referrer.google", "https://play.google.com/store?utm_source=Google-Play&utm_medium=organic&bare")
					.putLong("referrer.clickTime", 77).commit();
			JSONObject report = startReport(launcher);
			assertEquals("google-play", report.getString("utm_source"));
			assertEquals("organic", report.getString("utm_medium"));
			assertFalse(report.has("bare"));
			assertEquals(77, report.getLong("referrer.clickTime"));
			assertNotNull(device.waitFor(MenuScreen.class, 400));
			long starts = LauncherEventsTest.props("start").getLong("count");
			// Waits for the served config's news entry, dated far ahead, so that the close below
			// has promo entries to clear.
			for (int i = 0; i < 600 && CrossPromo.getPromoCount(CrossPromo.NEWGAME) == 0; i++) device.frame(); // the config's news
			device.close();
			assertEquals("the promo entries go with the game", 0, CrossPromo.getPromoCount(CrossPromo.PROMO) + CrossPromo.getPromoCount(CrossPromo.NEWGAME));
			assertFalse("no news is offered without its entry", CrossPromo.hasNewGame());
			// the next launch, as a new process: the stored value skips the connection, and the start
			// count is read back from the saved statistics and counts this start
			GameStats.startGameCount = 0;
			CoreSettings.m_state = -1;
			Served.amplitude.clear();
			Device next = new Device(1280, 720, null);
			// Null because the referrer value stored on the last launch lets the start skip the
			// connection.
			assertNull(AndroidLauncher.referrerClient);
			assertNotNull(next.waitFor(MenuScreen.class, 400));
			// Read back from the saved statistics and raised by one for this start.
			assertEquals(starts + 1, LauncherEventsTest.props("start").getLong("count"));
			next.close();
		}
	}

	/**
	 * Clears the captured events first, so props finds the report from this handleEvent(0, 0) and
	 * not one from the start.
	 */
	private static JSONObject startReport(AndroidLauncher launcher) throws Exception {
		Served.amplitude.clear();
		launcher.handleEvent(0, 0);
		return LauncherEventsTest.props("App.Start");
	}

	@Test
	public void resolverCallsStartTheirIntents() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			device.frames(3);
			SharedCallbacks host = device.launcher.gameHost;
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			host.openUri("https://example.org/page");
			assertEquals("https://example.org/page", view(app).getDataString());
			Helper.shareUs("Play with me");
			Intent chooser = app.getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Select app to share the game", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Play with me https://play.google.com/store/apps/details?id=com.vellelia.game.durak.fool.dumb"));
			Helper.followFacebook();
			assertEquals("fb://page/123456789012/", view(app).getDataString());
			// Two frames pass before the market intent is read; the rate call's intent is looked
			// for only after them.
			Helper.rateUs();
			device.frames(2);
			assertEquals(GameID.getGameAndroidMarketURL(), view(app).getDataString());
			Helper.moreGames(0);
			assertEquals("market://search?q=pub:Example+Games", view(app).getDataString());
			// the installed-package check (request 15): the goat game
			assertFalse(host.getResponse(15));
			PackageInfo goat = new PackageInfo();
			goat.packageName = "com.vellelia.game.kozel.goat";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(goat);
			assertTrue(host.getResponse(15));
			device.close();
		}
	}

	/**
	 * Takes the next started intent off the shadow application's queue, so each call checks its
	 * own intent in order.
	 */
	private static Intent view(ShadowApplication app) {
		Intent intent = app.getNextStartedActivity();
		assertNotNull("an intent was started", intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
