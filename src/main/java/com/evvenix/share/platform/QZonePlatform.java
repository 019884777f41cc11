/*
 * Binds BasePlatform to ShareSDK's QZone platform and builds QZone share params with text, image,
 * site name and site URL. A completion whose result map holds an errCode key is turned into an
 * error instead of a success.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.HashMap;

public class QZonePlatform extends BasePlatform {

    public QZonePlatform(Context ctx) {
        super(ctx);
    }

    @Override
    protected Platform getPlatform(Context ctx) {
        return ShareSDK.getPlatform(ctx, QZone.NAME);
    }

    @Override
    protected Platform.ShareParams share(ShareContentModel shareContent) {
        QZone.ShareParams qzParams = new QZone.ShareParams();
        // Title and title link are set only when there is no local image path; with a path
        // present, only text, image and site fields go out.
        if (TextUtils.isEmpty(shareContent.getImagePath())) {
            qzParams.setTitle(shareContent.getTitle());
            if (!TextUtils.isEmpty(shareContent.getUrl()))
                qzParams.setTitleUrl(shareContent.getUrl());
            else
                qzParams.setTitleUrl(shareContent.getTitleUrl());
        }
        qzParams.setText(shareContent.getText());
        setImageArg(qzParams, shareContent, false);
        qzParams.setSite(shareContent.getSite());
        qzParams.setSiteUrl(shareContent.getSiteUrl());
        return qzParams;
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.Q_ZONE;
    }

    @Override
    protected void _onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // For example, a completion map holding errCode is reported as ERROR_COMMON, which
        // _onError passes to either listener as the generic ERROR; a null map goes on to the base
        // handling.
        if (hashMap != null && hashMap.get("errCode") != null) {
            _onError(null, ERROR_COMMON, null);
        } else {
            super._onComplete(platform, action, hashMap);
        }
    }
}
