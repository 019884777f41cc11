/*
 * Shows a list of search results that is rebuilt or extended from results passed in through
 * setSearchResult, and opens a target screen when a row is tapped. setSearchResult feeds onSuccess
 * with code 101. That call either replaces the accumulated list and rebuilds the adapter through
 * buildListAdapter, or appends a further page and notifies the existing adapter.
 * mAListViewThreeBean holds the last response and decides which of the two happens, while
 * mAListViewThreeListBean is the accumulated list the adapter is built from. Row taps are routed
 * by the template received in the arguments.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.listener.IAlbumClickListener;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;

public class Search_LFragment1 extends Search_BaseSearchFragment implements
		IRequestStatusListener, IPullToRefreshRetryListener,
		IAlbumClickListener {
	private AListViewThreeAdapter mAlbumDetailListAdapter;
	/**
	 * Last response handled by onSuccess; while it is null, the next code 101 result is treated as
	 * a first result, so it replaces the list or shows the empty view.
	 */
	private AListViewThreeBean mAListViewThreeBean;
	/**
	 * Accumulated rows the adapter is built from; it is created in onCreate and returned by
	 * getList.
	 */
	private AListViewThreeBean mAListViewThreeListBean;
	private ViewTempletDao mViewTempletDao;
	/**
	 * Built once in onCreate and reused each time a result comes back empty.
	 */
	private View emptyView;
	/**
	 * Template taken from the "VIEWTEMPLET" argument; when it is absent, row taps open a plain
	 * topic page instead of following template flags.
	 */
	private ViewTempletListBean.ViewTemplet mViewTemplet;
	private String subId;

	@Override
	public AListViewThreeBean getList() {
		return mAListViewThreeListBean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		this.mAListViewThreeListBean = new AListViewThreeBean();
		if (bundle != null) {
			// Both arguments are optional; without a bundle, mViewTemplet stays null and taps use
			// the topic page fallback.
			mViewTemplet = bundle.getParcelable("VIEWTEMPLET");
			subId = bundle.getString("subId");
		}
		emptyView = EmptyViewUtils.getEmptyView(getActivity(), getString(R.string.search_empty));
		// The image inside the shared empty view is forced visible once here, so every later empty
		// result shows it.
		UiUtils.findViewById(emptyView, R.id.empty_image).setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// The DAO, its listener, the footer removal and the disabled pull mode are all set before
		// super.onViewCreated, so they are already in place when the base setup runs.
		mViewTempletDao = new ViewTempletDao(getActivity());
		mViewTempletDao.setListener(this);
		mPullRefreshListView.removeFooter();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.goBack(getActivity());
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void buildListAdapter() {

		if (mAListViewThreeListBean != null) {
			if (mAListViewThreeListBean.getData() != null
					&& mAListViewThreeListBean.getData().size() != 0) {
				// Fewer rows than getList_size() means there is no further page, so the load-more
				// footer is dropped; for example, 7 rows against a size of 20 removes it, while 20
				// against 20 keeps it.
				if (mAListViewThreeListBean.getData().size() < mAListViewThreeListBean
						.getList_size()) {
					mPullRefreshListView.removeFooter();
				}

				// Adapter creation is skipped when no activity is attached to build it with.
				if (getActivity() != null) {
					mAlbumDetailListAdapter = new AListViewThreeAdapter(
							getActivity(), mAListViewThreeListBean.getData(),
							this);
					getListView().setAdapter(mAlbumDetailListAdapter);
				}

			} else {
				// The empty view is set when there is no data at all. An empty adapter replaces the
				// old one, so earlier rows do not stay visible.
				mPullRefreshListView.setEmptyView(emptyView);
				if (getActivity() != null) {
					mAlbumDetailListAdapter = new AListViewThreeAdapter(
							getActivity(), new ArrayList<AListViewThreeBean.AListViewThreeItemBean>(),
							this);
					getListView().setAdapter(mAlbumDetailListAdapter);
				}
			}
		}
	}

	@Override
	protected void initTitle(View view) {
	}

	@Override
	protected void loadNewMsg() {
		// A cursor of "0" makes the next result go down the replace path in onSuccess instead of
		// being appended.
		mLastId = "0";
	}

	@Override
	protected void loadOldMsg() {
		// The id of the last row becomes the cursor for the next page; it is read by index, so the
		// list must hold at least one row when this runs.
		mLastId = mAListViewThreeListBean.getData()
				.get(mAListViewThreeListBean.getSize() - 1).getId();
		// The footer is added before pageLoadingListener, when set, is handed the cursor.
		mPullRefreshListView.addFooter(getActivity());
		if(pageLoadingListener != null) {
			pageLoadingListener.onPageLoadMore(mLastId);
		}

	}

	@Override
	protected void listViewItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onRequestRetry() {
	}

	@Override
	public void onRequestLoadMoreRetry() {
	}

	@Override
	public void onSuccess(int requestCode, BaseBean response) {
		// Results that arrive while the fragment is not added are ignored.
		if (isAdded()) {
			switch (requestCode) {
				case 101: {

					// First result since the last reset: it replaces everything, or shows the
					// empty view when it holds no rows.
					if (mAListViewThreeBean == null) {
						mAListViewThreeBean = (AListViewThreeBean) response;

						if (mAListViewThreeBean != null
								&& mAListViewThreeBean.getData() != null
								&& mAListViewThreeBean.getData().size() != 0) {
							this.mAListViewThreeListBean.setData(mAListViewThreeBean.getData());
							buildListAdapter();
						} else {
							// Only the adapter is emptied here; mAListViewThreeListBean keeps any
							// rows it held before.
							mPullRefreshListView.setEmptyView(emptyView);

							if (getActivity() != null) {
								mAlbumDetailListAdapter = new AListViewThreeAdapter(
										getActivity(), new ArrayList<AListViewThreeBean.AListViewThreeItemBean>(),
										this);
								getListView().setAdapter(mAlbumDetailListAdapter);
							}
						}
					} else {
						// Later results replace the list when the cursor is "0"; otherwise they
						// are handled as the next page.
						if (response != null) {
							mAListViewThreeBean = (AListViewThreeBean) response;
							if ("0".equals(mLastId)) {
								this.mAListViewThreeListBean
										.setData(mAListViewThreeBean.getData());
								buildListAdapter();
							} else {
								// An empty next page means paging has ended, so only the footer is
								// removed and the shown rows stay.
								if (mAListViewThreeBean.getData() == null || mAListViewThreeBean.getData().size() == 0) {
									mPullRefreshListView.removeFooter();
								} else {
									// A short page also ends paging: 5 rows with getList_size() of
									// 20 removes the footer, but the 5 rows are still appended.
									if (mAListViewThreeBean.getData().size() < mAListViewThreeBean
											.getList_size()) {
										mPullRefreshListView.removeFooter();
									}
									this.mAListViewThreeListBean.getData().addAll(
											mAListViewThreeBean.getData());
									// Relies on an adapter created by an earlier replace.
									mAlbumDetailListAdapter.notifyDataSetChanged();
								}
							}
						}
					}
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	public void onStart(int requestCode) {
		switch (requestCode) {
			case 100:
				if(getList() == null) {
					mPullRefreshListView.onStart(mLoadingView, "0");
				}

				break;



		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		switch (requestCode) {



			case 100:

					// Shows the retry view with this fragment as its listener and the current
					// cursor, then switches the footer to its load-failed state.
					mPullRefreshListView.onFailure(mRetryView, this, mLastId);
					mPullRefreshListView.showLoadFailFooterView();


				break;

		}
	}

	@Override
	public void onAlbumItemClick(int position) {
		// Positions at or beyond the current row count are ignored.
		if (position < mAListViewThreeListBean.getData().size()) {
			Bundle bundle = new Bundle();
			if (mViewTemplet == null) {
				bundle.putString("topic_id",
						mAListViewThreeListBean.getData().get(position).getId());
				AppEngine.getInstance().getTopicHelper()
						.gotoPage(getActivity(), 0, bundle);
			} else {
				if (!TextUtils.isEmpty(mViewTemplet.getFlag())) {
					// Flag "1" looks up the next template and, if it is found, starts the activity
					// named by the prefix plus its name, passing the row id and title; flag "2"
					// opens the template's native view; flag "3" opens its web address as an
					// external page. Other flags, or a missing target, do nothing.
					if (mViewTemplet.getFlag().equals("1")) {
						if (!TextUtils.isEmpty(mViewTemplet.getNextTemplet())
								&& ViewTempletUtils.getViewTemplet(getActivity(),
								mViewTemplet.getNextTemplet()) != null) {
							ViewTempletListBean.ViewTemplet nextTemplet = ViewTempletUtils
									.getViewTemplet(getActivity(),
											mViewTemplet.getNextTemplet());
							bundle.putParcelable("VIEWTEMPLET", nextTemplet);
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									mAListViewThreeListBean.getData().get(
											position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									mAListViewThreeListBean.getData()
											.get(position).getTitle());
							ActivityUtils
									.next(getActivity(),
											"com.evvenix.viewtemplet.ui.activity."
													+ nextTemplet
													.getViewTempletName(),
											bundle);
						}
					} else if (mViewTemplet.getFlag().equals("2")) {
						if (!TextUtils.isEmpty(mViewTemplet.getNativeView())) {
							bundle.putString(
									"topic_id",
									mAListViewThreeListBean.getData().get(
											position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									mAListViewThreeListBean.getData().get(
											position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									mAListViewThreeListBean.getData()
											.get(position).getTitle());
							ActivityUtils.next(getActivity(),
									mViewTemplet.getNativeView(), bundle);
						}
					} else if (mViewTemplet.getFlag().equals("3")) {
						if (!TextUtils.isEmpty(mViewTemplet.getWebUrl())) {
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									mAListViewThreeListBean.getData().get(
											position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									mAListViewThreeListBean.getData()
											.get(position).getTitle());
							bundle.putString("VIEWTEMPLET_PARAM_WEBURL",
									mViewTemplet.getWebUrl());
							AppEngine.getInstance().getTopicHelper()
									.gotoExternalPage(getActivity(), 2, bundle);
						}

					}
				}
			}
		}
	}

	@Override
	public void setSearchResult(BaseBean response, boolean clean) {
		// With clean false, the held response is forgotten, so this result is handled as a first
		// result and replaces the list; with clean true, it takes the replace-or-append path keyed
		// on mLastId.
		if (!clean) {
			mAListViewThreeBean = null;
		}
		this.onSuccess(101, response);

	}
}
