package transcoding;

import com.badlogic.gdx.Gdx;
import com.crashinvaders.basisu.wrapper.BasisuTextureFormat;
import com.crashinvaders.basisu.wrapper.BasisuTranscoderTextureFormat;

/** Which GPU texture formats a Basis Universal texture can be transcoded to on this device. */
public final class FormatSupport {
    private FormatSupport() {
    }

    /**
     * Whether the device's GL takes textures in format and the transcoder can produce it from
     * basisFormat. The uncompressed RGBA32 and RGB565 always qualify.
     */
    public static boolean isSupported(BasisuTranscoderTextureFormat format, BasisuTextureFormat basisFormat) {
        if (basisFormat == BasisuTextureFormat.UASTC4x4) {
            // The transcoder cannot produce these from UASTC.
            switch (format) {
                case PVRTC2_4_RGB:
                case PVRTC2_4_RGBA:
                case ATC_RGB:
                case ATC_RGBA:
                    return false;
                default:
                    break;
            }
        }
        switch (format) {
            case RGBA32:
            case RGB565:
                return true;
            case ETC1_RGB:
                return Gdx.graphics.isGL30Available() || ext("GL_OES_compressed_ETC1_RGB8_texture");
            case ETC2_RGBA:
                return Gdx.graphics.isGL30Available();
            case BC1_RGB:
            case BC3_RGBA:
                return ext("GL_EXT_texture_compression_s3tc");
            case BC7_RGBA:
                return ext("GL_EXT_texture_compression_bptc") || ext("GL_ARB_texture_compression_bptc");
            case ASTC_4x4_RGBA:
                return ext("GL_KHR_texture_compression_astc_ldr");
            case ATC_RGB:
            case ATC_RGBA:
                return ext("GL_AMD_compressed_ATC_texture") || ext("GL_ATI_texture_compression_atitc");
            case PVRTC1_4_RGB:
            case PVRTC1_4_RGBA:
                return ext("GL_IMG_texture_compression_pvrtc");
            case PVRTC2_4_RGB:
            case PVRTC2_4_RGBA:
                return ext("GL_IMG_texture_compression_pvrtc2");
            default:
                return false;
        }
    }

    /** Whether both sides are multiples of four, as the BC formats need. */
    public static boolean isBlockCompatible(int width, int height) {
        return width % 4 == 0 && height % 4 == 0;
    }

    /** Whether the texture is square with a power-of-two side, as PVRTC1 needs. */
    public static boolean isPvrtcCompatible(int width, int height) {
        return width == height && width > 0 && (width & (width - 1)) == 0;
    }

    private static boolean ext(String extension) {
        return Gdx.graphics.supportsExtension(extension);
    }
}
