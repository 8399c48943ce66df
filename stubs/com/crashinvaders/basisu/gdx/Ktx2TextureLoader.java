// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.gdx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/** Loads a .ktx2 file into a Texture for the AssetManager, like BasisuTextureLoader does. */
public class Ktx2TextureLoader extends TextureLoader {
    public Ktx2TextureLoader(FileHandleResolver resolver) {
        super(resolver);
        BasisuGdxUtils.initSupportedGlTextureFormats();
    }
}
