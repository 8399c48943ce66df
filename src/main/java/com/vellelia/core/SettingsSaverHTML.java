/*
 * Routes settings storage through CoreGame.m_actionResolver with an empty key, ignoring the file
 * name, the version and any buffer passed to load.
 */
package com.vellelia.core;

public class SettingsSaverHTML implements ISettingsSaver {
    @Override
    public void setFileInfo(String filename_wo_ext, int verMajor, int verMinor) {
        // No operation for save/load on HTML
    }

    @Override
    public String load(byte[] buffer) {
        if ( CoreGame.m_actionResolver != null ) {
            return CoreGame.m_actionResolver.load("");
        } else {
            return "";
        }
    }

    @Override
    public byte[] save(String data) {
        if ( CoreGame.m_actionResolver != null ) {
            CoreGame.m_actionResolver.save("", data);
        } else {
            System.out.println("[SettingsSaverHTML]: >>>!!!*** WARNING ***!!!<<<  m_actionResolver == null");            
        }
        // Always an empty array, since no encrypted payload is produced on this path.
        return new byte[0];
    }
}
