package com.evvenix.share;

import android.content.Context;

import com.evvenix.model.PlatformDetailBean;
import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareDefineCallback;
import com.evvenix.share.interfaces.ShareEnum;

import java.util.List;

/**
 * The share panel and third-party sign-in of a screen. The panel shows the six share entries;
 * a screen may replace them (setItemData) or add its own entries (addItemData), whose picks go to
 * its ShareDefineCallback. The setters return this so calls can be chained.
 */
public class ShareManager extends BaseShareManager {

    public ShareManager(Context context) {
        super(context);
    }

    /**
     * The panel shows only these entries.
     */
    public ShareManager setItemData(List<PlatformDetailBean> itemData) {
        // Replaces the default entries; the list is kept as given.
        params.itemData = itemData;
        return this;
    }

    /**
     * These entries follow the share entries.
     */
    public ShareManager addItemData(List<PlatformDetailBean> itemData) {
        // -1 puts the entries at the end.
        return addItemData(-1, itemData);
    }

    /**
     * These entries go in at the position (0 or less: at the end).
     */
    public ShareManager addItemData(int position, List<PlatformDetailBean> itemData) {
        // Only one added list is held: a second call replaces the first list and its position.
        params.addPos = position;
        params.addItemsData = itemData;
        return this;
    }

    public ShareManager setDefineCallback(ShareDefineCallback defineCallback) {
        // Picks of the entries added here go to this callback; a later call replaces it.
        params.defineCallback = defineCallback;
        return this;
    }

    /**
     * These overrides only forward to the given helper.
     */
    @Override
    protected void show(ShareUtils shareUtils) {
        shareUtils.show();
    }

    @Override
    protected void login(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType platformType) {
        thirdLoginUtils.login(platformType);
    }

    @Override
    protected void share(ShareUtils shareUtils, ShareEnum.PlatformType platformType) {
        shareUtils.share(platformType);
    }

    @Override
    protected void clearInfo(ThirdLoginUtils thirdLoginUtils) {
        thirdLoginUtils.clearInfo();
    }

    @Override
    protected void clearInfo(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType type) {
        thirdLoginUtils.clearInfo(type);
    }

    @Override
    protected void checkPlatValid(ThirdLoginUtils thirdLoginUtils, ShareEnum.PlatformType[] types,
                                  PlatInfoListener plarformInfoListener) {
        thirdLoginUtils.checkPlatValid(types, plarformInfoListener);
    }
}
