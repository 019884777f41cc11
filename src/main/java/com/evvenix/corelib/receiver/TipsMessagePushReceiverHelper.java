/*
 * Turns a JSON push payload into an app action. handlePushMsg reads the payload's "type" field
 * and, depending on it, broadcasts unread counts, posts a toast, or takes an id out of the payload
 * and passes it to showNotification. showNotification has no Context parameter and uses the static
 * mContext that handlePushMsg stores first, so handlePushMsg must run before it. It asks
 * isAppAlive whether a process with the package's name is running. If so, it starts the target
 * activity with a fresh intent carrying flat extras; if not, it reuses the package's launch intent
 * with a task-reset flag. A payload that fails to parse, or whose type matches no branch, leads to
 * no action.
 */
package com.evvenix.corelib.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.wallet.ui.activity.MyExploreActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TipsMessagePushReceiverHelper {
	
	private final static String VIDEO_LIVE_ANCHOR = "anchor_name";
	
	/**
	 * Compared as strings against the payload's "type" field, so a value such as "05" does not
	 * match "5".
	 */
	public static final String PUSH_TYPE_TOPIC = "0";
	public static final String PUSH_TYPE_ANNOUNCEMENT = "1";// 官方公告
	public static final String PUSH_TYPE_TASK_MSG = "2";
	public static final String PUSH_TYPE_VIDEO_LIVE = "3";
	public static final String PUSH_TYPE_NEWS = "4"; //新闻
	public static final String PUSH_TYPE_TASK = "5";
	public static final String PUSH_TYPE_START_APP = "7";// 启动;
	public static final String PUSH_TYPE_GET_REWARD = "151";
	public static final String PUSH_TYPE_SEND_REWARD = "152";
	public static final String PUSH_TYPE_EXCHANGE = "157";//兑换
	public static final String PUSH_TYPE_GUESS = "160";//竞彩
	/**
	 * Context from the latest handlePushMsg call. It is overwritten on each push and read by
	 * showNotification, which has no other source of a Context.
	 */
	private static Context mContext;
  
	
	// 通知栏的消息
	public static void handlePushMsg(Context context, String payload) {
		// If parsing fails, type stays empty, no branch below matches, and the push is dropped.
		String type = "";
		JSONObject object = null;
		String msg = new String(payload);
		try {
			object = new JSONObject(msg);
			type = object.getString("type");// 先根据type区分是哪一种类型的push消息
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stored before dispatch because every showNotification call below depends on it.
		mContext = context;
		// Topic and announcement pushes open no screen. They only broadcast, with the package name
		// as the action, so that a receiver registered for that action can refresh its counts.
		if (PUSH_TYPE_TOPIC.equals(type) || PUSH_TYPE_ANNOUNCEMENT.equals(type)) {
			// 同步icon
			Intent intent = new Intent();
			intent.setAction(AndroidApiUtils.getPackageName(context));
			intent.putExtra("isUpData", true);
			intent.putExtra("getui", true);
			// The four counts are copied in order. A missing key throws and stops the copying, but
			// the broadcast below is still sent with whatever extras were already set.
			if (object != null) {
				try {
					intent.putExtra("totalNum", object.getString("totalNum"));
					intent.putExtra("imNum", object.getString("imNum"));
					intent.putExtra("notificationNum", object.getString("notificationNum"));
					intent.putExtra("announcementNum", object.getString("announcementNum"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			context.sendBroadcast(intent);
		} else if (PUSH_TYPE_TASK_MSG.equals(type)) {
			// 任务msg
			showTaskMessage(context, msg);
		} else if(PUSH_TYPE_VIDEO_LIVE.equals(type)){
			try {
				// Live pushes carry the room id at the top level of the payload.
				showNotification(type, object.getString("room_id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (PUSH_TYPE_NEWS.equals(type)) {
			try {
				showNotification(type, object.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PUSH_TYPE_GET_REWARD.equals(type) || PUSH_TYPE_SEND_REWARD.equals(type)) {
			try {
				// Reward pushes nest user_id under custom_content. An empty user_id shows nothing,
				// and the id only gates the call, because showNotification's reward target does
				// not read the value.
				JSONObject json = object.getJSONObject("custom_content");
				if(json != null){
					String user_id = json.getString("user_id");
					if (!TextUtils.isEmpty(user_id)) {
						Intent intent = new Intent(context, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("GetuiReceiver", true);
						showNotification(type, user_id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PUSH_TYPE_TASK.equals(type)) {
			try {
				// Task pushes are shown only when platform is "1". Any other value, or a missing
				// key, ends the branch silently.
				if ("1".equals(object.getString("platform"))) {
					showNotification(type, object.getString("id"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(PUSH_TYPE_GUESS.equals(type)){
			try {
				// The cast means a custom_content that is not an object throws, and the catch
				// below handles it like any other error.
				JSONObject json = (JSONObject) object.get("custom_content");
				showNotification(type, json.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("7".equals(type)) {
			try {
				showNotification(type, object.getString("id"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (PUSH_TYPE_EXCHANGE.equals(type)) {
			try {
				// Follows the reward branch: the nested user_id only gates the call, and the
				// exchange target marks the screen with type "exchange" instead.
				JSONObject json = object.getJSONObject("custom_content");
				if(json != null){
					String user_id = json.getString("user_id");
					if (!TextUtils.isEmpty(user_id)) {
						Intent intent = new Intent(context, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("GetuiReceiver", true);
						showNotification(type, user_id);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the "msg" field of a task push as a toast on the main thread.
	 */
	private static void showTaskMessage(final Context context, String msg) {
		JSONObject json;
		try {
			json = new JSONObject(msg);
			final String taskMsg = json.getString("msg");
			// Posted to the main looper because the push may arrive on another thread, and showing
			// a toast needs a looper thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(context, taskMsg);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both branches map each push type to the same activity. They differ in where the intent comes
	 * from and in how news extras are carried.
	 */
	private static void showNotification(String type, String value){
		if(isAppAlive(mContext, mContext.getPackageName())){
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("GetuiReceiver", true);
			if (PUSH_TYPE_NEWS.equals(type)) {
				intent.setClass(mContext, NewsDetailActivity.class);
				intent.putExtra("topic_id", value);
	            intent.putExtra("pos", 0);
	            intent.putExtra("from", "from_getui");
			} else if (PUSH_TYPE_GET_REWARD.equals(type) || PUSH_TYPE_SEND_REWARD.equals(type)) {
				intent.setClass(mContext, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
			} else if (PUSH_TYPE_VIDEO_LIVE.equals(type)) {
				intent.setClass(mContext, VideoLiveCommentsActivity.class);
				intent.putExtra("room_id", value);
				intent.putExtra("start_from", "GetuiReceiver");
	        } else if (PUSH_TYPE_TASK.equals(type)) {
				// An empty or "0" id means no particular task, so the task list opens. For
				// example, id "0" opens UserTaskActivity, while id "42" opens TaskDetailActivity
				// with game_id "42".
				if (TextUtils.isEmpty(value) || "0".equals(value)) {
					intent.setClass(mContext, UserTaskActivity.class);
				} else {
					intent.putExtra("is_tips", true);
					intent.setClass(mContext, TaskDetailActivity.class);
					intent.putExtra("game_id", value);
				}
	        } else if (PUSH_TYPE_GUESS.equals(type)) {
				intent.putExtra("includ_last", "1");
				intent.putExtra("sort", value + "");
				intent.setClass(mContext, MyGuessActivity.class);
			} else if (PUSH_TYPE_START_APP.equals(type)) {
	            intent.setClass(mContext, MainActivity.class);
	        } else if (PUSH_TYPE_EXCHANGE.equals(type)) {
				intent.putExtra("type", "exchange");
				intent.setClass(mContext, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
			}
			
			mContext.startActivity(intent);
		}else{
			// The launch intent supplies the starting point. setClass below replaces its component
			// for every handled type, so only an unhandled type keeps the launcher activity.
			PackageManager packageManager = mContext.getPackageManager();
			Intent launchApp = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
			launchApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			if (PUSH_TYPE_NEWS.equals(type)) {
				launchApp.setClass(mContext, NewsDetailActivity.class);
				// Here the news extras are wrapped in a "launchBundle" bundle, while the running
				// branch sets them flat. A reader of these extras has to look in both places.
				Bundle b = new Bundle();
	            b.putString("topic_id", value);
	            b.putInt("pos", 0);
	            b.putString("from", "from_getui");
	            launchApp.putExtra("launchBundle", b);
			} else if (PUSH_TYPE_GET_REWARD.equals(type) || PUSH_TYPE_SEND_REWARD.equals(type)) {
				launchApp.setClass(mContext, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
				launchApp.putExtra("GetuiReceiver", true);
			} else if (PUSH_TYPE_VIDEO_LIVE.equals(type)) {
				launchApp.setClass(mContext, VideoLiveCommentsActivity.class);
				launchApp.putExtra("room_id", value);
				launchApp.putExtra("start_from", "GetuiReceiver");
	        } else if (PUSH_TYPE_TASK.equals(type)) {
				if (TextUtils.isEmpty(value) || "0".equals(value)) {
					launchApp.setClass(mContext, UserTaskActivity.class);
				} else {
					launchApp.putExtra("is_tips", true);
					launchApp.setClass(mContext, TaskDetailActivity.class);
					launchApp.putExtra("game_id", value);
				}
	        }else if (PUSH_TYPE_GUESS.equals(type)) {
				launchApp.putExtra("includ_last", "1");
				launchApp.putExtra("sort", value + "");
				launchApp.setClass(mContext, MyGuessActivity.class);
			} else if (PUSH_TYPE_START_APP.equals(type)) {
				launchApp.setClass(mContext, MainActivity.class);
	        } else if (PUSH_TYPE_EXCHANGE.equals(type)) {
				launchApp.putExtra("type", "exchange");
				launchApp.setClass(mContext, com.evvenix.wallet.ui.activity.MyExploreActivity.class);
			}
			
			mContext.startActivity(launchApp);
			
		}
	}
	
	/**
	 * Compares each process name for exact equality, so a process named with a ":suffix" does not
	 * count. Returns true at the first match and false only after checking every process.
	 */
	public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }
}
