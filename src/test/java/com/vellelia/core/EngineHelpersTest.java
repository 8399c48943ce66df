/*
 * Exercises the engine helpers on their own: rectangle and float animations with worked values, a
 * radial sprite ring drawn through a recording batch, two thread synchronizers driven from worker
 * threads, a circular log buffer, version comparisons and startup info, sign-in guards over a
 * proxy service, and object type bits, turn requests and speed slots. The tests that swap static
 * engine fields restore them in finally blocks.
 */
package com.vellelia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** The engine's helpers this game does not call: animation, radial sprites, thread signals, the log ring, version, sign-in guards. */
public class EngineHelpersTest {

	@Test
	public void animatedRectStepsAndSnapsToEitherEnd() {
		Animated.AnimatedRect a = new Animated.AnimatedRect();
		a.setIrect(0, 0, 10, 10);
		a.setDrect(100, 50, 20, 20);
		a.init(1f);
		Rectangle r = new Rectangle(a.getIRect());
		// Halfway through a 1-second run from (0,0,10,10) to (100,50,20,20), x is 50 and the width
		// is 15.
		a.update(0.5f, r, 1f);
		assertEquals(50f, r.x, 1e-4f);
		assertEquals(15f, r.width, 1e-4f);
		assertFalse(a.isDone());
		// The total time of 1.1 passes the duration, so the rectangle snaps exactly to the end and
		// the animation reports done.
		a.update(0.6f, r, 1f);
		assertTrue(a.isDone());
		assertEquals(new Rectangle(100, 50, 20, 20), r);
		a.reinit();
		// A negative direction runs back from the end: a quarter second moves x from 100 to 75,
		// and a further full second snaps it to the start.
		a.update(0.25f, r, -1f);
		assertEquals(75f, r.x, 1e-4f);
		a.update(1f, r, -1f);
		assertEquals(new Rectangle(0, 0, 10, 10), r);
	}

	@Test
	public void animatedFloatBouncesUntilItsCountIsUsed() {
		Animated.AnimatedFloat f = new Animated.AnimatedFloat(1f, 3f, 4f, 1);
		// Moving from 1 toward 3 at 4 per second, 0.25 s reaches 2. The inverse mirrors the value
		// within the range, 1 + 3 - 2 = 2.
		assertEquals(2f, f.update(0.25f), 1e-5f);
		assertEquals(2f, f.getInverse(), 1e-5f);
		// The next step would reach 4, so the value stops at 3 and the step turns negative.
		assertEquals(3f, f.update(0.5f), 1e-5f);
		assertFalse(f.isStepPositive());
		assertEquals(1f, f.getInverse(), 1e-5f);
		// The one bounce is used up, so further updates stay at 3.
		assertEquals(3f, f.update(1f), 1e-5f);
	}

	@Test
	public void radialSpritesSitCenteredOnTheRing() {
		TestGdx.init();
		float oldH = CoreGame.m_deviceAspectFactorH;
		SpriteBatch old = CoreGame.m_batch;
		List<float[]> drawn = new ArrayList<>();
		CoreGame.m_deviceAspectFactorH = 1f;
		// The batch records each sprite's centre and rotation instead of drawing it.
		CoreGame.m_batch = new SpriteBatch(8) {
			@Override
			public void draw(Texture t, float x, float y, float ox, float oy, float w, float h, float sx, float sy, float rot,
					int srcX, int srcY, int srcW, int srcH, boolean fx, boolean fy) {
				drawn.add(new float[] {x + w / 2, y + h / 2, rot});
			}
		};
		try {
			Texture tex = new Texture(new com.badlogic.gdx.graphics.glutils.PixmapTextureData(
					new com.badlogic.gdx.graphics.Pixmap(16, 8, com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888), null, false, true, false));
			RadialSpriteArray ring = new RadialSpriteArray(new TextureRegion(tex), 4, 0f);
			ring.draw(500, 300, 100);
			assertEquals(4, drawn.size());
			// Four sprites at radius 100 around (500,300) sit 90° apart, each rotated by minus its
			// angle.
			float[][] want = {{600, 300, 0}, {500, 400, -90}, {400, 300, -180}, {500, 200, -270}};
			for (int i = 0; i < 4; i++)
				for (int k = 0; k < 3; k++) assertEquals(want[i][k], drawn.get(i)[k], 1e-3f);
		} finally {
			CoreGame.m_batch = old;
			CoreGame.m_deviceAspectFactorH = oldH;
		}
	}

