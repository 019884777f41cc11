/*
 * Gives the base class the ShareSDK Wechat platform and builds its share params: fillWechatParams
 * sets the title, text, link and share type from the content, then setImageArg adds the picture.
 * fillWechatParams is package-wide and also used by WXMomentsPlatform, so a change to it changes
 * both shares.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Share to a WeChat friend, and sign in with WeChat.
 */
public class WXFriendPlatform extends BasePlatform {

    public WXFriendPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, Wechat.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel shareContent) {
        Wechat.ShareParams params = new Wechat.ShareParams();
        fillWechatParams(params, shareContent);
        // Runs after the type is chosen, so the picture goes with either a web page or an image
        // share.
        setImageArg(params, shareContent, false);
        return params;
    }

    /**
     * A share with a link is a web page; without one it is the picture alone.
     */
    static void fillWechatParams(Platform.ShareParams params, ShareContentModel shareContent) {
        params.setTitle(shareContent.getTitle());
        params.setText(shareContent.getText());
        // Same order as the copy and more entries: url first, then title link; e.g. an empty url
        // and title link "t" give a web page share of "t".
        String url = !TextUtils.isEmpty(shareContent.getUrl()) ? shareContent.getUrl() : shareContent.getTitleUrl();
        if (TextUtils.isEmpty(url)) {
            // No url is set in this case; the share depends on setImageArg supplying a picture.
            params.setShareType(Platform.SHARE_IMAGE);
        } else {
            params.setUrl(url);
            params.setShareType(Platform.SHARE_WEBPAGE);
        }
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.WX_FRIEND;
    }
}
