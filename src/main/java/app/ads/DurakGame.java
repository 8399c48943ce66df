/*
 * Sets up the card game application on top of CoreGame. create runs the base setup, sends event 0,
 * prepares the shared asset manager, registers Basis Universal loaders so textures can load from
 * .basis and .ktx2 files, and then initializes settings. dispose saves settings before the base
 * and game assets are released, and clears the ready flag. The static events observable lets any
 * code broadcast a refresh.
 */
package app.ads;

import com.vellelia.core.CoreAssets;
import com.vellelia.core.CoreGame;
import com.vellelia.core.FPSLimiter;
import com.vellelia.core.IActionResolver;
import com.badlogic.gdx.graphics.Texture;
import com.crashinvaders.basisu.gdx.BasisuGdxUtils;
import com.crashinvaders.basisu.gdx.BasisuNativeLibLoader;
import com.crashinvaders.basisu.gdx.BasisuTextureLoader;
import com.crashinvaders.basisu.gdx.Ktx2TextureLoader;
import com.crashinvaders.basisu.wrapper.BasisuTextureFormat;

public final class DurakGame extends CoreGame {
    /**
     * This observable is static, so observers registered on it stay for the life of the process,
     * across any number of create and dispose calls.
     */
    public static final Observable events = new Observable(0);
    public static volatile boolean ready = false;

    public static void notifyRefresh() {
        events.notifyObservers(1);
    }

    @Override
    public final void create() {
        super.create();
        sendEvent(0);

        // The asset manager must exist before the loaders below are registered on it and before
        // its file resolver is read.
        CoreAssets.initAssetManager();

        // texture loaders for .basis and .ktx2 files
        BasisuNativeLibLoader.loadIfNeeded();
        final String supportedTextureFormat = BasisuGdxUtils.reportAvailableTranscoderFormats(BasisuTextureFormat.ETC1S);
        final String supportedTextureFormat2 = BasisuGdxUtils.reportAvailableTranscoderFormats(BasisuTextureFormat.UASTC4x4);
        GameAssets.log(supportedTextureFormat);
        GameAssets.log(supportedTextureFormat2);

        final BasisuTextureLoader basisLoader = new BasisuTextureLoader(CoreAssets.m_manager.getFileHandleResolver());
        BasisuGdxUtils.initSupportedGlTextureFormats();
        // Texture loads for files ending in .basis now go through this loader, and the ktx2 loader
        // below handles .ktx2 files.
        CoreAssets.m_manager.setLoader(Texture.class, ".basis", basisLoader);

        final Ktx2TextureLoader ktx2Loader = new Ktx2TextureLoader(CoreAssets.m_manager.getFileHandleResolver());
        BasisuGdxUtils.initSupportedGlTextureFormats();
        CoreAssets.m_manager.setLoader(Texture.class, ".ktx2", ktx2Loader);

        // Settings are initialized last, after the asset manager and loaders are ready.
        GameSettings.init();
    }

    @Override
    public final void dispose() {
        // Settings are saved before anything is released.
        GameSettings.save();
        super.dispose();
        GameAssets.dispose();

        // ready is reset so that a later create starts from a cleared flag.
        ready = false;
    }

    @Override
    public final void resize(int width, int height) {
        super.resize(width, height);
        GameAssets.onResize(width, height);
    }

    @Override
    public final void setFirstScreen() {
        // IntroScreen is the screen shown first, passed with the argument 0.
        CoreGame.setScreen(new IntroScreen(), 0);
    }

    public DurakGame(IActionResolver resolver, FPSLimiter limiter, int width, int height) {
        super(resolver, limiter, width, height);
    }

}
