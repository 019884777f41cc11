package com.evvenix.module.sns.match.alarm;

/**
 * Posted on the EventBus by AlarmReceiver when a match reminder has gone off (its row is gone
 * from matchredmine), so open screens can redraw their reminder marks.
 */
public class AlarmFinishMessage {
    /**
     * A new message carries false until setAlarm is called.
     */
    private boolean mAlarm;

    public boolean isAlarm() {
        return mAlarm;
    }

    public void setAlarm(boolean alarm) {
        mAlarm = alarm;
    }
}
