/*
 * Persists a settings string to a local file as a 16-byte header of four big-endian ints (major
 * version, minor version, payload length, checksum), followed by the encrypted UTF-8 payload. save
 * encrypts and checksums the text, renames any existing file to a .bak copy, and rewrites the main
 * file. load reads either that file, or a caller-supplied buffer in the same layout, and returns
 * the decrypted text or an empty string. It falls back to the .bak copy when the main file is
 * missing or short. setFileInfo replaces the file name and version pair used by both.
 */
package com.vellelia.core;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.utils.compression.CRC;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.badlogic.gdx.files.FileHandle;

public class SettingsSaverDevice implements ISettingsSaver {
    int m_verMajor = 1;
    int m_verMinor = 0;
    /**
     * Relative to Gdx.files.local; the backup uses the same path plus .bak.
     */
    String m_fileName = "data/SampleVendor-Game.properties";
    
    private void log(String s) {
        System.out.println("[SettingsSaver]: " + s);
    }
    

    /**
     * Big-endian decode of the first four bytes of b, which must hold at least four. For {0, 0, 1,
     * 2} it returns 258, and intToByteArray(258) gives those bytes back.
     */
    private static final int ByteArrayToint(byte[] b) {
       return ((b[0] & 0xFF) << 24) & 0xFF000000 | 
              ((b[1] & 0xFF) << 16) & 0x00FF0000 | 
              ((b[2] & 0xFF) << 8) & 0x0000FF00 | 
              ((b[3] & 0xFF)) & 0x000000FF;
    }
    private static final byte[] intToByteArray(int value) {
        return new byte[] { 
                (byte)(value >>> 24), 
                (byte)(value >>> 16), 
                (byte)(value >>> 8), 
                (byte)value };
    }
    
    @Override
    public String load(byte[] buffer) {
        InputStream f = null;
        FileHandle cur_file  = null;
        FileHandle prev_file = null;
        long len_file = 0;
        
        if ( buffer == null ) {
            cur_file = Gdx.files.local(m_fileName);
            if ( cur_file.exists() )
                len_file = cur_file.length();
        }
        
        if ( buffer == null && cur_file != null ) {
            // A main file shorter than 32 bytes is treated as damaged. The backup is chosen only
            // if it is longer than 32 bytes, so a file of exactly 32 bytes passes here but not as
            // a backup.
            if ( !cur_file.exists() || cur_file.length() < 32 ) {
                log("load: Abnormal file size=" + cur_file.length());
                prev_file = Gdx.files.local(m_fileName + ".bak");
                if ( prev_file.exists() && prev_file.length() > 32 ) {
                    log("load: Use backup file");
                    cur_file = prev_file;
                }
            }
        }
        
        // Reached with a buffer, the main file or the backup. When no file exists nothing is read
        // and the method returns an empty string.
        if ( ( cur_file != null && cur_file.exists() ) ||
             ( buffer != null ) ) {
            try {
                
                if ( buffer == null )
                    f = cur_file.read();
                else {
                    f = new ByteArrayInputStream(buffer);
                }
                
                byte[] b = new byte[4];
                
                f.read(b, 0, 4); // Version major
                int ver_major = ByteArrayToint(b);
                f.read(b, 0, 4); // Version minor
                int ver_minor = ByteArrayToint(b);
                
                // Data written under another version pair yields an empty string rather than an
                // error.
                if ( ver_major != m_verMajor || ver_minor != m_verMinor ) {
                    // Version mismatch: nothing is loaded
                    f.close();
                } else {
                    f.read(b, 0, 4); // String len
                    // A negative length from a damaged header throws NegativeArraySizeException,
                    // which the generic catch below turns into an empty result.
                    int dataSize = ByteArrayToint(b);
                    
                    f.read(b, 0, 4); // CRC value
                    int crc1 = ByteArrayToint(b);
                    
                    byte[] dataBuffer = new byte[dataSize];
                    f.read(dataBuffer);
                    f.close();
                    
                    // Table-driven CRC32 over the stored data
                    CRC crc32 = new CRC();
                    for(int i=0; i<dataSize; i++) {
                        crc32.UpdateByte(dataBuffer[i]);
                    }
                    int crc2 = crc32.GetDigest();
                    // The mismatch exception is caught below, so callers see the same empty string
                    // as for a missing file.
                    if ( crc1 != crc2 ) {
                        String str = "CRC do not the same: file[" + crc1 + "] val[" + crc2 + "]";
                        log("CRC do not the same!");
                        throw new GdxRuntimeException(str);
                    } else {
                        // Decryption runs only after the checksum of the still-encrypted bytes has
                        // matched.
                        byte[] decBuffer = Encryption.dec(dataBuffer);
                        String decString = new String(decBuffer, StandardCharsets.UTF_8);
                        
                        return decString;
                    }
                }
                return "";
                
            } catch ( IOException e ) { 
                // Closes the stream before the I/O error is printed.
                if ( f!= null ) {
                    try {
                        f.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace(); 
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        
        return "";
    }
    
    @Override
    public byte[] save(String data) {
        byte[] encryptedData = null;
        
        try {
            
            String dataString = data;
            // Encoded as UTF-8, matching the UTF-8 decoding in load.
            byte[] dataBuffer = dataString.getBytes(StandardCharsets.UTF_8);
            
            encryptedData = Encryption.enc(dataBuffer);
            int crc32 = Encryption.calcCRC(encryptedData);
            
            try {
                FileHandle cur_file = Gdx.files.local(m_fileName);
                // Only a file longer than 32 bytes becomes the backup, so a tiny file never
                // replaces an existing .bak. File.renameTo is tried first, with FileHandle.moveTo
                // as the fallback.
                if ( cur_file.exists() && cur_file.length() > 32 ) {
                    log("save: make backup");
                    if ( !cur_file.file().renameTo(Gdx.files.local(m_fileName + ".bak").file()) ) {
                        log("save: renameTo failed. Do moveTo");
                        cur_file.moveTo(Gdx.files.local(m_fileName + ".bak"));
                    }
                } else {
                    log("save: cur_file.exists() == " + cur_file.exists() + 
                            ", len=" + cur_file.length());
                }
            } catch ( Exception e ) {
                // A failed backup is only logged; the new file is still written below.
                log("save: Exception");
                e.printStackTrace(); 
            }
            
            FileHandle f  = Gdx.files.local(m_fileName);
            // The first write uses append=false, creating or truncating the file. Each later part
            // is appended in header order.
            f.writeBytes(intToByteArray(m_verMajor), false);
            f.writeBytes(intToByteArray(m_verMinor), true);
            f.writeBytes(intToByteArray(encryptedData.length), true);
            f.writeBytes(intToByteArray(crc32), true);
            f.writeBytes(encryptedData, true);
            
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        
        // Returns the encrypted payload without the header, or null if encryption itself threw.
        return encryptedData;
    }
    
    @Override
    public void setFileInfo(String fileName, int verMajor, int verMinor) {
        // Takes effect on the next load or save; nothing is reread or rewritten here.
        m_verMajor = verMajor;
        m_verMinor = verMinor;
        m_fileName = fileName;
    }
}
