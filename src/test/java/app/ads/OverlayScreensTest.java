package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CrossPromo;
import com.vellelia.game013.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start: the intro's skip, the changelog after a settings migration, the rate-us screen
 * after enough finished rounds, the promo and the interstitial hand-over, each back to the table.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayScreensTest {

	@Test
	public void introChangelogRateUsPromoAndAd() {
		Device device = new Device(1280, 720, System.out);
		// the settings update check has come back (it lets the ads start)
		UpdateChecker.ready = true;

		// IntroScreen: the logo fades in, the assets load, then the fade-out; a tap on the frame the
		// fade-out ends builds one table screen only
		IntroScreen intro = device.waitFor(IntroScreen.class, 50);
		assertNotNull(intro);
		device.frames(10);
		assertTrue("the logo fades in", intro.stage == 1 && intro.imageAlpha > 0 && intro.imageAlpha < 1);
		for (int i = 0; i < 200 && !intro.assetsLoaded; i++) device.frame();
		assertTrue("the assets load", intro.assetsLoaded && DurakGame.ready);
		assertEquals(4, intro.stage);
		// the settings as a migration left them: the changelog is due
		GameSettings.cachedVersion = 0;
		int promos = CrossPromo.getPromoCount(2);
		intro.timer = 1.0f;
		device.tap(640, 360);

		// NewVersionScreen as the changelog (the table's first step), and back
		NewVersionScreen changelog = device.waitFor(NewVersionScreen.class, 50);
		assertNotNull("the changelog follows a settings migration", changelog);
		device.frames(3);
		assertEquals("one table screen is built", promos + 1, CrossPromo.getPromoCount(2));
		device.tapWorld(changelog.buttons.bounds.getDeviceRect());
		MenuScreen table = device.waitFor(MenuScreen.class, 20);
		assertNotNull("Continue goes back to the table", table);
		GameSettings.cachedVersion = -1; // as a fresh process has it, for the tests after this one
		for (int i = 0; i < 100 && table.gameInput.state != 1; i++) device.frame();
		assertEquals("the options panel is open again", 1, table.gameInput.state);

		// a round
		device.tapWorld(table.gameInput.closeButton.bounds.getDeviceRect());
		for (int i = 0; i < 300 && (GameRules.m_players == null || GameStats.recordList.size == 0); i++) device.frame();
		RoundScene human = (RoundScene) GameRules.m_players[0];

		// RateUsScreen after enough finished rounds: like twice rates the game
		String meshes = com.badlogic.gdx.graphics.Mesh.getManagedStatus();
		GameSettings.isRatedUs = false;
		GameStats.roundsFinishedCount = GameSettings.loadedFlag;
		human.notifyObservers(11);
		RateUsScreen rateUs = device.waitFor(RateUsScreen.class, 150);
		assertNotNull("the rate-us screen comes after enough rounds", rateUs);
		device.frames(3);
		// the table underneath takes no taps: its corners neither mute nor pause
		boolean sound = com.vellelia.core.CoreSettings.m_isSoundEnabled;
		int mode = GameRules.m_mode;
		device.tapWorld(table.leftButton.bounds.getDeviceRect());
		device.tapWorld(table.rightButton.bounds.getDeviceRect());
		assertEquals(sound, com.vellelia.core.CoreSettings.m_isSoundEnabled);
		assertEquals(mode, GameRules.m_mode);
		assertEquals(10, table.state);
		device.tapWorld(rateUs.likeButtons.bounds.getDeviceRect());
		assertEquals("the first like asks to rate", 1, rateUs.pendingStage);
		assertSame(rateUs, CoreGame.getScreen());
		device.tapWorld(rateUs.likeButtons.bounds.getDeviceRect());
		assertTrue(GameSettings.isRatedUs);
		Intent store = shadowOf(device.launcher).getNextStartedActivity();
		assertNotNull("the second like opens the store page", store);
		assertSame("and goes back", table, device.waitFor(MenuScreen.class, 20));
		device.frame();
		assertEquals("the rate-us screen gives back its renderer's mesh", meshes, com.badlogic.gdx.graphics.Mesh.getManagedStatus());

		// then the timed promo: NewGameScreen while CrossPromo has one, the interstitial otherwise
		ScreenAbstractWatch watch = new ScreenAbstractWatch();
		for (int i = 0; i < 150 && watch.seen(NewGameScreen.class) == null && watch.seen(AdWaitScreen.class) == null; i++) {
			device.frame();
			watch.look();
		}
		NewGameScreen promo = (NewGameScreen) watch.seen(NewGameScreen.class);
		assertNotNull("no interstitial is ready, so the promo of this maker's other game comes", promo);
		assertEquals(2, promo.promoType);
		device.frames(3);
		device.tapWorld(promo.cardPanel.bounds.getDeviceRect());
		Intent promoted = shadowOf(device.launcher).getNextStartedActivity();
		assertNotNull("tapping the image opens the promoted game", promoted);
		assertTrue(promoted.getDataString(), promoted.getDataString().startsWith("market://details?id=com.example.cardgame"));
		assertSame("and goes back", table, device.waitFor(MenuScreen.class, 20));

		// the interstitial arrives through the Yandex stand-in (asked now rather than after 25 s)
		AdManager ads = device.launcher.adsController.banner;
		assertNotNull("the ads SDK is set up", ads);
		device.launcher.runOnUiThread(() -> ads.loadInterstitial(0L));
		for (int i = 0; i < 20 && !AdTimers.showing; i++) device.frame();
		assertTrue("an interstitial is ready", AdTimers.showing);

		// RateUsScreen again: dislike postpones the next ask and goes back
		GameSettings.isRatedUs = false;
		human.notifyObservers(11);
		rateUs = device.waitFor(RateUsScreen.class, 150);
		assertNotNull(rateUs);
		device.frames(3);
		device.tapWorld(rateUs.dislikeButtons.bounds.getDeviceRect());
		assertFalse(GameSettings.isRatedUs);
		assertEquals("the next ask is postponed", GameStats.roundsFinishedCount + GameSettings.pendingMode, GameSettings.loadedFlag);
		assertNull("dislike opens nothing", shadowOf(device.launcher).getNextStartedActivity());
		assertSame("and goes back", table, device.waitFor(MenuScreen.class, 20));

		// then the timed check hands over to the interstitial through AdWaitScreen, which comes back
		AdWaitScreen adWait = device.waitFor(AdWaitScreen.class, 150);
		assertNotNull("with an interstitial ready, AdWaitScreen comes", adWait);
		for (int i = 0; i < 100 && adWait.phase < 3; i++) device.frame();
		assertEquals("the ad was shown and dismissed", 3, adWait.phase);
		assertFalse("the shown ad is used up", AdTimers.showing);
		assertSame("AdWaitScreen goes back to the table", table, device.waitFor(MenuScreen.class, 100));
		device.frames(3);
		device.tapWorld(table.leftButton.bounds.getDeviceRect());
		assertEquals("back on the table, its corners take taps again", !sound, com.vellelia.core.CoreSettings.m_isSoundEnabled);
		device.close();
	}

	/** Remembers the screens seen. */
	static final class ScreenAbstractWatch {
		final java.util.List<Object> screens = new java.util.ArrayList<>();

		void look() {
			Object s = CoreGame.getScreen();
			if (s != null && !screens.contains(s)) screens.add(s);
		}

		Object seen(Class<?> c) {
			for (Object s : screens) if (c.isInstance(s)) return s;
			return null;
		}
	}
}
