/* Stand-in for the x5gamesdk plug-in database (Tencent, not served): one row per plug-in in the TBS
 * database's "plugins" table (list data, status, where it was downloaded and installed). Path
 * updates are queued on the background thread (PluginPlainFieldUpdater). */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper;

public class PluginDatabase {

    private static PluginDatabase sInstance;

    final TbsDatabaseHelper.SqlDatabase database;

    private PluginDatabase(Context context) {
        database = new TbsDatabaseHelper.SqlDatabase(context);
    }

    public static synchronized PluginDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PluginDatabase(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    /** The plug-in's row, or null. */
    public QBPluginItemInfo queryPlugin(String packageName) {
        Cursor c = null;
        try {
            c = database.query(TbsDatabaseHelper.TABLE_PLUGINS, "packageName=?", new String[] {packageName});
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            QBPluginItemInfo info = new QBPluginItemInfo();
            info.packageName = packageName;
            info.version = String.valueOf(c.getInt(c.getColumnIndex("version")));
            info.url = text(c, "url");
            info.md5 = text(c, "md5");
            info.fileName = text(c, "fileName");
            info.size = c.getInt(c.getColumnIndex("size"));
            info.type = c.getInt(c.getColumnIndex("type"));
            info.status = c.getInt(c.getColumnIndex("status"));
            info.installDir = text(c, "pluginPath");
            info.installPath = text(c, "installPath");
            info.pluginDir = info.installPath;
            info.unzipDir = text(c, "unzipDir");
            info.jarName = info.fileName.endsWith(".jar")
                    ? info.fileName.substring(0, info.fileName.length() - 4) : info.fileName;
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static String text(Cursor c, String column) {
        String v = c.getString(c.getColumnIndex(column));
        return v == null ? "" : v;
    }

    /** Writes a plug-in's list data and status (keeping its paths). */
    public void savePlugin(QBPluginItemInfo info) {
        ContentValues values = new ContentValues();
        values.put("packageName", info.packageName);
        values.put("version", Integer.valueOf(info.getVersionCode()));
        values.put("url", info.url);
        values.put("md5", info.md5);
        values.put("fileName", info.fileName);
        values.put("size", Integer.valueOf(info.size));
        values.put("type", Integer.valueOf(info.type));
        values.put("status", Integer.valueOf(info.status));
        values.put("pluginPath", info.installDir);
        values.put("installPath", info.installPath);
        values.put("unzipDir", info.unzipDir);
        database.replace(TbsDatabaseHelper.TABLE_PLUGINS, values);
    }

    public void setStatus(String packageName, int status) {
        new PluginIntFieldUpdater(this, packageName, "status", status).post();
    }

    public void setInstallPath(String packageName, String path) {
        new PluginPlainFieldUpdater(this, packageName, "installPath", path).post();
    }

    public void updateInstallPath(String packageName, String path) {
        setInstallPath(packageName, path);
    }

    public void updatePluginPath(String packageName, String path) {
        new PluginPlainFieldUpdater(this, packageName, "pluginPath", path).post();
    }

    public void setUnzipDir(String packageName, String dir) {
        new PluginPlainFieldUpdater(this, packageName, "unzipDir", dir).post();
    }

    public void setZipFileName(String packageName, String name) {
        new PluginPlainFieldUpdater(this, packageName, "zipFileName", name).post();
    }
}
