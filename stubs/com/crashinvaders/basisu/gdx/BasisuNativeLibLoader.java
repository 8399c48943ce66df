// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.gdx;

/**
 * The library would load its native transcoder here. This stand-in has none: the images under the
 * .basis/.ktx2 names hold plain image content that libGDX decodes itself, so it only marks itself
 * loaded once.
 */
public final class BasisuNativeLibLoader {
    private static boolean loaded;

    private BasisuNativeLibLoader() {
    }

    public static synchronized void loadIfNeeded() {
        loaded = true;
    }

    static synchronized boolean isLoaded() {
        return loaded;
    }
}
