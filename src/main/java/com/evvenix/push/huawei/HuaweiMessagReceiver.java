/*
 * Receives Huawei push agent callbacks and passes their payloads to the app's shared message
 * helpers. onToken records the token in PushHelper, persists it under KEY_TOKEN and binds it.
 * onPushMsg decodes pass-through bytes as UTF-8 for ThroughMessagePushReceiverHelper. onEvent
 * handles notification opens and button clicks: it cancels the shown notification, merges the
 * "pushMsg" JSON array into one object with converNewJsonObj and, after a pause, hands it to
 * TipsMessagePushReceiverHelper.
 */
package com.evvenix.push.huawei;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evvenix.base.AppEngine;
import com.evvenix.corelib.receiver.ThroughMessagePushReceiverHelper;
import com.evvenix.corelib.receiver.TipsMessagePushReceiverHelper;
import com.evvenix.push.PushHelper;
import com.evvenix.support.component.html.TextUtils;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiMessagReceiver extends PushEventReceiver {
    private String TAG = HuaweiMessagReceiver.class.getSimpleName();
    private String KEY_TOKEN = "KEY_TOKEN";
    /**
     * Pause in milliseconds that onEvent sleeps before dispatching a clicked notification.
     */
    private int DELAY_TIME=2000;//延时获点击结果

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras is dereferenced directly, so the callback assumes the agent always supplies a
        // Bundle.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        // The static field is set before saving, and saveToken swallows its own exceptions, so
        // bindToken still runs when persisting fails.
        PushHelper.TOKEN = token;
        saveToken(token);
        PushHelper.bindToken(token);
        Log.d(TAG, content);
    }

    private void saveToken(String token) {
        try {
            // The token is written only when it is non-empty and either nothing is stored yet or
            // it differs from the stored one; a null or empty token leaves the stored value as it
            // was.
            String preToken = AppEngine.getInstance().getUserInfoHelper().getExtraInfo(KEY_TOKEN);
            if (!TextUtils.isEmpty(token)) {
                if (TextUtils.isEmpty(preToken)) {
                    AppEngine.getInstance().getUserInfoHelper().setExtraInfo(KEY_TOKEN, token);
                } else {
                    if (!token.equals(preToken)) {
                        AppEngine.getInstance().getUserInfoHelper().setExtraInfo(KEY_TOKEN, token);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //透传消息的处理
            String content = "Receive a Push pass-by message： " + new String(msg, "UTF-8");
            // The bytes are decoded a second time for the helper; any failure in decoding or in
            // the helper is logged and dropped.
            ThroughMessagePushReceiverHelper.handleGetuiMsg(context,new String(msg, "UTF-8"));
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every path reports false back to the push agent.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 0 is the default when the key is absent, and in that case nothing is cancelled.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (notifyId != 0) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String pushMsg = extras.getString("pushMsg");
            try{
                // pushMsg must be a JSON array of objects, e.g. [{"a":1},{"b":2}] merges to
                // {"a":1,"b":2}; a later entry overwrites an earlier key of the same name, and a
                // malformed array skips the handler entirely.
                JSONArray jsonArray=new JSONArray(pushMsg);
                final JSONObject jsonObject=new JSONObject();
                for (int i = 0 ; i < jsonArray.length(); i++) {
                    JSONObject copy = jsonArray.getJSONObject(i);
                    converNewJsonObj(copy,jsonObject);
                }
                Log.d(TAG,"new JsonObj="+jsonObject.toString());
                try {
                    // Blocks the calling thread for DELAY_TIME before the click is handed on.
                    Thread.sleep(DELAY_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TipsMessagePushReceiverHelper.handlePushMsg(context,jsonObject.toString());
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logging and the super call run for every event type, not only the two handled above.
        String content = "receive extented notification message: " + extras.getString("pushMsg");
        Log.d(TAG, content);
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Log.d(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换json格式，从数组到一个json对象
     * @param oldJson 数组对象
     * @param newJson 新对象
     */
    public static void converNewJsonObj(JSONObject oldJson, JSONObject newJson) {
        // Copies each top-level key into newJson; nested values are put as the same objects, not
        // duplicated, and a key that fails is logged and skipped.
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
}
