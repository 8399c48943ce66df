package com.vellelia.game013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ads.MenuScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: AndroidLauncher shows the intro, loads the assets and brings up the table with the options panel open. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void introLeadsToTheTableWithTheOptionsPanelOpen() {
		Device device = new Device(1280, 720, System.out);
		MenuScreen table = device.waitFor(MenuScreen.class, 400);
		assertNotNull("the table screen comes up", table);
		for (int i = 0; i < 100 && table.gameInput.state == 0; i++) device.frame(); // the panel's opening tween
		assertEquals("the options panel is open", 1, table.gameInput.state);
		assertTrue(table.overlays.contains(table.gameInput));
		device.close();
	}
}
