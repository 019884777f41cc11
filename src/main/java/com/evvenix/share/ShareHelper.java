/*
 * onPlatformAction maps each share outcome to at most one toast; START shows nothing. On COMPLETE
 * the wording depends on the platform: copy and save get their own text and MORE gets none. The
 * listener, when set, is called for every completed platform, MORE included. Any action without
 * its own case falls to the generic failure toast.
 */
package com.evvenix.share;

import android.content.Context;

import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ToastUtil;

/**
 * Tells the user how a share went (a toast for each outcome) and, after a completed share, lets
 * the screen report it.
 */
public class ShareHelper {

    /**
     * Optional; while null, completed shares are not reported.
     */
    private PlatfromActionListener mPlatfromActionListener;

    public void setPlatfromActionListener(PlatfromActionListener platfromActionListener) {
        mPlatfromActionListener = platfromActionListener;
    }

    public void onPlatformAction(Context context, ShareEnum.ActionType actionType,
                                 ShareEnum.PlatformType platformType) {
        switch (actionType) {
            case START:
                break;
            case COMPLETE:
                if (platformType == ShareEnum.PlatformType.COPY_LINK) {
                    ToastUtil.showToast(context, "链接已复制");
                } else if (platformType == ShareEnum.PlatformType.SAVE_PIC) {
                    ToastUtil.showToast(context, "图片已保存到相册");
                } else if (platformType != ShareEnum.PlatformType.MORE) {
                    ToastUtil.showToast(context, "分享成功");
                }
                // Runs after the toast and only for COMPLETE, never for CANCEL or any error.
                if (mPlatfromActionListener != null) {
                    mPlatfromActionListener.shareReport();
                }
                break;
            case CANCEL:
                ToastUtil.showToast(context, "分享已取消");
                break;
            case ERROR_EMPTY_SHARE_DATA:
                ToastUtil.showToast(context, "没有可分享的内容");
                break;
            case ERROR_EMPYT_PLATFORM:
                ToastUtil.showToast(context, "分享平台暂不可用");
                break;
            case ERROR_NO_WX_CLIENT:
                ToastUtil.showToast(context, "未安装微信客户端，无法分享");
                break;
            case ERROR_NO_QZONE_CLIENT:
                ToastUtil.showToast(context, "未安装QQ客户端，无法分享");
                break;
            case ERROR_NO_CLIENT:
                ToastUtil.showToast(context, "未安装客户端，无法分享");
                break;
            // Any ActionType value not listed above ends here with the generic failure text.
            default:
                ToastUtil.showToast(context, "分享失败");
                break;
        }
    }

    /**
     * Called after a share completed, e.g. to count it on the server.
     */
    public interface PlatfromActionListener {
        void shareReport();
    }
}
