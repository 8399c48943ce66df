/*
 * Saves the game's settings and statistics through a SettingsSaverDevice into the local files of a
 * Robolectric application, then reads them back. The first test changes values, saves, clears
 * them, and loads them on a simulated restart. The second test drives the saver directly to check
 * how it uses the backup copy and its checksum. Each test starts with no main file and no backup,
 * because the setup deletes both.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.files.FileHandle;
import com.vellelia.core.CoreSettings;
import com.vellelia.core.SettingsSaverDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The game's settings and statistics saved through SettingsSaverDevice into the app's files, and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStorageTest {
	private static final String FILE = "data/SampleVendor-Game.properties";
	private SettingsSaverDevice saver;

	@Before
	public void files() {
		Application app = RuntimeEnvironment.getApplication();
		// Gdx.files must point at the Robolectric application's storage before any local handle is
		// made, because the saver and the deletes below resolve FILE through it.
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
		// Removing both copies keeps one test's saves from reaching the next one, since load can
		// fall back to the ".bak" file.
		Gdx.files.local(FILE).delete();
		Gdx.files.local(FILE + ".bak").delete();
		saver = new SettingsSaverDevice();
		CoreSettings.setSaver(saver);
	}

	@Test
	public void settingsAndStatsRoundTripThroughTheEncryptedFile() {
		// m_state is set to -1 before each init so that init runs again, as it does on a fresh
		// start.
		CoreSettings.m_state = -1;
		CoreSettings.init();
		GameSettings.actionHappened(true, false);
		GameSettings.deskId.set(7);
		GameSettings.ruleId.set(2);
		GameStats.winCount = 5;
		GameStats.tieCount = 2;
		GameSettings.save();
		String stored = Gdx.files.local(FILE).readString();
		// The key name must not appear in the stored text, so the file is not plain properties.
		assertTrue("encrypted", !stored.contains("deskID"));

		GameSettings.deskId.set(0);
		GameSettings.ruleId.set(0);
		GameStats.winCount = 0;
		GameStats.tieCount = 0;
		CoreSettings.m_state = -1;
		CoreSettings.init(); // the next start: nothing counted yet, so the stored file wins
		GameSettings.loadSettings();
		assertEquals(7, GameSettings.deskId.get());
		assertEquals(2, GameSettings.ruleId.get());
		assertEquals(5, GameStats.winCount);
		assertEquals(2, GameStats.tieCount);
		// After the reload the run counter reads 1.
		assertEquals(1, GameSettings.getRunCount());
	}

	@Test
	public void aShortFileFallsBackToTheBackupAndABadCrcReadsNothing() {
		saver.save("first=1\nsound=true\n");
		saver.save("second=2\nsound=true\n");
		// With two saves made, load returns the newest one.
		assertEquals("second=2\nsound=true\n", saver.load(null));
		FileHandle main = Gdx.files.local(FILE);
		// Ten zero bytes replace the main file. The backup was empty at setup, so load returning
		// the first save shows that each save moves the previous content into the backup.
		main.writeBytes(new byte[10], false);
		assertEquals("first=1\nsound=true\n", saver.load(null));

		saver.save("third=3\nsound=true\n");
		byte[] b = Gdx.files.local(FILE).readBytes();
		// Flipping the lowest bit of the last byte keeps the file's length but breaks its
		// checksum.
		b[b.length - 1] ^= 1;
		Gdx.files.local(FILE).writeBytes(b, false);
		// The backup still holds an earlier save, yet load returns an empty string, so a checksum
		// failure does not fall back to the backup.
		assertEquals("", saver.load(null));
	}
}
