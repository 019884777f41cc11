/*
 * Holds the metadata for one plugin: identity, version, install location, host-version bounds,
 * signature and md5, plus install and enable flags. The constructor leaves the host-version
 * bounds, signature, md5 and icon null and sets every other string to empty. Two instances count
 * as equal when both packageName and pluginId match.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.graphics.drawable.BitmapDrawable;

public class PluginInfo {

	public int pluginType;
	public String pluginId;
	public String dirPath;
    public String installPath;
	public BitmapDrawable icon;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String displayName;
	public String description;
	public String author;
    public int loadCount;
	public String minHostVersion;
	public String maxHostVersion;
	public String signature;
	public String md5;
	public boolean installed;
	public boolean enabled;
	
	public PluginInfo() {
		installed = false;
		pluginType = 0;
		pluginId = "";
		installPath = "";
		icon = null;
		packageName = "";
		versionName = "";
		versionCode = 0;
		displayName = "";
		description = "";
		author = "";
		loadCount = 0;
		minHostVersion = null;
		maxHostVersion = null;
		signature = null;
		md5 = null;
		dirPath = "";
        enabled = false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		
		PluginInfo plugininfo = (PluginInfo) obj;
		return plugininfo.packageName.equals(packageName)
				&& plugininfo.pluginId.equals(pluginId);
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, so equal objects always get equal
		// hash codes.
		return (packageName.hashCode() + 629) * 37 + pluginId.hashCode();
	}
}
