/*
 * Switches this layout between its normal content and one extra target view. A caller picks a
 * state with changeState and then calls request, which posts that state's handler to the UI
 * thread. The handler receives this layout, the content view and the current target view. The
 * content view is found lazily on the first handler run: a single child is used as is, and several
 * children are moved into one inner RelativeLayout. TargetViewState shows its own view, hides the
 * content and installs that view as the target; ContentViewState shows the content and hides the
 * target.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示状态切换ViewGroup
 */
public class StateRelativeLayout extends RelativeLayout {
    public static final int SHORT_ANIM_TIME = 0;
    private static final String TAG = StateRelativeLayout.class.getSimpleName();
    private View mContentView;
    /**
     * 当前的状态，将执行相关处理
     */
    private ILayoutState mState;

    /**
     * 之前的状态
     */
    private ILayoutState mOldState;

    /**
     * 当前非内容视图控制的目标View
     */
    private View mTargetView;
    /**
     * 当不只一个子元素时将所有子元素转入此布局
     */
    private RelativeLayout mContentLayout;

    public StateRelativeLayout(Context context) {
        super(context);
        init(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Created once per instance and reused by getContentView as the wrapper when there is more
        // than one child.
        mContentLayout = new RelativeLayout(getContext());
    }

    /**
     * 获取内容视图
     */
    private View getContentView() {
        // Cached after the first lookup, so children added later are never regrouped or picked up.
        if (mContentView != null) {
            return mContentView;
        }

        int count = getChildCount();
        // With no children mContentView stays null and null is returned; both shown handlers check
        // for null.
        if (count == 1) {
            mContentView = getChildAt(0);
        } else if (count > 1) {
            mContentLayout.removeAllViews();
            // The wrapper is given this layout's own LayoutParams object.
            mContentLayout.setLayoutParams(getLayoutParams());

            // Children are copied to a list first because removeAllViews detaches them, and a view
            // must have no parent before it can be added to the wrapper.
            List<View> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(getChildAt(i));
            }
            removeAllViews();

            for (View view : list) {
                mContentLayout.addView(view);
            }
            mContentView = mContentLayout;
            // The wrapper becomes the only child; three children, for example, end up as one
            // wrapper holding those three.
            addView(mContentView);
        }
        return mContentView;
    }

    /**
     * 设置目标View，并清除已存在的状态View
     */
    public void setTargetView(View targetView) {
        // Only the previous target is removed, so at most one target added through this method is
        // attached at a time; the new one uses this layout's own params.
        removeView(mTargetView);
        addView(targetView, getLayoutParams());
        mTargetView = targetView;
    }

    /**
     * 改变状态
     * @param state 新的状态值
     */
    public void changeState(ILayoutState state) {
        // The old state is recorded even if request is never called between two changes.
        mOldState = this.mState;
        this.mState = state;
    }

    public ILayoutState getOldState() {
        return mOldState;
    }

    /**
     * 使状态请求处理生效
     */
    public void request() {
        if (mState != null) {
            Log.d(TAG, "切换状态:" + mState);
            // The runnable reads mState and mTargetView when it runs, not when it is posted, so a
            // changeState made before it runs decides which handler executes.
            post(new Runnable() {
                @Override
                public void run() {
                    mState.handler(StateRelativeLayout.this, getContentView(), mTargetView);
                }
            });
        }
    }

    public static class TargetViewState implements ILayoutState {

        private View view;

        public TargetViewState(View targetView) {
            view = targetView;
        }

        @Override
        public void handler(StateRelativeLayout stateLayout, View contentView, View targetView) {
            // The targetView argument is ignored; setTargetView swaps whatever target was
            // installed for this state's view.
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(GONE);
            }
            stateLayout.setTargetView(view);
        }
    }

    public interface ILayoutState {
        void handler(StateRelativeLayout stateLayout, View contentView, View targetView);
    }

    public static class ContentViewState implements ILayoutState {
        @Override
        public void handler(StateRelativeLayout stateLayout, View contentView, View targetView) {
            // The target stays attached and is only set to GONE, so a later TargetViewState
            // removes it.
            if (contentView != null) {
                contentView.setVisibility(VISIBLE);
            }
            if (targetView != null) {
                targetView.setVisibility(GONE);
            }
        }
    }
}
