package app.ads;

/**
 * Work that a waiting thread hands to the UI thread when its wait is over. The owner is the
 * posting thread, DelayedUiTask or UpdateCheckThread, and its own owner is the AdManager.
 * Kind 2: the refresh wait timed out. Kind 5: the banner delay is over. Kind 6: the interstitial
 * delay is over. Kind 3: the banner is shown but the game has no padding for it yet.
 */
public final class UiTask implements Runnable {

    public final int kind;
    public final Object owner;

    public UiTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final AdManager manager = owner instanceof DelayedUiTask
                ? ((DelayedUiTask) owner).owner
                : (AdManager) ((UpdateCheckThread) owner).owner;
        switch (kind) {
            case 2:
                manager.scheduleRefresh(0L);
                return;
            case 5:
                // loadBanner does not clear its pending flag itself, so the next delay may schedule.
                AdManager.bannerRequestPending.set(false);
                manager.loadBanner(0L);
                return;
            case 6:
                manager.loadInterstitial(0L);
                return;
            default: {
                // The shown banner's measured height becomes the game's bottom padding, which ends
                // UpdateCheckThread's poll (it runs while loadTimeout is 0).
                if (manager.bannerView == null || AdTimers.loadTimeout != 0) {
                    return;
                }
                final int height = manager.bannerView.getHeight();
                if (height > 0) {
                    manager.bannerVisible = true;
                    AdTimers.loadTimeout = height;
                    new MainWindowPaddingTask(manager.state.launcher, height).run();
                }
            }
        }
    }
}
