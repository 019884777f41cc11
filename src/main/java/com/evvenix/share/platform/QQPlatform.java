/*
 * Binds BasePlatform to ShareSDK's QQ platform: it reports the QQ type and builds QQ share params
 * from the content's title, a title link, text and image, with the result returned through the
 * base class callbacks.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

public class QQPlatform extends BasePlatform {

    public QQPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, QQ.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel shareContent) {
        QQ.ShareParams qqParams = new QQ.ShareParams();
        qqParams.setTitle(shareContent.getTitle());
        // A non-empty url takes priority; otherwise titleUrl is used as given, even when it is
        // empty.
        if (!TextUtils.isEmpty(shareContent.getUrl()))
            qqParams.setTitleUrl(shareContent.getUrl());
        else
            qqParams.setTitleUrl(shareContent.getTitleUrl());
        qqParams.setText(shareContent.getText());

        // Passing false means a local image is used unless the content has neither a bitmap nor a
        // local path.
        setImageArg(qqParams, shareContent, false);

        return qqParams;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.QQ;
    }
}
