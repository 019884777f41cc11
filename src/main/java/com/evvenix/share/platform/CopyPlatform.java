package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.CommonUtils;

/**
 * "复制链接": puts the share's link (its url, else its title link) on the clipboard.
 */
public class CopyPlatform extends BaseFunctionPlatform {

    public CopyPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.COPY_LINK;
    }

    /**
     * Fails when the share has no link.
     */
    @Override
    protected boolean share(ShareContentModel shareContent) {
        // url wins over titleUrl; an empty url, not only a null one, falls back to titleUrl.
        String url = !TextUtils.isEmpty(shareContent.getUrl()) ? shareContent.getUrl() : shareContent.getTitleUrl();
        // With neither link the clipboard is left untouched and false is returned.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        CommonUtils.copyString(getContext(), url);
        return true;
    }
}
