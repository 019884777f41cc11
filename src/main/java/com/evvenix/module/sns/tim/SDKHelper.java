/*
 * Sets up the TIM SDK once per instance and tracks whether its connection is up. init keeps the
 * context, sets the SDK log level and console printing, registers a connection listener and only
 * then initializes TIMManager. The connection callbacks set isClientStart to true or false, and
 * TIMHelper reads it through getClientStarted.
 */
package com.evvenix.module.sns.tim;

import android.content.Context;
import android.util.Log;

import com.tencent.TIMConnListener;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;

public class SDKHelper {

    private static final String TAG = SDKHelper.class.getSimpleName();

    // IM 服务的 SDKAppID 和 accountType
    static final int SDK_APP_ID = 0;
    /**
     * Package-private so that TIMHelper can reuse both values when it builds the login user and
     * calls login.
     */
    static final int ACCOUNT_TYPE = 0;

    /**
     * Makes init run the SDK setup only once for each SDKHelper instance.
     */
    boolean bSDKInited = false;

    boolean isClientStart = false;

    // 上下文
    Context context;
    public SDKHelper()
    {

    }

    /**
     * Only the first call stores the context and initializes the SDK. Later calls change nothing,
     * even when given a different context. The result is always true.
     */
    public synchronized boolean init(Context context)
    {
        if (!bSDKInited) {
            this.context = context;
            InitTIMSDK();
            bSDKInited = true;
        }

        return true;
    }

    /**
     * Starts as false, is set to true on connect and back to false on disconnect.
     */
    public boolean getClientStarted() {
        return isClientStart;
    }

    private void InitTIMSDK(){
        TIMManager.getInstance().setLogLevel(TIMLogLevel.INFO);
        // Reads the console flag through TIMHelper's IMData, so TIMHelper.init must create imdata
        // before this runs, which it does.
        TIMManager.getInstance().setLogPrintEanble(TIMHelper.getInstance().getLogConsole());

        // The listener is registered before TIMManager.init so that connection events raised
        // during initialization are not missed.
        setConnCallBack();
        TIMManager.getInstance().init(context,
                SDK_APP_ID,
                String.valueOf(ACCOUNT_TYPE));
    }

    private void setConnCallBack(){
        TIMManager.getInstance().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                Log.e(TAG, "connected");
                isClientStart = true;
            }

            @Override
            public void onDisconnected(int code, String desc) {
                Log.e(TAG, "disconnected:" + desc);
                isClientStart = false;
            }

            @Override
            public void onWifiNeedAuth(String s) {

            }
        });
    }
}
