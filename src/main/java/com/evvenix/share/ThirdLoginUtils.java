/*
 * Routes third-party login, authorization checks and account clearing to per-platform wrappers
 * chosen by a PlatformType value. Every call builds a fresh wrapper from the stored context, so no
 * platform object or state is kept between calls. For login, the listener held in the inherited
 * mThridLoginListener field is handed to the wrapper before login starts, and results reach that
 * listener asynchronously through the wrapper's callbacks. Authorization queries and per-platform
 * clearing cover only Weibo and QZone.
 */
package com.evvenix.share;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.evvenix.share.interfaces.PlatInfoListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.platform.QQPlatform;
import com.evvenix.share.platform.QZonePlatform;
import com.evvenix.share.platform.WXFriendPlatform;
import com.evvenix.share.platform.WeiBoPlatform;

import java.util.ArrayList;

public class ThirdLoginUtils extends BaseThirdLoginUtils {
    public ThirdLoginUtils(Context ctx) {
        super(ctx);
    }

    /*
     * 登陆
     */
    @Override
    public void login(ShareEnum.PlatformType platType) {
        // Only WX_FRIEND, QQ, SINA_WEIBO and Q_ZONE start a login; any other type hits default and
        // returns without firing any callback.
        switch (platType) {
            case WX_FRIEND:
                WXFriendPlatform wxFriendPlatform = new WXFriendPlatform(getContext());
                // When the inherited listener is null, the wrapper keeps whatever login listener
                // its constructor took from the context, which is none if the context does not
                // implement ThirdLoginListener.
                if (mThridLoginListener != null) {
                    wxFriendPlatform.setThirdLoginListener(mThridLoginListener);
                }
                // login() reports START first and then asks the SDK for user info only if the
                // platform passes its validity checks; the outcome arrives later through the
                // wrapper's callbacks.
                wxFriendPlatform.login();
                break;
            case QQ:
                QQPlatform qqPlatform = new QQPlatform(getContext());
                if (mThridLoginListener != null) {
                    qqPlatform.setThirdLoginListener(mThridLoginListener);
                }
                qqPlatform.login();
                break;

            case SINA_WEIBO:
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                if (mThridLoginListener != null) {
                    weiBoPlatform.setThirdLoginListener(mThridLoginListener);
                }
                weiBoPlatform.login();
                break;
            case Q_ZONE:
                QZonePlatform qZonePlatform = new QZonePlatform(getContext());
                if (mThridLoginListener != null) {
                    qZonePlatform.setThirdLoginListener(mThridLoginListener);
                }
                qZonePlatform.login();
                break;
            default:
                break;
        }
    }

    /*
    * 清除第三方登陆信息
    */
    @Override
    public void clearInfo() {
        // Unlike clearInfo(platType), this clears every platform the SDK knows about, removing the
        // stored account of each one that is currently authorized; a null list is skipped.
        Platform[] platforms = ShareSDK.getPlatformList(getContext());
        if (platforms != null) {
            for (Platform p : platforms) {
                if (p.isValid()) {
                    p.removeAccount();
                }
            }
        }
    }

    /*
     * 获取平台的授权信息
     */
    @Override
    public void checkPlatValid(ShareEnum.PlatformType[] platType, PlatInfoListener platInfoListener) {
        // With a null listener nothing is computed and no callback is made.
        if (platInfoListener != null) {
            ArrayList<Boolean> isBind = new ArrayList<Boolean>();
            ArrayList<String> bindNickName = new ArrayList<String>();
            // Only SINA_WEIBO and Q_ZONE add entries, so the two lists can be shorter than
            // platType; for example {QQ, Q_ZONE} yields one entry in each list, both for Q_ZONE.
            for (ShareEnum.PlatformType type : platType) {
                switch (type) {
                    case SINA_WEIBO:
                        WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                        isBind.add(weiBoPlatform.platIsValid());
                        bindNickName.add(weiBoPlatform.getBindNickname());
                        break;
                    case Q_ZONE:
                        QZonePlatform qZonePlatform = new QZonePlatform(getContext());
                        isBind.add(qZonePlatform.platIsValid());
                        bindNickName.add(qZonePlatform.getBindNickname());
                        break;
                    default:
                        break;
                }
            }
            // The listener receives the caller's original array together with the two lists, whose
            // entries follow the order of the handled types.
            platInfoListener.onPlatInfo(platType, isBind, bindNickName);
        }
    }

    /*
     * 清除某一个平台的授权信息
     */
    @Override
    public void clearInfo(ShareEnum.PlatformType platType) {
        // Only Weibo and QZone are cleared; other types are ignored.
        switch (platType) {
            case SINA_WEIBO:
                WeiBoPlatform weiBoPlatform = new WeiBoPlatform(getContext());
                weiBoPlatform.clearInfo();
                break;
            case Q_ZONE:
                QZonePlatform qZonePlatform = new QZonePlatform(getContext());
                qZonePlatform.clearInfo();
                break;
            default:
                break;
        }
    }

}
