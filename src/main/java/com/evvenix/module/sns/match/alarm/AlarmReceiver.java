/*
 * Receives the reminder broadcast and turns it into a status-bar notification that opens
 * MatchDetailActivity for the match. It then deletes the stored reminder and posts an
 * AlarmFinishMessage on the EventBus so subscribers can refresh.
 */
package com.evvenix.module.sns.match.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.base.AppEngine;
import com.evvenix.database.MatchRemindDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.support.eventbus.EventBus;

/**
 * description: AlarmReceiver
 */

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is caught and printed, so a bad broadcast does not escape onReceive.
        try {
            if (intent != null){
                String matchId = intent.getStringExtra("match_id");
                String content = intent.getStringExtra("content");
                showNotification(content, matchId);
                // The alarm has fired, so the record is removed, as cancelRemind does.
                MatchRemindDBTask.deleteRemind(matchId);
                //发布定时器消息，通知刷新
                AlarmFinishMessage message = new AlarmFinishMessage();
                message.setAlarm(true);
                EventBus.getDefault().post(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNotification(String content, String matchId) {
        Context context = AppEngine.getInstance().getApp();
        Intent intent = new Intent(context, MatchDetailActivity.class);
        intent.putExtra("match_id", matchId);
        // Request code 0 is fixed, and FLAG_CANCEL_CURRENT drops the previous PendingIntent. A tap
        // therefore opens the most recent reminder's match.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle("掌游宝赛事提醒")
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .getNotification();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is fixed, so each new reminder replaces the previous one rather than
        // stacking.
        mNotificationManager.notify(0, notification);
    }
}
