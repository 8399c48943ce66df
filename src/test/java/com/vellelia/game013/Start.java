package com.vellelia.game013;

import com.vellelia.core.CoreGame;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs AndroidLauncher under Robolectric as a device would, prints each screen the game
 * switches to and the game's own log, and delivers the taps given on the command line.
 * Settings: -Dtaps="x,y;x,y" (screen pixels from the top left, 1280x720), -Dseconds=N to play on
 * after the taps, -Dlaunches=N to start the app again after leaving it (the same app data).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result r = new JUnitCore().run(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() {
		ShadowLog.stream = System.out;
		int launches = Integer.getInteger("launches", 1);
		for (int n = 1; n <= launches; n++) {
			System.out.println("[start] launch " + n);
			Device device = new Device(1280, 720, System.out);
			System.out.println("[start] run counter read back: " + CoreGame.m_appRunCount);
			device.frames(250);
			for (String tap : System.getProperty("taps", "").split(";")) {
				if (tap.isBlank()) continue;
				String[] xy = tap.split(",");
				System.out.println("[tap] " + tap);
				device.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
				device.frames(25);
			}
			device.frames(Integer.getInteger("seconds", 0) * 25);
			device.close();
		}
	}
}
