/* Stand-in for the x5gamesdk plug-in jar reader (Tencent, not served): a plug-in jar holds a
 * "plugin.properties" entry (packageName, pluginId, versionCode, versionName, minHostVersion,
 * maxHostVersion). */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;

import com.tencent.x5gamesdk.common.utils.HashUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PluginJarReader {

    public static final String ENTRY = "plugin.properties";

    /** The jar's plugin.properties entry, or null when it has none or is no jar. */
    public static JarEntry readPluginEntry(Context context, String jarPath, int bufferSize) {
        JarFile jar = null;
        try {
            jar = new JarFile(jarPath, false);
            return jar.getJarEntry(ENTRY);
        } catch (Exception e) {
            return null;
        } finally {
            close(jar);
        }
    }

    /** Fills the info from the jar; false (and corrupt set) when the jar cannot be read. */
    public static boolean readPluginFile(Context context, String jarPath, PluginFileInfo info) {
        JarFile jar = null;
        try {
            jar = new JarFile(jarPath, false);
            JarEntry entry = jar.getJarEntry(ENTRY);
            if (entry == null) {
                return false;
            }
            Properties props = new Properties();
            InputStream in = jar.getInputStream(entry);
            props.load(in);
            in.close();
            info.packageName = props.getProperty("packageName", "");
            info.pluginId = props.getProperty("pluginId", info.packageName);
            info.versionName = props.getProperty("versionName", "");
            info.minHostVersion = props.getProperty("minHostVersion");
            info.maxHostVersion = props.getProperty("maxHostVersion");
            try {
                info.versionCode = Integer.parseInt(props.getProperty("versionCode", "0"));
            } catch (NumberFormatException e) {
                info.versionCode = 0;
            }
            info.md5 = HashUtils.hashFile(new File(jarPath));
            return true;
        } catch (Exception e) {
            info.corrupt = true;
            return false;
        } finally {
            close(jar);
        }
    }

    private static void close(JarFile jar) {
        if (jar != null) {
            try {
                jar.close();
            } catch (Exception e) {
                // closing
            }
        }
    }
}
