/* Stand-in for the Tencent H5 game SDK (not served): the QQ Connect and WeChat app credentials. */
package com.tencent.h5game.sdk.priv;

public interface IAccountConfigProvider {

    String getQcAppId();

    String getWxAppId();

    String getWxAppSecret();
}
