package adnetworks;

import app.ads.AdsState;

/**
 * Base of AdManager: the state it belongs to, its start phase and the screen orientation its
 * banner was built for (1 portrait, 3 landscape, see AndroidLauncher.computeOrientation).
 */
public abstract class AdsConfig {
    public int phase;
    public AdsState state;
    public int orientation;
}
