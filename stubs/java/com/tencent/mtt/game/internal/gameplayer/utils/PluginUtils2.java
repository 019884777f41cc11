/* Stand-in for the Tencent H5 game SDK's plug-in helpers (source not served): host checks, stack traces and
   an engine plug-in's properties file. */
package com.tencent.mtt.game.internal.gameplayer.utils;

import android.content.Context;
import android.util.Log;

import com.tencent.mtt.game.base.util.GameServerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class PluginUtils2 {

    /** The loading screen and minimise behaviour differ when the host is the game centre app itself. */
    public static boolean isMgameApp(Context context) {
        return context != null && "com.tencent.mgame".equalsIgnoreCase(context.getPackageName());
    }

    public static String getStackTraceString(Throwable t) {
        return t == null ? "" : Log.getStackTraceString(t);
    }

    /**
     * Reads "plugin.properties" from the plug-in folder; pluginDir is that folder (or empty, when the
     * folder of the named plug-in under files/plugins is used). Returns null when there is none.
     */
    public static Properties loadPluginProperties(String pluginDir, String pluginName) {
        File dir;
        if (pluginDir != null && pluginDir.length() > 0) {
            dir = new File(pluginDir);
        } else {
            Context context = GameServerUtils.getContext();
            if (context == null) {
                return null;
            }
            dir = new File(context.getFilesDir(), "plugins/com.tencent.qb.plugin." + pluginName);
        }
        File file = new File(dir, "plugin.properties");
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
