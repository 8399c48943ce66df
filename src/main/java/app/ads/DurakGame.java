package app.ads;

import com.vellelia.core.CoreAssets;
import com.vellelia.core.CoreGame;
import com.vellelia.core.FPSLimiter;
import com.vellelia.core.IActionResolver;
import com.vellelia.core.font.BitmapFont;

public final class DurakGame extends CoreGame {
    public static final Observable events = new Observable(0);
    /**
     * volatile so that writes are seen across threads. It is cleared on dispose.
     */
    public static volatile boolean ready = false;

    public static void notifyRefresh() {
        events.notifyObservers(1);
    }

    @Override
    public final void create() {
        super.create();
        sendEvent(0);

        BitmapFont font = GameAssets.defaultFont;

        CoreAssets.initAssetManager();

        // texture loaders for .basis and .ktx2 files
        R0.d_2.n();
        final String supportedTextureFormat = R0.c_2.f(S0.a_2.ETC1S);
        final String supportedTextureFormat2 = R0.c_2.f(S0.a_2.UASTC4x4);
        GameAssets.log(supportedTextureFormat);
        GameAssets.log(supportedTextureFormat2);

        final r0.f_2 m_manager2 = CoreAssets.m_manager;
        // Both loaders are registered for the same texture type. The manager picks one by file
        // suffix, ".basis" or ".ktx2". This happens before GameSettings.init.
        final E0.b_2 basisLoader = new E0.b_2(m_manager2.i, 1);
        R0.c_2.a();
        m_manager2.C(com.badlogic.gdx.graphics.k_2.class, ".basis", basisLoader);

        final r0.f_2 m_manager3 = CoreAssets.m_manager;
        final E0.b_2 ktx2Loader = new E0.b_2(m_manager3.i, 2);
        R0.c_2.a();
        m_manager3.C(com.badlogic.gdx.graphics.k_2.class, ".ktx2", ktx2Loader);

        GameSettings.init();
    }

    @Override
    public final void dispose() {
        // Settings are saved before the core and game assets are torn down. ready is cleared last.
        GameSettings.save();
        super.dispose();
        GameAssets.dispose();

        ready = false;
    }

    @Override
    public final void resize(int width, int height) {
        super.resize(width, height);
        GameAssets.onResize(width, height);
    }

    @Override
    public final void setFirstScreen() {
        CoreGame.setScreen(new IntroScreen(), 0);
    }

    public DurakGame(IActionResolver resolver, FPSLimiter limiter, int width, int height) {
        super(resolver, limiter, width, height);
    }

}
