/* Stand-in for the TBS plug-in statistics as the zip installer names them (Tencent, not served);
 * they are PluginStats'. */
package com.tencent.x5gamesdk.common.plugin;

public class TbsPluginStat extends PluginStats {
}
