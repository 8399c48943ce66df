// A plain stand-in for gdx-basis-universal (com.crashinvaders.basisu), not the library.
package com.crashinvaders.basisu.gdx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * Texture data read from a .basis/.ktx2 file. The files this stand-in serves hold plain image
 * content, which libGDX's Pixmap decodes by its bytes, whatever the name; the data is managed, so
 * a lost GL context reloads it from the file.
 */
public class BasisuTextureData extends FileTextureData {
    public BasisuTextureData(FileHandle file) {
        super(file, null, null, false);
    }
}
