/* Stand-in for the x5gamesdk plug-in service connection state (Tencent, not served): the bound
 * service, whether a bind is under way, whether one ever succeeded. */
package com.tencent.x5gamesdk.common.plugin;

import java.util.concurrent.locks.ReentrantLock;

public class PluginSystem {

    final ReentrantLock lock = new ReentrantLock();
    volatile IPluginService pluginService;
    boolean connecting;
    boolean serviceBound;
}
