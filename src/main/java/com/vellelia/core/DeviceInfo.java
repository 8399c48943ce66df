/*
 * Holds process-wide device facts in static fields, most of them volatile so a value written on
 * one thread is visible on others; CrossPromoLoaderDevice reads m_isWriteExtStorageGranted to
 * choose external or local storage.
 */
package com.vellelia.core;

public class DeviceInfo {
    public static volatile boolean m_isWriteExtStorageGranted = true;
    public static volatile int     m_nCPUCoreCountGeneral     = 1;//Total cores count, including BIG LITTLE
    public static volatile int     m_nCPUCoreCountBIG         = 0;//Count of BIG cores for BIG LITTLE
    public static volatile int     m_nCPUCoreCountUsed        = 1;//Count of CPU cores used for calculation
    public static volatile int     m_nRAMSizeMB               = 0;
    public static volatile boolean m_isBigLittle              = false;
    public static volatile int[]   m_coreClockKHz             = null;
    public static volatile boolean m_isInputAccelGlobalInvert = false;
    public static int m_safeAreaTop    = 0;
    public static int m_safeAreaBottom = 0;
    public static String gpu_vendor  = "empty";
    public static String gpu_version = "empty";
    public static String gpu_render  = "empty";

    public static volatile boolean m_isVivanteGPU             = false;

    /**
     * An aspect of exactly 1.0 counts as Portrait, since only values above 1 give Landscape.
     */
    public static String currentOrientationName() {
        return (CoreGame.m_deviceAspect > 1.0f ? "Landscape" : "Portrait");
    }
}
