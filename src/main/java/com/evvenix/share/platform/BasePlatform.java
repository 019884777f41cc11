/*
 * Wraps one ShareSDK Platform for sharing and third-party login, turning SDK callbacks into
 * PlatformCallBack and ThirdLoginListener events. Subclasses supply the SDK platform, a builder
 * for share params and the enum value. share() builds params in an AsyncTask and submits them once
 * the task finishes; login() requests user info. Each SDK callback is packed into a
 * PlatformCallBackModel and posted to a Handler, which calls _onComplete, _onError or _onCancel on
 * the Handler's looper thread. The actionType field, set by share() or login(), decides which
 * listener gets each event, so the most recently started action owns all later callbacks.
 */
package com.evvenix.share.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.model.PlatformCallBackModel;
import com.evvenix.model.ShareContentModel;
import com.evvenix.model.ThirdLoginModel;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.share.interfaces.ThirdLoginListener;
import com.evvenix.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class BasePlatform extends ALLPlatform implements PlatformActionListener {
    /* 平台行为完成 */
    public static final int COMPLETE = 1;
    /* 错误返回 */
    public static final int ERROR = 2;
    /* 取消平台行为 */
    public static final int CANCEL = 3;
    /* 分享内容为空 */
    public static final int EMPTY_DATA = -1000;
    /* 平台不可用 */
    public static final int EMPYT_PLATFORM = -1001;
    /**
     * Negative codes are raised by this class itself; COMPLETE, ERROR and CANCEL also serve as the
     * Handler message what values.
     */
    public static final int ERROR_COMMON = -1002;
    public static final int ERROR_NO_CLIENT = -1003;
    public static final int ERROR_NO_WX_CLIENT = -1004;
    public static final int ERROR_NO_QZONE_CLIENT = -1005;

    /**
     * 操作类型
     */
    private static enum ActionType {
        SHARE, THIRD_LOGIN
    }

    private Context ctx;
    private Platform plat;

    private ShareContentListener shareContentListener;
    private ThirdLoginListener thirdLoginListener;
    protected PlatformCallBack platformCallBack;

    /**
     * Built during construction with the default Handler constructor, so it binds to the
     * constructing thread's Looper; an instance must therefore be created on a thread that has
     * one, such as the main thread. It refers back to this object only weakly.
     */
    private BasePlatformHandler handler = new BasePlatformHandler(this);


    public BasePlatform(Context ctx) {
        this.ctx = ctx;
        // getPlatform runs before any subclass fields are initialized, so overrides must rely only
        // on the ctx argument, as the shown subclasses do.
        plat = getPlatform(this.ctx);
        // A null platform gets no listener; allActionValid later reports it as EMPYT_PLATFORM.
        if (plat != null)
            plat.setPlatformActionListener(this);

        // The context is wired as each listener it implements; the setters replace these choices.
        if (ctx instanceof ShareContentListener) {
            shareContentListener = (ShareContentListener) ctx;
        }

        if (ctx instanceof PlatformCallBack) {
            platformCallBack = (PlatformCallBack) ctx;
        }

        if (ctx instanceof ThirdLoginListener) {
            thirdLoginListener = (ThirdLoginListener) ctx;
        }
    }

    /**
     * 获取对应的平台
     *
     * @return 平台
     */
    protected abstract Platform getPlatform(Context ctx);

    /**
     * 平台的分享行为
     *
     * @param shareContent 要分享的内容
     */
    protected abstract Platform.ShareParams share(ShareContentModel shareContent);

    /**
     * 平台的类型
     */
    public abstract ShareEnum.PlatformType platToEnum();

    /**
     * 可从外面设置一个分享内容获取监听器
     *
     * @param shareContentListener
     */
    public void setShareContentListener(ShareContentListener shareContentListener) {
        this.shareContentListener = shareContentListener;
    }

    /**
     * 设置第三方登陆的回调接口
     *
     * @param thirdLoginListener
     */
    public void setThirdLoginListener(ThirdLoginListener thirdLoginListener) {
        this.thirdLoginListener = thirdLoginListener;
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
     * 第三方登陆操作
     */
    public void login() {
        // Set before start() so the START event goes to the login listener rather than the share
        // callback.
        actionType = ActionType.THIRD_LOGIN;
        start();
        if (allActionValid()) {
            plat.showUser(null);
        }
    }

    /**
     * Defaults to SHARE; it is initialized at construction regardless of where it is declared.
     */
    private ActionType actionType = ActionType.SHARE;

    /**
     * 分享
     */
    public void share() {
        actionType = ActionType.SHARE;
        start();
        ShareContentModel shareContent = getShareContent();
        // Missing content ends the share with EMPTY_DATA before any task is created.
        if (shareContent == null) {
            _onError(null, EMPTY_DATA, null);
        } else {
            // An AsyncTask runs only once, so each share creates a new task; the params are built
            // on a background thread and submitted from onPostExecute.
            ShareTask task = new ShareTask();
            task.execute(shareContent);
        }
    }

    protected void start() {
        switch (actionType) {
            case SHARE:
                if (platformCallBack != null) {
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.START, platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (thirdLoginListener != null) {
                    thirdLoginListener
                            .onThirdLogin(platToEnum(), ShareEnum.ActionType.START, null);
                }
                break;
        }
    }

    protected void share(final Platform.ShareParams shareParams) {
        if (allActionValid()) {
            plat.share(shareParams);
        }
    }

    protected boolean allActionValid() {
        boolean valid = false;
        // Checks run in order: a missing platform or ungranted permission comes first, then a
        // missing WeChat client, then a missing QZone client. For example, QZone without its app
        // installed gives ERROR_NO_QZONE_CLIENT, while a platform whose client is missing but is
        // neither WeChat nor QZone still counts as valid.
        if (plat == null || !hasPermission()) {
            _onError(null, EMPYT_PLATFORM, null);
        } else if (!plat.isClientValid() && isWxClient()) {
            _onError(null, ERROR_NO_WX_CLIENT, null);
        } else if (!plat.isClientValid() && isQZoneClient()) {
            _onError(null, ERROR_NO_QZONE_CLIENT, null);
        } else {
            valid = true;
        }
        return valid;
    }

    public boolean isWxClient() {
        return plat.getName().equals(Wechat.NAME)
                || plat.getName().equals(WechatMoments.NAME)
                || plat.getName().equals(WechatFavorite.NAME);
    }

    public boolean isQZoneClient() {
        return plat.getName().equals(QZone.NAME);
    }

    protected ShareContentModel getShareContent() {
        return shareContentListener == null ? null : shareContentListener
                .getShareContent(platToEnum());
    }

    /**
     * Requires WRITE_EXTERNAL_STORAGE to be granted to this package; without it every action
     * reports EMPYT_PLATFORM rather than a separate code.
     */
    protected boolean hasPermission() {
        return ctx.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public Context getContext() {
        return ctx;
    }

    /*
     * 判断授权信息是否有效
     */
    public boolean platIsValid() {
        // Asks getPlatform again instead of reusing plat, so the answer reflects the platform's
        // authorization at the time of the call.
        Platform platform = getPlatform(getContext());
        if (platform == null) {
            return false;
        } else {
            return platform.isValid();
        }
    }

    /*
     * 获取绑定的第三方账号时的昵称
     */
    public String getBindNickname() {
        String nickname = null;
        // Returns null when the platform is not authorized or has no PlatformDb; otherwise it
        // returns the nickname stored in plat's database.
        if (platIsValid()) {
            PlatformDb platDB = plat.getDb();
            if (platDB != null) {
                nickname = platDB.get("nickname");
            }
        }
        return nickname;
    }

    /*
     * 清除授权信息
     */
    public void clearInfo() {
        // Removes the stored account only while the platform holds valid authorization.
        if (plat != null) {
            if (plat.isValid()) {
                plat.removeAccount();
            }
        }
    }

    /**
     * 加载分享图片
     *
     * @param params
     * @param shareContent
     * @param imageUrl
     */
    protected void setImageArg(Platform.ShareParams params, ShareContentModel shareContent,
                               boolean imageUrl) {
        // With imageUrl true, a non-empty remote URL wins and the local path is the fallback. With
        // false, the URL is used only when there is neither a bitmap nor a local path; for
        // example, a bitmap plus a URL leads to the local path.
        if (imageUrl) {
            if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                params.setImageUrl(shareContent.getImageUrl());
            } else {
                params.setImagePath(CommonUtils.getLocalImagePath(shareContent));
            }
        } else {
            if (shareContent.getShareBitmap() == null
                    && TextUtils.isEmpty(shareContent.getImagePath())) {
                params.setImageUrl(shareContent.getImageUrl());
            } else {
                params.setImagePath(CommonUtils.getLocalImagePath(shareContent));
            }
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        PlatformCallBackModel platformCallBackModel = new PlatformCallBackModel();
        platformCallBackModel.setPlatform(platform);
        platformCallBackModel.setAction(action);
        platformCallBackModel.setHashMap(hashMap);

        // Posting to the Handler makes the listener calls run on its looper thread instead of
        // whichever thread the SDK called from.
        Message msg = handler.obtainMessage();
        msg.what = COMPLETE;
        msg.obj = platformCallBackModel;
        msg.sendToTarget();
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        PlatformCallBackModel platformCallBackModel = new PlatformCallBackModel();
        platformCallBackModel.setPlatform(platform);
        platformCallBackModel.setAction(action);
        platformCallBackModel.setThrowable(throwable);

        Message msg = handler.obtainMessage();
        msg.what = ERROR;
        msg.obj = platformCallBackModel;
        msg.sendToTarget();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        PlatformCallBackModel platformCallBackModel = new PlatformCallBackModel();
        platformCallBackModel.setPlatform(platform);
        platformCallBackModel.setAction(action);

        Message msg = handler.obtainMessage();
        msg.what = CANCEL;
        msg.obj = platformCallBackModel;
        msg.sendToTarget();
    }

    protected void _onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // A share completion only reports COMPLETE; a login completion builds a ThirdLoginModel
        // from the SDK's user map and database.
        switch (actionType) {
            case SHARE:
                if (platformCallBack != null) {
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.COMPLETE, platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (thirdLoginListener != null) {
                    PlatformDb platformDb = platform.getDb();
                    // A missing database or user map is reported as EMPTY_DATA, which the login
                    // listener receives as ERROR_EMPTY_SHARE_DATA.
                    if (platformDb == null || hashMap == null || platform == null) {
                        _onError(null, EMPTY_DATA, null);
                    } else {
                        String nickName = "";
                        String avatar = "";
                        String sexual = "";

                        // 获取用户昵称
                        if (hashMap.get("screen_name") != null) {
                            nickName = hashMap.get("screen_name").toString();
                        } else if (hashMap.get("nick") != null) {
                            nickName = hashMap.get("nick").toString();
                        } else if (hashMap.get("nickname") != null) {
                            nickName = hashMap.get("nickname").toString();
                        }

                        // 获取用户头像
                        if (hashMap.get("avatar_large") != null) {
                            avatar = hashMap.get("avatar_large").toString();
                        } else if (hashMap.get("figureurl_qq_2") != null) {
                            avatar = hashMap.get("figureurl_qq_2").toString();
                        } else if (hashMap.get("figureurl_2") != null) {
                            avatar = hashMap.get("figureurl_2").toString();
                        } else if (hashMap.get("avatar_hd") != null) {
                            avatar = hashMap.get("avatar_hd").toString();
                        } else if (hashMap.get("headimgurl") != null) {
                            avatar = hashMap.get("headimgurl").toString();
                        }

                        // 获取用户性别
                        if (hashMap.get("gender") != null) {
                            sexual = hashMap.get("gender").toString();
                        } else if (hashMap.get("sex") != null) {
                            sexual = hashMap.get("sex").toString();
                        }

                        ThirdLoginModel thirdLoginModel = new ThirdLoginModel();
                        thirdLoginModel.setNickname(nickName);
                        // The open id and token come from the PlatformDb rather than from the user
                        // map.
                        thirdLoginModel.setOpenid(platformDb.getUserId());
                        thirdLoginModel.setThird_name(platform.getName());
                        thirdLoginModel.setThird_token(platformDb.getToken());
                        thirdLoginModel.setAvatar(avatar);
                        thirdLoginModel.setSexual(sexual);

                        thirdLoginListener.onThirdLogin(platToEnum(), ShareEnum.ActionType.COMPLETE,
                                thirdLoginModel);
                    }
                }
                break;
        }
    }

    /**
     * Logs first, even when t is null, then routes by actionType. Each known code maps to the
     * matching action type; any other code, ERROR_COMMON included, becomes the generic ERROR.
     */
    protected void _onError(Platform platform, int errorCode, Throwable t) {
        Log.e("TAG", "BasePlatform:_onError()", t);
        if (actionType == ActionType.THIRD_LOGIN) {
            if (thirdLoginListener != null) {
                switch (errorCode) {
                    case EMPYT_PLATFORM:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR_EMPYT_PLATFORM, null);
                        break;
                    case ERROR_NO_CLIENT:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR_NO_CLIENT, null);
                        break;
                    case EMPTY_DATA:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA, null);
                        break;
                    case ERROR_NO_WX_CLIENT:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR_NO_WX_CLIENT, null);
                        break;
                    case ERROR_NO_QZONE_CLIENT:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT, null);
                        break;
                    default:
                        thirdLoginListener.onThirdLogin(platToEnum(),
                                ShareEnum.ActionType.ERROR, null);
                }
            }
        } else if (actionType == ActionType.SHARE) {
            if (platformCallBack != null) {
                switch (errorCode) {
                    case EMPYT_PLATFORM:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPYT_PLATFORM,
                                platToEnum());
                        break;
                    case ERROR_NO_CLIENT:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_NO_CLIENT, platToEnum());
                        break;
                    case EMPTY_DATA:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_EMPTY_SHARE_DATA,
                                platToEnum());
                        break;
                    case ERROR_NO_WX_CLIENT:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_NO_WX_CLIENT, platToEnum());
                        break;
                    case ERROR_NO_QZONE_CLIENT:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR_NO_QZONE_CLIENT,
                                platToEnum());
                        break;
                    default:
                        platformCallBack.onPlatformAction(ShareEnum.ActionType.ERROR, platToEnum());
                        break;
                }

            }
        }
    }

    /**
     * A cancellation reaches only the listener of the flow that is currently in progress.
     */
    protected void _onCancel(Platform platform, int action) {
        switch (actionType) {
            case SHARE:
                if (platformCallBack != null) {
                    platformCallBack.onPlatformAction(ShareEnum.ActionType.CANCEL, platToEnum());
                }
                break;
            case THIRD_LOGIN:
                if (thirdLoginListener != null) {
                    thirdLoginListener.onThirdLogin(platToEnum(), ShareEnum.ActionType.CANCEL,
                            null);
                }
                break;
        }

    }

    /**
     * 创建静态Handler，防止内存泄漏
     */
    private static class BasePlatformHandler extends Handler {

        private WeakReference<BasePlatform> weakReference;

        public BasePlatformHandler(BasePlatform basePlatform) {
            this.weakReference = new WeakReference<BasePlatform>(basePlatform);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a PlatformCallBackModel are ignored, and messages that arrive after
            // the wrapper has been garbage-collected are dropped.
            if (msg == null || !(msg.obj instanceof PlatformCallBackModel)) {
                return;
            }
            BasePlatform basePlatform = weakReference.get();
            if (basePlatform != null) {
                PlatformCallBackModel platformCallBackModel = (PlatformCallBackModel) msg.obj;
                switch (msg.what) {
                    case COMPLETE:
                        basePlatform._onComplete(platformCallBackModel.getPlatform(), platformCallBackModel.getAction(), platformCallBackModel.getHashMap());
                        break;
                    case ERROR:
                        // The SDK action number is passed through as errorCode, so it becomes a
                        // specific error only if it equals one of the negative constants;
                        // otherwise it is reported as ERROR.
                        basePlatform._onError(platformCallBackModel.getPlatform(), platformCallBackModel.getAction(), platformCallBackModel.getThrowable());
                        break;
                    case CANCEL:
                        basePlatform._onCancel(platformCallBackModel.getPlatform(), platformCallBackModel.getAction());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * A non-static inner class, so each running task holds a reference to its BasePlatform until
     * it finishes.
     */
    private class ShareTask extends AsyncTask<ShareContentModel, Void, Platform.ShareParams> {

        @Override
        protected Platform.ShareParams doInBackground(ShareContentModel... params) {
            // Calls the subclass builder that takes a ShareContentModel; the overload in
            // onPostExecute takes ShareParams, validates the platform and submits the share.
            return share(params[0]);
        }

        @Override
        protected void onPostExecute(Platform.ShareParams shareParams) {
            share(shareParams);
        }
    }
}
