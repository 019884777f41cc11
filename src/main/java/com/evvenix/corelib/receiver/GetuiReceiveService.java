/*
 * Receives the Getui SDK's callbacks as an intent service. Transparent-message payloads are
 * decoded to a String and handed to ThroughMessagePushReceiverHelper.handleGetuiMsg. The client id
 * is saved to shared preferences, and the other callbacks only log. Every callback stores its
 * latest context in mContext.
 */
package com.evvenix.corelib.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推－接收消息service
 *    PUSH_TYPE_TOPIC = "0" 话题 PUSH_TYPE_ANNOUNCEMENT = "1" 公告 PUSH_TYPE_TASK_MSG = "2" 任务消息
 * PUSH_TYPE_VIDEO_LIVE = "3" 直播 PUSH_TYPE_NEWS = "4" 新闻 PUSH_TYPE_TASK = "5" 任务
 *
 */
public class GetuiReceiveService extends GTIntentService {
    private Context mContext;

    /**
     * The Getui SDK creates this service; the constructor only logs.
     */
    public GetuiReceiveService() {
        Log.e("GTIntentService", "GetuiReceiveService()");
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {
        Log.e("GTIntentService", "onReceiveServicePid -> pid = " + i);
        mContext = context;
    }

    /**
     * These values repeat PUSH_TYPE_NEWS and PUSH_TYPE_TASK in ThroughMessagePushReceiverHelper
     * and must stay equal to them.
     */
    public static final String PUSH_TYPE_NEWS = "4";

    public static final String PUSH_TYPE_TASK = "5";

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        mContext = context;
        if (msg == null) {
            Log.e("GTIntentService", "onReceiveMessageData -> msg = null");
        } else {
            // A message with no payload is dropped. Otherwise the bytes are decoded with the
            // platform default charset before parsing.
            byte[] data = msg.getPayload();
            if (data == null)
                return;
            ThroughMessagePushReceiverHelper.handleGetuiMsg(context, new String(data));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        mContext = context;
        Log.e("GTIntentService", "cid onReceiveClientId -> clientid = "
                + clientid);
        // Stores the client id under key "cid" in the private "GeTui" preferences. Each new id
        // overwrites the last, and commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences(
                "GeTui", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("cid", clientid);
        editor.commit();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        mContext = context;
        Log.e("GTIntentService", "onReceiveOnlineState -> online = " + online);
    }


    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        mContext = context;
        Log.e("GTIntentService",
                "onReceiveCommandResult -> " + "cmdMessage = "
                        + cmdMessage.toString());
    }

}
