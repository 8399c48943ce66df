/*
 * Plays whole rounds against bots on a 1280 by 720 Device, taking the player's turns by taps and
 * drags while frames run, and checks the table, the refills and each bout's end against the rules.
 * start sets the settings and taps Play. playUntil runs frames up to a given mode, calling
 * checkTable each frame and takeTurn every eighth. checkRoundEnd checks the hands and the
 * statistics once a round is over. The counter fields add up over every playUntil call of one test
 * and feed its final assertions.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CoreSettings;
import com.vellelia.game013.Device;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rounds against the bots from the start, played by taps: Play on the options panel, the player's
 * cards (two of them dragged), the action button, the speed button and the corner button. Every frame the table
 * is checked against the rules, and each bout's end is checked as a take or a discard.
 */
@RunWith(RobolectricTestRunner.class)
public class RoundPlayTest {
	/**
	 * JUnit builds a new instance for each test, so these counters start at zero in each one.
	 */
	private Device device;
	private MenuScreen table;
	private int takes, discards, bouts, refills, transfers, refusedTried, drags;
	private boolean couldTransfer;

	/**
	 * playersId holds the player count less two, so 3 players are stored as 1; the new-game and
	 * rate-us screens are kept from covering the table during play.
	 */
	private void start(int players, int rule, int sort) {
		device = new Device(1280, 720, null);
		table = device.waitFor(MenuScreen.class, 400);
		assertNotNull(table);
		for (int i = 0; i < 100 && table.gameInput.state != 1; i++) device.frame();
		GameSettings.newGameType = 0; // no new-game screen at the deal
		GameSettings.isRatedUs = true; // nor the rate-us screen
		GameSettings.playersId.set(players - 2);
		GameSettings.cardCountId.set(1);
		GameSettings.ruleId.set(rule);
		GameSettings.sortId.set(sort);
		GameSettings.lightId.set(0);
		device.tapWorld(table.gameInput.closeButton.bounds.getDeviceRect());
	}

	@After
	public void close() {
		if (device != null) device.close();
		GameSettings.newGameType = -1; // as a fresh process has it, for the tests after this one
		GameSettings.isRatedUs = false;
	}

	/**
	 * A hand whose card array is still null counts as empty, so the checks can run before the
	 * deal.
	 */
	private static int cardsIn(PlayerHand p) {
		return p.cards == null ? 0 : p.cards.size;
	}

	/**
	 * highlightState 1 is what the refill check below counts as a green frame.
	 */
	private static int green() {
		int n = 0;
		for (PlayerHand p : GameRules.m_players)
			for (int k = 0; k < cardsIn(p); k++) n += ((RotaryWheel) p.cards.get(k)).highlightState == 1 ? 1 : 0;
		return n;
	}

