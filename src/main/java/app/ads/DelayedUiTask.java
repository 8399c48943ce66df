/*
 * Background thread that waits up to delayMillis, checking once a second, and then posts a UiTask
 * to the launcher's UI thread; mode picks the flag and the task code. Mode 0 waits while
 * refreshPending is set and posts only if it is still set at the end. Mode 1 waits the full delay
 * with no condition. Every other mode behaves like 0 but uses interstitialRequestPending.
 */
package app.ads;

import com.vellelia.core.Secure;

import app.ads.UiTask;

public final class DelayedUiTask extends Thread {

	public final long delayMillis;
	public final AdManager owner;
	public final int mode;
	
	public DelayedUiTask(AdManager parent, long delay, int mode) {
		super();
		this.mode = mode;
		this.owner = parent;
		this.delayMillis = delay;
	}

	@Override
	public final void run() {
		switch (mode) {
		case 0: {
			super.run();
			long startTime = System.currentTimeMillis();
			// wait until the timeout elapses or the refresh request is no longer pending
			while (delayMillis + startTime > System.currentTimeMillis() && AdManager.refreshPending.get()) {
				try {
					Thread.sleep(1000);
					System.currentTimeMillis();
					Secure.SecureInt config = AdTimers.minIntervalA;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// A request that was cleared during the wait posts nothing.
			if (AdManager.refreshPending.get()) {
				((AdsState) owner.state).launcher.runOnUiThread(new UiTask(2, this));
			}
			return;
		}

		case 1: {
			super.run();
			long startTime = System.currentTimeMillis();
			// An interrupt is only printed and the loop goes on, so the full delay is still waited
			// out.
			while (delayMillis + startTime > System.currentTimeMillis()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			((AdsState) owner.state).launcher.runOnUiThread(new UiTask(5, this));
			return;
		}
			
		default: {
			super.run();
			long startTime = System.currentTimeMillis();
			while (delayMillis + startTime > System.currentTimeMillis() && AdManager.interstitialRequestPending.get()) {
				try {
					Thread.sleep(1000);
					System.currentTimeMillis();
					Secure.SecureInt config = AdTimers.minIntervalA;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (AdManager.interstitialRequestPending.get()) {
				((AdsState) owner.state).launcher.runOnUiThread(new UiTask(6, this));
			}
			return;
		}
		}
	}
}
