/*
 * Carries the table background state that DeskView reads: the two renderers, the chosen index, a
 * loading flag, and per-background tints and texture paths. loadBackground picks the index from
 * the desk setting, notifies observers, queues the texture with mipmaps, linear filtering and
 * repeat wrap, and sets loading, which DeskView.update polls to build the renderer.
 */
package app.ads;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.vellelia.core.CoreAssets;
import com.vellelia.core.Rnd;

final public class TableState extends Observable {
    public SpriteRenderer texture, overlay;
    public int index;
    public boolean loading;
    public Color[] tints;
    public String[] texturePaths;

    public final void loadBackground() {
        index = GameSettings.deskId.get();
        // A negative setting falls back to the first background.
        if (index < 0) {
            index = 0;
        }

        // A setting past the last path picks a random background, so a value of
        // texturePaths.length or more means random.
        if (index > texturePaths.length - 1) {
            index = Rnd.m_rand.nextInt(texturePaths.length);
        }

        // Observers get the final index, after both range checks.
        notifyObservers(index);

        final com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter params = new com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter();
        params.genMipMaps = true;
        params.minFilter = Texture.TextureFilter.Linear;
        params.magFilter = Texture.TextureFilter.Linear;
        params.wrapU = Texture.TextureWrap.Repeat;
        params.wrapV = Texture.TextureWrap.Repeat;

        // loading is set before the load is queued, so DeskView.update starts polling from its
        // next call.
        loading = true;
        CoreAssets.m_manager.load(texturePaths[index], Texture.class, params);
    }

    public TableState(int value) {
        super(value);
    }

}
