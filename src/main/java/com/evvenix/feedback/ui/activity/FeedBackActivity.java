/*
 * Shows the top feedback categories fetched through FeedBackDao and turns each one into a tappable
 * row. onCreate builds the views and registers this activity as the dao's listener before calling
 * loadTypes, so the answer comes back to onStart, onSuccess or onError. Those three share
 * mLoadingStatus: it holds the loading view while a request runs, is emptied and hidden on
 * success, and holds the retry view on failure, whose tap loads again. A tapped row opens
 * FeedBackContentActivity with the category's id, prompt and name.
 */
package com.evvenix.feedback.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackContentBean;
import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

/**
 * The feedback home (Settings row "意见反馈", page slot T.ex14): the top feedback categories, each
 * opening FeedBackContentActivity for its sub-categories and the form, and "我的反馈", the user's
 * sent feedbacks.
 */
public class FeedBackActivity extends BaseActivity implements IRequestStatusListener {

    /**
     * Tag given to every request sent from this screen.
     */
    private static final String TAG = "FeedBackActivity";
    private static final int REQUEST_TYPES = 100;
    /**
     * The parent id sent to ask for the top-level list.
     */
    private static final String TOP_PARENT_ID = "0";

    private FeedBackDao mFeedBackDao;
    private LinearLayout mTypeList;
    private RelativeLayout mLoadingStatus;
    private View mLoadingView;
    private View mRetryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setTitle(getResources().getString(R.string.feedback_title));
        setContentView(R.layout.activity_feed_back);
        mTypeList = (LinearLayout) findViewById(R.id.feedback_type_list);
        mLoadingStatus = (RelativeLayout) findViewById(R.id.loading_status);
        // Both status views are inflated once without a parent and then reused; each state change
        // removes the old one from mLoadingStatus first, because a view can have only one parent.
        mLoadingView = LayoutInflater.from(this).inflate(R.layout.global_empty_loading, null);
        mRetryView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypes();
            }
        });
        findViewById(R.id.my_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.next(FeedBackActivity.this, FeedBackListActivity.class);
            }
        });
        mFeedBackDao = new FeedBackDao(this);
        // Set before the first request so that its callbacks land in this activity.
        mFeedBackDao.setListener(this);
        loadTypes();
    }

    private void loadTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[parent_id]", TOP_PARENT_ID);
        mFeedBackDao.getFeedBackType(params, TAG, REQUEST_TYPES, false);
    }

    private void showTypes(List<FeedBackContentBean.FeedBackContent> types) {
        // Cleared first, so a reload after a retry replaces the rows instead of appending
        // duplicates.
        mTypeList.removeAllViews();
        // final because the anonymous click listener captures it.
        for (final FeedBackContentBean.FeedBackContent type : types) {
            // Inflated against mTypeList with attachToRoot false, so the row gets LinearLayout
            // layout params and is added only by the addView below.
            View row = getLayoutInflater().inflate(R.layout.feedback_type_items, mTypeList, false);
            ((TextView) row.findViewById(R.id.type_name)).setText(type.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The three extras are keyed by FeedBackContentActivity's own constants.
                    bundle.putString(FeedBackContentActivity.PARENT_ID, type.getId());
                    bundle.putString(FeedBackContentActivity.PARENT_PROMPT, type.getPrompt());
                    bundle.putString(FeedBackContentActivity.PARENT_TYPE, type.getName());
                    ActivityUtils.next(FeedBackActivity.this, FeedBackContentActivity.class, bundle);
                }
            });
            mTypeList.addView(row);
        }
    }

    @Override
    public void onStart(int requestCode) {
        mLoadingStatus.removeAllViews();
        mLoadingStatus.addView(mLoadingView);
        // Centred both ways for the loading view; onError centres the retry view only
        // horizontally.
        mLoadingStatus.setGravity(Gravity.CENTER);
        mLoadingStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        mLoadingStatus.removeAllViews();
        mLoadingStatus.setVisibility(View.GONE);
        List<FeedBackContentBean.FeedBackContent> types = ((FeedBackContentBean) data).getData();
        // A null list leaves any rows already shown in place, with the status area hidden.
        if (types != null) {
            showTypes(types);
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // The retry view stays until it is tapped; its tap calls loadTypes, whose onStart swaps
        // the loading view back in.
        mLoadingStatus.removeAllViews();
        mLoadingStatus.addView(mRetryView);
        mLoadingStatus.setGravity(Gravity.CENTER_HORIZONTAL);
        mLoadingStatus.setVisibility(View.VISIBLE);
    }
}
