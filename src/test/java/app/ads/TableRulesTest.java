/*
 * Checks the table rules in SlotPanel and the bots' choices in AutoPlayAction against hands built
 * by hand. Every test starts the game to its menu and puts three seats in the static GameRules,
 * with seat 2 defending, and resets those statics afterwards. The tests cover which cards may
 * open, be thrown in, cover or transfer; which card a bot hints at and which state it passes to;
 * how cards are lifted under each lighting option; deck building and dealing for each deck size;
 * and a real drag through the screen's input handler. Hands and cards are given as rank then suit.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.vellelia.core.CoreGame;
import com.vellelia.game013.Device;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The table's rules (SlotPanel), which the player's cards and the bots both go through, and the
 * bots' choices in AutoPlayAction, on hands the started game builds. Spades (1) are trumps.
 */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
	private Device device;
	private SlotPanel table;

	@Before
	public void start() {
		// The menu screen must be up before the table is used, because the drop helper reads its
		// input processor.
		device = new Device(1280, 720, null);
		device.waitFor(MenuScreen.class, 400);
		GameRules.m_trumpSuit = 1;
		GameRules.m_table = table = new SlotPanel();
		GameRules.m_players = new PlayerHand[] {hand(0), hand(1), hand(2)};
		GameRules.m_defender = 2;
	}

	@After
	public void close() {
		// These are static, so they are put back to defaults here; otherwise one test's rule,
		// trump or battle count would reach the next test.
		GameRules.m_players = null;
		GameRules.m_table = null;
		GameRules.m_trumpSuit = 0;
		GameRules.m_battleCount = 0;
		GameSettings.ruleId.set(1);
		GameSettings.lightId.set(0);
		device.close();
	}

	/** A bot's hand of the given cards, each given as rank then suit. */
	private static BotHand hand(int seat, int... cards) {
		BotHand hand = new BotHand(seat, 3);
		hand.cards = new Array();
		// Suits are passed in the same numbering as m_trumpSuit and stored one lower in Card, so
		// suit 1 here is the trump suit.
		for (int i = 0; i < cards.length; i += 2) hand.cards.add(new RotaryWheel(new Card(cards[i], cards[i + 1] - 1)));
		return hand;
	}

	private static RotaryWheel card(int rank, int suit) {
		return new RotaryWheel(new Card(rank, suit - 1));
	}

	private static Card c(int rank, int suit) {
		return new Card(rank, suit - 1);
	}

	@Test
	public void theTableTakesOnlyCardsTheRulesAllow() {
		assertTrue("anything opens", table.canShow(c(13, 1)));
		table.addItem(card(9, 4));
		assertTrue("a thrown-in card matches a rank on the table", table.canShow(c(9, 3)));
		assertFalse(table.canShow(c(10, 4)));
		assertTrue("same suit higher beats", table.hasMatchingSlot(c(10, 4)));
		assertFalse("same suit lower does not", table.hasMatchingSlot(c(8, 4)));
		assertTrue("a trump beats a plain card", table.hasMatchingSlot(c(6, 1)));
		assertFalse("another suit does not", table.hasMatchingSlot(c(1, 3)));
		assertFalse(table.tryMerge(card(8, 4)));
		// The failed cover leaves slot 0 at -1, which means uncovered.
		assertEquals(-1, table.secondarySlots[0]);

		// Transferable: a card of the same rank moves the attack on while nothing is covered
		GameSettings.ruleId.set(2);
		// The battle count is 1 while the transfer cases run, and close sets it back to 0.
		GameRules.m_battleCount = 1;
		Array next = GameRules.m_players[0].cards; // the player after the defender
		next.add(card(7, 2));
		// Seat 0 holds one card and the table one open card, so the transfer is refused. With a
		// second card added it is allowed.
		assertFalse("the next player must hold more cards than the table", table.canMerge(c(9, 3)));
		next.add(card(8, 2));
		assertTrue(table.canMerge(c(9, 3)));
		assertFalse(table.canMerge(c(10, 3)));
		GameSettings.ruleId.set(1);
		assertFalse("only under the Transferable rule", table.canMerge(c(9, 3)));
		GameSettings.ruleId.set(2);

		assertTrue(table.tryMerge(card(10, 4)));
		// secondarySlots holds the table index of each slot's cover. Here the attack is item 0 and
		// its cover is item 1.
		assertEquals(1, table.secondarySlots[0]);
		assertTrue("the cover's rank may be thrown in too", table.canShow(c(10, 2)));
		assertFalse("no transfer once a card is covered", table.canMerge(c(9, 3)));

		// with two cards open, a trump covers the trump first
		table.reset();
		table.addItem(card(7, 2));
		table.addItem(card(6, 1));
		// The table holds a 7 of suit 2 at index 0 and a 6 of the trump suit at index 1. The 9 of
		// trumps can only beat the 6, so slot 1 gets cover index 2 and slot 0 stays -1.
		assertTrue(table.tryMerge(card(9, 1)));
		assertEquals(-1, table.secondarySlots[0]);
		assertEquals(2, table.secondarySlots[1]);
	}

	private BotHand bot(int... cards) {
		BotHand bot = hand(1, cards);
		GameRules.m_players[1] = bot;
		// dirty is cleared each time a hand is swapped in.
		table.dirty = 0;
		return bot;
	}

	@Test
	public void botsAttackThrowInDefendAndTakeByTheirRules() {
		// The hand holds three cards of suit 2 (9, 7, 13), one of suit 3 and the trump ace. The 7
		// at index 1 is the lowest card of the longest plain suit.
		BotHand bot = bot(9, 2, 7, 2, 13, 2, 8, 3, 1, 1);
		bot.state = 200;
		new AutoPlayAction(0).act(bot, 0);
		assertEquals("opens with the lowest card of its longest plain suit", 1, bot.hint.index);

		table.addItem(card(7, 2));
		table.tryMerge(card(8, 2));
		// The table shows ranks 7 and 8, so the 8 of suit 3 at index 1 is the only card that fits.
		bot = bot(12, 3, 8, 3, 13, 1);
		new AutoPlayAction(0).act(bot, 0);
		assertEquals("throws in a low card of a rank on the table", 1, bot.hint.index);
		bot = bot(12, 3, 10, 4);
		bot.state = 200;
		assertFalse(new AutoPlayAction(0).act(bot, 0));
		// With no 7 or 8 in the hand, act returns false and state moves from 200 to 202.
		assertEquals("passes with nothing to add", 202, bot.state);

		table.reset();
		table.addItem(card(9, 4));
		// A 9 of suit 4 is open. The 10 at index 1 is the lowest card of that suit above 9, chosen
		// ahead of the 12 and the trump 6.
		bot = bot(12, 4, 10, 4, 6, 1);
		new AutoPlayAction(1).act(bot, 0);
		assertEquals("covers with the lowest higher card of the suit", 1, bot.hint.index);
		// The 8 of suit 4 cannot beat the 9, so the lower of the two trumps, the 7 at index 1, is
		// chosen.
		bot = bot(8, 4, 7, 1, 13, 1);
		new AutoPlayAction(1).act(bot, 0);
		assertEquals("else with the lowest trump", 1, bot.hint.index);

		table.addItem(card(9, 3));
		// With 9s of suits 4 and 3 open, each 10 can beat only the 9 of its own suit. The bot's
		// hint is index 1, the 10 of suit 4.
		bot = bot(10, 3, 10, 4);
		new AutoPlayAction(1).act(bot, 0);
		assertEquals("each open card gets its own cover", 1, bot.hint.index);
		bot = bot(10, 4, 11, 2);
		// The 11 of suit 2 beats neither open 9, so not every card can be covered. act returns
		// false and state moves from 300 to 302.
		bot.state = 300;
		assertFalse(new AutoPlayAction(1).act(bot, 0));
		assertEquals("takes when it cannot cover them all", 302, bot.state);

		// Transferable: a bot that holds the rank moves the attack on to the next player
		table.reset();
		table.addItem(card(9, 4));
		GameSettings.ruleId.set(2);
		GameRules.m_battleCount = 1;
		GameRules.m_defender = 1;
		// Seat 2 comes after the new defender and holds two cards against one open card, so a
		// transfer is possible.
		GameRules.m_players[2] = hand(2, 7, 2, 8, 2);
		bot = bot(12, 4, 9, 3);
		assertTrue(bot.canTransfer());
		new AutoPlayAction(2).act(bot, 0);
		assertEquals(2, bot.hint.kind);
		// Index 1 is the 9 of suit 3, which matches the open 9's rank.
		assertEquals("with its card of the rank", 1, bot.hint.index);
	}

	@Test
	public void theLightingOptionLiftsThePlayableCards() {
		RoundScene user = new RoundScene(3);
		user.cards = hand(0, 9, 3, 10, 4, 10, 2).cards;
		GameRules.m_players[0] = user;
		table.addItem(card(9, 4));
		GameSettings.lightId.set(0);
		// Only the 10 of suit 4 beats the open 9 of suit 4, so only it (index 1) is lifted to 7.
		GameRules.m_current = 1; // another's turn: cards that beat the table
		user.updateLighting();
		assertEquals(0f, ((RotaryWheel) user.cards.get(0)).cooldown, 0f);
		assertEquals(7f, ((RotaryWheel) user.cards.get(1)).cooldown, 0f);
		GameRules.m_current = 0; // the turn comes to the player: cards that may be thrown in
		user.think();
		// On the player's own turn the 9 of suit 3 matches the table's rank and is the only card
		// lifted. Lifted cards get a red tint of 1, the others 0.8.
		float[] lifted = {7, 0, 0};
		for (int k = 0; k < 3; k++) {
			RotaryWheel w = (RotaryWheel) user.cards.get(k);
			assertEquals(lifted[k], w.cooldown, 0f);
			assertEquals(lifted[k] > 0 ? 1f : 0.8f, w.tint.r, 0.001f);
		}
		// Option 1 lifts no card, so every card rests at 0.
		GameSettings.lightId.set(1); // frames only
		user.updateLighting();
		for (int k = 0; k < 3; k++) assertEquals(0f, ((RotaryWheel) user.cards.get(k)).cooldown, 0f);
	}

	@Test
	public void theDeckIsBuiltForEachSizeAndNoDealtHandGetsFiveOfASuit() {
		DeskView desk = GameRules.deskView;
		// Each deck is the ace plus the ranks from the lowest up to 13 in four suits. For example,
		// 9 to 13 plus the ace gives 6 ranks, and 6 × 4 = 24 cards.
		int[][] decks = {{0, 24, 9, 2}, {1, 36, 6, 3}, {2, 52, 2, 5}}; // the option, cards, lowest rank, players
		for (int[] d : decks) {
			GameSettings.cardCountId.set(d[0]);
			desk.fillDeck();
			desk.shuffleDeck(d[3]);
			Set<String> seen = new HashSet<>();
			for (Object o : desk.cards) {
				Card c = (Card) o;
				assertTrue(seen.add(c.describe()));
				assertTrue(c.rank == 1 || c.rank >= d[2]);
			}
			assertEquals(d[1], seen.size());
			for (int h = 0; h < d[3]; h++) { // dealt round the table from the top
				int[] suits = new int[5];
				// The top of the deck is the last index, and cards go round the seats, so card k
				// of hand h sits at count-1-h-k·players. For 36 cards and 3 players, hand 1's
				// third card is 35-1-6 = 28. Each hand of six must stay under five cards of any
				// one suit.
				for (int k = 0; k < 6; k++) assertTrue(++suits[((Card) desk.cards.get(d[1] - 1 - h - k * d[3])).suit] < 5);
			}
		}
		GameSettings.cardCountId.set(1);
	}

	/** The player holds the card and lets it go at (x, y) of the game's world, through the table's input handler. */
	private void drop(RotaryWheel w, float x, float y) {
		ScreenInputHandler input = ((MenuScreen) CoreGame.getScreen()).inputProcessor;
		// Viewport.project gives screen coordinates with y growing upward. Touch input counts y
		// from the top, hence the h - y flip below.
		Vector3 from = CoreGame.m_viewport.project(new Vector3(w.m_centerX, w.m_centerY, 0));
		Vector3 to = CoreGame.m_viewport.project(new Vector3(x, y, 0));
		int h = device.graphics.getHeight();
		input.touchDown((int) from.x, h - (int) from.y, 0, 0);
		input.touchDragged((int) to.x, h - (int) to.y, 0);
		input.touchUp((int) to.x, h - (int) to.y, 0, 0);
	}

	@Test
	public void aTrumpDroppedOnACardBeatsItElsewhereItTransfers() {
		RoundScene user = new RoundScene(3);
		user.table = table;
		GameRules.m_players[0] = user;
		GameRules.m_players[1] = hand(1, 7, 2, 8, 2);
		GameRules.m_defender = 0;
		GameRules.m_current = 2;
		GameSettings.ruleId.set(2);
		GameRules.m_battleCount = 1;
		GameStats.recordList.add(new MoveTimer()); // the round's record counts the transfer
		RotaryWheel attack = card(9, 4);
		table.addItem(attack);
		while (!attack.isIdle()) attack.update(0.05f);
		for (int drop = 0; drop < 2; drop++) {
			RotaryWheel trump = card(9, 1);
			trump.m_centerX = 960;
			trump.m_centerY = 200;
			trump.scale = 0.4f;
			// The bounds are refreshed after the position and scale change, so the touch lands on
			// the card.
			trump.updateBounds();
			user.cards = new Array();
			user.cards.add(trump);
			user.state = 300;
			if (drop == 0) {
				drop(trump, attack.m_centerX, attack.m_centerY);
				// One update lets the hand act on the released card. The transfer case below needs
				// two updates.
				user.update(0.02f);
				assertEquals("on the card it covers it", 1, table.secondarySlots[0]);
			} else {
				drop(trump, 300, 900);
				user.update(0.02f);
				user.update(0.02f);
				assertEquals("elsewhere it is played on to the next player", 2, table.activeCount);
				// Besides the attack card, the table now holds the transferred trump, making two
				// active items.
				assertEquals(401, user.handIndex);
			}
			// The table is reset and the same attack card is put back, so the second drop meets
			// the same position.
			table.reset();
			table.addItem(attack);
		}
		// Two drops were made and only the transfer was counted.
		assertEquals(1, GameStats.current().totalTouchFemale);
		GameStats.recordList.pop();
	}
}
