/*
 * Converts settings text to bytes and back, using file information.
 */
package com.vellelia.core;

public interface ISettingsSaver {
    byte[] save(String p_data);
    String load(byte[] p_data);
    void setFileInfo(String p_nameF, int p_codeF, int p_codeL);
}
