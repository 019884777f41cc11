/*
 * Hosts an optional header view and one content view, and turns a downward overscroll of
 * nested-scrolling content into a pull-to-refresh gesture. Nested scroll callbacks add up the pull
 * in mTotalUnconsumed, and moveTarget maps that distance through a tension curve to a vertical
 * offset of the content view. The header is laid out with its bottom at the content's top, so it
 * is revealed as the content moves down. When the finger lifts, one shared animator either springs
 * the content back to rest or moves it to the trigger position, and then fires onRefresh. No new
 * nested scroll is accepted while that animator runs. setRefresh starts or ends the same
 * animations from code.
 */
package com.evvenix.wallet.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;

import java.util.Arrays;

public abstract class AbstractRefreshLayout extends ViewGroup implements NestedScrollingParent {

	//  Debug 模式
	private static final boolean DEBUG = false;

	private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;

	private static final int ANIMATE_TO_START_DURATION = 200;
	private static final int ANIMATE_TO_TRIGGER_DURATION = 200;
	/**
	 * In dp. The constructor scales it by screen density, so density 2 gives a 200 px drag
	 * distance.
	 */
	private static final int DEFAULT_REFRESH_HEIGHT = 100;

	private static final int REFRESH_STATE_IDLE = 0;
	private static final int REFRESH_STATE_REFRESH = 1;

	private View mTarget;
	private View mHeader;
	private ValueAnimator mResetAnimator;

	private OnRefreshListener mOnRefreshListener;
	private OnRefreshLayoutScrollListener mOnRefreshLayoutScrollListener;

	private int mRefreshState = REFRESH_STATE_IDLE;

	/**
	 * Pull distance in px at which moveTarget stops following one to one and starts resisting. It
	 * is also the base for the trigger position.
	 */
	private float mTotalDragDistance;
	private boolean mIsRefreshEnable = true;  //  是否开启下拉刷新
	private boolean mIsFingerTouch = false; // 手指是否接触屏幕

	/**
	 * The content view's top after the last move. onLayout adds it back so that a relayout keeps
	 * the pulled position.
	 */
	private int mCurrentTargetOffsetTop;
	/**
	 * Accumulated downward pull in px. It is reset to 0 when springing back, or set to the trigger
	 * offset when refreshing.
	 */
	private int mTotalUnconsumed;

	private NestedScrollingParentHelper mNestedScrollingParentHelper ;
	private DecelerateInterpolator mDecelerateInterpolator;

	public AbstractRefreshLayout(Context context) {
		this(context, null);
	}

