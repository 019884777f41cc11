/* Stand-in for the x5gamesdk native file-mode tool (Tencent, not served; its library is not here):
 * Chmod sets an octal mode ("755", "644"...) through java.io.File, owner and others. 0 is success. */
package com.tencent.x5gamesdk.common.utils;

import java.io.File;

public class LinuxToolsJni {

    public static boolean isAvailable = true;
    public static boolean libLoaded = true;
    private static String sLibDir;

    public static void init(String libDir) {
        sLibDir = libDir;
    }

    public int Chmod(String path, String mode) {
        File file = new File(path);
        if (!file.exists() || mode == null || mode.length() < 3) {
            return -1;
        }
        try {
            int owner = mode.charAt(mode.length() - 3) - '0';
            int other = mode.charAt(mode.length() - 1) - '0';
            boolean ok = file.setReadable((other & 4) != 0, false) && file.setReadable((owner & 4) != 0, true);
            ok &= file.setWritable((other & 2) != 0, false) && file.setWritable((owner & 2) != 0, true);
            ok &= file.setExecutable((other & 1) != 0, false) && file.setExecutable((owner & 1) != 0, true);
            return ok ? 0 : -1;
        } catch (SecurityException e) {
            return -1;
        }
    }
}
