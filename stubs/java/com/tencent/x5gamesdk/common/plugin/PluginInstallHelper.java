/* Stand-in for the x5gamesdk plug-in install helper (Tencent, not served); the installer makes one
 * before checking the installed files. */
package com.tencent.x5gamesdk.common.plugin;

public class PluginInstallHelper {
}
