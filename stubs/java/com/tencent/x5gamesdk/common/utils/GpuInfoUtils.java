/* Stand-in for the x5gamesdk GPU info reader (Tencent, not served): remembers the native library
 * folder; the GPU is read from the GL renderer by the engine, not here. */
package com.tencent.x5gamesdk.common.utils;

public class GpuInfoUtils {

    private static String sLibDir;

    public static void init(String libDir) {
        sLibDir = libDir;
    }
}
