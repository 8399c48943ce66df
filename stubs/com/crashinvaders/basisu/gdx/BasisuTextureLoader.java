// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.gdx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * Loads a .basis file into a Texture for the AssetManager. The files hold plain image content, so
 * the work is libGDX's own texture loading (with its filter, wrap and mipmap parameters).
 */
public class BasisuTextureLoader extends TextureLoader {
    public BasisuTextureLoader(FileHandleResolver resolver) {
        super(resolver);
        BasisuGdxUtils.initSupportedGlTextureFormats();
    }
}
