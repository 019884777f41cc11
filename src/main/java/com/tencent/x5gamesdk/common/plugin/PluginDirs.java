/*
 * Finds or creates plug-in directories and sets their permissions through the native LinuxToolsJni
 * chmod. ensureSubDir returns an existing subdirectory unchanged and chmods only one it has just
 * created. getPluginDir resolves "mgame_plugins" and applies PluginHost.pluginDirMode, skipping
 * the chmod when the native helper is unavailable.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LinuxToolsJni;

import java.io.File;

public class PluginDirs
{
  
  /**
   * Returns null for a null parent, an empty name or mode, or when a missing directory cannot be
   * created. It also returns null when the native helper is unavailable; the Chmod result is not
   * checked.
   */
  public static File ensureSubDir(File parentDir, String dirName, String mode)
  {
    File result = null;
    if ((parentDir != null) && (!TextUtils.isEmpty(dirName)) && (!TextUtils.isEmpty(mode)))
    {
      File subDir = new File(parentDir, dirName);
      if (!subDir.exists())
      {
        LinuxToolsJni jni = new LinuxToolsJni();
        if ((!LinuxToolsJni.isAvailable) || (!subDir.mkdir())) {
          return result;
        }
        jni.Chmod(subDir.getAbsolutePath(), mode);
      }
      result = subDir;
    }
    return result;
  }
  
  public static File getPluginDir(Context context)
  {
    if (context != null)
    {
      File pluginDir = FileUtils2.getSubDir(FileUtils2.getBaseDir(context), "mgame_plugins");
      if ((pluginDir == null) || (!LinuxToolsJni.isAvailable)) {
        return pluginDir;
      }
      if (new LinuxToolsJni().Chmod(pluginDir.getAbsolutePath(), PluginHost.pluginDirMode) == 0) {
        return pluginDir;
      }
      // the directory is dropped when its permissions cannot be set
      pluginDir.delete();
      return null;
    }
    return null;
  }
}
