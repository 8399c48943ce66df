// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.crashinvaders.basisu.wrapper.BasisuTextureFormat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which GL texture formats a texture can end up in. This stand-in decodes every image to RGBA
 * through libGDX's Pixmap, so RGBA32 is always available; the compressed families the GL context
 * names in its extensions are recorded as well, for the report.
 */
public final class BasisuGdxUtils {
    private static final String[][] COMPRESSED = {
            {"GL_OES_compressed_ETC1_RGB8_texture", "ETC1_RGB"},
            {"GL_EXT_texture_compression_s3tc", "BC1_RGB/BC3_RGBA"},
            {"GL_KHR_texture_compression_astc_ldr", "ASTC_4x4_RGBA"},
            {"GL_IMG_texture_compression_pvrtc", "PVRTC1_4_RGBA"},
            {"GL_EXT_texture_compression_bptc", "BC7_RGBA"},
    };
    private static final Set<String> glFormats = new LinkedHashSet<>();
    private static boolean initialized;

    private BasisuGdxUtils() {
    }

    public static synchronized void initSupportedGlTextureFormats() {
        if (initialized) {
            return;
        }
        initialized = true;
        glFormats.add("RGBA32");
        final String extensions = Gdx.gl == null ? null : Gdx.gl.glGetString(GL20.GL_EXTENSIONS);
        if (extensions == null) {
            return;
        }
        for (String[] entry : COMPRESSED) {
            if (extensions.contains(entry[0])) {
                glFormats.add(entry[1]);
            }
        }
    }

    /** One line naming the formats a texture of the given kind can be turned into here. */
    public static synchronized String reportAvailableTranscoderFormats(BasisuTextureFormat textureFormat) {
        initSupportedGlTextureFormats();
        return "Basis " + textureFormat + " textures: decoded as RGBA32 (natives "
                + (BasisuNativeLibLoader.isLoaded() ? "ready" : "not loaded")
                + "); GL formats " + glFormats;
    }
}
