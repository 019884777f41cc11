/*
 * Shows the announcement messages in a pull-to-refresh list and lets the user open, page through
 * and clear them. MessageDao sends each request and reports back to this activity: request id 100
 * loads a page and request id 101 deletes. mMessageListBean holds the loaded messages that the
 * adapter shows. Pages requested with the top item's id are added at the front, so pulling down or
 * scrolling to the top adds to the upper end of the list. The clear menu item opens a dialog whose
 * positive button leads to delMessage. Leaving the screen returns the bottom message id as
 * "max_id".
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageAssistantListAdapter;
import com.evvenix.module.sns.topic.listener.IMessageItemClickListener;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.ILoadingLayout;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息
 */
public class AdminMessagesActivity extends BaseActivity implements IMessageItemClickListener, IRequestStatusListener,
		ISimpleDialogListener, IPullToRefreshRetryListener {
	
	private String mClickItemData;
	private PullToRefreshListView mPullRefreshListView;
	private MessageAssistantListAdapter mMessageListAdapter;
	
	private MessageDao mMessageDao;
	/**
	 * Lets reqNewData start its background load only once.
	 */
	private boolean isFirstReq = true;

	/**
	 * The first successful response for request 100 is kept as this object, and later pages are
	 * added into its data list. The adapter and the helper's getList read from it.
	 */
	private com.evvenix.bean.MessageListBean mMessageListBean;
	//请求时使用的消息id
	private String mLastId = "0";
	/**
	 * Gives the pull-to-refresh view its loading and retry views, and loads more messages when the
	 * list is pulled from the top.
	 */
	private AdminMessagesHelper<com.evvenix.bean.MessageListBean> mListHelper;
	// 是否在加载中
	private boolean mIsLoading;
	/**
	 * Size of the list after the previous successful load, used to keep the earlier top item in
	 * view after new items are added above it.
	 */
	private int lastSize;
	
	  /**
	   * Id of the bottom message, or "0" when the list is empty; stays null until a page has been
	   * handled.
	   */
	  private String maxid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_layout);
		
		UiUtils.forceShowActionBarOverflowMenu(getCurrentActivity());
		
	
		setActionBar();
		getSupportActionBar().setTitle(getString(R.string.message_tip_title));
		mMessageDao = new MessageDao();
		// The listener is set before the first request so that onStart, onSuccess and onError
		// reach this activity.
		mMessageDao.setListener(this);
		initList();
		initAssistantMessage(false, "0");
	}
	
	private void initList() {
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		ILoadingLayout loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setRefreshingLabel("掌游宝正在为您加载更多");
		loadingLayoutProxy.setPullLabel("下拉加载更多");
		loadingLayoutProxy.setReleaseLabel("释放立即加载更多");
		mListHelper = new AdminMessagesHelper<>(this, mPullRefreshListView);
		mMessageListAdapter = new MessageAssistantListAdapter(this, this);
		getListView().setAdapter(mMessageListAdapter);
		// Only the top edge can be pulled, because new pages are added at the front of the list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.removeFooter();
		// When scrolling stops with the first row visible and no load is in progress, another page
		// is requested. mIsLoading is set here and cleared in onSuccess (request 100) or onError.
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					if (view.getFirstVisiblePosition() == 0 && !mIsLoading) {
						mIsLoading = true;
						if (mMessageListBean != null && mMessageListBean.getData() != null
								&& mMessageListBean.getData().size() != 0) {

							// The topmost message's id is sent as last_id, and the returned page
							// is added at index 0.
							mLastId = mMessageListBean.getData().get(0).getId();
							initAssistantMessage(false, mLastId);
						} else {
							initAssistantMessage(false, "0");
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_menu_message_detail_operate, menu);
		return true;
	}
	

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // 通过反射调用 setOptionalIconsVisible 以显示菜单图标
        if (menu != null) {
            if (menu.getClass() != null
                    && menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // The icons flag is set through reflection on the menu class, and any failure
                    // is ignored so the menu still shows without icons.
                    Method m = menu.getClass().getDeclaredMethod( "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {

                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int i = item.getItemId();
		// Home runs callBack, so the result is set before the activity finishes; true is returned
		// for every item.
		if (i == android.R.id.home) {
			callBack();
		}
		if (i == R.id.menu_clear) {
			// The confirmation dialog only opens when there are messages to clear; otherwise a
			// toast explains there is nothing to clear.
			if(mMessageListBean!=null&&mMessageListBean.getData()!=null&&mMessageListBean.getData().isEmpty()==false){
				SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.global_clear_talk).setPositiveButtonText(R.string.message_del)
						.setNegativeButtonText(R.string.cancel).setNeutralButtonText("").show();
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.global_clear_no_msg),Toast.LENGTH_LONG).show();
			}
		}
		
		return true;
	}
	
	/**
	 * 初始化载入通告
	 * 
	 * @param isRefresh
	 */
	private void initAssistantMessage(boolean isRefresh, String lastId) {
		// Builds the form parameters for request 100; the isRefresh flag is passed through to
		// MessageDao unchanged.
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("params[last_id]", lastId);
		// With no user id, the deletion point that delMessage saved locally is sent as
		// max_delete_id.
		if(TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId())){
			mParams.put("params[max_delete_id]", getSharedPreferences("max_delete_announcement", 0).getString("max_delete_announcement_id", "0"));
		}
		
		// The install time is saved on the first call and the same value is sent every time after
		// that. It is in whole seconds, for example 12,345,678 ms becomes "12345".
		SharedPreferences installSp = getSharedPreferences("installTime", 0);
		String installTime = installSp.getString("installTime", "");
		if (TextUtils.isEmpty(installTime)) {
			installTime = String.valueOf(System.currentTimeMillis() / 1000);
			mParams.put("params[installTime]", installTime);
			SharedPreferences.Editor editor = installSp.edit();
			editor.putString("installTime", installTime);
			editor.commit();
		} else {
			mParams.put("params[installTime]", installTime);
		}
		
		mMessageDao.getAssistantMessages(mParams, 100, isRefresh);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// callBack runs before the super handling, so the result is set before the activity
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void callBack() {
		Intent refreshIntent = new Intent();
		// maxid can still be null if no page has loaded yet.
		refreshIntent.putExtra("max_id", maxid);
		setResult(RESULT_OK, refreshIntent);
		finish();
	}
	/**
	 * 删除消息
	 */
	private void delMessage() {
		Map<String, String> mParams = new HashMap<String, String>();
		// Uses the bottom message's id as max_id. The clear menu only shows the dialog when the
		// list is non-empty, so this index is at least 0.
		mParams.put("params[max_id]", mMessageListBean.getData().get(mMessageListBean.getData().size()-1).getId());
		mMessageDao.delMessages(mParams, 101, -1, "announcement");
		// With no user id, the same id is also saved locally so that initAssistantMessage can send
		// it as max_delete_id.
		if(TextUtils.isEmpty(AppEngine.getInstance().getUserInfoHelper().getUserId())){
			getSharedPreferences("max_delete_announcement", 0).edit().putString("max_delete_announcement_id", mMessageListBean.getData().get(mMessageListBean.getData().size()-1).getId())
			.commit();;
		}
	}
	
	/**
	 * 获取新数据
	 */
	public void reqNewData() {
		// Only the first call starts a load with last_id "0"; later calls do nothing.
		if (isFirstReq) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 加载通告消息
					initAssistantMessage(false, "0");
				}
			}).start();
			isFirstReq = false;
		}
	}
	

	@Override
	public void onSuccess(int requestId, BaseBean result) {
		// With no result, the refresh indicator is stopped and nothing else changes.
		if (result == null) {
			mPullRefreshListView.onRefreshComplete();
			mPullRefreshListView.removeFooter();
			return;
		}
		// The empty view is chosen to match the current day or night theme.
		if (ThemeUtil.isNight()) {
			mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this, R.drawable.no_data_night, getString(R.string.message_empty)));
		} else {
			mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(this, R.drawable.no_data, getString(R.string.message_empty)));
		}
		switch (requestId) {
		case 100:
			mPullRefreshListView.removeFooter();
			
			
				
				// The first response is adopted as the list. If it has no data, the field goes
				// back to null so the next response is also treated as the first.
				if (mMessageListBean==null) {
					mMessageListBean = (com.evvenix.bean.MessageListBean) result;
					if (mMessageListBean != null && mMessageListBean.getData() != null) {
						mMessageListAdapter.setDataList(mMessageListBean.getData());
					}else{
						
						mMessageListBean = null;
						break;
					}
					//第一次进入，让listview滚动到底部
					if (mMessageListBean.getData().size()>1) {
						getListView().setSelection(mMessageListBean.getData().size()-1);
					}
	            } else {
	            	com.evvenix.bean.MessageListBean msgListBean = (com.evvenix.bean.MessageListBean) result;
					// A later page is only merged when both the new response and the kept list
					// have data lists.
					if (msgListBean != null && msgListBean.getData() != null && mMessageListBean != null && mMessageListBean.getData() != null) {
						//下拉刷新的时候，清空list
						if ("0".equals(mLastId)) {
							mMessageListBean.getData().clear();
						}
						
						if (msgListBean.getData().isEmpty()) {
							// An empty page only shows "no more content" when paging with a real
							// id, not on a full reload.
							if (!"0".equals(mLastId)) {
								ToastUtil.showToast(this, getString(R.string.no_more_content));
							}
						} else {
							mMessageListBean.getData().addAll(0, msgListBean.getData());
						}
						mMessageListAdapter.notifyDataSetChanged();
					}else{
						break;
					}
				}
				// Updates the id that callBack returns, taken from the bottom row.
				if(mMessageListBean.getData().isEmpty()){
					maxid="0";
				}
				else{
				maxid=mMessageListBean.getData().get(mMessageListBean.getData().size()-1).getId();
				}
				mPullRefreshListView.onRefreshComplete();
				mIsLoading = false;
				//滚会刷新之前显示的item位置
				if (mMessageListBean.getData().size() >= lastSize) {
					int position = mMessageListBean.getData().size() - lastSize;
					if (position > 0) {
						getListView().setSelection(position);
					}
				}
				lastSize = mMessageListBean.getData().size();
			break;
		// Deletion empties the local list right away and clears the cached response under the key
		// "api=announcement.list" on a background thread.
		case 101:
			//删除消息
			if (mMessageListBean != null && mMessageListBean.getData() != null) {
				mPullRefreshListView.removeFooter();
				mMessageListBean.getData().clear();
				
				mMessageListAdapter.notifyDataSetChanged();
				
				// 删除缓存
				final String url = new StringBuilder("").append("api").append("=").append("announcement.list").toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetCacheDBTask.deleteCache(url, AdminMessagesActivity.this);
					}
				}).start();
			}
			
			// The refresh indicator is stopped even when there was no list to clear.
			mPullRefreshListView.onRefreshComplete();
			break;
		}
	}
	

	@Override
	public void onStart(int requestId) {
		switch (requestId) {
		case 100:
			// The full-screen loading view is only shown while nothing has been loaded yet.
			if (mMessageListBean == null) {
				mPullRefreshListView.onStart(mListHelper.getLoadingView(), "0");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		// The refresh indicator and the loading flag are reset for every failed request, so
		// scrolling to the top can try again.
		mPullRefreshListView.onRefreshComplete();
		mIsLoading = false;
		switch (requestId) {
		case 100:
			// The retry view is only shown when nothing has loaded yet. It is given mLastId so the
			// retry knows where to resume.
			if (mMessageListBean == null) {
				mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, mLastId);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(String type, String data) {
	    // Chooses a destination from the type code; unknown codes show a toast and types "3" and
	    // "107" onward have no shared fallback.
	    mClickItemData = data;
		
		Bundle bundle = new Bundle();
		if ("0".equals(type)) {
			bundle.putString("topic_id", data);
			ActivityUtils.next(this, NewsDetailActivity.class, bundle);
		} else if ("2".equals(type)) {
			bundle.putString("comment_id", data);
			bundle.putBoolean("openFromNotify", true);
			ActivityUtils.next(this, SecondCommentListActivity.class, bundle);
		} else if ("3".equals(type)) {
			//不做处理
		} else if ("100".equals(type)) {
			//跳转到固定的url
			bundle.putString("url", data);
			AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 2, bundle);
		} else if ("101".equals(type)) {
		    //用外部程序打开链接
		    Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(data));
            startActivity(intent);
		} else if ("102".equals(type)) {
		    // An empty or "0" value opens page code 13 with no arguments; any other value is
		    // passed as define_id to page code 12.
		    if (TextUtils.isEmpty(data) || "0".equals(data)) {
		        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 13, null);
		    } else {
                Bundle single = new Bundle();
                single.putString("define_id", data);
		        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 12, single);
		    }
		} else if ("103".equals(type)) {
            // An empty or "0" value opens page code 9; any other value is passed as room_id to
            // page code 8.
            if (TextUtils.isEmpty(data) || "0".equals(data)) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 9, null);
            } else {
                Bundle mMatchBundle = new Bundle();
                mMatchBundle.putString("room_id", data);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 8, mMatchBundle);
            }
		} else if ("104".equals(type)) {
            // A user who is not logged in is sent to page code 0 with request code 801 instead of
            // the target.
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 801);
            } else {
                Bundle mMatchBundle = new Bundle();
                mMatchBundle.putString("VIEWTEMPLET_PARAM_ID", data);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 15, mMatchBundle);
            }
		} else if ("105".equals(type)) {
            // An empty or "0" value opens guess page code 3; any other value is passed as game_id
            // to guess page code 5.
            if (TextUtils.isEmpty(data) || "0".equals(data)) {
                AppEngine.getInstance().getGuessHelper().gotoExternalPage(this, 3, null);
            } else {
                Bundle mMatchBundle = new Bundle();
                mMatchBundle.putString("game_id", data);
                AppEngine.getInstance().getGuessHelper().gotoExternalPage(this, 5, mMatchBundle);
            }
		} else if ("106".equals(type)) {
		    //跳转到竞猜列表
            Bundle bundle1 = new Bundle();
            bundle1.putString("includ_last", "1");
            bundle1.putString("sort", data);
            AppEngine.getInstance().getGuessHelper().gotoPage(this, 1, bundle1);
		} else if ("107".equals(type)) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 18, null);
        } else if ("108".equals(type)) {
            //跳转到固定url公告
            bundle = new Bundle();
            bundle.putString("url", data);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 2, bundle);
        } else if ("109".equals(type)) {
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 801);
            } else {
                if (!TextUtils.isEmpty(data)) {
                    // The data holds two values separated by a comma. For example, "12,34" gives
                    // VIEWTEMPLET_PARAM_ID "12" and record_id "34"; with only one part, nothing
                    // opens.
                    String[] split = data.split(",");
                    if (split.length > 1) {
                        Bundle mMatchBundle = new Bundle();
                        mMatchBundle.putString("VIEWTEMPLET_PARAM_ID", split[0]);
                        mMatchBundle.putString("type", "exchange");
                        mMatchBundle.putBoolean("from", true);
                        mMatchBundle.putString("record_id", split[1]);
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 15, mMatchBundle);
                    }
                }
            }
        } else if ("110".equals(type)) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 20, null);
        } else if ("111".equals(type)) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 19, null);
        } else if ("112".equals(type)) {
            //跳转到固定url公告(附带游戏中心参数)
            String url = data + GameCenterActvity.getGameUrlParam();
            bundle = new Bundle();
            bundle.putString("url", url);
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 2, bundle);
        } else {
			ToastUtil.showToast(this, "小宝暂时有点懵比了");
		}
	}
	
	
	/**
	 * 下拉刷新列表的helper
	 */
	private class AdminMessagesHelper<MessageListBean> extends PullToRefreshListHelper {

		public AdminMessagesHelper(Context context, PullToRefreshListView refreshableView) {
			super(context, refreshableView);
		}

		@Override
		public ListBean getList() {
			// Gives the helper the same object that holds the loaded messages.
			return mMessageListBean;
		}

		@Override
		public void listViewItemClick(AdapterView parent, View view, int position, long id) {
		}

		@Override
		public void onLoadBottom() {
		}

		@Override
		public void onLoadTop() {
			// Same paging rule as the scroll listener, but this path neither checks nor sets
			// mIsLoading.
			if (mMessageListBean != null && mMessageListBean.getData() != null
					&& mMessageListBean.getData().size() != 0) {

				mLastId = mMessageListBean.getData().get(0).getId();
				initAssistantMessage(false, mLastId);
			} else {
				initAssistantMessage(false, "0");
			}
		}
	}

	@Override
	public void onRequestRetry() {
		
		// Retrying after a failed first load starts again from last_id "0".
		initAssistantMessage(false, "0");
	}

	@Override
	public void onRequestLoadMoreRetry() {
		// With no list loaded, paging restarts from "0". Otherwise the topmost message's id is
		// used again, and the footer is shown while it loads.
		if(mMessageListBean==null){
			mLastId = "0";
		}else{
			// 重试加载更多
			mLastId = mMessageListBean.getData().get(0).getId();
		}
		mPullRefreshListView.showFooterView();
		initAssistantMessage(false, mLastId);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode, Params from) {
		
		// Confirming the clear dialog starts the deletion; the request code and params are not
		// used.
		delMessage();
	}

	@Override
	public void onNegativeButtonClicked(int requestCode, Params from) {
		
	}

	@Override
	public void onNeutralButtonClicked(int requestCode, Params from) {
		
	}
	
}
