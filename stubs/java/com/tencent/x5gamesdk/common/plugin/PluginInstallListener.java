/* Stand-in for the x5gamesdk queued background task as the network code names it (Tencent, not
 * served); see common.task.PluginInstallListener. */
package com.tencent.x5gamesdk.common.plugin;

public class PluginInstallListener extends com.tencent.x5gamesdk.common.task.PluginInstallListener {
}
