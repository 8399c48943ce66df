/*
 * Returns fixed rendering defaults, except the shadow method, which comes from CoreSettings; a
 * subclass can override any of these methods.
 */
package com.vellelia.core;

public class CustomSettings {

    public String getTextureNameBySetting(String textureName) {
        return textureName;
    }

    public int shadowMapSizeBySetting() {
        return 1024;
    }
    public int shadowMapWorldSizeBySetting() {
        return 1024*1;
    }
    public int shadowOrthoCamSizeBySetting() {
        return 48;
    }
    public int shadowMethodBySetting() {
        return CoreSettings.m_shadowMethod;
    }

}
