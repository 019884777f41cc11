/*
 * Runs the IM login lifecycle for the signed-in app user and relays IM events to the rest of the
 * app as local broadcasts. init creates the settings store and the SDK and TLS helpers, then
 * loginIM asks the app server for a signature. On success doLogin registers the message listener
 * and LoginToIMServer logs in, and onLogin reloads user data and broadcasts TIM_ACTION_LOGIN.
 * mLoginState moves from UN_LOGIN to LOGINNING to LOGINED, and each failure path sets it back to
 * UN_LOGIN so loginIM can retry. A forced offline logs out and then shows a dialog or broadcasts a
 * logout, while an expired signature starts a fresh login.
 */
package com.evvenix.module.sns.tim;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.tim.data.IMData;
import com.evvenix.module.sns.tim.data.UserInfoManager;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.bean.IMSigBean;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMSNSSystemElem;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;

import java.util.List;

public class TIMHelper {

    public static final String TAG = "TIMHelper";

    // 与服务器的关系
    public boolean bHostRelaytionShip = true;

    private static TIMHelper sInstence = null;

    /**
     * Synchronized so that only one instance is ever created.
     */
    public static synchronized TIMHelper getInstance()
    {
        if(sInstence == null)
            sInstence = new TIMHelper();

        return sInstence;
    }

    private TIMHelper() {
    }

    private Context mContext;
    private SDKHelper mSDKHelper;
    private TLSHelper mTlsHelper;
    private MessageDao mMessageDao;

    /**
     * Null until init runs; the settings accessors and SDKHelper's log setup dereference it.
     */
    private IMData imdata = null;

    /**
     * Guards loginIM so that no second signature request starts while one is in flight or after a
     * login has succeeded.
     */
    private LoginState mLoginState = LoginState.UN_LOGIN;
    public enum LoginState {
        UN_LOGIN,
        LOGINNING,
        LOGINED
    }

    /**
     * Set when the user declines or cancels the offline dialog and cleared on the next successful
     * login; exposed through isLaterIM.
     */
    private boolean mIsLaterIM = false;

