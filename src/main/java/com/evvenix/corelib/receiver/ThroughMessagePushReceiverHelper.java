/*
 * Parses a Getui transparent message as JSON and dispatches on its "type" field. Topic and
 * announcement counts go out as a broadcast whose action is the app's package name, and task
 * messages become a toast. Most other types become a system notification whose tap sends a
 * broadcast to GeTuiNotificationReceiver, carrying type, id, data and package name. The static
 * mContext holds the context from the latest handleGetuiMsg call, and showNotification relies on
 * it, so handleGetuiMsg must run before it.
 */
package com.evvenix.corelib.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evvenix.corelib.R;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.wallet.ui.activity.MyExploreActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透传消息接收处理helper
 *    PUSH_TYPE_TOPIC = "0" 话题 PUSH_TYPE_ANNOUNCEMENT = "1" 公告 PUSH_TYPE_TASK_MSG = "2" 任务消息
 * PUSH_TYPE_VIDEO_LIVE = "3" 直播 PUSH_TYPE_NEWS = "4" 新闻 PUSH_TYPE_TASK = "5" 任务
 *
 */
public class ThroughMessagePushReceiverHelper {
    /**
     * Set by handleGetuiMsg and read by showNotification and the branches that build
     * notifications.
     */
    private static Context mContext;

    public static final String PUSH_TYPE_TOPIC = "0";

    public static final String PUSH_TYPE_ANNOUNCEMENT = "1";

    public static final String PUSH_TYPE_TASK_MSG = "2";

    public static final String PUSH_TYPE_VIDEO_LIVE = "3";

    public static final String PUSH_TYPE_NEWS = "4";

    public static final String PUSH_TYPE_TASK = "5";

    public static final String PUSH_TYPE_GET_REWARD = "151";// 发放奖品

    public static final String PUSH_TYPE_SEND_REWARD = "152";// 发货

    public static final String PUSH_TYPE_GUESS = "160"; // 竞彩通知

    public static final String PUSH_TYPE_EXCHANGE = "157"; // 兑换

    public static final String PUSH_TYPE_START_APP = "7"; // 游戏上线，开始下载

    public static final String PUSH_TYPE_GAME_WEB = "161"; // 圈子外跳游戏专区

    public static final String PUSH_TYPE_VIP = "200"; // 会员

    public static final String PUSH_TYPE_GAME_CENTER = "162"; // 圈子外跳游戏中心

    /**
     * Declared code for hot updates; handleGetuiMsg has no branch for it, so such messages do
     * nothing.
     */
    public static final String PUSH_TYPE_SATART_HOTFIXE = "100"; // 开始热更新

