/*
 * Shows a paged leaderboard whose query and column title depend on the rank_type argument. Rank
 * types 2 and 3 also use a bet parsed from JSON in the arguments. onCreate must read the arguments
 * before onCreateView uses mRankType to label the header and before buildListAdapter uses the
 * bet's options. Page requests go through GuessDao with id 100, and the flag mFetchingList keeps
 * only one in flight at a time. Pages are merged into one GuessRankListBean in onSuccess, and
 * mPage counts how many pages were accepted.
 */
package com.evvenix.module.guess.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.GuessRankListBean;
import com.evvenix.module.guess.ui.adapter.GuessRankAdapter;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;
import java.util.Map;

public class GuessRankFragment extends AbstractListFragment<GuessRankListBean> implements IRequestStatusListener,
		IPullToRefreshRetryListener {

	private GuessRankListBean mListBean;

	private GuessDao mGuessDao;

	/**
	 * Set when a request starts and cleared in both onSuccess and onError for id 100. While it is
	 * set, new page requests are dropped.
	 */
	private boolean mFetchingList = false;

	/**
	 * The next page to request, starting at 0, and raised only when a response adds rows.
	 */
	protected int mPage = 0;

	private GuessRankAdapter mRankAdapter;

	private BetInfoBean.BetInfoMasterBean mBetInfoBean;

	private int mRankType;

	private TextView mTitleView;

	private View mHeaderView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromBundle(getArguments());
		mGuessDao = new GuessDao(getActivity());
		mGuessDao.setListener(this);
	}

	private void getDataFromBundle(Bundle bundle) {
		if (bundle != null) {
			mRankType = bundle.getInt("rank_type");
			String betInfoJson = bundle.getString("extra_bet_info");
			try {
				if (!TextUtils.isEmpty(betInfoJson)) {
					// If the JSON is empty or cannot be parsed, mBetInfoBean stays or becomes
					// null, and later requests then send an empty id.
					mBetInfoBean = StringUtils.parseJsonObject(betInfoJson, BetInfoBean
							.BetInfoMasterBean
							.class);
				}
			} catch (Exception ignored) {
				mBetInfoBean = null;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The header is added before the adapter is set, since older ListView versions reject a
		// header added after setAdapter. Passing false makes the header row not selectable.
		getListView().addHeaderView(mHeaderView, null, false);
		buildListAdapter();
		initRankList(mPage, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mHeaderView =  inflater.inflate(R.layout.rank_header_layout, null);
		mTitleView = (TextView) mHeaderView.findViewById(R.id.title_view_2);
		// Only rank type 2 shows the extra title_view_1, and any type other than 1, 2 or 3 gets
		// the default title.
		if(mRankType == 2){
			mHeaderView.findViewById(R.id.title_view_1).setVisibility(View.VISIBLE);
			mTitleView.setText("投注金币");
		}else if(mRankType == 3){
			mTitleView.setText("收益金币");
		}else if(mRankType == 1){
			mTitleView.setText("连胜场次");
		}else{
			mTitleView.setText("盈利金币");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initRankList(int page, boolean showToast) {
		if (mFetchingList) {
			return;
		}
		mFetchingList = true;
		Map<String, String> params = new HashMap<>();
		String api = "";
		// Each rank type selects a server api, and an unknown type sends an empty api name. Types
		// 2 and 3 also need the bet id, which is sent as an empty string when there is no bet
		// info.
		switch (mRankType){
			case 0:
				api = "bet.rank4score";
				break;
			case 1:
				api = "bet.rank4win";
				break;
			case 2:
				params.put("params[id]",mBetInfoBean != null ? mBetInfoBean.getId() : "");
				api = "bet.rank4betscore";
				break;
			case 3:
				params.put("params[id]",mBetInfoBean != null ? mBetInfoBean.getId() : "");
				api = "bet.rank4winscore";
				break;

		}
		params.put("api",api);
		params.put("params[page]",String.valueOf(page));
		params.put("params[pageSize]","10");
		mGuessDao.getRankList(params,100);
	}

	@Override
	protected void buildListAdapter() {
		// Resetting mListBean means the next response replaces the list wholesale rather than
		// merging into it.
		mListBean = null;
		mPage = 0;
		mRankAdapter = new GuessRankAdapter(getActivity(), mRankType);
		getListView().setAdapter(mRankAdapter);
		getListView().setDividerHeight(0);
		if(mBetInfoBean != null && mBetInfoBean.getOptions() != null){
			Map<String,String> map = new HashMap<>();
			// This builds a map from option id to option name, and a duplicate id keeps the last
			// name.
			for(BetInfoBean.BetOptionBean option : mBetInfoBean.getOptions()){
				map.put(option.getId(),option.getName());
			}
			mRankAdapter.setBetOptionMap(map);
		}
	}

	@Override
	public GuessRankListBean getList() {
		return mListBean;
	}

	@Override
	protected void loadNewMsg() {
		if (mFetchingList) {
			return;
		}
		mPage = 0;
		initRankList(mPage, false);
	}

	@Override
	protected void loadOldMsg() {
		if (mListBean != null && mListBean.getSize() > 0) {
			// Pages 0 through 9 can be fetched at 10 rows each, so at most 100 entries load before
			// the no-more footer appears.
			if (mPage <= 9) {
				mPullRefreshListView.showFooterView();
				initRankList(mPage, false);
			} else {
				mPullRefreshListView.showNoMoreFooterView();
			}
		}
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public void onRequestRetry() {
		mPage = 0;
		initRankList(mPage, false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// The retry keeps the failed page number unless nothing has loaded yet.
		if (mListBean == null) {
			mPage = 0;
		}
		initRankList(mPage, false);
	}

	@Override
	public void onSuccess(int requestId, BaseBean result) {
		if (requestId == 100) {
			// The flag is cleared even when the result is null or the fragment is detached, so
			// later requests are not blocked.
			mFetchingList = false;
		}
		if(result != null && isAdded()) {
			switch (requestId) {
				case 100:
					mFetchingList = false;
					mPullRefreshListView.onRefreshComplete();
					mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), ThemeUtil.isNight() ? R.drawable.failed_to_load_night : R.drawable.failed_to_load,
							"排行榜没有数据哦", 0));
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					// After the first response, later pages are merged into the list object that
					// setRankList handed to the adapter, which is why a plain notifyDataSetChanged
					// is enough.
					if (mListBean != null &&
							mListBean.getItemList() != null) {
						ListBean listBean = (ListBean)result;
						// Page 0 here is a pull-to-refresh, so the old rows are dropped before the
						// new ones are added.
						if (mPage == 0) {
							mListBean.getItemList().clear();
						}
						if (listBean.getItemList() != null &&
								!listBean.getItemList().isEmpty()) {
							// A page with fewer items than its list_size is taken as the last one.
							if (listBean.getItemList().size() < listBean
									.getList_size()) {
								mPullRefreshListView
										.showNoMoreFooterView();
							}
							mListBean.getItemList()
									.addAll(listBean.getItemList());
							mPage += 1;
						} else {
							// An empty later page means the end of the list, while an empty page 0
							// just removes the footer.
							if (mPage != 0) {
								mPullRefreshListView
										.showNoMoreFooterView();
							}else{
								mPullRefreshListView.removeFooter();
							}
						}
						mRankAdapter.notifyDataSetChanged();
					} else {
						mListBean = (GuessRankListBean) result;
						if (mListBean == null || mListBean.getItemList() == null) {
							// When there is no usable first result, the code leaves the switch
							// early and skips the title update below.
							break;
						}
						mRankAdapter.setRankList(mListBean.getItemList());
						mPullRefreshListView.removeFooter();
						mPage += 1;
					}

					if(mRankType == 2){
						// Currency type "a" selects the first system currency name and any other
						// value selects the second. The title changes only if that name is
						// non-empty.
						if("a".equals(mListBean.getCurrency_type())){
							if(!TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_A_NAME)){
								mTitleView.setText(String.format(getResources().getString(R.string.input_currency),GlobalDefine.CURRENCY_SYSTEM_A_NAME));
							}
						}else{
							if(!TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_B_NAME)){
								mTitleView.setText(String.format(getResources().getString(R.string.input_currency),GlobalDefine.CURRENCY_SYSTEM_B_NAME));
							}
						}
					}else if(mRankType == 3){
						if("a".equals(mListBean.getCurrency_type())){
							if(!TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_A_NAME)){
								mTitleView.setText(String.format(getResources().getString(R.string.output_currency),GlobalDefine.CURRENCY_SYSTEM_A_NAME));
							}
						}else{
							if(!TextUtils.isEmpty(GlobalDefine.CURRENCY_SYSTEM_B_NAME)){
								mTitleView.setText(String.format(getResources().getString(R.string.output_currency),GlobalDefine.CURRENCY_SYSTEM_B_NAME));
							}
						}
					}

					break;

			}
		}
	}

	@Override
	public void onStart(int requestId) {
		switch (requestId){
			case 100:
				if (mListBean == null) {
					// The loading view is shown only before any list exists, and the current page
					// is passed as text.
					mPullRefreshListView.onStart(mLoadingView, "" + mPage);
				}
				break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		switch (requestId){
			case 100:
				// The failure view gets this fragment as its retry listener, so its retry calls
				// onRequestRetry or onRequestLoadMoreRetry.
				mPullRefreshListView.onFailure(mRetryView, this, mPage);
				mFetchingList = false;
				break;
		}
	}
}
