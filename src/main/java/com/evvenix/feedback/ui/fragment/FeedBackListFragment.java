/*
 * Shows the user's feedback threads in a pull-to-refresh list and opens a chat screen for the
 * tapped one. Every load goes through initFeedBackList, which sends the last seen id as
 * params[last_id] with requester id 100. FeedBackDao then reports back to this fragment through
 * onStart, onSuccess or onError. The shared mLastId decides what a reply means: "0" is the first
 * page and replaces the list, and any other id is a later page appended after the current items.
 * isLoadTop marks a pull-down refresh so that onStart does not show the full loading view.
 */
package com.evvenix.feedback.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.feedback.R;
import com.evvenix.feedback.bean.FeedBackListContentBean;
import com.evvenix.feedback.bean.FeedBackListContentBean.FeedBackItemBean;
import com.evvenix.feedback.dao.FeedBackDao;
import com.evvenix.feedback.ui.activity.FeedBackChatActivity;
import com.evvenix.feedback.ui.adapter.FeedBackListAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackListFragment extends AbstractListFragment implements
		IRequestStatusListener, IPullToRefreshRetryListener {
	/**
	 * Last id sent to request the newest page.
	 */
	private static final String ZERO = "0";
	private static final String TAG = "FeedBackListFragment";
	private FeedBackDao feedBackDao;
	private List<FeedBackItemBean> list;
	private FeedBackListAdapter feedBackListAdapter;

	@Override
	public ListBean getList() {
		return null;
	}

	/**
	 * Set by loadNewMsg and cleared after each successful reply.
	 */
	private boolean isLoadTop = false;

	@Override
	protected void loadNewMsg() {
		isLoadTop = true;
		mLastId = ZERO;
		initFeedBackList();
	}

	@Override
	protected void loadOldMsg() {
		try {
			// The next page starts after the last shown item's id; an empty list makes get(-1)
			// throw, which falls back to the first page.
			mLastId = list.get(list.size() - 1).getId();
		} catch (Exception e) {
			mLastId = ZERO;
		}
		mPullRefreshListView.showFooterView();
		initFeedBackList();
	}

	@Override
	protected void listViewItemClick(AdapterView parentView, View itemView, int position,
			long id) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter keeps this same list object, so later clear and addAll calls in onSuccess
		// only need notifyDataSetChanged.
		list = new ArrayList<FeedBackListContentBean.FeedBackItemBean>();
		feedBackListAdapter = new FeedBackListAdapter(getActivity(), list);
		mPullRefreshListView.setAdapter(feedBackListAdapter);
		// The first load runs once the activity exists, because the adapter and the DAO both need
		// getActivity().
		initFeedBackList();
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parentView, View itemView,
							int clickedPosition, long id) {
						// Clicked positions are shifted by the list's header rows; a header
						// click gives a negative position, which is ignored.
						int position = clickedPosition - getListView().getHeaderViewsCount();
						if (list != null && position >= 0 && list.size() > position) {
							FeedBackItemBean itemBean = list.get(position);
							if (itemBean != null) {
								Bundle bundle = new Bundle();
								String firstTypeStr = itemBean.getFq_parent_name();
								String seconedTypeStr = itemBean.getFq_name();
								if (!TextUtils.isEmpty(firstTypeStr)
										&& !TextUtils.isEmpty(seconedTypeStr)) {
									// The category label is bundled as "[parent-child]"; for
									// example, parent "Account" and child "Login" give
									// "[Account-Login]". It is left out unless both names are
									// non-empty.
									bundle.putString("question_type" ,"["+ firstTypeStr.trim() + "-" + seconedTypeStr.trim()+"]");
								}
								bundle.putString("feedbackid", itemBean.getId());
								bundle.putString("question_status", itemBean.getStatus());
								ActivityUtils.next(getActivity(),
										FeedBackChatActivity.class, bundle);
							}
						}
					}
				});
	}

	public void initFeedBackList() {
		// A new DAO is made for each request with this fragment as its listener, so the reply
		// arrives in the callbacks below.
		feedBackDao = new FeedBackDao(getActivity());
		feedBackDao.setListener(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[last_id]", mLastId);
		feedBackDao
				.getFeedBackListContent(params, TAG, 100, false);

	}

	@Override
	public void onSuccess(int requesterId, BaseBean baseBean) {
		try {
			// Replies arriving after the fragment is detached are dropped, since getActivity() and
			// the views are no longer usable then.
			if (!isAdded()) {
				return;
			}
			switch (requesterId) {
			case 100:
				FeedBackListContentBean serverBean = (FeedBackListContentBean) baseBean;
				// A first-page reply replaces the whole list instead of appending to it.
				if (ZERO.equals(mLastId)) {
					if (serverBean != null && serverBean.getData() != null
							&& serverBean.getData().size() != 0) {
						list.clear();
						list.addAll(serverBean.getData());
						// Fewer items than list_size, for example 5 against 20, means there is no
						// further page, so the load-more footer is removed.
						if (list.size() < serverBean.getList_size()) {
							mPullRefreshListView.removeFooter();
						}
						feedBackListAdapter.notifyDataSetChanged();
					} else {
						// An empty first page clears the list and shows the
						// feedback_list_attention text as the empty view.
						list.clear();
						getListView().setEmptyView(
								EmptyViewUtils.getEmptyView(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.feedback_list_attention)));
						feedBackListAdapter.notifyDataSetChanged();
					}
				} else {
					if (serverBean == null || serverBean.getData() == null) {
						mPullRefreshListView.showNoMoreFooterView();
					} else {
						// The no-more footer is shown whenever the page size is below list_size.
						if (serverBean.getData().size() < serverBean
								.getList_size()) {
							mPullRefreshListView.showNoMoreFooterView();
						}
					}
					// If serverBean or its data is null, addAll throws and the outer catch still
					// ends the refresh.
					list.addAll(serverBean.getData());
					feedBackListAdapter.notifyDataSetChanged();
				}
				isLoadTop = false;
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		} catch (Exception e) {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		switch (requestId) {
		case 100:
			mPullRefreshListView.onFailure(mRetryView, this, mLastId);
			mPullRefreshListView.showLoadFailFooterView();
			break;
		}
	}

	@Override
	public void onStart(int requestId) {
		switch (requestId) {
		case 100:
			// The full loading view appears only for an initial load into an empty list. A
			// pull-down refresh passes a blank view instead, and a load-more request changes
			// nothing here.
			if ((list == null || (list != null && list.size() == 0))
					&& !isLoadTop) {
				mPullRefreshListView.onStart(mLoadingView, "" + mLastId);
			} else {
				if (isLoadTop) {
					mPullRefreshListView.onStart(new View(getActivity()), ""
							+ mLastId);
				}
			}
			break;
		}
	}

	@Override
	public void onRequestRetry() {
		// Retrying after a failure restarts from the first page.
		mLastId = ZERO;
		mPullRefreshListView.showFooterView();
		initFeedBackList();
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// Load-more retry rebuilds mLastId the same way as loadOldMsg, falling back to the first
		// page when the list is null or empty.
		if (list == null) {
			mLastId = ZERO;
		} else {
			try {
				mLastId = list.get(list.size() - 1).getId();
			} catch (Exception e) {
				mLastId = ZERO;
			}
		}
		mPullRefreshListView.showFooterView();
		initFeedBackList();
	}
}