	/** Runs frames until the mode is reached; the player's turns are taken by taps meanwhile. */
	private void playUntil(int mode, int maxFrames) {
		// onTable and fading hold the previous frame's active cards and fading-slot count,
		// compared with this frame's to spot a bout's end. had keeps each seat's last hand size,
		// indexed by seatId with room for five seats. drawers lists seats in the order their hands
		// grew during a refill.
		Array<RotaryWheel> onTable = new Array<>();
		IntArray drawers = new IntArray();
		int[] had = new int[5];
		int defender = -1, defenderCards = 0, fading = 0, lastMode = GameRules.m_mode, inHands = 0, transferrer = -1;
		for (int i = 0; i < maxFrames && GameRules.m_mode != mode; i++) {
			device.frame();
			if (CoreGame.getScreen() instanceof NewGameScreen) { // a promo between the rounds: maybe later
				device.frames(3);
				device.tapWorld(((NewGameScreen) CoreGame.getScreen()).lowerButtonRow.bounds.getDeviceRect());
				continue;
			}
			SlotPanel t = GameRules.m_table;
			if (t == null || GameRules.m_players == null) continue;
			checkTable(t);
			int held = 0;
			for (PlayerHand p : GameRules.m_players) held += cardsIn(p);
			// The total held on the frame mode 2 begins is kept in inHands, so the green check can
			// tell how many cards the refill added.
			if (lastMode != 2 && GameRules.m_mode == 2) inHands = held;
			for (PlayerHand p : GameRules.m_players) {
				// A hand that grows while it is not the last recorded drawer is a new drawer, and
				// seeing the same seat a second time means it drew in two separate runs, which
				// fails. For example, growth from seats 1, 1, 2 gives drawers [1, 2], and a later
				// growth of seat 1 fails.
				if (GameRules.m_mode == 2 && GameRules.m_battleCount > 0 && cardsIn(p) > had[p.seatId] && (drawers.size == 0 || drawers.peek() != p.seatId)) {
					assertFalse("a refill fills one hand before the next", drawers.contains(p.seatId));
					drawers.add(p.seatId);
				}
				had[p.seatId] = cardsIn(p);
			}
			// Moving from mode 2 to mode 6 after a bout closes one refill: the last attacker must
			// head the drawers and the defender must close them.
			if (lastMode == 2 && GameRules.m_mode == 6 && GameRules.m_battleCount > 0) {
				refills++;
				if (drawers.contains(GameRules.m_lastAttacker)) assertEquals("the last attacker draws first", GameRules.m_lastAttacker, drawers.first());
				if (drawers.contains(GameRules.m_lastDefender)) assertEquals("the defender draws last", GameRules.m_lastDefender, drawers.peek());
				drawers.clear();
				if (GameRules.deskView.cards.size > 0) for (PlayerHand p : GameRules.m_players) assertTrue("refilled to six", cardsIn(p) >= 6);
				// The cards held now, less those held when the refill began, are the newly drawn
				// ones, and at least that many must be green.
				assertTrue("cards drawn after the first bout are framed green", green() >= held - inHands);
			}
			lastMode = GameRules.m_mode;
			// The table held cards last frame and holds none now, so the bout has ended. If the
			// fading slots grew by exactly the cards that were on the table, they were discarded;
			// otherwise the defender took them, so a defender with 4 cards facing 3 on the table
			// must now hold 7.
			if (onTable.size > 0 && t.activeSlots.size == 0) {
				bouts++;
				if (t.fadingSlots.size == fading + onTable.size) discards++;
				else {
					PlayerHand taker = GameRules.m_players[defender];
					assertEquals("a take gives the table to the defender", defenderCards + onTable.size, cardsIn(taker));
					for (RotaryWheel w : onTable) assertEquals("taken cards are framed red", 2, w.highlightState);
					takes++;
				}
			}
			onTable.clear();
			onTable.addAll((Array<RotaryWheel>) t.activeSlots);
			fading = t.fadingSlots.size;
			// Once the seat that transferred leaves state 401, the defence must have moved to
			// another seat.
			if (transferrer >= 0 && GameRules.m_players[transferrer].state != 401) {
				assertNotEquals("a transfer moves the attack on", transferrer, GameRules.m_defender);
				transferrer = -1;
			}
			// In mode 8 the defender and its hand size are noted for the take check, and each seat
			// newly in state 401 counts as one transfer.
			if (GameRules.m_mode == 8) {
				defender = GameRules.m_defender;
				defenderCards = cardsIn(GameRules.m_players[defender]);
				for (PlayerHand p : GameRules.m_players) {
					if (p.state == 401 && transferrer != p.seatId) {
						transferrer = p.seatId;
						transfers++;
					}
					if (GameSettings.ruleId.get() == 0 && p.state == 201)
						assertEquals("under the Basic rule only the attacker plays", GameRules.m_attacker, p.seatId);
				}
			}
			if (i % 8 == 0) takeTurn();
		}
		assertEquals("reached mode " + mode + " on " + CoreGame.getScreen(), mode, GameRules.m_mode);
	}

	/** Attack cards after the first match a rank on the table; each cover beats the card it covers. */
	private static void checkTable(SlotPanel t) {
		// The first attack card, at k 0, needs no match; any later one needs another table card of
		// the same rank, and the cards are compared by reference so a card cannot match itself.
		for (int k = 0; k < t.activeCount; k++) {
			Card attack = ((RotaryWheel) t.activeSlots.get(t.primarySlots[k])).data;
			boolean rankOnTable = k == 0;
			for (int j = 0; j < t.activeSlots.size; j++) {
				Card c = ((RotaryWheel) t.activeSlots.get(j)).data;
				rankOnTable |= c != attack && c.rank == attack.rank;
			}
			assertTrue("thrown in " + attack.describe() + " matches a rank on the table", rankOnTable);
			if (t.secondarySlots[k] >= 0) {
				Card cover = ((RotaryWheel) t.activeSlots.get(t.secondarySlots[k])).data;
				assertTrue(cover.describe() + " beats " + attack.describe(), cover.beats(GameRules.m_trumpSuit, attack));
			}
		}
	}

