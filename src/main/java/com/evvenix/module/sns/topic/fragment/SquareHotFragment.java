/*
 * Shows a hot-feed list with a header of featured subjects, and places adverts among the feed
 * items. Two requests drive the screen, both sent through the shared TopicDao and returned to
 * onSuccess by request id: 100 loads feed pages, paged by the sort value of the last item, and 101
 * loads the subjects that fill the header. Each new feed page is merged into the adapter's list,
 * and mTopicListBean is then rewritten to hold the whole list. The adverts are requested once,
 * lazily, when the view is ready and visible, and again on each pull-to-refresh. Activity results
 * for posting, voting and deleting update or refresh single items.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AdvertItemShowListener;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.helper.UpDownCacheHelper;
import com.evvenix.module.sns.topic.FeedsListHelper;
import com.evvenix.module.sns.topic.SquareAdvertHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.activity.HotTopicsActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FeedsListAdapter;
import com.evvenix.module.sns.topic.adapter.TopicAdapter;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.FeedsListBean;
import com.evvenix.module.sns.topic.bean.SubjectBean;
import com.evvenix.module.sns.topic.bean.SubjectListBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.widget.RefreshButton;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.TabRefreshable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广场
 */
public class SquareHotFragment extends AbstractListFragment<FeedsListBean> implements
															AdvertItemShowListener, FeedsListHelper.FeedListGeter, IRequestStatusListener,
															IPullToRefreshRetryListener ,TabRefreshable {
	public static final String TAG = "SquareHotFragment";

	private FeedsListBean mTopicListBean = null;
	private SubjectListBean mSubjectListBean = null;
	private TopicDao mTopicDao = null;
	
	private FeedsListAdapter mTopicListAdapter = null;
	private FeedsListHelper mFeedsListHelper;
	
	private TopicAdapter mTopicAdapter;
	
	/**
	 * Position of the feed item whose actions were last requested with id 104; the reply is
	 * applied to this index.
	 */
	private int mCurrPos = 0;
	
	private GridView mGridView;
	private RelativeLayout header;
    private View divierOne;
    private View divierTwo;
    private View mHeaderView;
	
	private ImageView imageTop;
	private TextView countTop;
	private TextView titleTop;
	private TextView mNoNetwork;

    /**广告Manager*/
    private AdvertManager mAdvertManager;
    /**
     * The three flags together let onLazyLoad request adverts only once, after both onViewCreated
     * and a visible hint have happened, in either order.
     */
    private boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    private boolean isVisible; // 标识fragment是否可见
    private boolean isLazyLoadExecuted; // 用于实现是否再次加载数据

	protected RefreshButton mRefreshButton;
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// dataShow is the trimmed header list built in updateHeader, and its last entry is
			// always the added "more" item, so the last grid cell opens the hot topics screen.
			if (dataShow != null){
				
				SubjectBean bean = dataShow.get(position);
				if (bean != null){
					
					if(position != dataShow.size()-1){
						
						Map<String, String> reportMap = new HashMap<String, String>();
						reportMap.put("position", String.valueOf(position+1));

						Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
						intent.putExtra("subject_id", bean.getId());
						ActivityUtils.next(getActivity(), intent);
					}else{
						MtaAgent.onEvent(getActivity(), "c_zybtj_square_topic_more");
						Intent intent = new Intent(getActivity(), HotTopicsActivity.class);
						ActivityUtils.next(getActivity(), intent);
					}
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        // 广告
        mAdvertManager = new AdvertManager(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// buildLayout runs before init because init uses mPullRefreshListView and getListView. The
		// list (id 100) and header (id 101) requests start only after both have run.
		mView = inflater.inflate(R.layout.fragment_hot_square,container,false);
		mNoNetwork = (TextView) mView.findViewById(R.id.noNetwork);
		// 下拉刷新控件的布局
		mLoadingView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
		mRetryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading,null);
		mRefreshButton = (RefreshButton)mView.findViewById(R.id.list_refresh_btn);
		buildLayout(mView);
		init();

		fetchHomeTopics(true);
		initTopicList(mLastId, true);
		return mView;
	}

	@Override public void onResume() {
		super.onResume();
		// 修改过相关状态 重新绘制
		if (mTopicListAdapter != null) {
			mTopicListAdapter.notifyDataSetChanged();
		}
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewPrepared = true;
        this.onLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        this.onLazyLoad();
    }

    private void onLazyLoad() {
        if (!this.isLazyLoadExecuted && isViewPrepared && isVisible) {
            // 请求广告
            mAdvertManager.requstAdvertData("FEEDS_MODE");
            isLazyLoadExecuted = true;
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // 销毁广告
        if (mAdvertManager != null) {
            mAdvertManager.onDestroy();
        }
    }

	/**
	 * Shows the no-network banner only while there is no connection. It is safe to call before
	 * onCreateView, because it does nothing until mNoNetwork is set.
	 */
	public void onNetworkChanged(){
		if(mNoNetwork != null){
			if(NetworkUtils.isConnect(getActivity())){
				mNoNetwork.setVisibility(View.GONE);
			}else{
				mNoNetwork.setVisibility(View.VISIBLE);
			}
		}
	}

	private void init() {

		onNetworkChanged();
		mPullRefreshListView.setOnPullRefreshRetryListener(this);
        // The header is inflated against the list view but not attached (false), and is then added
        // as a list header, so it scrolls with the feed.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_square_list,getListView(), false);
        getListView().addHeaderView(mHeaderView);
        header = (RelativeLayout)mHeaderView.findViewById(R.id.header);
        divierOne = mHeaderView.findViewById(R.id.divierOne);
        divierTwo = mHeaderView.findViewById(R.id.divierTwo);
		
		RelativeLayout topicTop = (RelativeLayout) mHeaderView.findViewById(R.id.topicTop);
		imageTop = (ImageView)mHeaderView.findViewById(R.id.imageTop);
		countTop = (TextView)mHeaderView.findViewById(R.id.countTop);
		titleTop = (TextView)mHeaderView.findViewById(R.id.titleTop);
		mGridView = (GridView)mHeaderView.findViewById(R.id.gridView);
		
		// The featured banner's height follows the screen width; for example, a 1080 px width
		// gives 1080 / 3.26 = 331 px.
		int height = (int) (UiUtils.getScreenWidth(getActivity()) / 3.26);
		topicTop.getLayoutParams().height = height;
		topicTop.setOnClickListener(mOnTopicClickListener);
		
		// Both DAOs report to this fragment, so their replies (votes, attention) also arrive in
		// onSuccess and are told apart by request id.
		UserUgcDao userUgcDao = new UserUgcDao(getActivity());
		userUgcDao.setListener(this);
		mFeedsListHelper = new FeedsListHelper(getActivity(), this,mTopicDao, userUgcDao);		
		mTopicListAdapter = new FeedsListAdapter(getActivity(), mFeedsListHelper);

        mTopicListAdapter.setAdvertItemShowListener(this);

		mPullRefreshListView.setAdapter(mTopicListAdapter);

		mRefreshButton.init(getActivity(), new RefreshButton.OnButtonClickListener() {
					
					@Override
					public void onButtonClick(View v) {
						MtaAgent.onEvent(getActivity(), "c_zybtj_square_hot_fresh");
						// Starts a pull-to-refresh in code, which leads to loadNewMsg.
						mPullRefreshListView.setRefreshing(true);
					}
				});

		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
				
			}
			
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// The refresh button decides from the scroll position whether to show itself.
			mRefreshButton.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		});
	}

    @Override
    public void reportItem(String refer, int position) {
        if (mAdvertManager == null || mFeedsListHelper.getAdvertMapFeeds() == null) {
            return;
        }
        mAdvertManager.reportShowEvent(mFeedsListHelper.getAdvertMapFeeds().get(position));
    }
	
	private View.OnClickListener mOnTopicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			// The banner shows subject 0, so a click opens the filter screen for that subject if
			// the list has one.
			if (mSubjectListBean != null && mSubjectListBean.getData() != null) {
				Map<String, String> reportMap = new HashMap<String, String>();
				reportMap.put("position", String.valueOf(0));
				if(!mSubjectListBean.getData().isEmpty()){
					
					SubjectBean bean = mSubjectListBean.getData().get(0);
					if (bean != null){
						Intent intent = new Intent(getActivity(), TopicFilterActivity.class);
						intent.putExtra("subject_id", bean.getId());
						ActivityUtils.next(getActivity(), intent);
					}
				}
			}
        }
    };
    
    /**
     * Fills the header from mSubjectListBean. Entry 0 becomes the banner. The rest are cut to an
     * odd count so that, with the added "more" cell, the grid always holds an even number of
     * cells. For example, 8 subjects give items 1 to 5 plus "more" (6 cells); 5 subjects (odd)
     * give items 1 to 3 plus "more" (4 cells); 4 subjects give items 1 to 3 plus "more" (4 cells).
     */
    private void updateHeader(){
    	
    	if (mSubjectListBean != null && mSubjectListBean.getData() != null && !mSubjectListBean.getData().isEmpty()) {
        	// Real header content exists, so the list's empty view is removed; otherwise it would
        	// cover the header.
        	mPullRefreshListView.clearEmptyView();
    		header.setVisibility(View.VISIBLE);
            divierOne.setVisibility(View.GONE);
            divierTwo.setVisibility(View.VISIBLE);
    		
    		SubjectBean bean = mSubjectListBean.getData().get(0);
    		titleTop.setText("#" + bean.getTitle() + "#");
    		countTop.setText(bean.getTopic_count()+"参与");
    		ImageLoader.getInstance().displayImage(bean.getImage_url(),
					imageTop, GlobalDefine.emptyOption);
    		
	        dataShow = mSubjectListBean.getData();
	        // With only one subject, only the banner is shown, and the grid and its adapter are
	        // left as they were.
	        if(dataShow.size()>1){// 大于一、有非置顶数据展示
		        if(dataShow.size()>=6){
					dataShow = dataShow.subList(1, 6);
				}else{
					if(dataShow.size()%2==0){
						dataShow = dataShow.subList(1, dataShow.size());
					}else{
						dataShow = dataShow.subList(1, dataShow.size()-1);
					}
				}

				SubjectBean subjectBean = new SubjectBean();
				subjectBean.setTitle("更多热门话题");
				dataShow.add(subjectBean);
		        
				mTopicAdapter = new TopicAdapter(getActivity(), dataShow);
				mGridView.setAdapter(mTopicAdapter);
				mGridView.setOnItemClickListener(mOnItemClickListener);
				mTopicListAdapter.notifyDataSetChanged();
	        }
        }else{
        	// With no subjects, the header and both dividers are hidden.
        	header.setVisibility(View.GONE);
            divierOne.setVisibility(View.GONE);
            divierTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Header grid items, taken as a subList of the subject data plus a final "more" entry. It is
     * read by mOnItemClickListener.
     */
    private List<SubjectBean> dataShow;
	/**
	 * Set while a feed request (id 100) is in flight, so a second list request is dropped. It is
	 * cleared on success, on a null result and on any error.
	 */
	private boolean mFetchingList = false;

	/**
	 * 初始化话题列表
	 */
	private void initTopicList(String since, boolean checkCache){
		if (!mFetchingList) {
			mFetchingList = true; 
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("params[dynamicTopicId]","0" );
			paramMap.put("params[gender]", "0");
			paramMap.put("params[serviceAreaId]", "0");
			paramMap.put("params[sort]", since);
			mTopicDao.getSquareListHot(paramMap, 100,checkCache);
		}
	}
	
	private void fetchHomeTopics(final boolean checkCache){
		// The subject request (id 101) is posted 300 ms later on the view, so it goes out after
		// the feed request sent in the same pass.
		mView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Map<String, String> paramMap = new HashMap<String, String>();
				mTopicDao.fetchHomeTopics(paramMap, 101,checkCache);
			}
		}, 300);
	}

	@Override
	protected void loadNewMsg() {	
		// mLastId is reset only when no list request is in flight; during a fetch, initTopicList
		// ignores the call anyway. The subject and advert requests are still sent.
		if (!mFetchingList) {
			mLastId = "0";
		}
        initTopicList(mLastId, false);
        fetchHomeTopics(false);
        // 请求广告
        mAdvertManager.requstAdvertData("FEEDS_MODE");
	}

	@Override
	protected void loadOldMsg() {
        // Loads the next page by using the sort value of the current last item as the cursor.
        // Nothing happens when no items are loaded yet.
        if(mTopicListBean != null && mTopicListBean.getSize() > 0){
			mPullRefreshListView.showFooterView();
	        int position = mTopicListBean.getSize() - 1;
	        mLastId = mTopicListBean.getItem(position).getSort();
			initTopicList(mLastId, false);
        }
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view, int position,long id) {

	}

	@Override
	public FeedsListBean getList() {
		return mTopicListBean;
	}

	@Override
	public List<FeedsBean> getFeeds() {
		return mTopicListBean.getData();
	}
	
	
	@Override
	public void onSuccess(int requestId,BaseBean result) {
		// A reply that arrives after the fragment is detached is dropped, since getActivity and
		// getString would not be usable.
		if(!isAdded()){
			return;
		}
		
		// A null result ends any refresh and list fetch, whatever the request id.
		if(result == null){
			mFetchingList = false;
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.removeFooter();
			return;
		}
				
		try {
			switch (requestId) {
				case 101:

					mSubjectListBean = (SubjectListBean) result;						
					updateHeader();
					break;
				case 100:
					mFetchingList = false;
					mPullRefreshListView.onRefreshComplete();
					// After the first page arrives, only pull-from-start refresh is kept, and
					// paging is left to loadOldMsg.
					mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					List<FeedsBean> mTopics = ((FeedsListBean) result).getData();
					
					if(ThemeUtil.isNight()){
						mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention_night, getString(R.string.feed_empty)));
					}else{
						mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(), R.drawable.square_no_attention, getString(R.string.feed_empty)));
					}
					
					mTopicListBean = (FeedsListBean) result;
					// A cursor of "0" means a fresh first page: the advert map is rebuilt from
					// index 0, and the adapter list is replaced.
					if ("0".equals(mLastId) || mTopicListBean == null) {
                        mFeedsListHelper.getAdvertMapFeeds().clear();
                        SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(), mTopicListBean.getData(), 0);
                        mTopicListAdapter.setDataList(mTopicListBean.getData());
						mPullRefreshListView.removeFooter();
					} else {
						if (mTopics.isEmpty()) {
							mPullRefreshListView.showNoMoreFooterView();
						} else {
                            // Adverts for a later page are placed starting at the adapter's
                            // current size, so their map keys follow on from the earlier pages.
                            int insertIndex = mTopicListAdapter.getList().size();
                            SquareAdvertHelper.insertAdvertDataIntoList(mAdvertManager, mFeedsListHelper.getAdvertMapFeeds(), mTopics, insertIndex);
							mTopicListAdapter.addDataList(mTopics);
						}
						// result became mTopicListBean above, so its data is replaced with the
						// full merged adapter list. That keeps getSize and getItem in loadOldMsg
						// pointing at the true last item.
						mTopicListBean.getData().clear();
						mTopicListBean.getData().addAll(mTopicListAdapter.getList());
					}
					break;
				case FeedsListHelper.REQUEST_CODE_UP:
					try {
						// Records the vote for the item at the helper's current position. Any
						// failure is only logged, so the list still updates.
						UpDownCacheHelper.addTopicActionData(mTopicListBean.getData()
								                                      .get(mFeedsListHelper.getCurPos()).getId(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					updateListViewItem(result);
					break;
				case 104:
					TopicActionBean bean = (TopicActionBean) result;
					// The actions reply is applied to mCurrPos, which updateUpDownStatus set when
					// it sent request 104.
					updateActionsToItem(mCurrPos, bean);
					break;
				case FeedsListHelper.REQUEST_CODE_ATTENTION:
					mFeedsListHelper.updateAttentionToItems();
					mTopicListAdapter.notifyDataSetChanged();
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(int requestId) {
		switch (requestId) {
		case 100:
			// The full-screen loading view is shown only for the first load, when no list exists
			// yet.
			if (mTopicListBean == null) {
				mPullRefreshListView.onStart(mLoadingView, "" + mLastId);
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		// The flag is cleared for every request id, but only a failed feed request (100) shows the
		// retry view.
		mFetchingList = false;
		switch (requestId) {
			case 100:
				mPullRefreshListView.onRefreshComplete();
				mPullRefreshListView.onFailure(mRetryView, this, mLastId);
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 200:
				// Request 200 is the post screen started from case 805. A returned intent means
				// something was posted, so the list is refreshed.
				if (data != null) {
					refreshing();
				}
				break;
			case 201:
				// Result code 203 from the detail screen removes the item at the returned
				// position. Otherwise that item's actions are fetched again if an intent came
				// back, or the list is only redrawn.
				if (resultCode == 203) {
					refreshTopicList(data.getIntExtra("pos", 0));
				} else {
					if (data != null) {
						updateUpDownStatus(data.getIntExtra("pos", 0));
					} else {
						if (mPullRefreshListView != null && mTopicListAdapter != null) {
							mTopicListAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 804:
				// Cases 804 and 805 carry on an action that needed a login, and run only if the
				// user is now logged in.
				if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
					activityOnUpItem(data.getStringExtra("topicid"));
				}
				break;
			case 805:
				if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
					Intent intent = new Intent(getActivity(), TopicSendActivity.class);
					ActivityUtils.next(getActivity(), intent, 200);
				}
				break;
			case 9001:
				if (mPullRefreshListView != null && mTopicListAdapter != null) {
					mTopicListAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	private void updateListViewItem(BaseBean result) {
		// After the item changes, the cached first page (sort "0") is updated with the same
		// parameters as the first-page list request.
		mFeedsListHelper.updateListViewItem(result);
		mTopicListAdapter.notifyDataSetChanged();
		updateTopicCache("0");
	}
	
	private void updateActionsToItem(int pos, TopicActionBean bean) {
		mFeedsListHelper.updateActionsToItem(pos, bean);
		mTopicListAdapter.notifyDataSetChanged();
	}
	
	public void activityOnUpItem(String topicId) {
		mFeedsListHelper.activityOnUpItem(topicId);
	}
	
	public void refreshing() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
	}
	
	public void updateUpDownStatus(int pos) {
		// A pos outside the loaded list is ignored. Otherwise the topic's actions are fetched with
		// id 104, and their reply updates this same position.
		if (getList() != null && getList().getData() != null && getList().getData().size() > pos) {
            mCurrPos = pos;
	        FeedsBean item = getList().getData().get(pos);
	        String topicId = item.getId();
	        Map<String, String> paramMap = new HashMap<String, String>();
	        paramMap.put("params[topicId]", topicId);
	        mTopicDao.fetchTopicActions(paramMap, 104,false,true);
        }
	}
	
	private void updateTopicCache(String sort) {
		HashMap<String,String> paramMap = new HashMap<String,String>();
		paramMap.put("params[dynamicTopicId]", "0");
		paramMap.put("params[gender]", "0");
		paramMap.put("params[serviceAreaId]", "0");
		paramMap.put("params[sort]", sort);
		mTopicDao.updateFeedsCache(paramMap);
	}
	
	public void refreshTopicList(int pos) {
		// The item is removed from both lists that hold the feed. The adapter removal is guarded
		// by a size check.
		getList().getData().remove(pos);
		if (mTopicListAdapter != null && mTopicListAdapter.getList().size() > pos) {
			mTopicListAdapter.getList().remove(pos);
		}
		if (mTopicListAdapter != null) {
			mTopicListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRequestRetry() {
		mLastId = "0";
		mPullRefreshListView.showFooterView();
		initTopicList(mLastId,false);
		fetchHomeTopics(false);
		
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// Retrying a failed page reuses the last loaded item's sort value, or falls back to "0"
		// when the list is empty.
		if(mTopicListBean != null && mTopicListBean.getSize() != 0){
			int position = mTopicListBean.getSize() - 1;
	        mLastId = mTopicListBean.getItem(position).getSort();
		}else{
			mLastId = "0";
		}
		
		mPullRefreshListView.showFooterView();
        initTopicList(mLastId, false);
		
	}

	/**
	 * Re-applies the theme attributes to views that this fragment holds directly, then redraws
	 * both adapters so their rows pick up the new theme. The retry icon switches between its night
	 * and day images.
	 */
	public void onThemeChanged() {
		
		TypedValue typedValue = new TypedValue();
		ThemeUtil.setBackGroundResource(R.attr.b_3, typedValue, mView.findViewById(R.id.square_view_fl));

		ThemeUtil.setTextColor(R.attr.t_4,typedValue, mNoNetwork);

		ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, mGridView);
		ThemeUtil.setBackGroundColor(R.attr.l_2, typedValue, divierOne);
		
		if(mHeaderView != null){
			View view = UiUtils.findViewById(mHeaderView, R.id.square_hot_image_top_placeholder);
			ThemeUtil.setBackGroundColor(R.attr.b_1, view);
		}
		
		if(mTopicAdapter != null){
			mTopicAdapter.notifyDataSetChanged();
		}

		if(mTopicListAdapter != null){
			mTopicListAdapter.notifyDataSetChanged();
		}

		if(ThemeUtil.isNight()){
			mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load_night);
		}else{
			mRetryView.findViewById(R.id.try_icon).setBackgroundResource(R.drawable.failed_to_load);
		}
		super.onThemeChange();
	}
	/**
	 * 刷新
	 */
	@Override
	public void refreshCurrentTab() {
		// A tab reselect starts the same pull-to-refresh as the refresh button.
		refreshing();
	}
}