	public AbstractRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
		mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
		// 总下拉距离
		float density = getResources().getDisplayMetrics().density;
		mTotalDragDistance = DEFAULT_REFRESH_HEIGHT * density;
		// createHeaderView is an overridable call made from the constructor, so a subclass
		// override runs before that subclass's own field initializers.
		addHeaderView();
	}

	public void setRefreshEnable(boolean refreshEnable) {
		mIsRefreshEnable = refreshEnable;
	}

	public View getHeader() {
		return mHeader;
	}

	public View getTargetView() {
		return mTarget;
	}

	public void setOnRefreshLayoutScrollListener(OnRefreshLayoutScrollListener onRefreshLayoutScrollListener) {
		this.mOnRefreshLayoutScrollListener = onRefreshLayoutScrollListener;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.mOnRefreshListener = onRefreshListener;
	}

	public boolean isRefreshing() {
		// Also true while a finger is dragging, not only once a refresh has been triggered.
		return mIsFingerTouch || mRefreshState == REFRESH_STATE_REFRESH;
	}

	/**
	 * 直接子类可重写该方法自定义刷新触发触发刷新的位置
	 */
	protected float getTriggerPosition() {
		// With a 200 px drag distance, this gives 160 px.
		return  mTotalDragDistance * 0.8f;
	}
	protected void onHeaderLayout(View header, int l, int t, int width, int height) {
		// Places the header's bottom edge at the content's top t, so it sits just off-screen above
		// the content until the content is pulled down.
		header.layout(l, t - height, l + width, t);
	}

	protected void onHeaderMeasure(View header, int widthMeasureSpec, float refreshPosition) {
		// The header's height is fixed to the trigger distance, so a content view held at the
		// trigger position shows the whole header.
		header.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) refreshPosition, MeasureSpec.EXACTLY));
	}
	/**
	 * 这里默认将该控件内的第一个非headerView作为mTarget;
	 * 所以对该控件禁止添加View，以免造成不可预料的的后果；
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		if (getChildCount() == 0) {
			return;
		}
		ensureTarget();
		if (mTarget == null) {
			return;
		}
		final View child = mTarget;
		final int childLeft = getPaddingLeft();
		// The pull offset is included so that a layout pass during or after a drag does not snap
		// the content back to the top.
		final int childTop = getPaddingTop() + mCurrentTargetOffsetTop;
		final int childWidth = width - getPaddingLeft() - getPaddingRight();
		final int childHeight = height - getPaddingTop() - getPaddingBottom();
		child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
		if (mHeader != null) {
			onHeaderLayout(mHeader, childLeft, childTop, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTarget == null) {
			ensureTarget();
		}
		if (mTarget == null) {
			return;
		}
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeightMeasureSpec =  MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		mTarget.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		if (mHeader != null) {
			onHeaderMeasure(mHeader, childWidthMeasureSpec, getTriggerPosition());
		}
	}


	private void addHeaderView() {
		mHeader = createHeaderView(LayoutInflater.from(getContext()), this);
		if (mHeader != null) {
			addView(mHeader);
		}
	}

	/**
	 * Returning null means no header is added, and both measure and layout then skip it.
	 */
	protected View createHeaderView(LayoutInflater from, ViewGroup view) {
		return null;
	}

	private void ensureTarget() {
		// 找到 TargetView 的位置
		if (mTarget == null) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// The first child that is not the header becomes the content view. Once it is set,
				// it is never looked up again.
				if (!child.equals(mHeader)) {
					mTarget = child;
					break;
				}
			}
		}
	}

	public void setRefresh(boolean refresh) {
		// 如果用户不在拖动显示则设置刷新状态是正常的
		if (!mIsFingerTouch) {
			if (refresh) {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						// Animates from 0 rather than from the current pull, so the content jumps
						// to the top before sliding to the trigger position. onRefresh still fires
						// at the end if a listener is set.
						triggerPosition(false);
					}
				}, 500);
			} else {
				startPosition();
				mRefreshState = REFRESH_STATE_IDLE;
			}
		}
	}

	//---------------------------- NestedScrollingParent ------------------------
	@Override
	public int getNestedScrollAxes() {
		debug("getNestedScrollAxes");
		return mNestedScrollingParentHelper.getNestedScrollAxes();
	}

	@Override
	public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
		debug("onStartNestedScroll\n" + "Child:" + child + "  Target:" + target + "  NestedScrollAxes:" + nestedScrollAxes);
		// The requested scroll axes are not checked, so any nested scroll is accepted unless an
		// animation is running or refresh is disabled.
		if (!isAnimatorFinish() || !mIsRefreshEnable) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {
		debug("onNestedScrollAccepted\nChild:" + child + "  Target:" + target + "  Axes:" + axes);
		mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
		// This marks the start of a drag. isRefreshing reports true and setRefresh is ignored
		// until onStopNestedScroll clears it.
		mIsFingerTouch = true;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
		debug("onNestedPreScroll\nTarget:" + target + "  Dx:" + dx + "  Dy:" + dy + "  Consumed:" + Arrays.toString(consumed));
		 // When the finger moves up while the content is pulled down, the pull shrinks first,
		 // before the content itself may scroll.
		 if (dy > 0 && mTotalUnconsumed > 0) {
			 if (dy > mTotalUnconsumed) {
				 mTotalUnconsumed = 0;
				 consumed[1] = dy - mTotalUnconsumed;
			 } else {
				 // For example, with a pull of 120 and dy of 30, the pull becomes 90 and all 30 px
				 // are reported as consumed.
				 mTotalUnconsumed -= dy;
				 consumed[1] = dy;
			 }
			 moveTarget(mTotalUnconsumed);
		 }
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		debug("onNestedScroll\nTarget:" + target + "  DxConsumed:" + dxConsumed + "  DyConsumed:" + dyConsumed +
				"  DxUnconsumed:" + dxUnconsumed + "  DyUnconsumed:" + dyUnconsumed);
		 // A negative unconsumed dy means the content is at its top and the finger is still moving
		 // down. That leftover distance extends the pull.
		 if (dyUnconsumed < 0) {
			 mTotalUnconsumed += Math.abs(dyUnconsumed);
			 moveTarget(mTotalUnconsumed);
		 }
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
		debug("onNestedPreFling\nTarget:" + target + "  VelocityX:" + velocityX + "  VelocityY:" + velocityY);
		// Flings are never consumed here, so they pass through to the content unchanged.
		return false;
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		debug("onNestedFling\nTarget:" + target + "  VelocityX:" + velocityX + "  VelocityY:" + velocityY + "  consumed:" + consumed);
		return false;
	}

	@Override
	public void onStopNestedScroll(View target) {
		debug("onStopNestedScroll\nTarget:" + target);
		mNestedScrollingParentHelper.onStopNestedScroll(target);

		// On release, a pull of at least the trigger position (for example 160 px out of 200) goes
		// on to refresh. Anything shorter springs back.
		if (mTotalUnconsumed >= getTriggerPosition()) {
			triggerPosition(true);
		} else {
			startPosition();
		}
		mIsFingerTouch = false;
	}

	/**
	 * 目标 View 是否还能向上滚动
	 */
	public boolean canChildScrollUp() {
		boolean result;
		// Below API 14, a list counts as scrolled if its first visible row is not row 0 or if that
		// row's top is above the list's top padding.
		if (Build.VERSION.SDK_INT < 14) {
			if (mTarget instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mTarget;
				result = absListView.getChildCount() > 0
						&& (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
						.getTop() < absListView.getPaddingTop());
			} else {
				result = ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
			}
		} else {
			result = ViewCompat.canScrollVertically(mTarget, -1);
		}
		return result;
	}



	private boolean isAnimatorFinish() {
		// True when no animator has been created yet, or when the last one has ended.
		return  !(mResetAnimator != null && mResetAnimator.isRunning());
	}
	private void startPosition() {
		// The animator captures the current pull as its start value. Because of that, the pull can
		// be reset to 0 immediately below while the animation still runs from the old distance.
		mResetAnimator = ValueAnimator.ofFloat(mTotalUnconsumed, 0);
		mResetAnimator.setDuration(ANIMATE_TO_START_DURATION);
		mResetAnimator.setInterpolator(mDecelerateInterpolator);
		mResetAnimator.removeAllUpdateListeners();
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				moveTarget(value);
			}
		});
		mResetAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mOnRefreshLayoutScrollListener != null) {
					mOnRefreshLayoutScrollListener.onStartPosition();
				}
			}
		});
		mResetAnimator.start();
		mTotalUnconsumed = 0;
	}

	private void triggerPosition(boolean hasVelocity) {
		final float targetOffset = getTriggerPosition();
		float startPosition = hasVelocity ? mTotalUnconsumed : 0;
		mResetAnimator = ValueAnimator.ofFloat(startPosition, targetOffset);
		mResetAnimator.setDuration(ANIMATE_TO_TRIGGER_DURATION);
		mResetAnimator.setInterpolator(mDecelerateInterpolator);
		mResetAnimator.removeAllUpdateListeners();
		mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				moveTarget(value);
			}
		});
		mResetAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mOnRefreshLayoutScrollListener != null) {
					mOnRefreshLayoutScrollListener.onTriggerPosition();
				}
				if (mOnRefreshListener != null) {
					mRefreshState = REFRESH_STATE_REFRESH;
					mOnRefreshListener.onRefresh();
					debug("onRefresh()……");
				}
			}
		});
		mResetAnimator.start();

		// Later upward pre-scrolls shrink the pull starting from the trigger offset, matching
		// where the content now rests.
		mTotalUnconsumed = (int) targetOffset;
	}

	private void moveTarget(float value) {
		// Up to one drag distance D, the offset equals the pull. Beyond that, the extra distance,
		// capped at 2D, adds a damped amount. With D=200 and a pull of 300, extraOffset is 100 and
		// the tension is 0.21875, so the content moves to 221. The maximum offset is 1.25D.
		float originalDragPercent = Math.min(1f, Math.abs(value / mTotalDragDistance));
		float extraOffset = Math.abs(value) - mTotalDragDistance;
		float slingshotDist =  mTotalDragDistance;
		float tensionSlingshotPercent = Math.max(0, Math.min(extraOffset, slingshotDist * 2) / slingshotDist);
		float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f;
		float extraMove = mTotalDragDistance * tensionPercent * 0.5f;
		int targetY = (int) ((slingshotDist * originalDragPercent) + extraMove);
		// Converts the absolute target position into a delta from the current top, because
		// offsetTopAndBottom moves the view relative to where it is.
		setTargetOffsetTopAndBottom(targetY - mCurrentTargetOffsetTop, true /* requires update */);
	}

	private void setTargetOffsetTopAndBottom(int offset, boolean requiresUpdate) {
		ensureTarget();
		mTarget.offsetTopAndBottom(offset);
		mCurrentTargetOffsetTop = mTarget.getTop();
		if (mOnRefreshLayoutScrollListener != null) {
			mOnRefreshLayoutScrollListener.onScroll(mCurrentTargetOffsetTop, offset);
		}
		// On API 11 and above, offsetTopAndBottom redraws by itself. Older versions need an
		// explicit invalidate.
		if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
			invalidate();
		}
	}

	/**
	 * 下拉刷新滚动监听
	 */
	public interface OnRefreshLayoutScrollListener {

		/**
		 * Called when the spring-back animation ends.
		 */
		void onStartPosition();
		/**
		 * Called when the animation to the trigger position ends, just before onRefresh.
		 */
		void onTriggerPosition();
		void onScroll(int y, int offset);		//	正在滚动
	}

	/**
	 * 刷新监听器
	 */
	public interface OnRefreshListener {

		/**
		 * Fired at the end of the trigger animation. The refresh state is set only if this
		 * listener is present.
		 */
		void onRefresh();
	}

	private void debug(String msg) {
	  // DEBUG is a compile-time false, so these log calls never run.
	  if (DEBUG) {
		  Log.e("AbstractRefreshLayout", msg);
	  }
	}


}
