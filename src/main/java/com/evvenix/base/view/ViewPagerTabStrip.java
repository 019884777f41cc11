/*
 * Shows a horizontally scrollable row of tabs bound to a ViewPager, with an indicator that follows
 * page scrolling. init reads style attributes into fields and builds an inner horizontal
 * LinearLayout, and setViewPager registers this view as the pager's listener and builds one tab
 * per page title through addChildView. onPageScrolled stores the current index and pixel offsets,
 * and onDraw reads those fields to paint either an underline or a rounded block, clamped to the
 * visible area. onPageSelected moves the selected flag and the highlight text colour, and each
 * pager callback is also forwarded to an optional listener. Clicking a tab moves the pager to that
 * page.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.baseUI.R;

/** 
 * 具有滑动效果的导航栏
 */
public class ViewPagerTabStrip extends HorizontalScrollView implements OnPageChangeListener
{
	/**
	 * Values of the type attribute; getIndicatorType maps isTabLine back onto them.
	 */
	public static final int BLOCK = 1;
	public static final int LINE = 2;
	private Context mContext;

	/** 滚动图片 */
	private Drawable mLineBmp;
	/** 分割线的左内边距宽度 */
	private int mLinePaddingLeft;
	/** 分割线的右内边距宽度 */
	private int mLinePaddingRight;

	/** viewPager 滚动监听 */
	private OnPageChangeListener onPageChangeListener;

	/** 默认4个宽 */
	private int mStandardTab = 4;
	// 块待选中的水平填充距离
	private final int INDICATOR_HORIZONTAL_SPACE = 10;
	// 块带选中的垂直填充距离
	private final int INDICATOR_VERTICAL_SPACE = 10;
	/** 点击的监听 */
	private OnTabClickListener onTabClickListener;

	/** 滚动Index */
	private int mScrollIndex = 0;
	/** 字的对齐方式 */
	private int mTextGravity = Gravity.CENTER;
	/** 父布局 */
	private LinearLayout mRootLayout;
	/** viewPager */
	private ViewPager mPager;
	/** 屏幕的宽度 */
	private int mScreenWid;
	/** 是不是游标 */
	private boolean mIsTabStrip = true;
	/** 当前的选择 */
	private int mCurPosition = 0;
	/** 字体样式 */
	private int mTextAppearance = -1;
	/** 大小 */
	private int mTextSize = -1;
	/** color */
	private int mTextColor = -1;
	/** 各个方向上的padding */
	private int mTextPadding = -1, mTextPaddingLeft = -1, mTextPaddingTop = -1, mTextPaddingRight = -1, mTextPaddingBottom = -1;
	/** 选中的颜色 */
	private int mSlideColor = Color.BLUE;
	/** 滚动块的宽 */
	private float mSlideWidth = 0;
	/** 选中的文字的颜色 */
	private int mSlideTextColor = -1;
	/** 英文字符的个数 */
	private int mMaxLength = 5;
	/** 是否为下划线 */
	private boolean isTabLine = true;
	/** 是否是块 */
	private boolean isSlidBlock = false;

	/**
	 * Reused on every draw; mOutRect holds the indicator bounds and mContentRect the visible area
	 * in scrolled coordinates.
	 */
	private RectF mOutRect = new RectF();
	private Paint mPaint = new Paint();
	private Rect mContentRect = new Rect();
	/** 块或移动效果 */
	private int mDynPositionLeft = 0;
	/** 偏移距离 */
	private float mOffsetDistance = 0;
	/**
	 * Kept so onThemeChange can rebuild the same tabs with the current styling fields.
	 */
	private CharSequence[] mTitles;

	public ViewPagerTabStrip(Context context)
	{
		super(context);
		mContext = context;
		init(context, null, 0);
	}

