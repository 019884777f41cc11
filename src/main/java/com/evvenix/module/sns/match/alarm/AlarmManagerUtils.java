/*
 * Schedules, cancels and checks match reminders that fire ten minutes before a match starts.
 * setMatchRemind reads the start time as epoch seconds and moves it ten minutes earlier. If that
 * moment has not passed, it stores the reminder through MatchRemindDBTask and sets a wake-up alarm
 * that broadcasts to AlarmReceiver. The match id is used as the PendingIntent request code, so
 * cancelRemind can rebuild an equal PendingIntent from the id alone. isExpired uses the same
 * ten-minute offset to tell whether that reminder moment is already over.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evvenix.base.AppEngine;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * description: AlarmManager
 */

public class AlarmManagerUtils {

    //赛事提醒提前时间(s)
    private static final int ALARM_ADVANCE_TIME = 10 * 60;

    public static void setMatchRemind(String startTime, String match_id, String content) {
        Context mContext = AppEngine.getInstance().getApp();

        long time = 0;
        try {
            time = Long.parseLong(startTime);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:setMatchRemind() " + e.getMessage());
        }
        // Reminder moment in seconds; a start of 10000 gives 9400. A parse failure leaves time at
        // 0, so it becomes -600.
        time = time - ALARM_ADVANCE_TIME;
        // A past moment, including the -600 from a parse failure, schedules nothing and shows no
        // toast. An exactly current second still schedules.
        if (System.currentTimeMillis() / 1000 <= time) {
            Intent intent = new Intent(mContext, AlarmReceiver.class);
            intent.putExtra("match_id", match_id);
            intent.putExtra("content", content);
            // The match id must parse as an int here. FLAG_UPDATE_CURRENT makes a second call for
            // the same match replace the stored extras instead of adding a second alarm.
            PendingIntent sender = PendingIntent.getBroadcast(mContext, Integer.valueOf(match_id), intent
                    , PendingIntent.FLAG_UPDATE_CURRENT);
            /**保存那些有过提醒的赛事**/
            MatchRemindDBTask.saveRemind(match_id, time + "");
            /**进行后台服务设置定时器**/
            int[] times = DateUtils.getDateDepart(time * 1000);
            // The trigger time is rebuilt field by field from DateUtils.getDateDepart parts, in
            // order: year, month, date, hour, minute, second. The zone is GMT+8. The millisecond
            // field keeps its value from the current time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.set(Calendar.YEAR, times[0]);
            calendar.set(Calendar.MONTH, times[1]);
            calendar.set(Calendar.DATE, times[2]);
            calendar.set(Calendar.HOUR_OF_DAY, times[3]);
            calendar.set(Calendar.MINUTE, times[4]);
            calendar.set(Calendar.SECOND, times[5]);
            AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP fires at wall-clock time, even when the device is asleep.
            alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            ToastUtil.showToast(mContext, "设置提醒成功!");
        }
    }

    public static void cancelRemind(String matchId) {
        Context mContext = AppEngine.getInstance().getApp();

        Intent intent = new Intent(mContext, AlarmReceiver.class);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Intent matching ignores extras, so this equals the PendingIntent from setMatchRemind for
        // the same id. The flag 0 leaves it unchanged.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, Integer.valueOf(matchId), intent, 0);

        alarm.cancel(sender);
        // The stored record is deleted and the toast shown whether or not an alarm was pending.
        MatchRemindDBTask.deleteRemind(matchId);
        ToastUtil.showToast(mContext, "取消提醒成功!");
    }

    public static boolean isExpired(String startTime) {
        boolean isExpired = false;
        long time = 0;
        try {
            time = Long.parseLong(startTime);
        } catch (Exception e) {
            Log.e("TAG", "AlarmManagerUtils:isExpire() " + e.getMessage());
        }
        // True only once the reminder moment has passed. With start 10000 and now 9500, 9500 >
        // 9400 gives true. A zero or unparsable start gives false.
        if (time != 0 && System.currentTimeMillis() / 1000 > time - ALARM_ADVANCE_TIME) {
            isExpired = true;
        }
        return isExpired;
    }
}
