/*
 * Handles Xiaomi push SDK callbacks. Pass-through messages go unchanged to
 * ThroughMessagePushReceiverHelper. Clicked notifications go to TipsMessagePushReceiverHelper:
 * their content is first merged from a JSON array into one object by converNewJsonObj, the same
 * merge HuaweiMessagReceiver uses, and falls back to the raw content when it does not parse that
 * way. Command and registration results record the registration id, alias, topic and accepted time
 * window in instance fields, updating each only when the SDK reports result code 0.
 */
package com.evvenix.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.receiver.ThroughMessagePushReceiverHelper;
import com.evvenix.corelib.receiver.TipsMessagePushReceiverHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private final String TAG = "XiaoMiMessageReceiver";

    /**
     * These fields hold the latest values seen by this receiver instance and are overwritten by
     * each callback without synchronization.
     */
    private String mRegId;
    private String mMessage;
    private String mAlias;
    private String mTopic;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    /**
     * Pause in milliseconds before a clicked notification is dispatched.
     */
    private int DELAY_TIME=2000;//延时获点击结果

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        mMessage = message.getContent();
        // At most one of topic, alias or user account is recorded per message, in that priority; a
        // message carrying both a topic and an alias updates only mTopic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // Pass-through content reaches the helper raw, with no JSON merge.
        ThroughMessagePushReceiverHelper.handleGetuiMsg(context,mMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        mMessage = message.getContent();
        try{
            // Content like [{"id":"7"},{"type":"2"}] becomes {"id":"7","type":"2"}; a later
            // element overwrites a key an earlier one set.
            JSONArray jsonArray=new JSONArray(mMessage);
            final JSONObject jsonObject=new JSONObject();
            for (int i = 0 ; i < jsonArray.length(); i++) {
                JSONObject copy = jsonArray.getJSONObject(i);
                converNewJsonObj(copy,jsonObject);
            }
            Log.d(TAG,"new JsonObj="+jsonObject.toString());
            try {
                // Blocks the calling thread for DELAY_TIME before dispatch.
                Thread.sleep(DELAY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TipsMessagePushReceiverHelper.handlePushMsg(context,jsonObject.toString());
        }catch (JSONException e) {
            // If the content is not an array of objects, for example a single JSON object or plain
            // text, it is passed through unchanged, so a click is still delivered.
            TipsMessagePushReceiverHelper.handlePushMsg(context,mMessage);
        }



    }

    /**
     * 转换json格式，从数组到一个json对象
     * @param oldJson 数组对象
     * @param newJson 新对象
     */
    public static void converNewJsonObj(JSONObject oldJson, JSONObject newJson) {
        // Shallow key-by-key copy; a key that fails to put is logged and skipped while the others
        // are still copied.
        Iterator<String> iterator = oldJson.keys();
        while (iterator.hasNext()) {
            String name = iterator.next();
            try {
                newJson.put(name, oldJson.get(name));
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString());
        mMessage = message.getContent();
        // Same topic, alias, user account priority as for pass-through messages; arrival only
        // records state and dispatches nothing.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first two command arguments, or null when the list is missing or too short; for
        // accept-time they are the window start and end.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        Log.v(TAG, "onReceiveRegisterResult mRegId. " + cmdArg1);
        if ("register".equals(command)) {
            // Each branch updates its field only on result code 0, so a failed command keeps the
            // previous value.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
            Log.v(TAG, "onReceiveRegisterResult mRegId. " + mRegId);
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Unsetting stores the returned argument in mAlias just as setting does.
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Registration handling repeats the register branch of onCommandResult and logs the id
        // only on success.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.v(TAG, "onReceiveRegisterResult mRegId. " + mRegId);
            }
        }
    }
}
