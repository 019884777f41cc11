/*
 * The attributes needBaseInfo and needBetEntry, both true when not set, decide whether each child
 * is shown. The base-info view comes from the subclass's initBaseInfoView, which is called from
 * this constructor, so it runs before any subclass field initializers or constructor body.
 * initData stores the related type and id, runs the subclass's data load, then passes the same
 * values to the bet entry. onDestroy forwards to the bet entry.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evvenix.module.guess.R;

/**
 * Vertical header made of a base-info view supplied by a subclass, followed by a bet entry. Every
 * constructor builds the children through the three-argument constructor.
 */
public abstract class GuessHeaderView extends LinearLayout {

    protected boolean mNeedTeamInfo;
    protected boolean mNeedBetEntry;
    protected BetEntryView mBetEntryView;
    protected View mBaseInfoView;
    protected String mRelatedType;
    protected String mRelatedId;
    protected Context mContext;

    public GuessHeaderView(Context context) {
        this(context, null);
    }

    public GuessHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuessHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The attribute needBaseInfo is stored in mNeedTeamInfo.
        final TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.GuessHeaderView, 0, 0);
        mNeedTeamInfo = a.getBoolean(R.styleable.GuessHeaderView_needBaseInfo, true);
        mNeedBetEntry = a.getBoolean(R.styleable.GuessHeaderView_needBetEntry, true);
        a.recycle();

        setOrientation(LinearLayout.VERTICAL);

        mBaseInfoView = initBaseInfoView();
        if (mBaseInfoView != null) {
            // A hidden base view is still added, as GONE, so it takes no space but stays in the
            // hierarchy.
            mBaseInfoView.setVisibility(mNeedTeamInfo ? View.VISIBLE : View.GONE);
            addView(mBaseInfoView);
        }

        mBetEntryView = new BetEntryView(mContext);
        // initView must run before showBetEntry, so the entry layout exists when its visibility is
        // set.
        mBetEntryView.initView(R.layout.bet_entry_layout);
        mBetEntryView.showBetEntry(mNeedBetEntry);
        addView(mBetEntryView);
    }

    public void initData(Activity activity, String relatedType, String relatedId) {
        mRelatedType = relatedType;
        mRelatedId = relatedId;
        // Subclass data is loaded first, then the bet entry gets the same type and id along with
        // the activity.
        initBaseInfoData();
        mBetEntryView.initData(activity, mRelatedType, mRelatedId);
    }

    public void onDestroy() {
        // The guard makes onDestroy safe to call more than once.
        if(mBetEntryView != null){
            mBetEntryView.onDestroy();
        }
    }

    /**
     * 子类需实现基本信息数据
     */
    protected abstract void initBaseInfoData();

    /**
     * 子类需实现的基本信息view
     */
    protected abstract View initBaseInfoView();

    public BetEntryView getBetEntryView() {
        return mBetEntryView;
    }

}
