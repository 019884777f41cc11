package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.utils.CommonUtils;

import java.io.File;

/**
 * "保存图片": copies the share's picture (its file, or its bitmap written to a file) into the
 * photo albums.
 */
public class SavePicPlatform extends BaseFunctionPlatform {

    public SavePicPlatform(Context ctx) {
        super(ctx);
    }

    @Override
    public ShareEnum.PlatformType platToEnum() {
        return ShareEnum.PlatformType.SAVE_PIC;
    }

    /**
     * Fails when the share has no local picture or it can't be copied.
     */
    @Override
    protected boolean share(ShareContentModel shareContent) {
        String path = CommonUtils.getLocalImagePath(shareContent);
        // A missing path, or a file that no longer exists, fails before any copy is tried.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        // Any exception from the copy becomes false instead of reaching the caller.
        try {
            FileUtils.copyFileToAlbums(getContext(), new File(path), false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
