/*
 * attach moves the activity's first decor child into a SliderPanel and puts the panel in its
 * place, so the whole page can be dragged. The panel's ViewDragHelper captures the content only
 * when a touch starts at the left edge. On release past a third of the width, the page settles off
 * screen and the position callback finishes the activity; otherwise it settles back to 0.
 * computeScroll drives the settle animation. lock stops all drags, and lockView stops drags that
 * start on the given views.
 */
package com.evvenix.support.lib.slidr;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.support.lib.slidr.model.SlidrInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user close an activity by swiping its page to the right from the left edge: the
 * page follows the finger and the activity finishes when released past a third of the width.
 */
public class SlidrManager {

    /** Wraps the activity's content in a slider; null when the activity has no content yet. */
    public static SlidrInterface attach(final Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return null;
        }
        View content = decor.getChildAt(0);
        // The content is detached before the panel adopts it, because a view can have only one
        // parent.
        decor.removeView(content);
        SliderPanel panel = new SliderPanel(activity, content);
        decor.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return panel;
    }

    private static class SliderPanel extends FrameLayout implements SlidrInterface {
        private final Activity mActivity;
        private final View mContent;
        private final ViewDragHelper mDragHelper;
        private final List<View> mLockedViews = new ArrayList<View>();
        private boolean mLocked;

        SliderPanel(Activity activity, View content) {
            super(activity);
            mActivity = activity;
            mContent = content;
            addView(content);
            mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    // Only the wrapped content can be captured, only while the panel is unlocked,
                    // and only when this pointer touched the left edge.
                    return child == mContent && !mLocked
                            && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    // Keeps the page between 0 and the panel width, so it never moves left of its
                    // place or past the right edge.
                    return Math.max(0, Math.min(left, getWidth()));
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    // A non-zero range lets the helper treat horizontal moves as drags of this
                    // view.
                    return getWidth();
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    // Velocity is ignored and integer division sets the threshold; e.g. on a 1080
                    // px panel a release at 361 closes the activity and a release at 360 slides
                    // the page back.
                    boolean close = releasedChild.getLeft() > getWidth() / 3;
                    mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                    // Starts the settle; computeScroll carries it on frame by frame.
                    invalidate();
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    // The activity finishes when the settle reaches the full width. The
                    // isFinishing check stops repeat calls as more position events arrive, and the
                    // zero transition keeps a second exit animation from playing after the slide.
                    if (left >= getWidth() && !mActivity.isFinishing()) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(0, 0);
                    }
                }
            });
            mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        private boolean startsOnLockedView(MotionEvent ev) {
            Rect rect = new Rect();
            for (View view : mLockedViews) {
                // Raw screen coordinates are compared with each view's global visible rect; views
                // that are not shown never block a drag.
                if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // A gesture whose down event starts on a locked view is never intercepted, so that
            // view keeps the whole gesture.
            if (mLocked || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startsOnLockedView(ev))) {
                return false;
            }
            try {
                // Any exception from the drag helper is caught and counted as "no drag".
                return mDragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mLocked) {
                return false;
            }
            try {
                mDragHelper.processTouchEvent(event);
            } catch (Exception e) {
                return false;
            }
            // Returns true so the panel keeps getting the rest of the gesture.
            return true;
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
            // Returns true while the settle is still moving the view, so each frame posts another
            // invalidate until it stops.
            if (mDragHelper.continueSettling(true)) {
                postInvalidateOnAnimation();
            }
        }

        @Override
        public void lockView(View view) {
            // Null and duplicate views are ignored, so each view is listed at most once.
            if (view != null && !mLockedViews.contains(view)) {
                mLockedViews.add(view);
            }
        }

        @Override
        public void unlockView(View view) {
            mLockedViews.remove(view);
        }

        @Override
        public void lock() {
            mLocked = true;
        }

        @Override
        public void unlock() {
            mLocked = false;
        }
    }
}
