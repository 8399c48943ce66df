// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.wrapper;

/** The two kinds of Basis Universal texture data. */
public enum BasisuTextureFormat {
    ETC1S,
    UASTC4x4
}
