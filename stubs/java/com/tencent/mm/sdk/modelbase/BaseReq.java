/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): a plain host. WeChat is not installed here: the app cannot register and no request is sent. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
