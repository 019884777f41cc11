/* Stand-in for the Tencent H5 game SDK (not served): host helpers for in-game adverts. */
package com.tencent.h5game.sdk.interfaces;

public interface IHostStaticUtils {

    boolean isAdSupported();

    void openAdUrl(String url);
}
