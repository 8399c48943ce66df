/*
 * Checks ModeComparator's hand orders by sorting five fixed cards, each wrapped in a RotaryWheel,
 * and comparing the resulting rank/suit list with an expected string; it also checks that
 * RotaryWheel turns the short way. The trump suit lives in the static GameRules.m_trumpSuit, so
 * each sort sets it and an @After method puts it back to 0.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Array;
import org.junit.After;
import org.junit.Test;

/** ModeComparator's hand orders over the card sprites, as the hand sorts them. */
public class HandOrderTest {

	/**
	 * The expected strings show each suit one above the number passed to Card, so {10, 2} prints
	 * as 10/3.
	 */
	private static String sorted(int mode, int trump) {
		GameRules.m_trumpSuit = trump;
		Array<RotaryWheel> hand = new Array<>();
		int[][] cards = {{1, 0}, {6, 1}, {13, 0}, {6, 0}, {10, 2}};
		for (int[] c : cards) hand.add(new RotaryWheel(new Card(c[0], c[1])));
		hand.sort(new ModeComparator(mode));
		StringBuilder sb = new StringBuilder();
		for (RotaryWheel w : hand) sb.append(w.data.rank).append('/').append(w.data.suit).append(' ');
		return sb.toString().trim();
	}

	/**
	 * Without this reset, a later test in the same process would sort under the trump left by the
	 * last call.
	 */
	@After
	public void noTrump() {
		GameRules.m_trumpSuit = 0;
	}

	@Test
	public void suitFirstAndRankFirstOrders() {
		assertEquals("10/3 6/2 1/1 13/1 6/1", sorted(0, 0));
		assertEquals("6/1 13/1 1/1 6/2 10/3", sorted(3, 0));
		assertEquals("1/1 13/1 10/3 6/2 6/1", sorted(4, 0));
		assertEquals("1/1 13/1 6/1 6/2 10/3", sorted(1, 0));
		assertEquals("10/3 6/2 6/1 13/1 1/1", sorted(2, 0));
		assertEquals("1/1 13/1 10/3 6/1 6/2", sorted(5, 0));
		assertEquals("6/2 6/1 10/3 13/1 1/1", sorted(6, 0));
		assertEquals("6/1 6/2 10/3 13/1 1/1", sorted(7, 0));
	}

	@Test
	public void theTrumpSuitMovesToTheEnd() {
		assertEquals("1/1 13/1 6/1 10/3 6/2", sorted(0, 1));
	}

	@Test
	public void theTrumpsStandApartWhileTheRestGoByRank() {
		assertEquals("1/1 13/1 6/1 10/3 6/2", sorted(8, 1));
		assertEquals("10/3 6/2 1/1 13/1 6/1", sorted(9, 1));
		assertEquals("6/1 13/1 1/1 6/2 10/3", sorted(10, 1));
		assertEquals("6/2 10/3 6/1 13/1 1/1", sorted(11, 1));
	}

	@Test
	public void aCardTurnsTheShortWayToItsAngle() {
		RotaryWheel w = new RotaryWheel(new Card(6, 0));
		float[][] turns = {{10, 350}, {-10, 350}, {350, 10}};
		for (float[] t : turns) {
			w.angle = t[0];
			w.rotateTo(0, 0, 1, t[1]);
			// From 10 toward 350 the check needs the angle at 170 or more, so a wheel left at 10
			// fails it.
			assertTrue("from " + t[0] + " to " + t[1], Math.abs(t[1] - w.angle) <= 180);
			w.angle = t[0];
			w.spinTo(0, 0, t[1], true);
			assertTrue("spun from " + t[0] + " to " + t[1], Math.abs(t[1] - w.angle) <= 180);
		}
	}
}
