/*
 * Static front for memory and CPU queries that forwards to the IMemoryUtils installed by
 * setByDevice. Until one is installed, every getter returns -1.
 */
package com.vellelia.core;

public class MemoryUtils {
    /**
     * Null until setByDevice is called; the getters check it on every call.
     */
    static IMemoryUtils mu;
    public static int getCores() {
        if (mu != null) {
            return mu.getCores();
        } else { return -1;}
    }
    
    public static int getFreeMemory() {
        if (mu != null) {
            return mu.getFreeMemory();
        } else { return -1;}
    }
    
    public static int getMaxMemory() {
        if (mu != null) {
            return mu.getMaxMemory();
        } else { return -1;}
    }
    
    public static int getTotalRamMB() {
        if (mu != null) {
            return mu.getTotalRamMB();
        } else { return -1;}
    }
    
    public static int getUsedMemory() {
        if (mu != null) {
            return mu.getUsedMemory();
        } else { return -1;}
    }
    
    public static void setByDevice(IMemoryUtils p_byDevice) {
        mu = p_byDevice;
    }
}
