/*
 * Handles taps on the notifications posted by ThroughMessagePushReceiverHelper.showNotification,
 * which puts the package name, id, type and data under the GETUI_* extra keys. onReceive checks
 * with isAppAlive whether a process named after the package is running. It then maps the type code
 * to a target activity and its extras. When the app runs, it starts a new intent directly.
 * Otherwise it takes the package's launch intent, redirects it to the same targets, and adds
 * task-reset flags.
 */
package com.evvenix.corelib.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;

import java.util.List;

/**
 * 个推通知点击事件
 *
 */
public class GeTuiNotificationReceiver extends BroadcastReceiver {

    /**
     * Extra keys must match the literal strings showNotification puts into the broadcast intent.
     */
    public static final String GETUI_DATA = "getui_data";
    public static final String GETUI_ID = "getui_id";
    public static final String GETUI_TYPE = "getui_type";
    public static final String GETUI_PKG_NAME = "getui_pkg_name";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package name comes from the notification itself, which is the posting app's own
        // package.
        String pkgname = intent.getStringExtra(GETUI_PKG_NAME);
        String id = intent.getStringExtra(GETUI_ID);
        String type = intent.getStringExtra(GETUI_TYPE);
        String data = intent.getStringExtra(GETUI_DATA);
        Log.e("GTIntentService", "GeTuiNotificationReceiver type:" + type);
        if (isAppAlive(context, pkgname)) {
            Intent launchIntent = new Intent();
            // Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no calling activity task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Marks the start as coming from a notification tap for the target activity.
            launchIntent.putExtra("GetuiReceiver", true);
            // Type codes match the PUSH_TYPE constants in ThroughMessagePushReceiverHelper. An
            // unknown or null type opens nothing.
            if ("4".equals(type)) {
                launchIntent.setClass(context, NewsDetailActivity.class);
                launchIntent.putExtra("topic_id", id);
                launchIntent.putExtra("pos", 0);
                launchIntent.putExtra("from", "from_getui");
            } else if ("151".equals(type) || "152".equals(type)) {
                launchIntent.setClass(context, MyExploreActivity.class);
            } else if ("3".equals(type)) {
                launchIntent.setClass(context, VideoLiveCommentsActivity.class);
                launchIntent.putExtra("room_id", id);
                launchIntent.putExtra("start_from", "GetuiReceiver");
            } else if ("5".equals(type)) { // 任务类型
                // An empty id or "0" opens the task list; any other id, for example "42", opens
                // TaskDetailActivity with game_id "42".
                if (TextUtils.isEmpty(id) || "0".equals(id)) { // 任务中心
                    launchIntent.setClass(context, UserTaskActivity.class);
                } else { // 任务详情
                    launchIntent.setClass(context, TaskDetailActivity.class);
                    launchIntent.putExtra("game_id", id);
                }
            } else if ("160".equals(type)) { // 竞彩
                launchIntent.putExtra("includ_last", "1");
                // String concatenation turns a null id into the text "null" rather than a null
                // extra.
                launchIntent.putExtra("sort", "" + id);
                launchIntent.setClass(context, MyGuessActivity.class);
            } else if ("157".equals(type)) { // 我的兑换
                launchIntent.putExtra("type", "exchange");
                launchIntent.setClass(context, MyExploreActivity.class);
            } else if ("7".equals(type)) { // 广播消息
                launchIntent.setClass(context, MainActivity.class);
            } else if ("161".equals(type)) { // 圈子里的游戏专区
                // Type 161 needs a base URL in data; without one nothing opens. Otherwise the game
                // URL parameters are appended.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                launchIntent.putExtra("url", data + GameCenterActvity.getGameUrlParam());
                launchIntent.setClass(context,
                        WebViewActivity.class);
            } else if ("162".equals(type)) { // 游戏中心
                launchIntent.setClass(context, GameCenterActvity.class);
            } else if ("200".equals(type)) { // 推送会员信息
                // Membership pushes end here with no screen opened.
                return;
            } else {
                return;
            }
            context.startActivity(launchIntent);
        } else {
            // The launch intent is the package's main launcher intent; setClass below replaces
            // only its target component.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgname);
            // RESET_TASK_IF_NEEDED lets the system reset an existing task for the app when it is
            // brought forward from outside.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            launchIntent.putExtra("GetuiReceiver", true);
            if ("4".equals(type)) {
                launchIntent.setClass(context, NewsDetailActivity.class);
                // Unlike the running-app branch, the news extras here are packed into a Bundle
                // under "launchBundle" instead of being top-level extras.
                Bundle bd = new Bundle();
                bd.putString("topic_id", id);
                bd.putInt("pos", 0);
                bd.putString("from", "from_getui");
                launchIntent.putExtra("launchBundle", bd);
            } else if ("151".equals(type) || "152".equals(type)) {
                launchIntent.setClass(context, MyExploreActivity.class);
                launchIntent.putExtra("GetuiReceiver", true);
            } else if ("3".equals(type)) {
                launchIntent.setClass(context, VideoLiveCommentsActivity.class);
                launchIntent.putExtra("room_id", id);
                launchIntent.putExtra("start_from", "GetuiReceiver");
            } else if ("5".equals(type)) { // 任务类型
                if (TextUtils.isEmpty(id) || "0".equals(id)) { // 任务中心
                    launchIntent.setClass(context, UserTaskActivity.class);
                } else { // 任务详情
                    launchIntent.setClass(context, TaskDetailActivity.class);
                    launchIntent.putExtra("game_id", id);
                }
            } else if ("160".equals(type)) { // 竞彩
                launchIntent.putExtra("includ_last", "1");
                launchIntent.putExtra("sort", "" + id);
                launchIntent.setClass(context, MyGuessActivity.class);
            } else if ("157".equals(type)) { // 我的兑换
                launchIntent.putExtra("type", "exchange");
                launchIntent.setClass(context, MyExploreActivity.class);
            } else if ("7".equals(type)) { // 广播消息
                launchIntent.setClass(context, MainActivity.class);
            } else if ("161".equals(type)) { // 圈子里的游戏专区
                if (TextUtils.isEmpty(data)) {
                    return;
                } else {
                    launchIntent.putExtra("url", data + GameCenterActvity.getGameUrlParam());
                    launchIntent.setClass(context,
                            WebViewActivity.class);
                }

            } else if ("162".equals(type)) { // 游戏中心
                launchIntent.setClass(context, GameCenterActvity.class);
            } else if ("200".equals(type)) { // 推送领取会员信息
                // As in the other branch, membership pushes open nothing.
                return;
            }
            // This branch has no final else. An unmatched or null type keeps the launch intent's
            // own component, so the app's launcher activity opens.
            context.startActivity(launchIntent);
        }
    }

    /**
     * Scans the running app processes for one whose processName exactly equals packageName and
     * stops at the first hit. A process such as "pkg:push" does not match, so only the main
     * process counts.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        boolean isAppRunning = false;
        String MY_PKG_NAME = packageName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).processName.equals(MY_PKG_NAME)) {
                isAppRunning = true;
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                break;
            }
        }
        // Logs only the negative result here; the positive case was logged inside the loop.
        if (!isAppRunning) {
            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        }
        return isAppRunning;
    }
}
