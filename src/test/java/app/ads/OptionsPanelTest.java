/*
 * Drives the table screen of a 1280 by 720 Device by taps and checks the settings, labels and
 * screens that result. It does this in one test whose later steps rely on the state the earlier
 * ones leave. start waits for the table and its opened panel and is shared with PortraitTest.
 * stepRow checks one option row's wrap-around, and draws counts draw calls to tell whether a
 * button still renders. Near the end, a proxy over GL20 refuses one frame buffer to exercise the
 * half-size fallback when the device turns to portrait.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.NumWithRange;
import com.vellelia.game013.Device;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The table screen's controls from the start: the options panel's eight rows, language, Play and
 * Continue; the corner buttons; the Info screen and its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsPanelTest {

	/**
	 * Waits up to 400 frames for the table screen, then up to 100 more until its panel's state
	 * reaches 1, the value the assertion treats as opened.
	 */
	static MenuScreen start(Device device) {
		MenuScreen table = device.waitFor(MenuScreen.class, 400);
		assertNotNull("the table screen comes up", table);
		for (int i = 0; i < 100 && table.gameInput.state != 1; i++) device.frame();
		assertEquals("the options panel has opened", 1, table.gameInput.state);
		return table;
	}

	/** Whether the button draws anything. */
	private static boolean draws(ImageButton button) {
		// The draw counter is read before and after, and ending the batch flushes what it holds,
		// so anything redraw draws shows as a rise in the count.
		int before = standin.GL20StandIn.draws.get();
		CoreGame.m_batch.begin();
		button.redraw();
		CoreGame.m_batch.end();
		return standin.GL20StandIn.draws.get() > before;
	}

	/** Taps the left arrow (one step back, wrapping) and then the value (one step forward). */
	private static void stepRow(Device device, OptionSelector row, NumWithRange setting) {
		// With a range of 0 to 3 and a value of 0, the left arrow must give 3 and the tap on the
		// value 0 again; selectedIndex is the offset from min, so a range starting at 1 with value
		// 2 shows index 1.
		int before = setting.get();
		device.tapWorld(row.leftArrowBounds);
		int back = before == setting.min() ? setting.max() : before - 1;
		assertEquals("a step back wraps within the range", back, setting.get());
		assertEquals(back - setting.min(), row.selectedIndex);
		device.tapWorld(row.valueBounds);
		assertEquals("a step forward wraps within the range", before, setting.get());
		assertEquals(before - setting.min(), row.selectedIndex);
	}

	@Test
	public void panelCornerButtonsAndInfo() {
		Device device = new Device(1280, 720, System.out);
		MenuScreen table = start(device);
		SortOptionsScreen panel = table.gameInput;
		assertEquals("the panel takes its landscape layout", 0, panel.layoutMode);

		// Each row is paired with the setting it edits, and stepRow expects each setting back at
		// its starting value, so the steps below start from the saved values.
		stepRow(device, panel.primarySelector, GameSettings.deskId);
		stepRow(device, panel.secondarySelector, GameSettings.cardId);
		stepRow(device, panel.tertiarySelector, GameSettings.cardBackId);
		stepRow(device, panel.trumpSelector, GameSettings.sortId);
		stepRow(device, panel.colorSelector, GameSettings.lightId);
		stepRow(device, panel.handCountSelector, GameSettings.playersId);
		stepRow(device, panel.deckSelector, GameSettings.cardCountId);
		stepRow(device, panel.variantSelector, GameSettings.ruleId);

		// the limits between players and card count: 5 players need more than 24 cards
		while (GameSettings.cardCountId.get() != 0) device.tapWorld(panel.deckSelector.rightArrowBounds);
		while (GameSettings.playersId.get() != 3) device.tapWorld(panel.handCountSelector.rightArrowBounds);
		assertEquals("five players move a 24-card deck to 36", 1, GameSettings.cardCountId.get());
		// From card count 1 the left arrow goes back to 0, the 24-card deck, which must pull the
		// player setting from 3 down to 2.
		device.tapWorld(panel.deckSelector.leftArrowBounds);
		assertEquals("24 cards cap the players at four", 2, GameSettings.playersId.get());

		// the language button relabels everything
		int lang = CoreSettings.m_mui;
		// Both texts are kept so the second tap can be checked to restore the exact labels, not
		// just the language.
		String langLabel = panel.directionButton.label.textView.m_text;
		String deskValue = panel.primarySelector.valueText.m_text;
		device.tapWorld(panel.directionButton.bounds.getDeviceRect());
		// The language value is flipped between two values, so 1 - lang is the other one: 0 gives
		// 1 and 1 gives 0.
		assertEquals(1 - lang, CoreSettings.m_mui);
		assertNotEquals("the button shows the other language", langLabel, panel.directionButton.label.textView.m_text);
		assertNotEquals("the values are relabelled", deskValue, panel.primarySelector.valueText.m_text);
		device.tapWorld(panel.directionButton.bounds.getDeviceRect());
		assertEquals(lang, CoreSettings.m_mui);
		assertEquals(deskValue, panel.primarySelector.valueText.m_text);

		// Info opens the Info screen; its buttons do what they are labelled; a tap elsewhere goes back
		device.tapWorld(panel.infoButton.bounds.getDeviceRect());
		InfoScreen info = device.waitFor(InfoScreen.class, 20);
		assertNotNull("the Info button opens the Info screen", info);
		device.frames(3);
		// Each opened intent is matched by substring, in the same order as the buttons array
		// below.
		String[] expected = {com.vellelia.core.GameID.getWarlockSiteURL(), com.vellelia.core.GameID.getPrivacyURL(), "market://search", "fb://", "twitter"};
		ImageButton[] buttons = {info.websiteButton, info.moreGamesButton, info.rateButton, info.leftIconButton, info.rightIconButton};
		for (int i = 0; i < buttons.length; i++) {
			device.tapWorld(buttons[i].bounds.getDeviceRect());
			// The pages open as started activities, so the Info screen must stay the current
			// screen after each tap.
			assertSame(info, CoreGame.getScreen());
			Intent opened = shadowOf(device.launcher).getNextStartedActivity();
			assertNotNull("the Info screen button opens its page", opened);
			assertTrue(opened.getDataString(), opened.getDataString().contains(expected[i]));
		}
		device.tap(640, 20);
		assertNotNull("a tap elsewhere goes back to the table", device.waitFor(MenuScreen.class, 20));
		assertSame(table, CoreGame.getScreen());
		device.frames(3);
		assertEquals("the panel stays open", 1, panel.state);

		// Play closes the panel and starts a round
		device.tapWorld(panel.closeButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && table.state != 10; i++) device.frame();
		assertEquals("Play starts a round", 10, table.state);
		assertFalse(table.overlays.contains(panel));
		// Waits until a round has been played and the statistics hold a record, so the corner
		// buttons below act on a live round.
		for (int i = 0; i < 300 && (!table.hasPlayedRound || GameStats.recordList.size == 0); i++) device.frame();
		assertTrue("the cards are dealt", GameRules.m_players != null && GameRules.m_players[0] != null);

		// the sound corner button toggles sound and its icon
		boolean sound = CoreSettings.m_isSoundEnabled;
		device.tapWorld(table.leftButton.bounds.getDeviceRect());
		assertEquals(!sound, CoreSettings.m_isSoundEnabled);
		// The icon follows the new state: with sound on at first, the tap turns it off and must
		// show soundOffIcon.
		assertSame(sound ? table.soundOffIcon : table.soundOnIcon, table.leftButton.image);
		device.tapWorld(table.leftButton.bounds.getDeviceRect());
		assertEquals(sound, CoreSettings.m_isSoundEnabled);
		assertSame(sound ? table.soundOnIcon : table.soundOffIcon, table.leftButton.image);

		// pause freezes the round and reopens the panel; Continue resumes it
		int mode = GameRules.m_mode;
		device.tapWorld(table.rightButton.bounds.getDeviceRect());
		assertEquals("the round is frozen", 10, GameRules.m_mode);
		device.frame();
		assertEquals("the panel reopens with the opening fade, as at the start", 0, panel.state);
		// The delta of 0 demands exactly 0.3 seconds, and the alpha must rise from start to end.
		assertEquals(0.3f, panel.transition.duration, 0f);
		assertTrue(panel.transition.startAlpha < panel.transition.endAlpha);
		for (int i = 0; i < 100 && panel.state != 1; i++) device.frame();
		assertEquals("pause reopens the options panel", 1, panel.state);
		assertTrue(table.overlays.contains(panel));
		assertTrue("the corner buttons are disabled, their icons still drawn", table.rightButton.disabled && draws(table.rightButton));
		device.frames(10);
		assertEquals("the round stays frozen", 10, GameRules.m_mode);
		assertEquals("the close button reads Continue", 29, panel.closeButton.label.textView.m_textID);
		device.tapWorld(panel.variantSelector.rightArrowBounds);
		assertEquals("other rules make it Start new", 28, panel.closeButton.label.textView.m_textID);
		device.tapWorld(panel.variantSelector.leftArrowBounds);
		assertEquals(29, panel.closeButton.label.textView.m_textID);
		// The newest record is kept so that, after Continue, the same round can be recognised by
		// identity.
		Object record = GameStats.recordList.peek();
		device.tapWorld(panel.closeButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && table.state != 10; i++) device.frame();
		assertEquals("Continue resumes the round", 10, table.state);
		assertEquals(mode, GameRules.m_mode);
		assertSame("the same round goes on", record, GameStats.recordList.peek());

		// after a pause, other rules start a new round
		device.tapWorld(table.rightButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && panel.state != 1; i++) device.frame();
		device.tapWorld(panel.variantSelector.rightArrowBounds);
		device.tapWorld(panel.closeButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && table.state != 10; i++) device.frame();
		assertEquals(10, table.state);
		// Either an emptied record list or a different newest record is accepted as a new round.
		assertTrue("a new round is dealt", GameStats.recordList.size == 0 || GameStats.recordList.peek() != record);
		assertNotEquals(10, GameRules.m_mode);

		// the device turns to portrait: the panel lays out anew for it
		// (a frame buffer the GPU refuses at full size is made at half size, and kept while the size stays)
		GL20 gl = Gdx.gl20;
		// The proxy answers 0 to glCheckFramebufferStatus while refusals[0] is above zero, which
		// the post-decrement makes true only once; every other call, and every later status check,
		// goes to the real GL20.
		int[] refusals = {1};
		device.graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
				(p, m, a) -> m.getName().equals("glCheckFramebufferStatus") && refusals[0]-- > 0 ? 0 : m.invoke(gl, a)));
		device.turn(720, 1280);
		// The buffer made after the refusal is kept so a resize to the same size can be checked
		// not to rebuild it.
		FrameBuffer half = FrameBufferHolder.frameBuffer;
		assertEquals(512, FrameBufferHolder.frameWidth);
		device.resize(720, 1280);
		assertSame(half, FrameBufferHolder.frameBuffer);
		device.graphics.setGL20(gl);
		device.tapWorld(table.rightButton.bounds.getDeviceRect());
		for (int i = 0; i < 100 && panel.state != 1; i++) device.frame();
		assertEquals("the panel takes its portrait layout", 1, panel.layoutMode);
		int light = GameSettings.lightId.get();
		device.tapWorld(panel.colorSelector.rightArrowBounds);
		// The light setting has four values and wraps, so 3 steps to 0.
		assertEquals((light + 1) % 4, GameSettings.lightId.get());
		device.close();
	}
}
