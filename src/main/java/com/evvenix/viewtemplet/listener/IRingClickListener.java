package com.evvenix.viewtemplet.listener;

/**
 * The taps on a ringtone row: the row itself (its description), play/pause, the "set" button that
 * shows the set-as buttons, and those buttons (ringtone, alarm, notification sound).
 */
public interface IRingClickListener {
    /**
     * Every pos is the index of the tapped row in the ringtone list shown.
     */
    void onLayoutClick(int pos);

    void onRingPlayClick(int pos);

    void onRingSetClick(int pos);

    void onRingStoneSetClick(int pos);

    void onRingAlarmSetClick(int pos);

    void onRingNotificationSetClick(int pos);
}