	@Test
	public void synchronizer2SignalsOnTheCountedNotify() throws Exception {
		ThreadSynchronizer2 s = new ThreadSynchronizer2(2);
		s.notifySignal();
		Thread t = new Thread(s::notifySignal);
		t.start();
		assertEquals(0, s.waitSignal(5000));
		t.join();
		// No new notify came, so the 20 ms wait ends with 1 instead of 0.
		assertEquals(1, s.waitSignal(20));
		assertTrue(s.getLog("").contains("+notifySignal"));
	}

	@Test
	public void synchronizer3RunsWorkersRoundByRound() throws Exception {
		ThreadSynchronizer3 s = new ThreadSynchronizer3(2);
		AtomicInteger work = new AtomicInteger();
		s.sendWakeup();
		Thread[] workers = new Thread[2];
		for (int i = 0; i < 2; i++) {
			workers[i] = new Thread(() -> {
				for (int r = 0; r < 2; r++) {
					s.sendDoneAndWait();
					work.incrementAndGet();
				}
				s.sendDone();
			});
			workers[i].start();
		}
		for (int round = 1; round <= 2; round++) {
			// Each round waits until both workers report done and are parked, then checks that 2
			// increments were made per finished round before sending the next wakeup.
			assertEquals(0, s.waitDone(5000));
			for (Thread w : workers)
				while (w.getState() != Thread.State.WAITING) Thread.sleep(1);
			assertEquals(2 * (round - 1), work.get());
			s.sendWakeup();
		}
		// After the last wakeup each worker makes its second increment and calls sendDone, which
		// ends the final wait.
		assertEquals(0, s.waitDone(5000));
		for (Thread w : workers) w.join(5000);
		assertEquals(4, work.get());
	}

	@Test
	public void synchronizer3WorkerWaitsForTheFirstWakeupAndTakesALateOne() throws Exception {
		CountDownLatch held = new CountDownLatch(1), go = new CountDownLatch(1);
		Thread[] late = new Thread[1];
		ThreadSynchronizer3 s = new ThreadSynchronizer3(2) {
			@Override
			public void log(String m) {
				// The log hook pauses the late worker at the named point until the test releases
				// it, which forces the order described below.
				if (Thread.currentThread() == late[0] && m.endsWith("before synchronized (m_start)")) {
					held.countDown();
					try {
						go.await();
					} catch (InterruptedException e) {
					}
				}
			}
		};
		Thread early = new Thread(s::sendDoneAndWait);
		early.start();
		while (early.isAlive() && early.getState() != Thread.State.WAITING) Thread.sleep(1);
		assertTrue("no round has started yet", early.isAlive());
		// the late worker reports done, then reaches the start lock after the wakeup and after the early one took a slot
		late[0] = new Thread(s::sendDoneAndWait);
		late[0].start();
		held.await();
		s.sendWakeup();
		early.join(5000);
		assertFalse(early.isAlive());
		go.countDown();
		late[0].join(5000);
		assertFalse("the second slot of the round is taken", late[0].isAlive());
	}

	@Test
	public void fifoBufferKeepsTheNewestInOrder() {
		MyCircularFifoBuffer<String> b = new MyCircularFifoBuffer<>(3);
		b.push("a");
		b.push("b");
		assertEquals("L:a,b,", b.getAsString("L:", ","));
		b.push("c");
		b.push("d");
		assertEquals("L:b,c,d,", b.getAsString("L:", ","));
		// After "d" pushes out "a", the chunks are limited to 5 characters: "b;c;" has 4, and
		// adding "d;" would reach 6, so "d;" starts a new chunk.
		assertEquals(java.util.Arrays.asList("b;c;", "d;"), b.getAsStringArray(null, ";", 5));
	}

