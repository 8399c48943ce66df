/*
 * Forwards observer event codes into a MenuScreen, with mode deciding how: mode 0 stores each code
 * in pendingAction, and any other mode counts the call in m_updateActions and updates
 * renderRequested.
 */
package app.ads;

import com.vellelia.core.IObserver;

public final class StateObserver implements IObserver {
    public final int mode;
    public final MenuScreen owner;

    public StateObserver(MenuScreen parent, int mode) {
        this.mode = mode;
        this.owner = parent;
    }

    @Override
    public final void invoke(int i) {
        switch (this.mode) {
            case 0: {
                owner.pendingAction.set(i);
                break;
            }
            default: {
                MenuScreen menuScreen = owner;
                menuScreen.m_updateActions++;
                // Code 10 sets renderRequested and code 0 clears it; any other code leaves it
                // unchanged.
                if (i == 10) {
                    menuScreen.renderRequested = true;
                } else if (i == 0) {
                    menuScreen.renderRequested = false;
                }
            }
        }
    }
}
