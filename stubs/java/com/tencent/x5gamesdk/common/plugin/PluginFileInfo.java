/* Stand-in for the x5gamesdk plug-in jar info (Tencent, not served): what a plug-in jar's
 * plugin.properties says, its MD5, and whether it could be read. */
package com.tencent.x5gamesdk.common.plugin;

import android.graphics.drawable.BitmapDrawable;

public class PluginFileInfo {

    public String packageName = "";
    public String pluginId = "";
    public int versionCode;
    public String versionName = "";
    public String minHostVersion;
    public String maxHostVersion;
    public String signature;
    public String md5;
    public String installPath;
    public BitmapDrawable icon;
    public boolean corrupt;
}
