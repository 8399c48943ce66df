/*
 * Holds mutable ad setup flags that AdTask polls and then fills in with the created AdManager.
 */
package app.ads;

import com.vellelia.game013.AndroidLauncher;

public final class AdsState {

    public AndroidLauncher launcher;
    public volatile AdManager banner;
    public boolean ready;
    public boolean enabled;
    public int initStage;
    public boolean personalized;
    public boolean childDirected;
}
