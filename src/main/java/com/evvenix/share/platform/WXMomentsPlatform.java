/*
 * Works like the friend share but against the WechatMoments platform: the params are filled by
 * WXFriendPlatform.fillWechatParams and setImageArg with the same arguments, so only the platform
 * looked up and the enum entry differ.
 */
package com.evvenix.share.platform;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Share to the WeChat moments timeline.
 */
public class WXMomentsPlatform extends BasePlatform {

    public WXMomentsPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        // Looked up by the platform's NAME in ShareSDK.
        return ShareSDK.getPlatform(ctx, WechatMoments.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel shareContent) {
        WechatMoments.ShareParams params = new WechatMoments.ShareParams();
        WXFriendPlatform.fillWechatParams(params, shareContent);
        setImageArg(params, shareContent, false);
        return params;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        // A separate entry from WX_FRIEND, so the panel and the callbacks can tell the two WeChat
        // targets apart.
        return ShareEnum.PlatformType.WX_MOMENTS;
    }
}
