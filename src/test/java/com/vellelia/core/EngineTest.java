/*
 * Checks the engine's small utilities one at a time, each test building its own object and
 * asserting on values worked out by hand. Fmt, Rnd and CrossPromo are reached through static
 * calls, so the Fmt tests install the device formatter first and the CrossPromo test ends with
 * dispose.
 */
package com.vellelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;
import java.util.Arrays;
import org.junit.Test;

/** The engine's small jobs, through its own classes, without the game. */
public class EngineTest {

	@Test
	public void numWithRangeWrapsBothWays() {
		// Values wrap within the five values counted from 0: 3+4=7 reads 2, 2-3=-1 reads 4, 4+1
		// reads 0 and 0-1 reads 4, while set(9) is expected to read 0.
		NumWithRange n = new NumWithRange(3, 0, 5);
		assertEquals(2, n.add(4).get());
		assertEquals(4, n.sub(3).get());
		assertEquals(0, n.inc().get());
		assertEquals(4, n.dec().get());
		assertEquals(0, n.set(9).get());
		assertEquals(5, n.count());
	}

	@Test
	public void secureIntStoresScrambledAndReadsBack() {
		Secure.SecureInt s = new Secure.SecureInt(41);
		s.inc();
		assertEquals(42, s.get());
		// The scrambled form kept inside must differ from the plain 42, and set(SecureInt) copies
		// the readable value across.
		assertTrue(s.getSecured() != 42);
		Secure.SecureInt copy = new Secure.SecureInt();
		copy.set(s);
		assertEquals(42, copy.get());
	}

	@Test
	public void secureFloatMulAndDivKeepTheScale() {
		Secure.SecureFloat f = new Secure.SecureFloat(1.5f);
		f.mul(2f);
		assertEquals(3f, f.get(), 1e-3f);
		f.div(4f);
		assertEquals(0.75f, f.get(), 1e-3f);
	}

	@Test
	public void weightedPickNeverChoosesZeroWeight() {
		int[] counts = new int[3];
		// Weights 1, 0 and 3 give index 2 three times the share of index 0 on average; over 2000
		// picks the test only demands more than twice, leaving room for chance.
		for (int i = 0; i < 2000; i++) counts[Rnd.getRandIDByWeight(new int[] {1, 0, 3})]++;
		assertEquals(0, counts[1]);
		assertTrue(counts[2] > 2 * counts[0]);
	}

	@Test
	public void fmtFormatsThroughTheDeviceFormatter() {
		Fmt.setByDevice(new FmtDevice());
		assertEquals("07:05 x", Fmt.format("%02d:%02d %s", 7, 5, "x"));
		assertEquals("a1b2", new FmtHTML().format("a%sb%s", 1, 2));
	}

	@Test
	public void colourRoundTripsThroughHsl() {
		MyColor c = new MyColor().setRGB(0.8f, 0.2f, 0.4f).rgbToHsl();
		// Zeroing r, g and b before hslToRgb shows the colour is rebuilt from the HSL values held
		// on the object, not from the old RGB.
		c.setRGB(0, 0, 0);
		c.hslToRgb();
		assertEquals(0.8f, c.r, 1e-4f);
		assertEquals(0.2f, c.g, 1e-4f);
		assertEquals(0.4f, c.b, 1e-4f);
	}

	@Test
	public void pointInRectCountsTheEdges() {
		// The rectangle spans x 10 to 15, so x = 15 on its right edge counts as inside while 15.1
		// does not.
		assertTrue(GameMath.PointInRect(new Rectangle(10, 10, 5, 5), new Vector2(15, 10)));
		assertFalse(GameMath.PointInRect(10, 10, 5, 5, 15.1f, 12));
	}

	@Test
	public void circularBufferKeepsTheNewest() {
		MyCircularBuffer<Integer> b = new MyCircularBuffer<>(3);
		// Five adds into three slots keep 3, 4 and 5; the index counts back from the newest.
		for (int i = 1; i <= 5; i++) b.add(i);
		assertEquals(Integer.valueOf(5), b.getLastMinusID(0));
		assertEquals(Integer.valueOf(4), b.getLastMinusID(1));
		assertEquals(3, b.getSize());
	}

	@Test
	public void crossPromoRegistryTracksTypes() {
		CrossPromo.add(CrossPromo.NEWGAME, new String[] {"A"}, "http://a", null, null);
		CrossPromo.add(CrossPromo.PROMO, new String[] {"B"}, "http://b", null, null);
		assertTrue(CrossPromo.hasNewGame());
		assertTrue(CrossPromo.hasPromo());
		assertEquals(1, CrossPromo.getPromoCount(CrossPromo.PROMO));
		assertSame(CrossPromo.getPromo(CrossPromo.NEWGAME), CrossPromo.getPromoRand(CrossPromo.NEWGAME));
		CrossPromo.delPromo("http://a");
		assertFalse(CrossPromo.hasNewGame());
		// Once its only entry is deleted, the type's array is expected to be null, not empty.
		assertNull(CrossPromo.getPromoArray(CrossPromo.NEWGAME));
		CrossPromo.dispose();
	}

	@Test
	public void numWithRangeAddsALargeNegativeStep() {
		// 1 - 3 = -2 wraps by adding the count 5, giving 3.
		assertEquals(3, new NumWithRange(1, 0, 5).add(-3).get());
	}

	@Test
	public void aFailedFormatLeavesNoTextForTheNext() {
		Fmt.setByDevice(new FmtDevice());
		// %d given a String cannot format, and the call is expected to give "-"; the plain "b"
		// after it shows none of the failed text carries over.
		assertEquals("-", Fmt.format("a %d", "x"));
		assertEquals("b", Fmt.format("b"));
	}

	@Test
	public void damagedCipherTextIsNotReturnedAsText() {
		byte[] data = Encryption.enc("twenty bytes of text".getBytes());
		// Cutting the last 4 bytes off the encrypted data must make dec throw rather than hand
		// back partial text.
		assertThrows(GdxRuntimeException.class, () -> Encryption.dec(Arrays.copyOf(data, data.length - 4)));
	}
}
