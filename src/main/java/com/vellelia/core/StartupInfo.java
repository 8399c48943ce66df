/*
 * Holds the RAM size in megabytes and three GPU strings. The full constructor replaces each null
 * string with "empty"; the no-argument one leaves the strings null and the size 0.
 */
package com.vellelia.core;

public class StartupInfo {
    public String gpu_version;
    public String gpu_vendor;
    public String gpu_render;
    public int ram_sizeMB;
    
    public StartupInfo() {
        
    }
    
    public StartupInfo(int ram_sizeMB, String gpu_version, String gpu_vendor, String gpu_render) {
        this.ram_sizeMB = ram_sizeMB;
        this.gpu_version = (gpu_version == null) ? "empty" : gpu_version;
        this.gpu_vendor = (gpu_vendor == null) ? "empty" : gpu_vendor;
        this.gpu_render = (gpu_render == null) ? "empty" : gpu_render;
    }
}
