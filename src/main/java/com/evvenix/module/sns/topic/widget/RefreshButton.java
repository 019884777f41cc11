/*
 * A floating image button that slides up from the bottom of its parent once a list has been
 * scrolled more than two app heights down, and slides back out when the user returns near where it
 * appeared. The host calls init once, then forwards each list scroll event to onListScroll, which
 * estimates the scroll offset from item heights cached by getScrollY. A tap plays a shrink and
 * then a grow-and-fade, hides the button and only then calls the listener.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;

import java.util.HashMap;
import java.util.Map;

public class RefreshButton extends ImageView implements View.OnClickListener {

    public static final int STATE_GONE = 0;
    public static final int STATE_VISIBLE = 1;
    public static final int STATE_TRANSPARENT = 2;
    private Activity mActivity;
    private OnButtonClickListener mOnButtonClickListener;
    /**
     * Only STATE_GONE and STATE_TRANSPARENT are ever assigned; checking the state keeps every
     * scroll event from restarting the in or out animation.
     */
    private int mState = STATE_GONE;

    /**
     * Adapter position mapped to the height its view had the first time it was the list's first
     * child; later height changes for that position are not recorded.
     */
    private Map<Integer, Integer> mItemHeights = new HashMap<>();

    /**
     * Position that was first visible when the button was last shown; hiding needs the list back
     * at or above it and within two app heights of the top.
     */
    private int mFirstVisibleItem;

    private int mScreenHeight;

    private Animation mInAnimation;

    private Animation mOutAnimation;

    private boolean mAlphaAnimationStarted;

    public RefreshButton(Context context) {
        super(context);
    }

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Activity activity, OnButtonClickListener listener) {
        mActivity = activity;
        mOnButtonClickListener = listener;
        mScreenHeight = SmileyPickerUtility.getAppHeight(mActivity);
        // Deltas are fractions of the parent's height: in slides from one full parent height below
        // to its place, out does the reverse, each over 200 ms.
        mInAnimation = getTranslateAnimation(0f, 0f, 1f, 0f, 200L);
        mOutAnimation = getTranslateAnimation(0f, 0f, 0f, 1f, 200L);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation without fill-after snaps back when it ends, so the button is
                // hidden here to keep it off screen.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setOnClickListener(this);
    }

    public int getState() {
        return mState;
    }

    public void onListScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Past position 50 nothing changes: the button keeps its state and no height estimate is
        // made.
        if (firstVisibleItem > 50) {
            return;
        }
        int offset = getScrollY(listView, firstVisibleItem);
        // With an app height of 1000, an offset of 2000 or less takes the hide branch and 2001 or
        // more the show branch.
        if (offset - mScreenHeight * 2 <= 0) {
            if (firstVisibleItem <= mFirstVisibleItem) {
                if (mState != STATE_GONE) {
                    mState = STATE_GONE;
                    mOutAnimation.reset();
                    startAnimation(mOutAnimation);
                }
            }
        } else {
            if (mState != STATE_TRANSPARENT) {
                mState = STATE_TRANSPARENT;
                // The click animation leaves the image alpha at 0, so it is restored to full
                // before sliding in again.
                setVisibility(VISIBLE);
                mFirstVisibleItem = firstVisibleItem;
                updateAlpha(1.0f);
                mInAnimation.reset();
                startAnimation(mInAnimation);
            }
        }
    }

    public int getScrollY(AbsListView listView, int firstVisibleItem) {
        if (listView == null || listView.getAdapter() == null) {
            return 0;
        }
        View firstView = listView.getChildAt(0);
        if (null != firstView) {
            if (!mItemHeights.containsKey(firstVisibleItem)) {
                mItemHeights.put(firstVisibleItem, firstView.getHeight());
            }
            return computeScrollY(firstVisibleItem, firstView);
        }

        return 0;
    }

    private int computeScrollY(int firstVisibleItem, View firstView) {
        // Sums the cached heights for positions 0 through firstVisibleItem, fills each uncached
        // position with their integer average, then subtracts the first child's bottom. Example:
        // firstVisibleItem 4 with cached heights 100, 120, 140 for positions 0, 2, 4 gives a sum
        // of 360 and an average of 120; two gaps add 240 for 600, and a bottom of 80 leaves 520.
        int avgHeight = 0;
        int count = 0;
        for (int i = 0; i <= firstVisibleItem; i++) {
            Integer itemHeight = mItemHeights.get(i);
            if (itemHeight != null) {
                avgHeight += itemHeight;
                count++;
            }
        }
        return count == 0 ? 0 : avgHeight + ((avgHeight / count) * (firstVisibleItem + 1 - count)) - firstView.getBottom();// 1:第一项
    }

    @Override
    public void onClick(final View view) {
        // Two steps: a 160 ms shrink to 80 percent, then a set that grows from 80 to 120 percent
        // while fading out. mState stays STATE_TRANSPARENT afterwards, so scrolling shows the
        // button again only after onListScroll's hide branch has reset it.
        final AnimationSet outAnimationSet = new AnimationSet(true);
        outAnimationSet.addAnimation(getScaleAnimation(0.8f, 1.2f, 0.8f, 1.2f, 160));
        outAnimationSet.addAnimation(getAlphaAnimation(1.0f, 0.0f, 160));
        outAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(GONE);
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onButtonClick(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation startAnimation = getScaleAnimation(1f, 0.8f, 1f, 0.8f, 160);
        startAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setAnimation(outAnimationSet);
                outAnimationSet.startNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(startAnimation);
    }

    public Animation getAlphaAnimation(float fromAlpha, final float toAlpha, long duration) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        // The final alpha is written to the image on end, since the animation's effect is dropped
        // once it finishes.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mAlphaAnimationStarted = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateAlpha(toAlpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return alphaAnimation;
    }

    public Animation getScaleAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        Animation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setDuration(duration);
        return scaleAnimation;
    }

    public Animation getTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration) {
        Animation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT, toYDelta);
        translateAnimation.setDuration(duration);
        return translateAnimation;
    }

    private void updateAlpha(float alpha) {
        // Clamped to 0..1, then scaled to the 0..255 image alpha; 0.5 gives 127 after truncation.
        alpha = alpha < 0 ? 0f : alpha;
        alpha = alpha > 1 ? 1f : alpha;
        setAlpha((int) (alpha * 255));
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }
}
