/*
 * Builds and runs a task screen that loads a task list, an advert list and a free-coin reward
 * list, then shows them in a ViewAnimator that switches between content, no-data, retry and
 * loading views. Each request reports back through onSuccess or onError keyed by request id. The
 * task, advert and free-coin results are gathered in loadingMap until all three have arrived, and
 * only then does refreshLoadingUi choose the visible view. A separate pair of requests reads and
 * writes a reminder switch held in sub. That switch is flipped before its request is sent and
 * flipped back when the request fails.
 */
package com.evvenix.task.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.NoScrollListView;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.task.R;
import com.evvenix.task.bean.BooleanBean;
import com.evvenix.task.bean.FreeCoinDetailBean;
import com.evvenix.task.bean.FreeCoinListBean;
import com.evvenix.task.bean.TaskAdvertListBean;
import com.evvenix.task.bean.TaskAdvertListBean.TaskAdvertDetailBean;
import com.evvenix.task.bean.TaskListBean;
import com.evvenix.task.bean.TaskListBean.TaskMasterBean;
import com.evvenix.task.bean.TaskPalmBean;
import com.evvenix.task.bean.TaskSubscribe;
import com.evvenix.task.dao.TaskDao;
import com.evvenix.task.ui.adapter.TaskAdapter;
import com.evvenix.task.ui.adapter.TaskAdvertAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserTaskActivity extends BaseActivity implements OnClickListener, IRequestStatusListener {

	private NoScrollListView mNewListView;
	private ArrayList<TaskMasterBean> newList;

	private NoScrollListView mDailyListView;
	private ArrayList<TaskMasterBean> dailyList;

	private TaskDao mTaskDao;
	private TaskDao mCoinDao;
	private LoadingProgressUtil mLoadingDialog;

	private String TAG = "UserTaskActivity_001";

	private TaskAdapter mNewTaskAdapter;
	private TaskAdapter mDailyTaskAdapter;

	private LinearLayout welfareLayout;
	private NoScrollListView advertListView;
	private ViewAnimator mViewAnimator;
	private int rewardPostion = 0;
	/**
	 * Request id to SUCCESS, NO_DATA or ERROR for requests 100, 101 and GET_FREE_LIST;
	 * refreshLoadingUi reads it only once it holds three entries and then clears it.
	 */
	private Map<Integer, Integer> loadingMap = new HashMap<Integer, Integer>();
	private TaskAdvertAdapter taskAdvertAdapter;

	private static final int SUCCESS = 1;
	private static final int NO_DATA = 2;
	private static final int ERROR = 3;
	private static final String NEW_TASK_TYPE = "1";
	private static final String GAME_NEW_TASK_TYPE = "4";
	/**
	 * True until the first complete round of results; while true, progress shows as the animator's
	 * loading child instead of the dialog.
	 */
	private boolean isFirstLoad;
	private boolean firstCome;
	private boolean mIsFromGetui;
	private static final int GET_FREE_LIST = 1001;
	private static final int GET_REWARD_COINS = 1002;

	private static final int GET_TASK_SUB = 1301;
	private static final int SET_TASK_SUB = 1302;
	private List<FreeCoinDetailBean> mFreeListData;
	private View line1;
	private View topLayout;
	private View topLine;
	private View indiana;
	private View shopMall;
	private ImageView task_off;
	/**
	 * Reminder switch state, 1 for on and 0 for anything else; the on or off icon follows it in
	 * setSubState.
	 */
	private int sub = 0;
	/**
	 * Set from the advert response's block flag; no shown code sets it back to false.
	 */
	private boolean is_block = false;
	private int themeColor1;
	private int themeColor7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar();
		if (getIntent() != null) {
			mIsFromGetui = getIntent().getBooleanExtra("GetuiReceiver",
					false);
		}
		try {
			// Finishes the activity just below this one when it is also a UserTaskActivity, so two
			// copies do not stack; any exception from the activity list is swallowed.
			if (sAllActivitys.size() > 1) {
				Activity activity = sAllActivitys.get(sAllActivitys.size() - 2);
				if (activity instanceof UserTaskActivity) {
					activity.finish();
				}
			}
		}catch (Exception e){}

		setContentView(R.layout.activity_user_task);
		android.support.v7.app.ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setTitle("做任务赚福利");

		isFirstLoad = true;
		firstCome = true;
		newList = new ArrayList<TaskMasterBean>();
		dailyList = new ArrayList<TaskMasterBean>();

		initView();

		mTaskDao = new TaskDao(this);
		mTaskDao.setListener(this);

		mCoinDao = new TaskDao(this);
		mCoinDao.setListener(this);

		// Reads the two theme text colours, falling back to the night or day colour resource; they
		// colour the two parts of the release-time text.
		TypedArray ta = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
		if(ThemeUtil.isNight()){
			themeColor1 = ta.getColor(R.styleable.EvvenixTheme_t_1, getResources().getColor(R.color.t_1_night));
			themeColor7 = ta.getColor(R.styleable.EvvenixTheme_t_7, getResources().getColor(R.color.t_7_night));
		}else{
			themeColor1 = ta.getColor(R.styleable.EvvenixTheme_t_1, getResources().getColor(R.color.t_1));
			themeColor7 = ta.getColor(R.styleable.EvvenixTheme_t_7, getResources().getColor(R.color.t_7));
		}

		// The reminder state is requested before the lists, and only when isShow() holds and the
		// user is logged in.
		getTaskSubListData();// 获取提醒开关
		initDataList();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			getuiJump(mIsFromGetui);
			ActivityUtils.goBack(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		getuiJump(mIsFromGetui);
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already loaded everything, so the first resume is skipped and later resumes
		// reload both the reminder state and the lists.
		if (!firstCome){
			getTaskSubListData();
			initDataList();
		}
		firstCome = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLoadingDialog != null) {
			mLoadingDialog.hide();
		}
	}

	private void initView() {
		welfareLayout = findViewById(R.id.welfare_layout);
		mLoadingDialog = new LoadingProgressUtil(this);
		mViewAnimator = (ViewAnimator) findViewById(R.id.animator_container);

		mNewListView = (NoScrollListView) findViewById(R.id.new_listview);
		mNewTaskAdapter = new TaskAdapter(this);
		mNewListView.setAdapter(mNewTaskAdapter);

		mDailyListView = (NoScrollListView) findViewById(R.id.daliy_listview);
		mDailyTaskAdapter = new TaskAdapter(this);
		mDailyListView.setAdapter(mDailyTaskAdapter);
		//限时送福利数据
		advertListView = findViewById(R.id.welfare_listview);
		taskAdvertAdapter = new TaskAdvertAdapter(this);
		advertListView.setAdapter(taskAdvertAdapter);

		shopMall = findViewById(R.id.wallet_shopping_mall_layout);
		indiana = findViewById(R.id.wallet_indiana_layout);
		topLine = findViewById(R.id.top_line);
		topLayout = findViewById(R.id.top_layout);
		line1 = findViewById(R.id.line_1);
		task_off = findViewById(R.id.task_off);
		// Stays disabled until an advert response arrives without a block and isShow() is true.
		task_off.setEnabled(false);//默认不可点击等待请求开关



		task_off.setOnClickListener(this);
		// The three views are appended in this order, so the code uses child 1 for no data, 2 for
		// retry and 3 for loading, with 0 as the content.
		View noDataView = getEmptyView(this, ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data, "亲，任务都做光啦，关注掌游宝，后续还会不定期新增其他任务~", ThemeUtil.getTextColor(UserTaskActivity.this, R.attr.t_2));
		mViewAnimator.addView(noDataView); // no_data
		View errorView = LayoutInflater.from(this).inflate(R.layout.global_retry_loading, null); // retry_data
		mViewAnimator.addView(errorView);
		View loadingView = LayoutInflater.from(this).inflate(R.layout.task_loading_layout, null); // loading
		mViewAnimator.addView(loadingView);

		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the retry view sends all three list requests again.
				initDataList();
			}
		});

		advertListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The advert adapter lists free-coin entries first and adverts after them, so a
				// position inside mFreeListData claims a reward and any later position selects an
				// advert.
				if (mFreeListData != null && mFreeListData.size() > position) {
					if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
						AppEngine.getInstance().getTopicHelper().gotoExternalPage(UserTaskActivity.this, 0, null);
					}else {
						// Saved so the GET_REWARD_COINS response knows which entry to mark.
						rewardPostion = position;
						getRewardCoins(mFreeListData.get(position).getId());
					}
				}else{
					if (mFreeListData != null){
						// Turns the adapter position into an advert index, e.g. with 3 free-coin
						// entries, position 4 becomes advert index 1.
						position = position - mFreeListData.size();
					}
					List<TaskAdvertDetailBean> data = taskAdvertAdapter.getmList();
					if (data != null && data.size() > position){
						TaskAdvertDetailBean taskAdvertDetailBean = data.get(position);
						if (taskAdvertDetailBean != null){
							Bundle bundle = new Bundle();
							bundle.putString("game_id", taskAdvertDetailBean.getMobileGameId() + "");
							ActivityUtils.next(UserTaskActivity.this, TaskDetailActivity.class, bundle);
						}
					}
				}
			}
		});

	}

	/**
	 * Inflates the shared empty layout; an iconRes of -1 hides the image and a color of 0 keeps
	 * the layout's own text colour.
	 */
	public static View getEmptyView(Context context, int iconRes, String text, final int color) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.task_empty_layout, null); // no_data

		((TextView) rootView.findViewById(com.evvenix.baseTools.R.id.empty_text)).setText(text);

		if (iconRes != -1) {
			rootView.findViewById(com.evvenix.baseTools.R.id.empty_image).setVisibility(View.VISIBLE);
			((ImageView) rootView.findViewById(com.evvenix.baseTools.R.id.empty_image)).setImageResource(iconRes);
		} else {
			rootView.findViewById(com.evvenix.baseTools.R.id.empty_image).setVisibility(View.GONE);
		}

		if (color != 0) {
			ThemeUtil.setTextColor(color, (TextView) rootView.findViewById(com.evvenix.baseTools.R.id.empty_text));
		}
		return rootView;
	}

	private void initDataList() {
		if (isFirstLoad) {
			// Only the first load shows the loading child; later loads rely on onStart showing the
			// dialog.
			mViewAnimator.setDisplayedChild(3);
		}
		HashMap<String, String> params = new HashMap<String, String>();

		HashMap<String, String> params2 = new HashMap<String, String>();
		// Appending "" turns a null id into the text "null" instead of leaving a null value in the
		// map.
		params2.put("params[androidId]", AndroidApiUtils.getAndroidId(this) + "");
		params2.put("params[imei]", AndroidApiUtils.getIMEI(this) + "");
		params2.put("params[ads_version]", "3");


		// These three requests feed loadingMap under ids 100, 101 and GET_FREE_LIST.
		mTaskDao.getTaskList(params, 100, TAG);
		mTaskDao.getTaskAdvertList(params2, 101, TAG); // 限时送福利
		getFreeListData(); // 领取奖励列表
	}

	private void getFreeListData() { // 领取奖励列表
		mCoinDao.getRewardCoinsList(GET_FREE_LIST, TAG, false);
	}

	private void getRewardCoins(String id) {
		mCoinDao.getFreeCoin(GET_REWARD_COINS, TAG, id, false);
	}

	@Override
	public void onSuccess(int requestId, BaseBean result) {
		switch (requestId) {
			case GET_TASK_SUB:
				requestSub(result);
				break;
			case SET_TASK_SUB:
				// A failed write shows a toast, and requestSub then flips sub back because the
				// result is null.
				if (result == null) {
					ToastUtil.showToast(this, "设置任务提醒失败");
				}
				requestSub(result);
				break;
			case 100: {
				TaskListBean taskListBean = null;
				if (result != null) {
					taskListBean = (TaskListBean) result;
				}

				// A null, cast-empty or empty list counts as NO_DATA; otherwise the tasks are
				// sorted and split into the new and daily sections.
				if (taskListBean != null && taskListBean.getData() != null && taskListBean.getData().size() > 0) {
					loadingMap.put(100, SUCCESS);
					ArrayList<TaskMasterBean> taskList = taskListBean.getData();
					Collections.sort(taskList, mCompatrator);
					splitData(taskList);
				} else {
					loadingMap.put(100, NO_DATA);
				}
				refreshLoadingUi();
			}
			break;
			case 101: {
				TaskAdvertListBean mTaskAdvertListBean = null;
				if (result != null) {
					mTaskAdvertListBean = (TaskAdvertListBean) result;
				}

				// When blocked, the switch, its label and the advert list are hidden and the block
				// notice shows the release time.
				if (mTaskAdvertListBean != null && mTaskAdvertListBean.is_block()) {
					//需要隐藏领取福利,添加block对象,Release_time
					is_block = mTaskAdvertListBean.is_block();
					findViewById(R.id.task_off).setVisibility(View.GONE);
					findViewById(R.id.task_offText).setVisibility(View.GONE);
					advertListView.setVisibility(View.GONE);
					findViewById(R.id.task_block).setVisibility(View.VISIBLE);
					StringBuffer sppTime = new StringBuffer("解禁日期：").append(mTaskAdvertListBean.getBlock().getRelease_time());
					try {
						SpannableStringBuilder builder = new SpannableStringBuilder(sppTime.toString());
						ForegroundColorSpan span1 = new ForegroundColorSpan(themeColor1);
						ForegroundColorSpan span2 = new ForegroundColorSpan(themeColor7);
						// The label text "解禁日期：" is 5 characters, so the span boundary at 5
						// colours the label with themeColor1 and the time after it with
						// themeColor7.
						builder.setSpan(span1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(span2, 5, sppTime.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						((TextView) findViewById(R.id.task_Time)).setText(builder);
					}catch (Exception e){
						((TextView) findViewById(R.id.task_Time)).setText(sppTime.toString());
					}
				} else {
					advertListView.setVisibility(View.VISIBLE);
					findViewById(R.id.task_block).setVisibility(View.GONE);
					// The reminder switch is only shown and enabled once the stored reward count
					// reaches 5.
					if (isShow()) {
						task_off.setVisibility(View.VISIBLE);
						findViewById(R.id.task_offText).setVisibility(View.VISIBLE);
						// 有权限
						task_off.setEnabled(true);
					}
				}

				if (mTaskAdvertListBean != null && mTaskAdvertListBean.getData() != null && mTaskAdvertListBean.getData().size() > 0) {
					loadingMap.put(101, SUCCESS);
					taskAdvertAdapter.setDataList(mTaskAdvertListBean.getData());

				} else {
					loadingMap.put(101, NO_DATA);
				}
				refreshLoadingUi();
			}
			break;
			// Joins the returned lines with newlines into one toast, then asks for the advert list
			// again with the user id.
			case 102:
				if (mLoadingDialog != null) {
					mLoadingDialog.hide();
				}
				if (result != null) {
					TaskPalmBean taskPalmBean = (TaskPalmBean) result;
					if (taskPalmBean.data != null && taskPalmBean.data.size() > 0) {
						StringBuffer stringBuffer = new StringBuffer();
						for (String str : taskPalmBean.data) {
							stringBuffer.append(str + "\n");
						}
						if (!TextUtils.isEmpty(stringBuffer.toString())) {
							// 做吐司提示
							ToastUtil.showToast(this, stringBuffer.toString());
						}
						initTaskList();
					} else {
						// A "200" code with no lines is reported as a failed claim; other codes
						// show nothing.
						if ("200".equals(taskPalmBean.getCode())) {
							ToastUtil.showToast(this, "领取奖励失败");
						}

					}

				}
				break;
			case GET_FREE_LIST: // 获取福利数据
				// A null result is treated the same as an empty list.
				mFreeListData = result == null ? null : ((FreeCoinListBean) result).getData();
				if (mFreeListData != null && mFreeListData.size() > 0) {
					loadingMap.put(GET_FREE_LIST, SUCCESS);
					taskAdvertAdapter.setDataListCoin(mFreeListData);
				} else {
					loadingMap.put(GET_FREE_LIST, NO_DATA);
				}
				refreshLoadingUi();
				break;
			case GET_REWARD_COINS: // 限时送福利领取
				if (mLoadingDialog != null)
					mLoadingDialog.hide();
				if (result != null) {
					BooleanBean booleanBean = (BooleanBean) result;
					if (booleanBean != null) {
						// Only a "200" code whose data is true marks the claimed entry with status
						// "-1" and rebinds the free-coin list so the row redraws.
						if ("200".equals(booleanBean.getCode())) {
							//如果领取成功
							if (booleanBean.isData()) {
								// true 表示领取成功，可以显示任务可拿状态
								if (mFreeListData.size() > rewardPostion) {
									mFreeListData.get(rewardPostion).setStatus_4_user("-1");
								}
								taskAdvertAdapter.setDataListCoin(mFreeListData);
							}
						}
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onStart(int requestId) {
		// 不是第一次进入,打开载入中的Diaolog
		if (!isFirstLoad && mLoadingDialog != null && !mLoadingDialog.isShow()) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void onError(VolleyError error, int requestId) {
		// List failures count as ERROR in loadingMap, so one failed list does not stop the other
		// two from being shown.
		if (100 == requestId || 101 == requestId || GET_FREE_LIST == requestId) {
			loadingMap.put(requestId, ERROR);
			refreshLoadingUi();
		}else if (SET_TASK_SUB == requestId){
			ToastUtil.showToast(this, "设置任务提醒失败");
			// Puts back the value that onClick flipped before sending.
			sub = sub == 1? 0 : 1;
			setSubState();
		} else {
			if (mLoadingDialog != null)
				mLoadingDialog.hide();
		}
	}
	//判断是否展示任务提醒
	public boolean isShow(){
		SharedPreferences preferences = getSharedPreferences("reward", MODE_PRIVATE);
		// Missing values read as 0, so the switch stays hidden until a count of at least 5 has
		// been stored under "reward".
		int reward_count = preferences.getInt("reward_count", 0);
		if (reward_count >= 5){
			return  true;
		}else {
			return false;
		}
	}

	/**
	 * 拆分新手任务与日常任务
	 *
	 * @param taskList
	 */
	public void splitData(ArrayList<TaskListBean.TaskMasterBean> taskList) {
		// 刷新,防止重复数据
		if (newList.size() > 0) {
			// Clears both lists before refilling, so a reload does not add rows twice.
			newList.clear();
		}
		if (dailyList.size() > 0) {
			dailyList.clear();
		}

		for (TaskListBean.TaskMasterBean task : taskList) {
			// Types "1" and "4" go to the new-task list; every other type goes to the daily list,
			// and so does a null entry.
			if (task != null && (NEW_TASK_TYPE.equals(task.getType()) || GAME_NEW_TASK_TYPE.equals(task.getType()))) {
				newList.add(task);
			} else {
				dailyList.add(task);
			}
		}
		mNewTaskAdapter.setDataList(newList);
		mDailyTaskAdapter.setDataList(dailyList);

		// 显示隐藏
		if (newList.size() > 0) {
			findViewById(R.id.new_task_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.new_task_layout).setVisibility(View.GONE);
		}
		if (dailyList.size() > 0) {
			findViewById(R.id.daliy_task_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.daliy_task_layout).setVisibility(View.GONE);
		}
	}

	private void initTaskList() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[userId]", AppEngine.getInstance().getUserInfoHelper().getUserId() + "");
		mTaskDao.getTaskAdvertList(params, 101, TAG);
	}

	/**
	 * 刷新页面状态
	 */
	public void refreshLoadingUi() {
		// Waits until all three list results are present; earlier calls do nothing.
		if (loadingMap == null || loadingMap.size() != 3) {
			return;
		}
		int noDataCount = 0, errorCount = 0;

		// Stops at the first SUCCESS and shows the content; the counts then hold only the entries
		// visited before that point, in HashMap order.
		for (int key : loadingMap.keySet()) { // 有一个条数达到就返回
			int state = loadingMap.get(key);
			if (state == SUCCESS) {
				mViewAnimator.setDisplayedChild(0);
                showTopUi();
				break;
			} else {
				if (state == ERROR) {
					errorCount++;
				} else if (state == NO_DATA) {
					noDataCount++;
				}
			}
		}
		// The welfare block shows when either welfare source succeeded or the account is blocked.
		if (loadingMap.get(GET_FREE_LIST) == SUCCESS || loadingMap.get(101) == SUCCESS || is_block) {
			welfareLayout.setVisibility(View.VISIBLE);
		}else{
			welfareLayout.setVisibility(View.GONE);
		}

		if (isFirstLoad) { // 第一次进入
			isFirstLoad = false;
			// On the first load, three errors keep isFirstLoad true so a retry shows the loading
			// child again, and the error view with the top bar hidden. Mixed failures with no
			// success, such as 1 error and 2 no-data, show the no-data view.
			if (errorCount == 3) {
				isFirstLoad = true;
				mViewAnimator.setDisplayedChild(2);
                hideTopUi();
            } else if (errorCount + noDataCount == 3) {
				mViewAnimator.setDisplayedChild(1);
			} else if (errorCount > 0) {
				mViewAnimator.setDisplayedChild(0);
			}
		}
		// Applies on every load: three NO_DATA results show the no-data view with the top entries.
		if (noDataCount == 3) { // 完全无数据
            showTopUi();
			mViewAnimator.setDisplayedChild(1);
		}
		// Emptied so the next round of three responses starts from nothing.
		loadingMap.clear();

		//被屏蔽
		if (is_block && (errorCount == 3 || noDataCount == 3)) {
			mViewAnimator.setDisplayedChild(0);
			welfareLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.new_task_layout).setVisibility(View.GONE);
			findViewById(R.id.daliy_task_layout).setVisibility(View.GONE);
		}

		// The dialog is closed once the first load is over, even when this round had a failure.
		if (isFirstLoad == false && mLoadingDialog != null) {
			mLoadingDialog.hide();
		}
	}

    /**
     * 根据UCM配置显示顶部商城入口
     */
    public void showTopUi(){
        // The top bar and both entries appear only when the "f_store_url" config value is
        // non-empty.
        if (!android.text.TextUtils.isEmpty(UcmManager.getInstance().getConfig("f_store_url"))) {
            shopMall.setVisibility(View.VISIBLE);
            shopMall.setOnClickListener(this);
            topLayout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            indiana.setVisibility(View.VISIBLE);
        }
        // The divider between the two entries is drawn only when both are visible.
        if ((shopMall.getVisibility() == View.VISIBLE) && (indiana.getVisibility() == View.VISIBLE)) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏顶部入口
     */
    public void hideTopUi(){
        // The two entry views keep their visibility; only the bar holding them and its line are
        // hidden.
        topLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
    }

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.wallet_indiana_layout) {
			//夺宝
			AppEngine.getInstance().getTopicHelper().gotoExternalPage(this, 13, null);
		} else if (viewId == R.id.wallet_shopping_mall_layout) {
			//商城
			Bundle bundle = new Bundle();
			// Reads the same "f_store_url" config value that made this entry visible and opens it
			// in the web view.
			String url = UcmManager.getInstance().getConfig("f_store_url");
			bundle.putString("VIEWTEMPLET_PARAM_WEBURL", url);
			bundle.putString("VIEWTEMPLET_PARAM_TITLE", "掌豆商城");
			ActivityUtils.next(UserTaskActivity.this, WebViewActivity.class, bundle);
		} else if (viewId == R.id.task_off) {
			// Flips the switch and its icon at once, then sends the new value; requestSub or
			// onError flips it back if the write fails.
			sub = sub == 1? 0 : 1;
			setSubState();
			setTaskSubListData();
		}
	}

	/**
	 * Treats any value other than "0", including null, as true; an exception while reading the
	 * config gives false.
	 */
	private boolean ucmTrue(String key) {
		try {
			String value = UcmManager.getInstance().getConfig(key);
			return !"0".equals(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void getTaskSubListData() {
		if (isShow() && AppEngine.getInstance().getUserInfoHelper().isLogin()){
			HashMap<String, String> params = new HashMap<String, String>();
			mTaskDao.getTaskSub(params, GET_TASK_SUB,TAG,false);
		}
	}

	private void setTaskSubListData() {
		// When the user is not logged in, external page 0 opens instead and the flipped sub value
		// is not sent.
		if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			AppEngine.getInstance().getTopicHelper().gotoExternalPage(UserTaskActivity.this, 0, null);
		}else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[sub]", sub + "");
			mTaskDao.setTaskSub(params, SET_TASK_SUB,TAG,false);
		}
	}
	/**
	 * A null result, or one without data, flips sub back. For GET_TASK_SUB that inverts whatever
	 * the switch held before the read.
	 */
	private void requestSub(BaseBean result) {
		if (result == null){
			sub = sub == 1? 0 : 1;
			setSubState();
		}else {
			TaskSubscribe taskSubscribe = (TaskSubscribe) result;
			if (taskSubscribe != null && taskSubscribe.getData() != null){
				sub = taskSubscribe.getData().getSub();
				setSubState();
			}else {
				sub = sub == 1? 0 : 1;
				setSubState();
			}
		}
	}

	private void setSubState() {
		if (sub == 1){
			task_off.setBackgroundResource(R.drawable.on);
		}else {
			task_off.setBackgroundResource(R.drawable.of);
		}
	}

	/**
	 * Sorts by weight descending, then by create_time descending; empty values count as 0. For
	 * example weights "5" and "" compare as 5 and 0, giving -5, so the weight-5 task comes first.
	 */
	private Comparator<TaskListBean.TaskMasterBean> mCompatrator = new Comparator<TaskListBean.TaskMasterBean>() {
		@Override
		public int compare(TaskListBean.TaskMasterBean arg0, TaskListBean.TaskMasterBean arg1) {
			int sort = 0;
			try {
				int weight1 = TextUtils.isEmpty(arg0.getWeight()) ? 0 : Integer.parseInt(arg0.getWeight());
				int weight2 = TextUtils.isEmpty(arg1.getWeight()) ? 0 : Integer.parseInt(arg1.getWeight());
				if (weight1 == weight2) { // 有权重无权重一样
					long time1 = TextUtils.isEmpty(arg0.getCreate_time()) ? 0 : Long.valueOf(arg0.getCreate_time());
					long time2 = TextUtils.isEmpty(arg1.getCreate_time()) ? 0 : Long.valueOf(arg1.getCreate_time());
					// Weights are equal here, so the newer create_time sorts first.
					sort = (int) (time1 - time2);
					sort = -sort;
				} else {
					sort = weight1 - weight2;
					sort = -sort;
				}
			} catch (Exception e) {
			}
			// A value that fails to parse leaves sort at 0, so the two tasks compare as equal.
			return sort;
		}
	};
}
