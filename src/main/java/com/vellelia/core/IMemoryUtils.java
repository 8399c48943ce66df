/*
 * Memory and CPU queries that each platform implementation answers.
 */
package com.vellelia.core;

public interface IMemoryUtils {
    int getFreeMemory();
    int getMaxMemory();
    int getUsedMemory();
    int getTotalRamMB();
    int getCores();
}
