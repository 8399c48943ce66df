// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.wrapper;

/** GPU texture formats Basis Universal data can be transcoded to (those the game names). */
public enum BasisuTranscoderTextureFormat {
    ETC1_RGB,
    ETC2_RGBA,
    BC1_RGB,
    BC3_RGBA,
    BC7_RGBA,
    PVRTC1_4_RGB,
    PVRTC1_4_RGBA,
    ASTC_4x4_RGBA,
    ATC_RGB,
    ATC_RGBA,
    RGBA32,
    RGB565,
    PVRTC2_4_RGB,
    PVRTC2_4_RGBA
}
