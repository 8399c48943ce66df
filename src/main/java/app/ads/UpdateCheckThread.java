/*
 * A thread whose mode selects one of two jobs. Mode 0 polls every 500 ms while AdTimers.loaded is
 * set and loadTimeout is 0, posting UiTask 3 each time. Any other mode downloads a properties file
 * and compares its version.code with the app's. It then shows an update dialog or records
 * lastUpdateTime, and passes the properties on to the ad config, cross-promo and news handlers.
 * The owner must be an AdManager in mode 0 and an AndroidLauncher otherwise; in the second job any
 * exception ends the work silently.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellelia.core.GameID;
import com.vellelia.core.Secure;
import com.vellelia.game013.AndroidLauncher;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import app.ads.UiTask;

public final class UpdateCheckThread extends Thread {
	public final Object owner;
	public final int mode;
	public UpdateCheckThread(int mode, Object parentOwner) {
		this.mode = mode;
		this.owner = parentOwner;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0:
			Secure.SecureInt config = AdTimers.minIntervalA;
			Secure.SecureInt configCopy = AdTimers.minIntervalA;
			while (AdTimers.loaded && AdTimers.loadTimeout==0) {
				try {
					Thread.sleep(500);
					((AdsState)((AdManager)owner).state).launcher
					.runOnUiThread(new UiTask(3, this));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			try {
				SystemUtils.detectCpuCores();
				SystemUtils.fetchCountry();
				GameStats.currentIndex = SystemUtils.countryState;

				// A system property can override the default download address.
				String filename = System.getProperty("game013.update.url", "https://updates.example/android/update/googleplay/game-013.cfg");

				URL url = new URL(filename);
				InputStream stream = url.openConnection().getInputStream();

				Properties props = new Properties();
				try {
					props.load(stream);
				} finally {
					// The stream is closed even if parsing fails.
					stream.close();
				}
				UpdateChecker.logDebug("after loading property file");
				int codeFromWeb = 0;
				String val1 = props.getProperty("version.code");
				// A missing version.code leaves codeFromWeb at 0, which also disables the "too far
				// ahead" test.
				if (val1 != null)
					codeFromWeb = Integer.parseInt(val1);

				int codeFromApp = ((AndroidLauncher) owner).appVersionCode;
				// update when the published version is newer or the app is too far ahead of it
				if ((codeFromWeb > codeFromApp)
						|| (codeFromWeb != 0 && (codeFromApp - codeFromWeb > 3))) {

					String status = props.getProperty("update.url");
					if (status != null) {

						UpdateChecker.status = status;
						// When neither store package is installed, the store page URL is rebuilt
						// from the "id=" part of update.url plus a referrer suffix.
						if (!(SystemUtils.isPackageInstalled("com.google.market") || SystemUtils
								.isPackageInstalled("com.android.vending"))) {
							int pos = 0;

							StringBuilder sb = new StringBuilder(status);
							pos = sb.indexOf("id=");

							UpdateChecker.status = "https://play.google.com/store/apps/details?"
									+ UpdateChecker.status.substring(pos)
									+ "&referrer=utm_source%3Dinapp%26utm_medium%3Dupdate%26utm_campaign%3Dgame"
									+ GameID.getMyGameIDString()
									+ ".android";
						}

						UpdateChecker
								.showUpdateDialog((AndroidLauncher) owner);
					}

				} else {
					// Only when no update is needed is the current time saved.
					long time = System.currentTimeMillis();

					SharedPreferences prefs = ((AndroidLauncher) owner)
							.getPreferences(Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong("lastUpdateTime", time);

					editor.commit();
				}

				UpdateChecker.applyAdConfig(props, (AndroidLauncher) owner);

				UpdateChecker.waitForReady();
				// ready is set only after waitForReady returns, and before cross promos and news
				// are handled.
				UpdateChecker.ready = true;
				UpdateChecker.addCrossPromos(props, (AndroidLauncher) owner);
				UpdateChecker.checkNews(props, (AndroidLauncher) owner);

			} catch (Exception e) {
			}
		}
	}
}
