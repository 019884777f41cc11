package com.evvenix.player.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evvenix.player.video.WQBaseVideoPlayer;

/**
 * Turns the page of a video view: to landscape for full screen and back to portrait; while
 * enabled it also follows the device's rotation (a phone held sideways turns the page). The
 * player is the view whose page turns.
 */
public class OrientationUtils {

    private Activity mActivity;

    private boolean mEnable = true;

    /** 1 while the page is landscape. */
    private int mScreenType;

    /**
     * Set by the full-screen button: the sensor leaves the page as the button turned it until the
     * device is held the same way (upright for portrait, sideways for landscape).
     */
    private boolean mClick;

    private OrientationEventListener mOrientationListener;

    public OrientationUtils(Activity activity, WQBaseVideoPlayer player) {
        mActivity = activity;
        mOrientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (!mEnable || rotation == ORIENTATION_UNKNOWN) {
                    return;
                }
                if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
                    if (mClick) {
                        mClick = mScreenType == 1;
                    } else if (mScreenType == 1) {
                        backToProtVideo();
                    }
                } else if ((rotation >= 230 && rotation <= 310) || (rotation >= 50 && rotation <= 130)) {
                    if (mClick) {
                        mClick = mScreenType == 0;
                    } else if (mScreenType == 0) {
                        setLandscape();
                    }
                }
            }
        };
        mOrientationListener.enable();
    }

    /** The full-screen button: landscape, or portrait again when already landscape. */
    public void resolveByClick() {
        mClick = true;
        if (mScreenType == 0) {
            setLandscape();
        } else {
            backToProtVideo();
        }
    }

    /** Stops following the device's rotation, for good (the page is closing). */
    public void releaseListener() {
        mOrientationListener.disable();
    }

    /** Back to portrait; returns the delay the turn needs (0 when it was portrait). */
    public int backToProtVideo() {
        if (mScreenType == 0) {
            return 0;
        }
        mScreenType = 0;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    private void setLandscape() {
        mScreenType = 1;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