	/** The player's turn by taps: now and then a card the rules refuse (it stays in the hand), else a playable card or the action button. */
	private void takeTurn() {
		RoundScene u = GameRules.gameUser();
		SlotPanel t = GameRules.m_table;
		// A turn is taken only in state 200 or 300 while t.dirty is 0; the label checks use the
		// text ids the assertion messages name.
		if (u == null || u.cards == null || (u.state != 200 && u.state != 300) || t.dirty != 0) return;
		if (u.state == 300) assertEquals("Take", 35, u.actionButton.label.textView.m_textID);
		else if (t.count() > 0)
			assertEquals("Pass when the defender takes, else Beaten", GameRules.m_players[GameRules.m_defender].isTaking() ? 38 : 34, u.actionButton.label.textView.m_textID);
		RotaryWheel playable = null, refused = null;
		for (int k = 0; k < u.cards.size; k++) {
			RotaryWheel w = (RotaryWheel) u.cards.get(k);
			// In state 200 a card is playable if the table can show it; in state 300 it is
			// playable if it covers an attack or can be merged.
			boolean ok = u.state == 200 ? t.canShow(w.data) : t.hasMatchingSlot(w.data) || t.canMerge(w.data);
			// Once a card that can merge has been found, it is not replaced, so a transfer wins
			// over a plain cover.
			if (ok && (playable == null || !t.canMerge(playable.data))) playable = w; // a transfer first
			else refused = w;
		}
		if (u.state == 300 && playable != null && t.canMerge(playable.data)) couldTransfer = true;
		// the game counts the player's transfers itself: its state 401 lasts one frame, often within the tap's frames
		int transferred = GameStats.current().totalTouchFemale;
		// At most three refused cards are tried per test, and only while the table holds cards, so
		// the round still moves on.
		if (refused != null && t.count() > 0 && refusedTried < 3) {
			refusedTried++;
			int before = t.activeSlots.size;
			device.tapWorld(refused.scaledBounds);
			device.frames(3);
			assertTrue("a refused card stays in the hand", u.cards.contains(refused, true));
			assertEquals(before, t.activeSlots.size);
			return;
		}
		// The first two playable turns are made by dragging; later ones tap the card.
		if (playable != null && drags < 2) {
			float x = playable.m_centerX, y = playable.m_centerY;
			drags++;
			if (drags == 1) { // held and moved along the hand, the card follows the finger and goes back
				drag(playable, 150, 0);
				for (int i = 0; i < 100 && !playable.isIdle(); i++) device.frame();
				assertEquals("put back where it was", x, playable.m_centerX, 0.5f);
				assertEquals(y, playable.m_centerY, 0.5f);
			} else { // dragged up to the table, it is played
				drag(playable, 0, 500);
				assertTrue("a card dragged to the table is played", t.activeSlots.contains(playable, true));
			}
		} else if (playable != null) {
			device.tapWorld(playable.scaledBounds);
			device.frames(3);
			assertTrue("a playable card goes to the table", t.activeSlots.contains(playable, true));
		} else if (!u.actionButton.disabled) device.tapWorld(u.actionButton.bounds.getDeviceRect());
		transfers += GameStats.current().totalTouchFemale - transferred;
	}

