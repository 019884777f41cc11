/* Stand-in for the H5 game SDK pay server config (Tencent, not served): index 0 the pay server,
 * index 1 the sandbox one, on the hosts GameServerUtils names. */
package com.tencent.mtt.game.base.utils;

public class GamePayConfig {

    public static final String[] payServers = {"https://api.example/pay", "http://dev.api.example/pay"};
}
