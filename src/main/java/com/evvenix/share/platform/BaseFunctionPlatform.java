/*
 * Base for share targets that complete synchronously rather than through an SDK callback. share()
 * reports START, fetches content for this platform from a ShareContentListener, runs the
 * subclass's boolean share and reports COMPLETE or an error to a PlatformCallBack. Both listeners
 * default to the context when it implements them; the setters can replace them afterwards. With no
 * PlatformCallBack set, every report is silently skipped.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.util.Log;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;

public abstract class BaseFunctionPlatform extends ALLPlatform {

    protected ShareContentListener shareContentListener;
    protected PlatformCallBack platformCallBack;
    protected Context ctx;

    public BaseFunctionPlatform(Context ctx) {
        this.ctx = ctx;
        init();
    }

    /**
     * Runs from the constructor, so setters called afterwards override the listeners picked up
     * from the context.
     */
    private void init() {
        if (ctx instanceof ShareContentListener) {
            this.shareContentListener = (ShareContentListener) ctx;
        }
        if (ctx instanceof PlatformCallBack) {
            this.platformCallBack = (PlatformCallBack) ctx;
        }
    }

    public abstract ShareEnum.PlatformType platToEnum();

    /**
     * Returns whether the share succeeded; false is reported as the generic ERROR.
     */
    protected abstract boolean share(ShareContentModel shareContent);

    protected ShareContentModel getContentModel() {
        return shareContentListener == null ? null : shareContentListener
                .getShareContent(platToEnum());
    }

    /**
     * 可从外面设置一个分享内容获取监听器
     *
     * @param shareContentListener
     */
    public void setShareContentListener(ShareContentListener shareContentListener) {
        this.shareContentListener = shareContentListener;
    }

    /**
     * 可从外面设置一个平台分享回调接口
     *
     * @param platformCallBack
     */
    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    /**
     * 分享
     */
    public void share() {
        start();
        ShareContentModel shareContent = getContentModel();

        // Null content, which covers both having no listener and the listener returning null, is
        // reported as ERROR_EMPTY_SHARE_DATA without calling the subclass share.
        if (shareContent == null) {
            _onError(BasePlatform.EMPTY_DATA, null);
        } else {
            boolean isSharedOk = share(shareContent);
            if (isSharedOk) {
                _onComplete();
            } else {
                _onError(BasePlatform.ERROR, null);
            }
        }
    }

    protected void start() {
        if (platformCallBack != null) {
            platformCallBack.onPlatformAction(ShareEnum.ActionType.START, platToEnum());
        }
    }

    public Context getContext() {
        return ctx;
    }

    protected void _onComplete() {
        if (platformCallBack != null) {
            platformCallBack.onPlatformAction(ShareEnum.ActionType.COMPLETE, platToEnum());
        }
    }

    /**
     * Logs and reports only when a callback is set; EMPYT_PLATFORM and EMPTY_DATA map to their own
     * action types, and every other code, ERROR included, maps to ERROR.
     */
    protected void _onError(int errorCode, Throwable t) {
        if (platformCallBack != null) {
            Log.e("TAG", "BaseFunctionPlatform:_onError()", t);
            switch (errorCode) {
                case BasePlatform.EMPYT_PLATFORM:
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, platToEnum());
                    break;
                case BasePlatform.EMPTY_DATA:
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA,
                            platToEnum());
                    break;
                default:
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR, platToEnum());
            }
        }
    }
}
