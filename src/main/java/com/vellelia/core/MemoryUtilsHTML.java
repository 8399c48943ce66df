/*
 * IMemoryUtils for the browser build, returning -1 for every query, the same value MemoryUtils
 * gives when nothing is installed.
 */
package com.vellelia.core;

public class MemoryUtilsHTML implements IMemoryUtils {
    
    public int getFreeMemory() {
        return -1;
    }
    
    public int getMaxMemory() {
        return -1;
    }
    
    public int getUsedMemory() {
        return -1;
    }
    
    public synchronized int getTotalRamMB()    {
        return -1;
    }

    public int getCores() {
        return -1;
    }

}
