package com.evvenix.parser.video;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.evvenix.base.GameApplicationContext;

/**
 * Countdown whose onTick and onFinish run on the main looper, whichever thread calls start(), and
 * while this object's lock is held.
 */
public abstract class DefineCountDownTimer {

    /**
     * Duration in millis from start until the countdown is done.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    /**
     * Absolute deadline on the elapsedRealtime clock, so changes to the wall clock do not move it.
     */
    private long mStopTimeInFuture;

    private static final int MSG = 1;


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public DefineCountDownTimer(long millisInFuture, long countDownInterval) {
        // countDownInterval must be positive: at zero, the catch-up loop in handleMessage never
        // exits once a tick runs late.
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // handleMessage checks this flag under the same lock, so a message already dequeued is
        // dropped after cancel.
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final DefineCountDownTimer start() {
        mCancelled = false;
        // A zero or negative duration calls onFinish straight away on the caller's thread, with
        // nothing posted.
        if (mMillisInFuture <= 0) {
            onFinish();
        } else {
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private boolean mCancelled = false;

    /**
     * Created with each instance, so the application context must be set before any subclass is
     * constructed.
     */
    private Handler mHandler = new Handler(GameApplicationContext.mContext.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            synchronized (DefineCountDownTimer.this) {
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture
                        - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval
                            - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip ahead to the next interval
                    while (delay < 0)
                        delay += mCountdownInterval;

                    // With a 1000 ms interval and an onTick that took 2300 ms, the delay starts at
                    // -1300 and is raised to 700, so ticks stay on the interval grid.
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
