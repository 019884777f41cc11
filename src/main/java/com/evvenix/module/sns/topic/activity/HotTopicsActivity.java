/*
 * Shows a paged list of hot topics in a pull-to-refresh list. Requests go through TopicDao with
 * request id 100. As its listener, this activity merges each page into the adapter, advances mPage
 * and clears mFetchingList, while HotTopicsHelper supplies refresh, load-more and item-click
 * behaviour over the same fields. In choose mode a tapped topic's title is returned to the caller;
 * otherwise the topic's id opens TopicFilterActivity.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.HotTopicsAdapter;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class HotTopicsActivity extends BaseActivity implements IRequestStatusListener, IPullToRefreshRetryListener {
	public static final String TAG = "HotTopicsActivity";
	public static final String CHOOSE_MODE = "chooseMode";

	/**
	 * Set from the chooseMode extra; decides whether a tap returns a result or opens the topic.
	 */
	private boolean mChooseMode = false;

	private HotTopicsAdapter mAdapter = null;
	private HotTopicsHelper mListHelper;
	private TopicDao mTopicDao;

	private View rootView;
	private PullToRefreshListView mPullRefreshListView;

	/**
	 * Set when a fetch starts; cleared in onError, and in onSuccess for a null bean or request
	 * 100.
	 */
	private boolean mFetchingList = false;

	/**
	 * Next page to request: starts at 1, is reset to 1 on refresh or retry, and is incremented
	 * after each successful page. After the first load it is 2, so load-more asks for page 2.
	 */
	private int mPage = 1;

	/**
	 * Latest response bean, whose data is overwritten with the adapter's full list so that item
	 * positions index into every loaded row.
	 */
	private SubjectListBean mSubjectListBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		mTopicDao = new TopicDao(this);
		mTopicDao.setListener(this);
		setActionBar();
		mActionBar.setTitle(getText(R.string.hot_topic));
		initView();
		fecthTopicList(mPage, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean blResult = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			blResult = true;
			break;
		default:
			blResult = super.onOptionsItemSelected(item);
			break;
		}
		return blResult;
	}

	private ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

	private void initView() {
		if (getIntent() != null) {
			mChooseMode = getIntent().getBooleanExtra(CHOOSE_MODE, false);
		}
		rootView = findViewById(R.id.listview_layout_root_ll);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnPullRefreshRetryListener(this);
		mListHelper = new HotTopicsHelper(this, mPullRefreshListView);
		mAdapter = new HotTopicsAdapter(this, mListHelper);
		getListView().setAdapter(mAdapter);
	}

	private void fecthTopicList(int page, boolean isrefresh) {
		// A call while a fetch is running is dropped, not queued.
		if (!mFetchingList) {
			mFetchingList = true;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[page]", String.valueOf(page));
			mTopicDao.fetchHotTopics(params, 100, isrefresh);
		}
	}

	@Override
	public void onRequestRetry() {
		// A retry starts again from page 1 with the footer shown.
		mPage = 1;
		mPullRefreshListView.showFooterView();
		fecthTopicList(mPage, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		mListHelper.onLoadBottom();
	}

	private class HotTopicsHelper extends PullToRefreshListHelper<SubjectListBean> {

		public HotTopicsHelper(Context context, PullToRefreshListView pullRefreshListView) {
			super(context, pullRefreshListView);
		}

		@Override
		public SubjectListBean getList() {
			return mSubjectListBean;
		}

		@Override
		public void onLoadTop() {
			if (!mFetchingList) {
				mPage = 1;
				fecthTopicList(mPage, true);
			}
		}

		@Override
		public void onLoadBottom() {
			// Load-more runs only once a page has arrived and the adapter holds rows.
			if (null != mSubjectListBean && mAdapter.getCount() > 0) {
				fecthTopicList(mPage, false);
				mPullRefreshListView.showFooterView();
			}
		}

		@Override
		public void listViewItemClick(AdapterView parent, View view, int position, long id) {
			if (mSubjectListBean != null) {
				if (mSubjectListBean.getData() != null) {
					// Positions beyond the loaded data are ignored.
					if (mSubjectListBean.getData().size() > position) {
						SubjectBean item = mSubjectListBean.getData().get(position);
						if (null != item) {
							if (mChooseMode) { // 话题选择模式
								Intent intent = new Intent();
								intent.putExtra(TopicSendActivity.TOPIC_TITLE, item.getTitle());
								setResult(RESULT_OK, intent);
								finish();
							} else { // 话题展示模式
								Intent intent = new Intent(HotTopicsActivity.this, TopicFilterActivity.class);
								intent.putExtra("subject_id", item.getId());
								ActivityUtils.next(HotTopicsActivity.this, intent);
							}
						}
					}
				}
			}
		}
	}

	private void updateDataList(int requestId, BaseBean rsbBeans) {
		SubjectListBean subjectListBean = (SubjectListBean) rsbBeans;
		// A missing bean or data list only removes the footer and keeps the current rows.
		if (subjectListBean == null || subjectListBean.getData() == null) {
			mPullRefreshListView.removeFooter();
			return;
		}
		List<SubjectBean> list = subjectListBean.getData();
		mSubjectListBean = subjectListBean;
		// Page 1 replaces the adapter contents. Later pages append, and an empty later page shows
		// the no-more footer instead.
		if (mPage == 1 || mSubjectListBean == null) {
			mAdapter.setDataList(list);
			mPullRefreshListView.removeFooter();
		} else {
			if (list.isEmpty()) {
				mPullRefreshListView.showNoMoreFooterView();
			} else {
				mAdapter.addDataList(list);
				mPullRefreshListView.showLoadMoreFooterView();
			}
		}
		// The bean's data is replaced by the adapter's accumulated rows. With 10 rows from page 1
		// and 10 from page 2 it holds 20, so a tap at position 15 resolves.
		mSubjectListBean.getData().clear();
		mSubjectListBean.getData().addAll(mAdapter.getDataList());
	}

	@Override
	public void onSuccess(int requestId, BaseBean rsbBeans) {
		if (rsbBeans == null) {
			mFetchingList = false;
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		switch (requestId) {

		case 100:
			try {
				mFetchingList = false;
				// The pull indicator closes 300 ms later rather than at once.
				mPullRefreshListView.postDelayed(new Runnable() {
					public void run() {
						mPullRefreshListView.onRefreshComplete();
					}
				}, 300);
				mPullRefreshListView.clearEmptyView();
				updateDataList(requestId, rsbBeans);
				// mPage advances only after the page was merged; an exception inside is printed
				// and the case ends.
				mPage++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onStart(int requestId) {
		switch (requestId) {
		case 100:
			// The full loading view appears only on the first load, before any bean has arrived.
			if (mSubjectListBean == null) {
				mPullRefreshListView.onStart(mListHelper.getLoadingView(), "0");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError rsbError, int requestId) {
		mFetchingList = false;
		switch (requestId) {
		case 100:
			mPullRefreshListView.onRefreshComplete();
			// A failure shows the retry view with this activity as listener, which leads to
			// onRequestRetry.
			mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, "0");
			break;
		default:
			break;
		}
	}

	@Override
	public void onThemeChange() {
		super.onThemeChange();
		ThemeUtil.setBackGroundColor(R.attr.b_3, rootView);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