	/** Holds the card, moves it by (dx, dy) of the game's world and lets it go. */
	private void drag(RotaryWheel w, float dx, float dy) {
		// Both points are projected to screen pixels, and since Android's touch y runs down from
		// the top, each is passed as h minus the projected y. The events are 40 ms apart with
		// frames between them, so the hold, the move and the release arrive as separate steps.
		Vector3 from = CoreGame.m_viewport.project(new Vector3(w.m_centerX, w.m_centerY, 0));
		Vector3 to = CoreGame.m_viewport.project(new Vector3(w.m_centerX + dx, w.m_centerY + dy, 0));
		float x = w.m_centerX, y = w.m_centerY, h = device.graphics.getHeight();
		View view = device.graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, h - from.y, 0));
		device.frame();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, to.x, h - to.y, 0));
		device.frames(2);
		assertEquals("the held card follows the finger", x + dx, w.m_centerX, 2f);
		assertEquals(y + dy, w.m_centerY, 2f);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, to.x, h - to.y, 0));
		device.frames(3);
	}

	/**
	 * lastCommand is read as a place below 1000, as 1000 for the fool, and as 2000 or more for a
	 * tie. The places must run 0, 1 and so on with no gap. Each statistics counter must equal its
	 * value before the round plus one if the player's result falls in its class: place 0 adds a
	 * win, 1000 a fool, 2000 or more a tie, and any other place a not-win.
	 */
	private void checkRoundEnd(long wins, long fools, long ties, long notWins) {
		int fool = 0, tie = 0;
		for (PlayerHand p : GameRules.m_players) {
			assertEquals("every hand is out or the fool", 0, p.lastCommand == 1000 ? 0 : cardsIn(p));
			if (p.lastCommand == 1000) fool++;
			if (p.lastCommand >= 2000) tie++;
		}
		assertTrue("one fool, or a tie of the last two", fool == 1 && tie == 0 || fool == 0 && tie == 2);
		Set<Integer> places = new HashSet<>();
		for (PlayerHand p : GameRules.m_players) if (p.lastCommand < 1000) places.add(p.lastCommand);
		for (int place = 0; place < places.size(); place++) assertTrue("places in the order the hands emptied", places.contains(place));
		assertEquals(0, GameRules.deskView.cards.size);
		RoundScene u = GameRules.gameUser();
		assertEquals("the round-end panel", 500, u.state);
		MoveTimer record = GameStats.current();
		assertEquals(u.lastCommand, record.result);
		assertTrue(record.endTime >= record.startTime);
		int place = u.lastCommand;
		assertEquals(wins + (place == 0 ? 1 : 0), GameStats.winCount);
		assertEquals(fools + (place == 1000 ? 1 : 0), GameStats.foolCount);
		assertEquals(ties + (place >= 2000 ? 1 : 0), GameStats.tieCount);
		assertEquals(notWins + (place > 0 && place < 1000 ? 1 : 0), GameStats.notWinCount);
	}

	@Test
	public void aClassicRoundByTapsFromTheDealToTheFoolThenTheNextRound() {
		// Three players, rule 1 and hand order 4, the order the sort check below repeats with
		// ModeComparator(4).
		start(3, 1, 4);
		playUntil(2, 200);
		assertEquals("36 cards", 36, GameRules.deskView.cards.size);
		RoundScene u = GameRules.gameUser();
		// Frames run until the speed button is enabled, since it starts disabled.
		for (int i = 0; i < 200 && u.speedButton.disabled; i++) device.frame();
		device.tapWorld(u.speedButton.bounds.getDeviceRect());
		device.frames(2);
		assertEquals("the speed button speeds the game up", 5f, GameRules.DivideGameSpeed, 0f);
		playUntil(5, 600);
		Set<String> seen = new HashSet<>();
		int lowest = Integer.MAX_VALUE, holder = -1;
		for (PlayerHand p : GameRules.m_players) {
			assertEquals("six each", 6, cardsIn(p));
			for (int k = 0; k < 6; k++) {
				Card c = ((RotaryWheel) p.cards.get(k)).data;
				assertTrue(seen.add(c.describe()));
				if (c.suit == GameRules.m_trumpSuit && c.rankValue() < lowest) {
					lowest = c.rankValue();
					holder = p.seatId;
				}
			}
		}
		// 36 - 18 - 1 = 17: three hands of six are dealt, and the trump card is counted outside
		// the stock.
		assertEquals("the stock keeps the rest, the trump lies under it", 36 - 18 - 1, GameRules.deskView.cards.size);
		assertEquals(GameRules.m_trumpSuit, GameRules.m_secondCard.data.suit);
		assertTrue(seen.add(GameRules.m_secondCard.data.describe()));
		Array<RotaryWheel> sorted = new Array<>((Array<RotaryWheel>) u.cards);
		sorted.sort(new ModeComparator(4));
		assertEquals("the hand is sorted by the chosen option", sorted, u.cards);
		playUntil(8, 400);
		// The holder of the lowest trump rank must open; with no trump in any hand, the attacker
		// must not be seat 0, the player's scene.
		if (holder >= 0) assertEquals("the lowest trump attacks first", holder, GameRules.m_attacker);
		else assertNotEquals("nobody holds a trump: a bot attacks", 0, GameRules.m_attacker);
		assertTrue("the first move disables the speed button and slows down", u.speedButton.disabled && GameRules.DivideGameSpeed == 1f);

		// pause through the corner button, resume through Play
		MoveTimer record = GameStats.current();
		// The start time is kept to check that the pause is counted in pausedSeconds and does not
		// move startTime.
		long started = record.startTime;
		device.tapWorld(table.rightButton.bounds.getDeviceRect());
		assertEquals(10, GameRules.m_mode);
		assertEquals(8, GameRules.m_extraState);
		for (int i = 0; i < 100 && table.gameInput.state != 1; i++) device.frame();
		device.frames(30);
		device.tapWorld(table.gameInput.closeButton.bounds.getDeviceRect());
		device.frames(10);
		assertEquals("the round resumes", 8, GameRules.m_mode);
		assertEquals("the start time is kept apart from the pause", started, record.startTime);
		assertTrue(record.pausedSeconds >= 1);

		// The speed is forced to 5 so the rest of the round needs fewer frames.
		GameRules.DivideGameSpeed = 5f;
		long wins = GameStats.winCount, fools = GameStats.foolCount, ties = GameStats.tieCount, notWins = GameStats.notWinCount;
		playUntil(9, 3000);
		assertTrue(bouts > 0 && takes + discards == bouts && refills > 0);
		assertTrue("the beaten cards stay shown as the discard pile", discards == 0 || GameRules.m_table.fadingSlots.size > 0);
		checkRoundEnd(wins, fools, ties, notWins);

		// indexOfToShow is used as the fool's seat, negative when there is none, and the next
		// round's opener is checked against it.
		int fool = GameRules.indexOfToShow, round = GameRules.m_roundCount;
		playUntil(1, 400);
		assertEquals("the countdown starts the next round", round + 1, GameRules.m_roundCount);
		long[] counts = {GameStats.winCount, GameStats.foolCount, GameStats.tieCount, GameStats.notWinCount};
		// The counters are zeroed and the settings read again, so the values can only come back
		// through what the new round saved.
		GameStats.winCount = GameStats.foolCount = GameStats.tieCount = GameStats.notWinCount = 0;
		CoreSettings.m_state = -1;
		CoreSettings.init(); // as the next start reads what the new round saved
		GameSettings.loadSettings();
		assertArrayEquals("the statistics are saved and read back", counts,
				new long[] {GameStats.winCount, GameStats.foolCount, GameStats.tieCount, GameStats.notWinCount});
		playUntil(8, 800);
		// With three seats, the seat after the fool wraps: a fool at seat 2 makes seat 0 attack.
		if (fool >= 0) assertEquals("the player after the fool attacks", (fool + 1) % 3, GameRules.m_attacker);
	}

	@Test
	public void basicThenTransferableRoundsEndTheirBoutsAsWritten() {
		start(4, 0, 0);
		playUntil(5, 800);
		// nobody holds a trump: each trump in the hands changes places with a plain card of the stock
		Array<Card> stock = GameRules.deskView.cards;
		int trump = GameRules.m_trumpSuit;
		// Each trump in a hand swaps rank and suit in place with the next plain card of the stock;
		// the inner loop runs only while c is a trump, so a single swap ends it.
		for (PlayerHand p : GameRules.m_players)
			for (int k = 0; k < 6; k++) {
				Card c = ((RotaryWheel) p.cards.get(k)).data;
				for (int j = 0; c.suit == trump; j++) {
					Card plain = stock.get(j);
					if (plain.suit == trump) continue;
					int rank = plain.rank, suit = plain.suit;
					plain.rank = c.rank;
					plain.suit = c.suit;
					c.rank = rank;
					c.suit = suit;
				}
			}
		// Trumps in the stock are counted here and subtracted again after the first attack is set,
		// so the difference is the number that left the stock.
		int trumpsInStock = 0;
		for (Card c : stock) trumpsInStock += c.suit == trump ? 1 : 0;
		playUntil(8, 800);
		PlayerHand first = GameRules.m_players[GameRules.m_attacker];
		assertTrue("a bot attacks first", first instanceof BotHand);
		int trumps = 0;
		for (int k = 0; k < cardsIn(first); k++) trumps += ((RotaryWheel) first.cards.get(k)).data.suit == trump ? 1 : 0;
		for (Card c : stock) trumpsInStock -= c.suit == trump ? 1 : 0;
		assertEquals("and is given a trump from the stock", 1, trumps);
		assertEquals(1, trumpsInStock);
		GameRules.DivideGameSpeed = 5f;
		playUntil(9, 3000);
		assertTrue(bouts > 0 && takes + discards == bouts);
		// The rule switches to 2 for the next round, where a transfer is expected whenever a card
		// allowed one.
		GameSettings.ruleId.set(2);
		playUntil(8, 800);
		GameRules.DivideGameSpeed = 5f;
		playUntil(9, 3000);
		assertTrue("the player transfers when a card allows it", !couldTransfer || transfers > 0);
	}
}
