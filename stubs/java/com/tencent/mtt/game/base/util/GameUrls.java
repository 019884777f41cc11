/* Stand-in for the H5 game SDK WUP server names (Tencent, not served): index 0 the normal server,
 * index 1 the test server. */
package com.tencent.mtt.game.base.util;

public class GameUrls {

    public static final String[] userUrls = {"qbgamecenter", "qbgamecentertest"};

    public static final String[] h5Urls = {"qbopenwebserver", "qbopenwebservertest"};

    public static final String[] circleUrls = {"qbgamecircle", "qbgamecircletest"};
}
