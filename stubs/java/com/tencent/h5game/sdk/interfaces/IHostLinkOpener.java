/* Stand-in for the Tencent H5 game SDK (not served): the host's opener for links a game asks to open. */
package com.tencent.h5game.sdk.interfaces;

public interface IHostLinkOpener {

    boolean doOpenUrl(String url);
}
