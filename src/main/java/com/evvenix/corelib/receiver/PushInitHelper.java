/*
 * Picks and starts one push channel, based on the ROM that PushHelper.getSystem reports and on a
 * remote config flag. On MIUI, unless the app name is "qjnn", it uses Xiaomi push; on EMUI, Huawei
 * push. On any other ROM the "g_push_default" value from UcmManager chooses Getui or Xiaomi.
 * Choosing Getui first unregisters Xiaomi push, and choosing Xiaomi first stops the Getui service,
 * so the unused one of those two is switched off.
 */
package com.evvenix.corelib.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.push.PushHelper;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.lib.ucm.UcmManager;
import com.huawei.android.pushagent.api.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushInitHelper extends PushHelper {
    private static String TAG = PushInitHelper.class.getSimpleName();

    /**
     * Remote config key; its value "0" selects Getui and "1" selects Xiaomi.
     */
    private static String UCM_PUSH_DEFAULT_KEY = "g_push_default";
    private static String UCM_PUSH_DEFAULT_GETUI = "0";
    private static String UCM_PUSH_DEFAULT_XIAOMI = "1";

    /**
     * 初始化推送：小米系统用小米推送，华为系统用华为推送，其余按配置选择个推或小米推送
     *
     * @param context
     */
    public static void init(Context context) {
        // A "qjnn" build on MIUI is not EMUI either, so it falls to the config-driven branch
        // below.
        if (SYS_MIUI.equals(getSystem()) && !GlobalDefine.APP_NAME.equals("qjnn")) {
            // Registration runs only when PushHelper.shouldInit allows it, but the alias below is
            // set either way.
            if (shouldInit(context)) {
                MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
            }

            // Binds the logged-in user id as the Xiaomi alias; an empty id, as when no user is
            // logged in, skips it.
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                MiPushClient.setAlias(context, userId, null);
            }
            LogTool.e(TAG, "init xiaomi");
        } else if (SYS_EMUI.equals(getSystem())) {
            // 需要写入申请Token的代码
            PushManager.requestToken(context);
            // 在需要关闭响应服务器点击通知栏消息的地方，可以添加关闭接口开关
            PushManager.enableReceiveNormalMsg(context, true);
            LogTool.e(TAG, "init huawei");
        } else {
            String pushFlag = UcmManager.getInstance().getConfig(UCM_PUSH_DEFAULT_KEY);
            // A missing or empty flag defaults to Getui.
            if (TextUtils.isEmpty(pushFlag)) {
                MiPushClient.unregisterPush(context);
                // The Getui push service is initialized first, then GetuiReceiveService is
                // registered to receive its callbacks.
                com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
                com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context,
                        GetuiReceiveService.class);
                LogTool.e(TAG, "init getui");
            } else {
                if (UCM_PUSH_DEFAULT_GETUI.equals(pushFlag)) {
                    MiPushClient.unregisterPush(context);
                    com.igexin.sdk.PushManager.getInstance().initialize(context, GetuiPushService.class);
                    com.igexin.sdk.PushManager.getInstance().registerPushIntentService(context,
                            GetuiReceiveService.class);
                    LogTool.e(TAG, "init getui");
                } else if (UCM_PUSH_DEFAULT_XIAOMI.equals(pushFlag)) {
                    com.igexin.sdk.PushManager.getInstance().stopService(context);
                    if (shouldInit(context)) {
                        MiPushClient.registerPush(context, getXiaomiAppId(), getXiaomiAppKey());
                    }

                    String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        MiPushClient.setAlias(context, userId, null);
                    }
                    LogTool.e(TAG, "init xiaomi");
                }
            }

        }
    }
}