	public ViewPagerTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init(context, attrs, 0);
	}

	public ViewPagerTabStrip(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init(context, attrs, defStyleAttr);
	}

	/** 是不是下划线 */
	public boolean isTabLine()
	{
		return isTabLine;
	}

	/** 是不是下划线 */
	public void setTabLine(boolean isTabLine)
	{
		this.isTabLine = isTabLine;
	}

	/** 是不是是遮罩 */
	public boolean isSlidBlock()
	{
		return isSlidBlock;
	}

	/** 是不是是遮罩 */
	public void setSlidBlock(boolean isSlidBlock)
	{
		this.isSlidBlock = isSlidBlock;
	}

	/** 滚动的样式 */
	public int getIndicatorType()
	{
		return isTabLine ? LINE : BLOCK;
	}

	/** 设置文字对齐方式 */
	public void setTextGravity(int gravity)
	{
		// Changes only existing tabs, and only those whose root view is itself a TextView; a title
		// found by id inside another root is left alone.
		for (int i = 0; i < mRootLayout.getChildCount(); i++)
		{
			View view = mRootLayout.getChildAt(i);
			if (view instanceof TextView)
			{
				((TextView) view).setGravity(gravity);
			}
		}
	}

	/**
	 * 清除分割线内边距并使宽度自适应内容
	 */
	public void setOne()
	{
		// With both line paddings at 0, onDraw widens the underline to cover the tab's full text
		// padding. getLayoutParams must be non-null here, so the view needs layout params first.
		mLinePaddingLeft = 0;
		mLinePaddingRight = 0;
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		setLayoutParams(lp);

	}

	private void init(Context context, AttributeSet attrs, int defStyle)
	{
		// Display width in pixels; addChildView uses it to give each tab a fixed width when tabs
		// are not weighted.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mScreenWid = dm.widthPixels;

		// Fill viewport stretches the root row to the full width when the tabs are narrower than
		// the view.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mRootLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		mRootLayout.setGravity(Gravity.CENTER);
		mRootLayout.setLayoutParams(lp);
		mRootLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Copies this view's horizontal padding at construction only; later padding changes are
		// not passed on to the row.
		mRootLayout.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
		addView(mRootLayout);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerTabStrip, defStyle, 0);
		/** 宽 */
		mSlideWidth = ta.getDimensionPixelOffset(R.styleable.ViewPagerTabStrip_slideWidth, 4);
		/** TextAppearance */
		mTextAppearance = ta.getResourceId(R.styleable.ViewPagerTabStrip_textAppearance, -1);
		/** 大小 */
		mTextSize = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_android_textSize, -1);
		/** 颜色 */
		mTextColor = ta.getColor(R.styleable.ViewPagerTabStrip_android_textColor, Color.BLACK);
		/** 整体padding */
		mTextPadding = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPadding, 0);
		/** 左边的padding */
		mTextPaddingLeft = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingLeft, 0);
		/** 上边的padding */
		mTextPaddingTop = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingTop, 0);
		/** 右边的padding */
		mTextPaddingRight = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingRight, 0);
		/** 下边的padding */
		mTextPaddingBottom = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_textPaddingBottom, 0);
		/** 颜色 */
		mSlideColor = ta.getColor(R.styleable.ViewPagerTabStrip_slideColor, Color.BLUE);
		/** 导航的颜色 */
		mSlideTextColor = ta.getColor(R.styleable.ViewPagerTabStrip_slideTextColor, Color.BLUE);
		/** 模式 */
		isTabLine = (ta.getInt(R.styleable.ViewPagerTabStrip_type, LINE) == LINE) ? true : false;
		// The two flags start as opposites, but their setters are independent, so both or neither
		// can be true later.
		isSlidBlock = isTabLine ? false : true;
		/** 分割线的左内边距宽度 */
		mLinePaddingLeft = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingLeft, 0);
		/** 分割线的右内边距宽度 */
		mLinePaddingRight = ta.getDimensionPixelSize(R.styleable.ViewPagerTabStrip_linePaddingRight, 0);
		/** Line样式 **/
		mLineBmp = ta.getDrawable(R.styleable.ViewPagerTabStrip_lineDrawable);
		/** 允许的字符个数 */
		mMaxLength = ta.getInteger(R.styleable.ViewPagerTabStrip_maxLength, 5);
		// In the layout editor there is no pager, so three placeholder tabs are shown instead.
		if (isInEditMode())
		{
			addDemoData();
		}
	}

	/** 添加Demo数据 */
	private void addDemoData()
	{
		CharSequence[] text = new CharSequence[3];
		for (int i = 0; i < text.length; i++)
		{
			text[i] = "Text" + (i + 1);
		}
		addChildView(text);
	}

	/** 设置ViewPager */
	public void setViewPager(ViewPager viewPager)
	{
		this.mPager = viewPager;
		mPager.addOnPageChangeListener(this);
		// Tabs are built only if the pager already has an adapter; an adapter set later produces
		// no tabs unless this is called again.
		if (mPager != null && mPager.getAdapter() != null)
		{
			PagerAdapter adapter = mPager.getAdapter();
			/** 添加View */
			int count = adapter.getCount();
			CharSequence[] text = new CharSequence[count];
			for (int i = 0; i < count; i++)
			{
				text[i] = adapter.getPageTitle(i);
			}
			addChildView(text);
		}
	}

		
	//设置是否显示红点
	public void setRedDotVisibility(int index,int visibility){
		if(index < mRootLayout.getChildCount()){
			 // Each tab root must contain a TextView with id red_dot, or the cast and the call
			 // fail.
			 TextView tv = (TextView) mRootLayout.getChildAt(index).findViewById(R.id.red_dot);
			tv.setVisibility(visibility);
		}
	}

	public void setRedDotResource(int index,String text,int drawable){
		if(index < mRootLayout.getChildCount()){
			 TextView tv = (TextView) mRootLayout.getChildAt(index).findViewById(R.id.red_dot);
			// A drawable id of 0 or less keeps the current background and empty text keeps the
			// current text, so this method cannot clear either.
			if(drawable>0) {
                tv.setBackgroundResource(drawable);
            }
			if(!TextUtils.isEmpty(text)){
				tv.setText(text);
			}
		}
	}
	/** 设置是否是有效的属性 */
	private boolean isUse(int value)
	{
		// -1 is the marker for an unset attribute; init uses it as the default for text appearance
		// and size.
		return value != -1;
	}

	/**
	 * 设置滑动字体的颜色，配合文本颜色。
	 */
	public void setSlideTextColor(int slideTextColor)
	{
		mSlideTextColor = slideTextColor;
	}

	/** 设置点击的监听 */
	public void setOnTabClickListener(OnTabClickListener onTabClickListener)
	{
		this.onTabClickListener = onTabClickListener;
	}

	/** 设置允许的字符个数 */
	public void setMaxLength(int maxLength)
	{
		this.mMaxLength = maxLength;
	}

	/** 最终子元素的添加设置 */
	private void addChildView(CharSequence[] text)
	{
		// Null titles keep the existing tabs unchanged.
		if (text == null)
		{
			return;
		}
		this.mTitles = text;
		mRootLayout.removeAllViews();
		for (int i = 0; i < text.length; i++)
		{
			View view = LinearLayout.inflate(getContext(), R.layout.item_view_page_tab_strip, null);
			final TextView title = (TextView) view.findViewById(R.id.title);
			// The tag holds the tab index, which the click listener reads back.
			view.setTag(i);
			title.setText(text[i]);
			setTextViewAppearance(title, i);
			view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Integer index = (Integer) v.getTag();
					mPager.setCurrentItem(index);
					if (onTabClickListener != null)
					{
						// The listener receives the title TextView, not the tab root.
						onTabClickListener.onTabClick(title, index);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// With mStandardTab at 4 and a 1080 px screen: 2 to 4 tabs share the width by weight
			// 1; 1 tab or 5 or more tabs get 1080 / 4 = 270 px each, so 5 or more overflow and
			// scroll. If the width is 0, MATCH_PARENT stays.
			if (text.length != 1 && text.length <= mStandardTab)
			{
				lp.weight = 1;
			} else if (mScreenWid > 0)
			{
				lp.width = mScreenWid / mStandardTab;
			}
			mRootLayout.addView(view, lp);
		}
		// mCurPosition survives a rebuild, so the selected flag is restored on the same index when
		// that tab still exists.
		if (mRootLayout.getChildCount() > mCurPosition)
		{
			mRootLayout.getChildAt(mCurPosition).setSelected(true);
		}
		this.invalidate();
	}

	/** 第一个元素 */
	protected void setFirstPadding(TextView text)
	{
		// Doubles only the left padding, for example 12 to 24 px, and keeps the other three sides.
		text.setPadding(text.getPaddingLeft() * 2, text.getPaddingTop(), text.getPaddingRight(), text.getPaddingBottom());
	}

	/** 最后一个padding */
	protected void setLastPadding(TextView text)
	{
		// Doubles only the right padding, for example 12 to 24 px, and keeps the other three
		// sides.
		text.setPadding(text.getPaddingLeft(), text.getPaddingTop(), text.getPaddingRight() * 2, text.getPaddingBottom());
	}

	/** 是否显示滑动指示 */
	public void enableTabStrip(boolean isTab)
	{
		this.mIsTabStrip = isTab;
		postInvalidate();
	}

	/**
	 * The text appearance is applied after size and colour, so it can override them. init defaults
	 * each side padding to 0, not -1, so all four side calls run on every tab, and each side ends
	 * as its own attribute value.
	 */
	@SuppressWarnings("deprecation")
	private void setTextViewAppearance(TextView textView, int index)
	{
		/** 是不是TextAppearance */
		if (isUse(mTextSize))
		{
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		}
		if (isUse(mTextColor))
		{
			textView.setTextColor(mTextColor);
		}
		if (isUse(mTextAppearance))
		{
			textView.setTextAppearance(getContext(), mTextAppearance);
		}
		if (isUse(mTextPadding))
		{
			textView.setPadding(mTextPadding, mTextPadding, mTextPadding, mTextPadding);
		}
		if (isUse(mTextPaddingLeft))
		{
			textView.setPadding(mTextPaddingLeft, textView.getPaddingTop(), textView.getPaddingRight(),
					textView.getPaddingBottom());
		}
		if (isUse(mTextPaddingTop))
		{
			textView.setPadding(textView.getPaddingLeft(), mTextPaddingTop, textView.getPaddingRight(),
					textView.getPaddingBottom());
		}
		if (isUse(mTextPaddingRight))
		{
			textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), mTextPaddingRight,
					textView.getPaddingBottom());
		}
		if (isUse(mTextPaddingBottom))
		{
			textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(),
					mTextPaddingBottom);
		}
		if (isUse(mMaxLength))
		{
			textView.setMaxEms(mMaxLength);
		}
		// 第一个默认使用选中的颜色
		if (index == 0 && isUse(mSlideTextColor))
		{
			textView.setTextColor(mSlideTextColor);
		}
		// 设置成单行
		textView.setFocusable(true);
		textView.setSingleLine();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mRootLayout == null)
		{
			return;
		}
		// 获取当前视图
		View currentTab = mRootLayout.getChildAt(mScrollIndex);
		if (currentTab == null)
		{
			return;
		}

		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pr = getPaddingRight();
		int pb = getPaddingBottom();

		// 获取当前构建的位置
		int left = currentTab.getLeft();
		int right = currentTab.getRight();
		int leftPl = currentTab.getPaddingLeft();
		int rightPr = currentTab.getPaddingRight();
		int bottomPb = currentTab.getPaddingBottom();
		int topPt = currentTab.getPaddingTop();

		// Uses the display width, not this view's width, for the right edge of the visible area.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = mRootLayout.getHeight();

		// The visible area is shifted by getScrollX so clamping keeps the indicator inside what is
		// currently on screen.
		mContentRect.set(getScrollX() + pl, pt, width - pr + getScrollX(), height + pt);
		// 是不是游标
		if (mIsTabStrip)
		{
			// Tab left 200, left padding 10, strip padding 0 and mDynPositionLeft 60 give left
			// 270. On the right, mOffsetDistance stretches or shrinks the indicator toward the
			// next tab's width.
			mOutRect.left = getLimitLeft(left + leftPl + pl + mDynPositionLeft);
			mOutRect.right = getLimitRight(right - rightPr + pl + mDynPositionLeft + mOffsetDistance);
			// 如果是线
			if (isTabLine)
			{
				// 上下的设置
				mOutRect.top = mRootLayout.getBottom() - mSlideWidth + pt;
				mOutRect.bottom = mRootLayout.getBottom();

				// 宽度的重新调整，需要和分割线相匹配
				mOutRect.left -= (leftPl - mLinePaddingLeft);
				mOutRect.right += (rightPr - mLinePaddingRight);

				// 画笔的颜色设置
				mPaint.setColor(mSlideColor);
				if (mLineBmp != null)
				{
					mLineBmp.setBounds(new Rect((int) mOutRect.left, (int) mOutRect.top, (int) mOutRect.right, (int) mOutRect.bottom));
					mLineBmp.draw(canvas);
				} else
				{
					canvas.drawRect(mOutRect, mPaint);
				}
			}
			// 如果是block
			if (isSlidBlock)
			{
				mPaint.setColor(mSlideColor);
				// 左侧的最小位置为：最小的左边
				mOutRect.left = getLimitLeft(mOutRect.left - INDICATOR_HORIZONTAL_SPACE);
				// 右侧的最大值
				mOutRect.right = getLimitRight(mOutRect.right + INDICATOR_HORIZONTAL_SPACE);
				// 最小的top
				mOutRect.top = topPt + mContentRect.top;
				// bottom的最大范围
				mOutRect.bottom = mContentRect.bottom - bottomPb;
				canvas.drawRoundRect(mOutRect, INDICATOR_HORIZONTAL_SPACE, INDICATOR_VERTICAL_SPACE, mPaint);
			}
		}
	}

	/** 限制最小位置 */
	private int getLimitLeft(float target)
	{
		// Keeps the indicator's left edge from going before the visible area's left edge.
		return (int) Math.max(mContentRect.left, target);
	}

	/** 限制最大位置 */
	private int getLimitRight(float target)
	{
		// Keeps the indicator's right edge from going past the visible area's right edge.
		return (int) Math.min(mContentRect.right, target);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		mScrollIndex = position;
		View currentView = mRootLayout.getChildAt(position);
		if (currentView != null)
		{
			// A 270 px tab at offset 0.5 gives 135; the strip scrolls to the tab's left edge plus
			// 135 minus 50, which leaves 50 px before the indicator in view.
			int offset = (int) (currentView.getWidth() * positionOffset);
			smoothScrollTo(currentView.getLeft() + offset - 50, 0);
			mDynPositionLeft = offset;
			// For the last tab the next tab is itself, so mOffsetDistance becomes 0.
			int nextIndex = mRootLayout.getChildCount() > position + 1 ? position + 1 : position;
			View nextView = mRootLayout.getChildAt(nextIndex);
			// Current tab 200 px and next tab 300 px at offset 0.5 give 50 extra px on the
			// indicator's right edge.
			mOffsetDistance = (nextView.getWidth() - currentView.getWidth()) * positionOffset;
			invalidate();
		}
		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
	}

	@Override
	public void onPageSelected(int position)
	{
		// Needs a tab for the position; getChildAt returns null for an index without a tab.
		View currentView = mRootLayout.getChildAt(position);
		resetSelectState();
		currentView.setSelected(true);
		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageSelected(position);
		}
		// mSlideTextColor defaults to blue in init, so this normally runs, and it is the only
		// place mCurPosition is updated.
		if (mSlideTextColor != -1)
		{
			setTabStripTextColor(position);
		}
	}

	/** 重置所有的状态 */
	protected void resetSelectState()
	{
		for (int i = 0; i < mRootLayout.getChildCount(); i++)
		{
			mRootLayout.getChildAt(i).setSelected(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/** 设置滑动的监听 */
	public void setOnPageChangeListener(OnPageChangeListener listener)
	{
		this.onPageChangeListener = listener;
	}

	/** 选中的颜色变换 */
	public void setTabStripTextColor(int position)
	{
		for (int i = 0; i < mRootLayout.getChildCount(); i++)
		{
			// Each tab root must contain a TextView with id title.
			TextView view = (TextView) mRootLayout.getChildAt(i).findViewById(R.id.title);
			if (i == position)
			{
				view.setTextColor(mSlideTextColor);
				mCurPosition = position;
			} else
			{
				view.setTextColor(mTextColor);
			}
		}
	}

	/** 界面更改设计 */
	public void onThemeChange()
	{
		// Rebuilds the tabs with the styling fields' current values; with no stored titles nothing
		// changes.
		addChildView(mTitles);
	}

	public interface OnTabClickListener
	{
		public void onTabClick(View view, int position);
	}
}
