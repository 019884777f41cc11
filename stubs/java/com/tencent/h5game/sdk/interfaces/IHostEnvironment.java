/* Stand-in for the Tencent H5 game SDK (not served): the settings a host gives the SDK before games start. */
package com.tencent.h5game.sdk.interfaces;

public interface IHostEnvironment {

    void disableShareOption(int shareType);

    void setExternalLinkSupport(IHostLinkOpener opener);

    void setMandatoryAccManager(String wxAppId, String qqAppId, IMandatoryHostAccountManager manager);

    void setPaymentSupport(IHostPayCenter payCenter);

    void setQqAccManager(String appId, IHostAccountManager manager);

    void setQqConnectSupport(String appId);

    void setShareCenter(IHostShareCenter shareCenter);

    void setShareSupport(int type, String channelId);

    void setShortcutSupport(boolean enabled, String gameChannelId);

    void setWechatSupport(String wxAppId, String wxSecret);

    void setWxAccManager(String appId, IHostAccountManager manager);
}
