/*
 * Each test opens a Served instance in try-with-resources, so it is closed even when an assertion
 * fails, then builds a 1280x720 Device and steps frames until a condition holds or a frame cap
 * runs out. The assertions come after each loop, so a timeout shows up as a failed assertion
 * rather than a hang. The first test reads the static state left in UpdateChecker, SystemUtils,
 * AdTimers and GameSettings, plus the dialog and intent recorded by Robolectric's shadows. The
 * second follows one news image from the server through the disk cache onto a screen's card.
 * Served's per-path hit counters show how many requests actually reached it.
 */
package com.vellelia.game013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import app.ads.AdTimers;
import app.ads.GameSettings;
import app.ads.MenuScreen;
import app.ads.NewGameScreen;
import app.ads.RotatedDrawable;
import app.ads.SystemUtils;
import app.ads.UpdateChecker;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.vellelia.core.CoreGame;
import com.vellelia.core.CrossPromo;
import com.vellelia.core.DeviceInfo;
import java.util.ArrayList;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check and the country lookup against a loopback server, and the promo images it names. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPromoTest {

	@Test
	public void updateCheckAppliesTheServedConfig() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			// checkNews adds the news entry before it commits lastNewsTime, so wait for both
			for (int i = 0; i < 300 && (entry(CrossPromo.NEWGAME, "id=com.example.news") == null
					|| device.launcher.getPreferences(0).getLong("lastNewsTime", 0) == 0); i++) device.frame();
			// The loop above can end after 300 frames without either condition being met; these
			// assertions then report which part is missing.
			assertTrue("the config was fetched and applied", UpdateChecker.ready);
			// Exactly one request reached the config path; a second fetch would make this 2.
			assertEquals(1, served.hits.get("/game-013.cfg").get());
			// Only the prefix is checked, so any country code that begins with RU passes.
			assertTrue("the country comes from the same server", SystemUtils.countryCode.startsWith("RU"));
			assertEquals(1, SystemUtils.countryState);
			// the ad settings
			assertEquals(45, AdTimers.minIntervalA.get());
			assertEquals(60, AdTimers.minIntervalB.get());
			assertEquals(90, AdTimers.minIntervalC.get());
			// Both consent flags are folded into one assertion, so either one being false fails
			// it.
			assertTrue(device.launcher.adsController.personalized && device.launcher.adsController.childDirected);
			assertEquals(3, GameSettings.defaultPromoMode);
			assertEquals(4, GameSettings.pendingMode);
			// the cross-promo entry and the news
			CrossPromo.PromoData promo = entry(CrossPromo.PROMO, "id=com.example.promo");
			assertNotNull("the promo from the config", promo);
			assertEquals("Promo Game", promo.getTitle()[0]);
			CrossPromo.PromoData news = entry(CrossPromo.NEWGAME, "id=com.example.news");
			assertNotNull("the news from the config", news);
			assertEquals("News Game", news.getTitle()[0]);
			assertTrue(device.launcher.getPreferences(0).getLong("lastNewsTime", 0) > 0);
			// a promo that lacks one of its names keeps the others
			Properties named = new Properties();
			// The promo declares name.count=2 but gives only name.0, so addCrossPromos has to
			// build the entry from the names it does have.
			named.load(new StringReader("promo.count=1\npromo.0.url=market://details?id=com.example.named\npromo.0.img.count=1\n"
					+ "promo.0.img.0=textures/icon_game014-en.jpg\npromo.0.name.count=2\npromo.0.name.0=Named\n"));
			UpdateChecker.addCrossPromos(named, device.launcher);
			assertEquals("Named", entry(CrossPromo.PROMO, "id=com.example.named").getTitle()[0]);
			// Removes the entry again, so later lookups in CrossPromo's static lists do not find
			// it.
			CrossPromo.delPromo(CrossPromo.PROMO, "market://details?id=com.example.named");
			// the update dialog: version.code 5 is newer than the app's 1
			device.frames(3);
			// The three frames before this give the game time to put up its dialog;
			// getLatestAlertDialog returns the most recent one Robolectric recorded.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertNotNull("the update dialog is shown", dialog);
			assertEquals("Update Available", shadowOf(dialog).getTitle().toString());
			ImageView icon = dialog.findViewById(android.R.id.icon);
			Drawable drawable = icon.getDrawable();
			// The icon is checked by the resource id its drawable was created from, read through
			// Robolectric's drawable shadow.
			assertEquals(0x7f0d0000, shadowOf(drawable).getCreatedFromResId());
			assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// One frame after the click lets its work run before the started activity is read.
			device.frame();
			// Robolectric hands back the oldest started Intent that has not been read yet and
			// removes it from its queue.
			Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			// no store app here, so the link is rebuilt onto the Play Store page
			assertEquals("https://play.google.com/store/apps/details?id=com.vellelia.game.durak.fool.dumb"
					+ "&referrer=utm_source%3Dinapp%26utm_medium%3Dupdate%26utm_campaign%3Dgame013.android", open.getDataString());
			device.close();
		}
	}

	@Test
	public void promoImageIsDownloadedCachedAndShown() throws Exception {
		try (Served served = new Served()) {
			Device device = new Device(1280, 720, null);
			MenuScreen menu = device.waitFor(MenuScreen.class, 400);
			assertNotNull(menu);
			CrossPromo.PromoData news = null;
			// Runs for up to 600 frames and looks the entry up again on each one, because it may
			// only appear after the config is applied. The loop stops once the first image slot
			// has a texture.
			for (int i = 0; i < 600 && (news == null || news.getInterstitialImage()[0].getTexture() == null); i++) {
				device.frame();
				news = entry(CrossPromo.NEWGAME, "id=com.example.news");
			}
			assertNotNull("the news entry got its image", news.getInterstitialImage()[0].getTexture());
			// The port appears in both the served path and the cache file name. For example, port
			// 40000 gives /img/40000/news.png on the server and com.example/img/40000-news.png on
			// disk.
			int port = served.server.getAddress().getPort();
			// external storage with write permission (as here), else local storage
			FileHandle cached = (DeviceInfo.m_isWriteExtStorageGranted ? Gdx.files.external("com.example/img/" + port + "-news.png")
					: Gdx.files.local("com.example/img/" + port + "-news.png"));
			// The texture can exist before the file is fully written, so this waits up to 50
			// frames for the file to reach the served length.
			for (int i = 0; i < 50 && cached.length() < served.png.length; i++) device.frame();
			assertTrue("the image is cached on disk", cached.exists());
			// The cached file has to match the served bytes exactly.
			assertTrue(Arrays.equals(served.png, cached.readBytes()));
			assertEquals(1, served.hits.get("/img/" + port + "/news.png").get());
			// NewGameScreen, as MenuScreen opens it, shows the downloaded image on its card
			CoreGame.setScreen(new NewGameScreen(CrossPromo.NEWGAME), 0.0f, menu);
			// Three frames let the screen switch take effect before getScreen is read.
			device.frames(3);
			NewGameScreen screen = (NewGameScreen) CoreGame.getScreen();
			// assertSame checks identity: the card's drawable has to wrap the exact texture object
			// the news entry holds, not a second copy.
			assertSame(news.getInterstitialImage()[0].getTexture(), ((RotatedDrawable) screen.cardPanel.image.drawable).source);
			// a later load of the same image comes from the cache, not the server
			CrossPromo.add(CrossPromo.PROMO, new String[] {"Again"}, "https://play.google.com/store/apps/details?id=com.example.again" + port,
					new String[] {served.base + "/img/" + port + "/news.png"}, null);
			// The new entry reuses the same image URL, and the port in its link keeps it unique;
			// three frames give its image time to load.
			device.frames(3);
			CrossPromo.PromoData again = entry(CrossPromo.PROMO, "id=com.example.again" + port);
			assertNotNull(again.getInterstitialImage()[0].getTexture());
			// The hit count for the image is still 1, so the second load came from the cache file.
			assertEquals(1, served.hits.get("/img/" + port + "/news.png").get());
			device.close();
		}
	}

	/** The newest entry of that type whose link names the given text. */
	static CrossPromo.PromoData entry(int type, String text) {
		ArrayList<CrossPromo.PromoData> all = CrossPromo.getPromoArray(type);
		CrossPromo.PromoData found = null;
		// Each later match overwrites found, so the last match in list order wins. A null list or
		// no match returns null.
		if (all != null) for (CrossPromo.PromoData p : all) if (p.destUrlUTM().contains(text)) found = p;
		return found;
	}
}
