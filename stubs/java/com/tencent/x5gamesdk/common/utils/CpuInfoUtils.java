/* Stand-in for the x5gamesdk CPU info reader (Tencent, not served): remembers the native library
 * folder and reads the CPU cores from the runtime. */
package com.tencent.x5gamesdk.common.utils;

public class CpuInfoUtils {

    private static String sLibDir;

    public static void init(String libDir) {
        sLibDir = libDir;
    }
}
