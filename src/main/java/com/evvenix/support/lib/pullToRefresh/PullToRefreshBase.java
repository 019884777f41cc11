/*
 * Stacks three children vertically: a header LoadingLayout, a FrameLayout wrapping the subclass's
 * refreshable view, and a footer LoadingLayout, with the header and footer opened purely by
 * changing their layout heights. Touch handling uses the mode and the subclass's
 * isReadyForPullStart and isReadyForPullEnd to decide whether to take a vertical drag from the
 * content. Once dragging, pullEvent sizes the open layout and switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH enters REFRESHING, which holds the layout
 * open and calls the refresh listener until onRefreshComplete or setMode(DISABLED) resets it.
 * Every state change goes through setState, which also notifies the pull-event listener.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view (list, grid...) under a header that the user pulls down from the top of the content (or
 * a footer pulled up from its end) to ask for a refresh. While refreshing the header stays open
 * until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        /**
         * Touch handling returns early for DISABLED, so no pull starts in either direction.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        /**
         * REFRESHING follows a user release and MANUAL_REFRESHING follows setRefreshing; both
         * count as refreshing and block touch handling.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Separate callbacks for the pull from the start and the pull from the end. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** Told of every state change, with the direction of the pull. */
    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /**
     * Divisor on the finger travel: the layout opens by half the pulled distance.
     */
    private static final float FRICTION = 2.0f;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * Chooses which layout the current pull or refresh uses and which two-way callback is called;
     * it is set when a drag starts or by setRefreshing.
     */
    private Mode mCurrentDirection = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mTouchSlop;

    private boolean mIsBeingDragged;
    /**
     * The y of the down event; pullEvent measures the distance from here, so the slop travelled
     * also counts toward the opening.
     */
    private float mInitialMotionY;
    private float mLastMotionY;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnPullEventListener<T> mOnPullEventListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // Header and footer start at zero height and the wrapper takes all leftover space by
        // weight 1, so only the content shows until a pull.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Makes the view that the user scrolls and pulls. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is at its start, so a pull down opens the header. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is at its end, so a pull up opens the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** Hides the footer used by the pull from the end. */
    protected void hideEndLoadingLayout() {
        mFooterLayout.setVisibility(GONE);
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final Mode getMode() {
        return mMode;
    }

    /**
     * Disabling during a pull or refresh closes the open layout at once; other modes only take
     * effect on the next touch.
     */
    public void setMode(Mode mode) {
        mMode = mode;
        if (mState != State.RESET && mode == Mode.DISABLED) {
            onRefreshComplete();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    /**
     * Only one kind of refresh listener is kept: setting either clears the other.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        mOnPullEventListener = listener;
    }

    /** The texts of both the header and the footer. */
    public ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // A fresh proxy on each call; it holds the layouts themselves, so settings made through it
        // change the live header and footer.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart) {
            proxy.add(mHeaderLayout);
        }
        if (includeEnd) {
            proxy.add(mFooterLayout);
        }
        return proxy;
    }

    /** Closes the header (or footer) after a refresh. */
    public void onRefreshComplete() {
        if (mState != State.RESET) {
            setState(State.RESET);
        }
    }

    /** Opens the header and starts a refresh as if the user had pulled (the listener is called). */
    public void setRefreshing(boolean doScroll) {
        // Does nothing while already refreshing; otherwise it always opens the header, and
        // setState calls the refresh listener synchronously before returning.
        if (!isRefreshing()) {
            mCurrentDirection = Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    public void onThemeChanged() {
        mHeaderLayout.onThemeChanged();
        mFooterLayout.onThemeChanged();
    }

    private LoadingLayout currentLayout() {
        return mCurrentDirection == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    /**
     * Writes the params back only on a real change, since setLayoutParams requests a new layout
     * and move events often repeat the same size.
     */
    private void setLayoutHeight(LoadingLayout layout, int height) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            layout.setLayoutParams(lp);
        }
    }

    /**
     * The state is stored before acting. RESET clears the drag flag and closes both layouts
     * whatever the direction, while the other states act only on the layout for mCurrentDirection.
     */
    final void setState(State state) {
        mState = state;
        LoadingLayout layout = currentLayout();
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                setLayoutHeight(mHeaderLayout, 0);
                setLayoutHeight(mFooterLayout, 0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                // Keeps the layout open at exactly its content size for the whole refresh.
                setLayoutHeight(layout, layout.getContentSize());
                // The refresh listener runs inside setState, before the pull-event listener hears
                // of the new state.
                callRefreshListener();
                break;
            default:
                break;
        }
        if (mOnPullEventListener != null) {
            mOnPullEventListener.onPullEvent(this, state, mCurrentDirection);
        }
    }

    /**
     * A plain listener gets every refresh; the two-way one gets the call matching the direction,
     * with anything other than PULL_FROM_END treated as a pull down.
     */
    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentDirection == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isReadyForPull() {
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, no touch is intercepted, so the content scrolls normally and no new
        // pull can start until reset.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float dy = event.getY() - mLastMotionY;
                    // Movement within the touch slop is left to the child. Past it, the sign of dy
                    // picks the end, and a drag toward an end that is not allowed or not ready
                    // leaves mIsBeingDragged false.
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                            mCurrentDirection = Mode.PULL_FROM_START;
                            mIsBeingDragged = true;
                        } else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                            mCurrentDirection = Mode.PULL_FROM_END;
                            mIsBeingDragged = true;
                        }
                        // Advances only past the slop, so the next slop check measures from the
                        // last point that passed it.
                        mLastMotionY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and routes it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture on down only when some allowed end is ready; returning true
                // keeps the following events of that gesture coming here.
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Releasing at or beyond the content size starts the refresh; releasing short
                    // of it just closes the layout.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Opens the header (footer) by the pulled distance and moves between pull and release. */
    private void pullEvent() {
        // Measured toward the pull's direction, so moving back past the start point gives a
        // negative distance.
        float distance = mCurrentDirection == Mode.PULL_FROM_END ? mInitialMotionY - mLastMotionY
                : mLastMotionY - mInitialMotionY;
        // Example: a 150 px pull gives 75; with a content size of 100 that stays PULL_TO_REFRESH,
        // while a 200 px pull gives 100 and switches to RELEASE_TO_REFRESH. Negative distances
        // clamp to 0.
        int size = Math.max(0, Math.round(distance / FRICTION));
        LoadingLayout layout = currentLayout();
        setLayoutHeight(layout, size);
        // At zero height the state is left as it was.
        if (size == 0) {
            return;
        }
        // setState is called only when the pull crosses the content size, not on every move that
        // stays on the same side.
        if (size < layout.getContentSize()) {
            if (mState != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH);
            }
        } else if (mState != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH);
        }
    }
}
