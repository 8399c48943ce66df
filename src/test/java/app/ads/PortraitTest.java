/*
 * Starts the game on a 720 by 1280 Device and checks, screen by screen, that the controls of the
 * panel, Info, the new-game promo and rate-us project inside the device's pixels and that tapping
 * them has its effect. It uses OptionsPanelTest.start to reach the opened panel. It also puts back
 * the promo slots and the newGameType it changes before closing the device.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.vellelia.core.CoreGame;
import com.vellelia.game013.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table and its screens on a portrait device: each lays out for portrait and its taps land. */
@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

	/**
	 * Both corners of the world rectangle are projected to screen pixels through the game's
	 * viewport. The box must lie within the screen, with one pixel of slack on each side, and have
	 * positive width and height. On 720 by 1280 a right edge at 721 still passes, while one at 722
	 * fails.
	 */
	private static void onScreen(Device device, String what, Rectangle r) {
		Vector3 a = CoreGame.m_viewport.project(new Vector3(r.x, r.y, 0));
		Vector3 b = CoreGame.m_viewport.project(new Vector3(r.x + r.width, r.y + r.height, 0));
		int w = device.graphics.getWidth(), h = device.graphics.getHeight();
		assertTrue(what + " lies on the screen: " + a + " " + b, a.x >= -1 && a.y >= -1 && b.x <= w + 1 && b.y <= h + 1 && b.x > a.x && b.y > a.y);
	}

	@Test
	public void tableAndScreensLayOutForPortrait() {
		Device device = new Device(720, 1280, System.out);
		// a tap on the logo skips ahead: the assets load at once and the table follows
		IntroScreen intro = device.waitFor(IntroScreen.class, 50);
		device.frames(2);
		assertEquals(1, intro.stage);
		// The tap at the screen centre comes while the logo is still at stage 1, and it must load
		// the assets at once.
		device.tap(360, 640);
		assertTrue("the tap skips the fade-in", intro.assetsLoaded);
		assertNotNull("and goes on to the table", device.waitFor(MenuScreen.class, 5));
		MenuScreen table = OptionsPanelTest.start(device);
		SortOptionsScreen panel = table.gameInput;
		assertEquals("the panel takes its portrait layout", 1, panel.layoutMode);
		OptionSelector[] rows = {panel.primarySelector, panel.secondarySelector, panel.tertiarySelector, panel.trumpSelector,
				panel.colorSelector, panel.handCountSelector, panel.deckSelector, panel.variantSelector};
		// Each row's two arrows are checked; the title's text id names the row in a failure
		// message.
		for (OptionSelector row : rows) {
			onScreen(device, "row " + row.titleText.m_textID, row.leftArrowBounds);
			onScreen(device, "row " + row.titleText.m_textID, row.rightArrowBounds);
		}
		onScreen(device, "Play", panel.closeButton.bounds.getDeviceRect());
		onScreen(device, "Info", panel.infoButton.bounds.getDeviceRect());
		onScreen(device, "language", panel.directionButton.bounds.getDeviceRect());
		// A tap in world coordinates on the portrait layout must still step the light setting,
		// which wraps from 3 to 0.
		int light = GameSettings.lightId.get();
		device.tapWorld(panel.colorSelector.rightArrowBounds);
		assertEquals((light + 1) % 4, GameSettings.lightId.get());

		device.tapWorld(panel.infoButton.bounds.getDeviceRect());
		InfoScreen info = device.waitFor(InfoScreen.class, 20);
		assertNotNull(info);
		device.frames(3);
		onScreen(device, "Info website", info.websiteButton.bounds.getDeviceRect());
		onScreen(device, "Info privacy", info.moreGamesButton.bounds.getDeviceRect());
		onScreen(device, "Info more games", info.rateButton.bounds.getDeviceRect());
		// A tap near the top edge is taken as a tap elsewhere and must return to the same table
		// screen.
		device.tap(360, 10);
		assertSame(table, device.waitFor(MenuScreen.class, 20));

		// the update check has brought news of a new game: it is shown at the first deal
		com.vellelia.core.CrossPromo.add(1, new String[] {"New game", "New game"}, "market://details?id=com.example.newgame",
				new String[] {"textures/icon_game014-en.jpg", "textures/icon_game014-ru.jpg"}, null);
		device.frames(5);
		device.tapWorld(panel.closeButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && table.state != 10; i++) device.frame();
		assertEquals("Play starts a round", 10, table.state);
		NewGameScreen newGame = device.waitFor(NewGameScreen.class, 300);
		assertNotNull("the new game is shown at the deal", newGame);
		assertEquals(1, newGame.promoType);
		device.frames(3);
		onScreen(device, "new game image", newGame.cardPanel.bounds.getDeviceRect());
		device.tapWorld(newGame.lowerButtonRow.bounds.getDeviceRect());
		assertSame(table, device.waitFor(MenuScreen.class, 20));
		// The slot is removed so the empty-title case below and the later promos start without it.
		com.vellelia.core.CrossPromo.delPromo(1);
		// news whose title list is empty is shown without a subtitle
		com.vellelia.core.CrossPromo.add(1, new String[0], "market://details?id=com.example.newgame", null, null);
		// A screen built straight from slot 1 is enough to see the missing subtitle, with no deal
		// needed.
		assertNull(new NewGameScreen(1).subtitlePanel);
		com.vellelia.core.CrossPromo.delPromo(1);
		onScreen(device, "pause", table.rightButton.bounds.getDeviceRect());
		onScreen(device, "sound", table.leftButton.bounds.getDeviceRect());
		for (int i = 0; i < 300 && (GameRules.m_players == null || GameStats.recordList.size == 0); i++) device.frame();

		// With isRatedUs false and the finished-round count equal to loadedFlag, event 11 from the
		// player's scene is expected to raise the rate-us screen.
		GameSettings.isRatedUs = false;
		GameStats.roundsFinishedCount = GameSettings.loadedFlag;
		((RoundScene) GameRules.m_players[0]).notifyObservers(11);
		RateUsScreen rateUs = device.waitFor(RateUsScreen.class, 150);
		assertNotNull(rateUs);
		device.frames(3);
		onScreen(device, "like", rateUs.likeButtons.bounds.getDeviceRect());
		onScreen(device, "dislike", rateUs.dislikeButtons.bounds.getDeviceRect());
		device.tapWorld(rateUs.dislikeButtons.bounds.getDeviceRect());
		assertSame(table, device.waitFor(MenuScreen.class, 20));

		// then the promo (no interstitial is ready): "also other games" and "maybe later" each go back
		for (int step = 0; step < 2; step++) {
			if (step == 1) ((RoundScene) GameRules.m_players[0]).notifyObservers(11);
			NewGameScreen promo = device.waitFor(NewGameScreen.class, 150);
			assertNotNull("the promo follows", promo);
			device.frames(3);
			onScreen(device, "promo image", promo.cardPanel.bounds.getDeviceRect());
			onScreen(device, "other games", promo.upperButtonRow.bounds.getDeviceRect());
			onScreen(device, "maybe later", promo.lowerButtonRow.bounds.getDeviceRect());
			device.tapWorld((step == 0 ? promo.upperButtonRow : promo.lowerButtonRow).bounds.getDeviceRect());
			android.content.Intent opened = org.robolectric.Shadows.shadowOf(device.launcher).getNextStartedActivity();
			if (step == 0) assertTrue("other games opens the maker's page", opened != null && opened.getDataString().startsWith("market://search"));
			else assertTrue("maybe later opens nothing", opened == null);
			assertSame(table, device.waitFor(MenuScreen.class, 20));
		}
		GameSettings.newGameType = -1; // as a fresh process has it, for the tests after this one
		device.close();
	}
}
