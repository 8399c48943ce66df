/*
 * IMemoryUtils backed by the Java runtime and /proc/meminfo. The heap figures are in kilobytes and
 * total RAM is in megabytes.
 */
package com.vellelia.core;

import java.io.RandomAccessFile;
import java.util.regex.Pattern;

public class MemoryUtilsDevice implements IMemoryUtils {
    
    public int getFreeMemory() {
        // Runtime reports bytes, so dividing by 1024 gives kilobytes.
        return (int)(Runtime.getRuntime().freeMemory() / 1024);
    }
    
    public int getMaxMemory() {
        return (int)(Runtime.getRuntime().maxMemory() / 1024);
    }
    
    public int getUsedMemory() {
        // Reports the heap currently reserved (totalMemory), in kilobytes.
        return (int)(Runtime.getRuntime().totalMemory() / 1024);
    }
    
    /**
     * Any failure to read or parse the file is printed and the method returns 0.
     */
    public synchronized int getTotalRamMB()    {
        long tot = 0L;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            // Only the first line is read; on Linux this is the MemTotal line, for example
            // "MemTotal:  3882000 kB".
            String load = reader.readLine();
            reader.close();
            // Get the Number value from the string
            Pattern p = Pattern.compile(" kB");
            String[] parts = p.split(load);
            String value = parts[0];
    
            p = Pattern.compile(" ");
            parts = p.split(value);
            // Text before " kB" is split on spaces and the last token is taken, so any padding
            // before the number is skipped.
            tot = Long.parseLong(parts[parts.length - 1]);
            // tot / 1024 is long division, so the value is already truncated: 3882000 kB becomes
            // 3791 MB.
            tot = Math.round(tot / 1024);
        }
        catch(Exception ex)        {
            ex.printStackTrace();
        }
        return (int)tot;
    }

    public int getCores() {
        return Runtime.getRuntime().availableProcessors();
    }

}
