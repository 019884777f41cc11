/*
 * Switches a RelativeLayout between its own content and three overlay views. replace adds each
 * state view as a hidden, match-parent child. switchState then walks all children: it shows only
 * the chosen state's view and hides the content, or for STATE_NORMAL it hides every state view and
 * shows the content. A state view set after a state is chosen stays hidden until switchState runs
 * again.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that shows either its own content (normal) or one of three state views laid over it:
 * empty, loading (progress) or no network. The state views are set once and switched by
 * normal(), empty(), loading(), network() or switchState(state).
 */
public class FullRelativeLayout extends RelativeLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NETWORK = 3;

    private View mEmptyView;
    private View mProgressView;
    private View mNetWorkView;
    /**
     * Set by switchState before any views change, so getState reports the last requested state.
     */
    private int mState = STATE_NORMAL;

    public FullRelativeLayout(Context context) {
        super(context);
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout is inflated with this view as parent but not attached, then added by the View
     * overload.
     */
    public void setEmptyView(int layoutId) {
        setEmptyView(inflate(layoutId));
    }

    public void setEmptyView(View view) {
        mEmptyView = replace(mEmptyView, view);
    }

    public void setProgressView(int layoutId) {
        setProgressView(inflate(layoutId));
    }

    public void setProgressView(View view) {
        mProgressView = replace(mProgressView, view);
    }

    public void setNetWorkView(int layoutId) {
        setNetWorkView(inflate(layoutId));
    }

    public void setNetWorkView(View view) {
        mNetWorkView = replace(mNetWorkView, view);
    }

    public void normal() {
        switchState(STATE_NORMAL);
    }

    public void empty() {
        switchState(STATE_EMPTY);
    }

    public void loading() {
        switchState(STATE_LOADING);
    }

    public void network() {
        switchState(STATE_NETWORK);
    }

    public int getState() {
        return mState;
    }

    /**
     * Shows the content for STATE_NORMAL (0), else the state view of STATE_EMPTY (1),
     * STATE_LOADING (2) or STATE_NETWORK (3) over a hidden content.
     */
    public void switchState(int state) {
        // Any int is stored. A value other than 1, 2 or 3 leaves shown null, so every state view
        // hides, and the content shows only for 0.
        mState = state;
        View shown = null;
        if (state == STATE_EMPTY) {
            shown = mEmptyView;
        } else if (state == STATE_LOADING) {
            shown = mProgressView;
        } else if (state == STATE_NETWORK) {
            shown = mNetWorkView;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Identity check. A state view that was never set is null and matches no child, so a
            // state without a view shows nothing over the hidden content.
            boolean stateView = child == mEmptyView || child == mProgressView || child == mNetWorkView;
            if (stateView) {
                child.setVisibility(child == shown ? VISIBLE : GONE);
            } else {
                // Every non-state child counts as content and follows the normal/other split
                // together.
                child.setVisibility(state == STATE_NORMAL ? VISIBLE : GONE);
            }
        }
    }

    private View inflate(int layoutId) {
        // The parent is passed so the root's XML params resolve, but the view stays unattached,
        // which lets replace add it with match-parent params.
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private View replace(View old, View view) {
        // The previous view for that state is removed first, so setting a state twice leaves one
        // view for it.
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            // A view that already has a parent is not added here, and it acts as a state view only
            // if that parent is this layout.
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // Hidden at once, whatever the current state.
            view.setVisibility(GONE);
        }
        return view;
    }
}