    /**
     * Returns whatever onMsgReceived returns, which is always false.
     */
    private TIMMessageListener mMsgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            return onMsgReceived(list);
        }
    };

    /**
     * Order matters: imdata must exist before mSDKHelper.init reads the log-console setting
     * through getInstance(), and the SDK is initialized before loginIM tries to log in.
     */
    public void init(Context context){
        mContext = context;
        imdata = new IMData(mContext);

        mSDKHelper = new SDKHelper();
        mTlsHelper = new TLSHelper();
        mSDKHelper.init(mContext);
        mTlsHelper.init(context);

        loginIM();
    }

    /**
     * Does nothing unless the app user is signed in and the state is UN_LOGIN, so repeated calls
     * during a login or after success send no extra requests. Each attempt uses a new MessageDao
     * whose listener either continues to doLogin or resets the state.
     */
    public void loginIM() {
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            if (mLoginState == LoginState.UN_LOGIN) {
                mLoginState = LoginState.LOGINNING;
                mMessageDao = new MessageDao();
                mMessageDao.setListener(new IRequestStatusListener() {
                    @Override
                    public void onSuccess(int requestCode, BaseBean bean) {
                        try {
                            IMSigBean imBean = (IMSigBean) bean;
                            // A missing bean or missing data, or a failing cast, resets the state
                            // so that a later loginIM call can retry.
                            if (imBean == null || imBean.getData() == null) {
                                mLoginState = LoginState.UN_LOGIN;
                            } else {
                                doLogin(imBean.getData());
                            }
                        } catch (Exception e) {
                            mLoginState = LoginState.UN_LOGIN;
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart(int requestCode) {

                    }

                    @Override
                    public void onError(VolleyError error, int requestCode) {
                        mLoginState = LoginState.UN_LOGIN;
                    }
                });
                mMessageDao.getIMSig(0);
            }
        }
    }

    /**
     * Builds the IM user from the server's IM id and the shared SDK constants. The message
     * listener is registered before login starts, and doLogout removes it again.
     */
    private void doLogin(IMSigBean.IMSigDataBean data){
        TIMUser user = new TIMUser();
        user.setIdentifier(data.getIm_id());
        user.setAccountType(String.valueOf(SDKHelper.ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDKHelper.SDK_APP_ID));
        //注册消息监听
        TIMManager.getInstance().addMessageListener(mMsgListener);
        getInstance().LoginToIMServer(user, data.getSig());
    }

    /**
     * Logs out and also tells the rest of the app; the force-offline path calls doLogout directly
     * because it decides for itself whether to broadcast.
     */
    public void logoutIM() {
        doLogout();
        Intent intent = new Intent(TIM_ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Sets the state to UN_LOGIN first, so that a later loginIM call is allowed to proceed.
     */
    public  void doLogout() {
        mLoginState = LoginState.UN_LOGIN;

        TIMManager.getInstance().logout();
        // 清除用户信息
        UserInfoManager.getInstance().ClearData();
        // 清除消息监听
        TIMManager.getInstance().removeMessageListener(mMsgListener);
    }

    /**
     * Requires init to have run, because mSDKHelper is created there.
     */
    public boolean isClientStart()
    {
        return mSDKHelper.getClientStarted();
    }

    /**
     * A null user or signature ends the attempt at once in UN_LOGIN. Otherwise the SDK callback
     * sets the state to LOGINED or back to UN_LOGIN.
     */
    public void LoginToIMServer(TIMUser user, String sig){
        if (user == null || sig == null) {
            mLoginState = LoginState.UN_LOGIN;
            return;
        }
        TIMManager.getInstance().login(SDKHelper.SDK_APP_ID, user, sig,
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        mLoginState = LoginState.UN_LOGIN;
                        Log.e("LoginToIMServer", "login imserver failed. code: " + i + " errmsg: " + s);
                    }

                    @Override
                    public void onSuccess() {
                        mLoginState = LoginState.LOGINED;
                        onLogin();
                    }
                });
    }

    /**
     * Runs after the SDK reports a login. Any exception here is only printed: the state stays
     * LOGINED, but the login broadcast may not be sent. The force-offline listener is set again on
     * each login and replaces the earlier one.
     */
    private void onLogin() {
        mIsLaterIM = false;
        try {
            if (bHostRelaytionShip) {
                // 清除用户信息
                UserInfoManager.getInstance().ClearData();
                // 获取进群列表
                UserInfoManager.getInstance().getGroupListFromServer();
                // 获取个人信息
                UserInfoManager.getInstance().getSelfProfile();
                // 获取联系人信息
                UserInfoManager.getInstance().getContactsListFromServer();
                // 获取黑名单信息
                UserInfoManager.getInstance().getBlackListFromServer();
            }
            // 初始化强制下线监听
            initForceLogout();
            // 通知其他页面已登陆成功
            Intent intent = new Intent(TIM_ACTION_LOGIN);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发关系链变化通知，并通知有新消息
     */
    private boolean onMsgReceived(List<TIMMessage> list) {
        // Every element of every message is checked. Each friend or blacklist system tip sends its
        // own broadcast, so a message with two friend tips sends two contact broadcasts. One
        // TIM_ACTION_MSG is then sent for the whole batch, whatever it held, unless an exception
        // cuts the loop short.
        try {
            for (TIMMessage msg : list) {
                for (int i = 0; i < msg.getElementCount(); ++i) {
                    TIMElem elem = msg.getElement(i);
                    TIMElemType type = elem.getType();
                    // 关系链消息
                    if (type == TIMElemType.SNSTips) {
                        TIMSNSSystemElem e = (TIMSNSSystemElem) elem;
                        switch (e.getSubType()) {
                            case TIM_SNS_SYSTEM_ADD_FRIEND:
                            case TIM_SNS_SYSTEM_DEL_FRIEND:
                                Intent intent0 = new Intent(TIM_CONTACTS_CHANGE);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent0);
                                break;
                            case TIM_SNS_SYSTEM_ADD_BLACKLIST:
                            case TIM_SNS_SYSTEM_DEL_BLACKLIST:
                                Intent intent1 = new Intent(TIM_BLACKLIST_CHANGE);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent1);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            Intent intent = new Intent(TIM_ACTION_MSG);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Action strings for LocalBroadcastManager; receivers must register for exactly these values.
     */
    public static final String TIM_ACTION_LOGIN = "com.evvenix.im.action.LOGIN";
    public static final String TIM_ACTION_MSG = "com.evvenix.im.action.MSG";
    public static final String TIM_ACTION_LOGOUT = "com.evvenix.im.action.LOGOUT";
    public static final String TIM_CONTACTS_CHANGE = "com.evvenix.im.action.CONTACTS";
    public static final String TIM_BLACKLIST_CHANGE = "com.evvenix.im.action.BLACKLIST";
    public static final String TIM_USER_TO_BLACKLIST = "com.evvenix.im.action.USER2BLACKLIST";
    public static final String TIM_EXTRA_USER_ID = "user_id";

    private void initForceLogout() {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                try {
                    // Logging out first leaves the state at UN_LOGIN, so a restart chosen in the
                    // dialog can run loginIM again.
                    doLogout();
                    if(isAppOnForeground()) {
                        AdvertHelper advertHelper = AppEngine.getInstance().getAdvertHelper();
                        if (advertHelper != null && advertHelper.isShowingAd()) {
                            // If a splash ad is showing, the dialog waits until just after it. For
                            // example, a splash time of 3 gives a delay of (3 + 1) * 1000 = 4000
                            // ms.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    popupOfflineDialog();
                                }
                            }, (AppEngine.getInstance().getAdvertHelper().getSplashTime() + 1) * 1000);
                        } else {
                            popupOfflineDialog();
                        }
                    }else {
                        // In the background no dialog is shown; listeners only get the logout
                        // broadcast.
                        Intent intent = new Intent(TIM_ACTION_LOGOUT);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUserSigExpired() {
                // 失效以后 重新获取一次签名 登陆IM
                mLoginState = LoginState.UN_LOGIN;
                // The state is reset first because loginIM only proceeds from UN_LOGIN.
                loginIM();
            }
        });
    }

    /**
     * With no current activity, or one that is finishing, nothing is shown and no logout broadcast
     * is sent.
     */
    private void popupOfflineDialog() {
        Activity activity = BaseActivity.getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restart tries a full login again; Later marks the user as having deferred and
                // broadcasts a logout, just as cancelling does.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    loginIM();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mIsLaterIM = true;
                    Intent intent = new Intent(TIM_ACTION_LOGOUT);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIsLaterIM = true;
                Intent intent = new Intent(TIM_ACTION_LOGOUT);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        };

        // The current time is passed in seconds, as a string, and the formatted value is placed
        // between the two tip strings.
        String nowTime = DateUtils.sessionTime(String.valueOf(System.currentTimeMillis() / 1000));
        String tip = activity.getString(R.string.offline_tip1) + nowTime + activity.getString(R.string.offline_tip2);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MaterialDialogStyle);
        dialogBuilder.setMessage(tip).setPositiveButton(R.string.restart, clickListener).
                setNegativeButton(R.string.later, clickListener).setOnCancelListener(cancelListener);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * True only once the SDK login has succeeded; LOGINNING still counts as not logged in.
     */
    public boolean isLogin() {
        return mLoginState == LoginState.LOGINED;
    }

    /**
     * "activity" is the value of Context.ACTIVITY_SERVICE. Only a process named exactly like the
     * package and at foreground importance counts; a null process list or any exception gives
     * false.
     */
    public boolean isAppOnForeground() {
        try {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService("activity");
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                String packageName = mContext.getPackageName();

                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (appProcess.processName.equals(packageName)
                            && appProcess.importance == (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isLaterIM() {
        return mIsLaterIM;
    }

    /**
     * The setting accessors below forward to IMData, so init must have run before any of them is
     * called.
     */
    public boolean getSettingNotification() {
        return imdata.getSettingNotification();
    }
    public void setSettingNotification(boolean val) {
        imdata.setSettingNotification(val);
    }
    public boolean getSettingSound(){
        return imdata.getSettingSound();
    }
    public void setSettingSound(boolean val) {
        imdata.setSettingSound(val);
    }
    public boolean getSettingVibrate(){
        return imdata.getSettingVibrate();
    }
    public void setSettingVibrate(boolean val) {
        imdata.setSettingVibrate(val);
    }

    public int getLogLevel(){
        return imdata.getLogLevel();
    }
    public void setLogLevel(int level) {
        imdata.setLogLevel(level);
    }

    public boolean getLogConsole(){
        return imdata.getLogConsole();
    }

    public void setLogConsole(boolean val) {
        imdata.setLogConsole(val);
    }
}