    /**
     * 处理透传消息
     * @param context
     * @param msg
     */
    public static void handleGetuiMsg(Context context, String msg) {
        String msgData = new String(msg);
        JSONObject json = null;
        // The type stays empty if the payload is not JSON or lacks "type"; no branch matches and
        // the message is ignored.
        String type = "";
        try {
            json = new JSONObject(msgData);
            type = json.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mContext = context;

        if (PUSH_TYPE_TOPIC.equals(type) || (PUSH_TYPE_ANNOUNCEMENT.equals(type))) {// 话题 || 公告
            Intent intent = new Intent();
            // Receivers registered for an action equal to the package name get the unread-count
            // extras.
            intent.setAction(AndroidApiUtils.getPackageName(mContext));
            intent.putExtra("isUpData", true);
            intent.putExtra("getui", true);
            if (json != null) {
                try {
                    // If a count key is missing, the exception skips the remaining puts, but the
                    // broadcast is still sent. For example, a missing "imNum" leaves only totalNum
                    // set.
                    intent.putExtra("totalNum", json.getString("totalNum"));
                    intent.putExtra("imNum", json.getString("imNum"));
                    intent.putExtra("notificationNum", json.getString("notificationNum"));
                    intent.putExtra("announcementNum", json.getString("announcementNum"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            context.sendBroadcast(intent);
        } else if (PUSH_TYPE_TASK_MSG.equals(type)) {// 任务消息
            // Passes the raw text; showTaskMessage parses it again for "msg".
            showTaskMessage(context, msgData);
        } else if (PUSH_TYPE_VIDEO_LIVE.equals(type)) { // 直播
            try {
                // The anchor name fills the video_live_notify format string. The room id becomes
                // the notification id, which the tap handler passes on as room_id.
                String content = String.format(mContext.getResources().getString(R.string.video_live_notify),
                        json.getString(VIDEO_LIVE_ANCHOR));
                showNotification(type, mContext.getResources().getString(R.string.video_play_remind), content,
                        json.getString("room_id"), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_NEWS.equals(type)) { // 新闻
            try {
                showNotification(type, json.getString("title"), json.getString("content"), json.getString("id"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PUSH_TYPE_GET_REWARD.equals(type) || PUSH_TYPE_SEND_REWARD.equals(type)) {
            try {
                JSONObject customContentJson = json.getJSONObject("custom_content");
                if (customContentJson != null) {
                    String userId = customContentJson.getString("user_id");
                    if (!TextUtils.isEmpty(userId)) {
                        String msgStr = customContentJson.getString("msg");
                        Intent intent = new Intent(mContext, MyExploreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GetuiReceiver", true);
                        // Reward notices use the app name as title and the user id as the
                        // notification id.
                        showNotification(type, mContext.getResources().getString(R.string.app_name), msgStr, userId,
                                null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PUSH_TYPE_TASK.equals(type)) { // 任务
            try {
                String platform = json.getString("platform");
                // Only platform "1" shows a notification; an empty "content" falls back to "tips".
                if ("1".equals(platform)) {
                    String content = json.getString("content");
                    if (TextUtils.isEmpty(content)) {
                        content = json.getString("tips");
                    }
                    showNotification(type, json.getString("title"), content, json.getString("id"), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_GUESS.equals(type)) { // 竞彩消息提醒
            try {
                // The custom_content id becomes the notification id, which the tap handler
                // forwards as the "sort" extra.
                JSONObject jsonObj = (JSONObject) json.get("custom_content");
                String id = jsonObj.getString("id");
                if (!TextUtils.isEmpty(id)) {
                    String msgStr = jsonObj.getString("msg");
                    // optString yields an empty title when the key is missing, which
                    // showNotification turns into a space.
                    showNotification(type, json.optString("title"), msgStr, id, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (PUSH_TYPE_START_APP.equals(type)) {
            try {
                String msgStr = json.getString("content");
                showNotification(type, json.getString("title"), msgStr, json.getString("id"), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_EXCHANGE.equals(type)) {
            try {
                JSONObject jsonObj = json.getJSONObject("custom_content");
                if (jsonObj != null) {
                    String id = jsonObj.getString("user_id");
                    if (!TextUtils.isEmpty(id)) {
                        String msgStr = jsonObj.getString("msg");
                        Intent intent = new Intent(mContext, MyExploreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("GetuiReceiver", true);
                        showNotification(type, mContext.getResources().getString(R.string.app_name), msgStr, id, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (PUSH_TYPE_VIP.equals(type)) {
            // Types 200, 162 and 161 share checkShowNotification, which also forwards the "data"
            // field.
            checkShowNotification(json, type);
        } else if(PUSH_TYPE_GAME_CENTER.equals(type)){
            checkShowNotification(json, type);
        } else if(PUSH_TYPE_GAME_WEB.equals(type)){
            checkShowNotification(json, type);
        }
    }

    /**
     * Reads title and content in separate try blocks, so a missing key loses only that value. It
     * notifies only if at least one is non-empty, with a null id and "data" passed through.
     */
    private static void checkShowNotification(JSONObject json, String type) {
        String title = null;
        String content = null;
        String data = null;
        try {
            title = json.getString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            content = json.getString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: title "Hi" with no content still shows, and the content becomes a single space.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            try {
                data = json.getString("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            showNotification(type, title, content, null, data);
        }
    }

    private static void showTaskMessage(final Context context, final String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            final String message = json.getString("msg");
            // The toast needs a Looper, so it is posted to the main thread's Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ToastUtil.showToast(context, message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON key of the anchor's name in live-video payloads.
     */
    private static final String VIDEO_LIVE_ANCHOR = "anchor_name";

    private static void showNotification(String type, String title, String content, String id, String data) {
        // Empty or null text is replaced by one space.
        title = TextUtils.isEmpty(title) ? " " : title;
        content = TextUtils.isEmpty(content) ? " " : content;
        Intent intent = new Intent(mContext, GeTuiNotificationReceiver.class);
        intent.putExtra("getui_id", id);
        intent.putExtra("getui_type", type);
        intent.putExtra("getui_data", data);
        intent.putExtra("getui_pkg_name", mContext.getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are overwritten by the newest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title).setContentText(content).setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) mContext.getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The fixed id 2 makes each new notification replace the previous one, so a tap always
        // acts on the latest message.
        nm.notify(2, mBuilder.build());
    }
}
