/* Stand-in for the Tencent H5 game SDK (not served): a host account manager that serves both QQ and WeChat and says which one the host is signed in with. */
package com.tencent.h5game.sdk.interfaces;

public interface IMandatoryHostAccountManager extends IHostAccountManager {

    /** 1 QQ, 2 WeChat, -1 none. */
    int getHostLoggedInType();
}
