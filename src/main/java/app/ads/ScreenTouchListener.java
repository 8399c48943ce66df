/*
 * Routes touches for a NewGameScreen to its card panel and two button rows in game coordinates,
 * unprojecting each touch through CoreGame's viewport into the shared m_touchPoint vector. After
 * every press or release it raises the screen's m_updateActions.
 */
package app.ads;

import com.vellelia.core.CoreAnalytic;
import com.vellelia.core.CoreGame;
import com.vellelia.core.Helper;

public final class ScreenTouchListener extends com.badlogic.gdx.InputAdapter {

    public final NewGameScreen screen;

    public ScreenTouchListener(NewGameScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        // A press goes to all three widgets without stopping at a hit, and returning false lets
        // later input processors receive it too.
        CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set(screenX,screenY,0));
            screen.cardPanel.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
        
            screen.upperButtonRow.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
            screen.lowerButtonRow.touchDown(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y);
        
        screen.m_updateActions++;
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        CoreGame.m_viewport.unproject(CoreGame.m_touchPoint.set(screenX,screenY,0));

        // Only the first widget whose touchUp returns true is handled: the card opens the promo
        // destination and logs a promo_click event when a promo is set, and all three paths then
        // go back a screen.
        if (screen.cardPanel.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
            if (screen.promoType != -1 && screen.promoData != null) {
                Helper.openUri(screen.promoData.destUrlUTM());
                CoreAnalytic.sendAnalyticEvent("promo_click", new String[]{"type", "dest"}, new Object[]{screen.analyticsType, screen.promoData.destUrlUTM()});
            }
            CoreGame.screenBack(0);
        }
        else if (screen.upperButtonRow.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
            Helper.moreGames(1);
            CoreGame.screenBack(0);
        }
        else if (screen.lowerButtonRow.touchUp(CoreGame.m_touchPoint.x, CoreGame.m_touchPoint.y)) {
            CoreGame.screenBack(0);
        }

        screen.m_updateActions++;
        // InputAdapter's touchUp returns false, so the release is not consumed.
        return super.touchUp(screenX, screenY, pointer, button);
    }
}
