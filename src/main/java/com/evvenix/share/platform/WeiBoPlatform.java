package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * Share to Sina Weibo, and sign in with Weibo. A Weibo post has no link field: the link follows
 * the text.
 */
public class WeiBoPlatform extends BasePlatform {

    public WeiBoPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, SinaWeibo.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel shareContent) {
        SinaWeibo.ShareParams params = new SinaWeibo.ShareParams();
        // Null text becomes "" so the link can be appended without "null" getting into the post.
        String text = shareContent.getText() == null ? "" : shareContent.getText();
        String url = !TextUtils.isEmpty(shareContent.getUrl()) ? shareContent.getUrl() : shareContent.getTitleUrl();
        if (!TextUtils.isEmpty(url)) {
            // Text "Hi" and link "L" give "Hi L". With empty text the post starts with a space: "
            // L".
            text = text + " " + url;
        }
        params.setText(text);
        setImageArg(params, shareContent, false);
        return params;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.SINA_WEIBO;
    }
}