	@Test
	public void versionAndStartupInfo() {
		// Taken together, the version comparisons below pin the core version at 1.0.0.
		assertEquals(123, CoreVersion.CORE_BUILD);
		assertFalse(CoreVersion.isHigher(1, 0, 0));
		assertTrue(CoreVersion.isHigher(0, 9, 9));
		assertTrue(CoreVersion.isHigherEqual(1, 0, 0));
		assertTrue(CoreVersion.isLower(1, 0, 1));
		assertFalse(CoreVersion.isLower(1, 0, 0));
		assertTrue(CoreVersion.isLowerEqual(1, 1, 0));
		StartupInfo info = new StartupInfo(512, null, "vendor", null);
		// A null GPU version string is stored as "empty".
		assertEquals("empty", info.gpu_version);
		assertEquals("vendor", info.gpu_vendor);
	}

	@Test
	public void googleLoginOnlyWhenNotConnectingOrConnected() {
		List<String> calls = new ArrayList<>();
		IGooglePlayServices services = (IGooglePlayServices) Proxy.newProxyInstance(IGooglePlayServices.class.getClassLoader(),
				new Class<?>[] {IGooglePlayServices.class}, (p, m, a) -> {
					calls.add(m.getName());
					// The proxy records each called method name and answers true to boolean
					// methods.
					return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
		GooglePlayGames g = new GooglePlayGames(services);
		assertTrue(g.isStillNotConnected());
		g.GoogleLogin();
		g.m_nGlobalSignInState = GooglePlayGames.SIGN_IN_CONNECTING;
		g.GoogleLogin();
		assertTrue(g.isStillNotConnected());
		g.m_nGlobalSignInState = GooglePlayGames.SIGN_IN_CONNECTED;
		g.GoogleLogin();
		assertTrue(g.isConnected());
		g.m_nGlobalSignInState = GooglePlayGames.SIGN_IN_FAILED;
		assertTrue(g.isFailed());
		assertFalse(g.isStillNotConnected());
		g.GoogleLogin();
		g.GoogleSubmitScores(3, 70);
		// Only the first and the failed state reach Login, so the connecting and connected states
		// add no call.
		assertEquals(java.util.Arrays.asList("Login", "Login", "submitScore"), calls);
	}

	@Test
	public void objectTypeBitsTurnRequestsAndSpeedCarryOver() {
		CoreObject o = new CoreObject();
		o.addTypeBytes(5);
		o.delTypeBytes(4);
		// Deleting bit 4 a second time changes nothing, so 5 minus 4 leaves 1.
		o.delTypeBytes(4);
		assertEquals(1, o.m_type);
		assertEquals(11f, o.rollAddRequest(20f, 0.1f), 1e-5f);
		// The request of 20 splits into 11 returned now and 9 left as the wanted roll.
		assertEquals(9f, o.m_rollWant, 1e-5f);
		assertEquals(0f, o.m_pitchWant, 0f);
		assertEquals(0f, o.pitchAddRequest(-4f, 0.1f), 1e-5f);
		assertEquals(-4f, o.m_pitchWant, 1e-5f);
		o.m_vel[CoreWorld.m_now].set(1, 2, 3);
		o.m_pos[CoreWorld.m_now].set(4, 5, 6);
		o.updatePosBySpeed(0.1f);
		// After the update, the next velocity slot equals the current one, and the next position
		// reads (4,5,6).
		assertEquals(new com.badlogic.gdx.math.Vector3(1, 2, 3), new com.badlogic.gdx.math.Vector3(o.m_vel[CoreWorld.m_next]));
		assertEquals(new com.badlogic.gdx.math.Vector3(4, 5, 6), new com.badlogic.gdx.math.Vector3(o.posNext()));
	}
}
