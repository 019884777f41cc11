/* Stand-in for the x5gamesdk plug-in file checker (Tencent, not served): a plug-in's file name, and
 * the check that installed files are there and, where the plug-in list gives an MD5 for the
 * downloaded file, that the file has it. */
package com.tencent.x5gamesdk.common.plugin;

import com.tencent.x5gamesdk.common.utils.HashUtils;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;

import java.io.File;

public class PluginNameResolver {

    private static PluginNameResolver sInstance;

    public static synchronized PluginNameResolver getInstance() {
        if (sInstance == null) {
            sInstance = new PluginNameResolver();
        }
        return sInstance;
    }

    /** The last part of the package name ("com.tencent.qb.plugin.x" gives "x"). */
    public String getPluginFileName(String packageName) {
        int dot = packageName.lastIndexOf('.');
        return dot >= 0 ? packageName.substring(dot + 1) : packageName;
    }

    public boolean verifyFiles(File dir, int version, String packageName, File[] files) {
        if (files == null || files.length == 0) {
            return false;
        }
        QBPluginItemInfo item = TbsManager.getAppContext() == null ? null
                : PluginDatabase.getInstance(TbsManager.getAppContext()).queryPlugin(packageName);
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f == null || !f.exists() || (f.isFile() && f.length() == 0)) {
                return false;
            }
            if (item != null && item.md5.length() > 0 && f.getName().equals(item.fileName)
                    && !item.md5.equalsIgnoreCase(HashUtils.hashFile(f))) {
                return false;
            }
        }
        return true;
    }

    public boolean verifyPluginFiles(File dir, int extend, String packageName, File[] files) {
        return verifyFiles(dir, extend, packageName, files);
    }
}
