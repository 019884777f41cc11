/*
 * Shows one game task's details and drives the action button at the bottom. initData fetches the
 * details with request code 100. The first reply fills the header and builds a two-tab pager.
 * Later replies only refresh the task list. refreshBottom picks the label and enabled state of the
 * bottom button from the claim state (userTargeted) and the task status, and onClick branches on
 * the same values. Claiming a task first checks the "install_map" preferences, whether the package
 * is installed, the login and a bound phone, then sends request 103; a successful 103 reloads the
 * details. Download callbacks swap the buttons for a progress bar, and cancel restores them.
 */
package com.evvenix.task.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.DownloadProgressListener;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.GameFragmentPagerAdapter;
import com.evvenix.custom.widget.NoScrollViewPager;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.task.R;
import com.evvenix.task.bean.MobileTaskDetailBean;
import com.evvenix.task.bean.TaskDetailBean;
import com.evvenix.task.bean.TaskInfoBean;
import com.evvenix.task.ui.fragment.GameIntroduceFragment;
import com.evvenix.task.ui.fragment.TaskDetailFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 游戏详情页
 */
public class TaskDetailActivity extends TaskBaseActivity implements
		View.OnClickListener,DownloadProgressListener {

	private TextView detailTab, introduceTab;
	private NoScrollViewPager viewPager;

	private GameFragmentPagerAdapter pagerAdapter;
	private ArrayList<Fragment> fragmentList;
	private TaskDetailFragment detailFragment;
	private GameIntroduceFragment introduceFragment;

	/**
	 * Taken from the detail response and passed on by nextActivity, together with targetId.
	 */
	private String overviewId;

	private ImageView gameIcon;
	private TextView gameName;
	private TextView gameSize;

	private TextView gameType;
	private TextView shortDesc;
	private TextView downCount;

	/**
	 * Set only as a side effect of getStringId, which refreshBottom calls, and read by onClick to
	 * choose between opening and downloading the game.
	 */
	private boolean isInstall;

	private TextView topDownload, singleOpration, doubleOpration1,
			doubleOpration2;
	private LinearLayout doubleOpration;

	private RelativeLayout bottomLayout, downloadLayout;

	private ProgressBar progressBar;

	public static final String GAME_ID = "game_id";

	/**
	 * Name of a private preferences file whose boolean keys are package names (install already
	 * seen before claiming) and detail ids (task already claimed).
	 */
	private static final String INSTALL_MAP = "install_map";

	/**
	 * Compared with taskInfo.getTargetRemain(); a remaining count equal to this means no copies
	 * are left to claim.
	 */
	public static final int HAVE_NO = 0;




	private String targetId;

	private String path;


	/**
	 * Compared with getUserTargeted() in onSuccess; it has the same value as RECIEVE.
	 */
	public static final int CALLBACK_TYPE = 1;

	public static final int UPLOAD_TYPE = 2;

	/**
	 * Values of taskInfo.getUserTargeted(): NOT_RECIEVE means the user has not claimed the task
	 * yet, and any other value sends onClick and refreshBottom down the claimed branch.
	 */
	public static final int NOT_RECIEVE = 0;

	public static final int RECIEVE = 1;

	/**
	 * Request code for the bind-phone page, checked again in onActivityResult.
	 */
	public static final int FOR_BIND_PHONE = 2;


	private boolean mIsFromGetui;//是否从通知栏进来
	private boolean mIsTips;//是否从提示进入


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the list already exists when any setup inside the
		// superclass call runs.
		fragmentList = new ArrayList<Fragment>();
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			mIsFromGetui = getIntent().getBooleanExtra("GetuiReceiver", false);
			mIsTips = getIntent().getBooleanExtra("is_tips", false);

		}
		setTitle(getResources().getString(R.string.task_detail_title));
		// 关闭之前打开的详情页
		try {
			// Looks at the second-to-last entry of sAllActivitys, e.g. index 1 when the size is 3.
			// If that entry is another detail page, it is finished so detail pages do not pile up.
			// Any exception is swallowed so that onCreate still completes.
			int activitySize = sAllActivitys.size();
			if (activitySize > 1) {
				Activity lastActivity = sAllActivitys.get(activitySize - 2);
				if (lastActivity instanceof TaskDetailActivity) {
					lastActivity.finish();
				}

			}
		} catch (Exception ex) {
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean is = true;
		switch (item.getItemId()) {
			// The toolbar home button runs the same getuiJump step as the back key before going
			// back.
			case android.R.id.home:
				getuiJump(mIsFromGetui);
				ActivityUtils.goBack(this);
				break;
			default:
				is = super.onOptionsItemSelected(item);
				break;
		}
		return is;
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_task_detail);
		gameIcon = (ImageView) findViewById(R.id.icon);
		gameName = (TextView) findViewById(R.id.name);
		shortDesc = (TextView) findViewById(R.id.short_desc);
		downCount = (TextView) findViewById(R.id.down_count);
		gameType = (TextView) findViewById(R.id.game_type);
		gameSize = (TextView) findViewById(R.id.game_size);
		detailTab = (TextView) findViewById(R.id.detail_tab);
		topDownload = (TextView) findViewById(R.id.top_download);
		singleOpration = (TextView) findViewById(R.id.single_opration);
		singleOpration.setOnClickListener(this);

		doubleOpration1 = (TextView) findViewById(R.id.double_opration_1);
		doubleOpration1.setOnClickListener(this);
		doubleOpration2 = (TextView) findViewById(R.id.double_opration_2);
		doubleOpration2.setOnClickListener(this);
		doubleOpration = (LinearLayout) findViewById(R.id.double_opration);
		LogTool.e("doubleOpration",doubleOpration + "");
		detailTab.setOnClickListener(this);
		topDownload.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.task_progress_bar);
		downloadLayout = (RelativeLayout) findViewById(R.id.download_layout);
		introduceTab = (TextView) findViewById(R.id.introduce_tab);
		introduceTab.setOnClickListener(this);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		// Paging is turned off, so pages change through the tab clicks handled in onClick.
		viewPager.setPagingEnabled(false);

		addErrorView();
	}

	@Override
	public void getExtraData() {
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is missing; it is then sent as-is in the request
			// parameters.
			gameId = intent.getStringExtra(GAME_ID);
		}
	}

	@Override
	public void initData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[androidId]",
				AndroidApiUtils.getAndroidId(this));
		params.put("params[gameId]", gameId);
		params.put("params[imei]",AndroidApiUtils.getIMEI(this));
		params.put("params[ads_version]","3");
		// Request code 100 is matched in onSuccess and onError, which fill or refresh the page.
		taskDao.getTaskDetailData(params, 100, TAG);
	}

	public void bindData2View() {
		if (basicInfo != null) {
			// Must run after a 100 response has set basicInfo; the null check makes an early call
			// do nothing.
			ImageLoader.getInstance().displayImage(basicInfo.getIcon(), gameIcon,
					GlobalDefine.emptyOption, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							// do nothing
						}

						@Override
						public void onLoadingFailed(String arg0, View view,
													FailReason arg2) {
							// When the icon fails to load, the view gets the theme's b_1
							// background color instead.
							TypedValue typedValue = new TypedValue();
							ThemeUtil.setBackGroundColor(R.attr.b_1, typedValue,
									view);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
													  Bitmap arg2) {

						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}
					});
			gameName.setText(basicInfo.getName());

			shortDesc.setText(basicInfo.getShortDesc());
			// Suffixes are appended as-is, so a download count of 12 shows as "12万人下载" and a
			// package size of 35 shows as "35M".
			downCount.setText(basicInfo.getDownloadCount() + "万人下载");
			gameSize.setText(basicInfo.getPackageSize() + "M");
			gameType.setText(basicInfo.getGameType());
		}
	}

	public void initViewPager() {
		// Reads basicInfo and taskInfo, so it can run only after a detail response has arrived.
		// onSuccess calls it only while isFirstLoad is true, because each call appends two more
		// fragments to fragmentList.
		introduceFragment = new GameIntroduceFragment();
		Bundle introduceBundle = new Bundle();
		introduceBundle.putStringArrayList("pic_list", basicInfo.getScreenshot());
		introduceBundle.putString("game_desc", basicInfo.getDetailDesc());
		introduceFragment.setArguments(introduceBundle);

		detailFragment = new TaskDetailFragment();
		Bundle detailBundle = new Bundle();
		detailBundle.putSerializable("task_list", taskInfo.getItems());
		detailBundle.putInt("has_extra", taskInfo.getHas_extra());
		detailBundle.putString("extra_desc", taskInfo.getExtra_desc());
		detailFragment.setArguments(detailBundle);

		// The order sets the page indexes: detail is page 0 and introduction is page 1, which
		// matches the tab handling in onClick and onPageSelected.
		fragmentList.add(detailFragment);
		fragmentList.add(introduceFragment);

		// 设置viewPager
		pagerAdapter = new GameFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentList);
		viewPager.setAdapter(pagerAdapter);
		// A limit equal to the page count keeps both fragments alive, so detailFragment stays
		// usable for the setmList and cancelTimer calls.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				int unselected = ThemeUtil.getTextColor(
						TaskDetailActivity.this, R.attr.t_3);

				int selected = ThemeUtil.getTextColor(
						TaskDetailActivity.this, R.attr.t_7);

				// Page 0 highlights the detail tab (tab_bg_p, color t_7); any other page
				// highlights the introduction tab instead.
				if (index == 0) {
					detailTab.setBackgroundResource(R.drawable.tab_bg_p);
					detailTab.setTextColor(selected);

					introduceTab.setBackgroundResource(R.drawable.tab_bg_d);
					introduceTab.setTextColor(unselected);
				} else {
					detailTab.setBackgroundResource(R.drawable.tab_bg_d);
					detailTab.setTextColor(unselected);
					introduceTab.setBackgroundResource(R.drawable.tab_bg_p);
					introduceTab.setTextColor(selected);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (R.id.detail_tab == v.getId()) {
			viewPager.setCurrentItem(0);
		} else if (R.id.introduce_tab == v.getId()) {
			viewPager.setCurrentItem(1);
		} else if (R.id.single_opration == v.getId()) {
			String packageName = basicInfo.getPackageName();
			// Not claimed yet: the checks below run in order, and each one can stop the claim.
			if (taskInfo.getUserTargeted() == NOT_RECIEVE) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						INSTALL_MAP, Context.MODE_PRIVATE);
				boolean hasInstall = sharedPreferences
						.getBoolean(packageName, false);
				// Keyed by the detail id; onSuccess writes this key after a claim succeeds.
				boolean hasRecieved = sharedPreferences.getBoolean(detailBean.getId()+"", false);
				// A package recorded as installed earlier still blocks the claim, even if the app
				// has since been removed.
				if(!hasRecieved && hasInstall){
					ToastUtil.showToast(TaskDetailActivity.this, getResources().getString(R.string.installed_attention));
					return;
				}

				// Installed right now: show the warning and record the package name, so later
				// clicks are stopped by the check above.
				if(!hasRecieved && isAvilible(TaskDetailActivity.this, packageName)) {
					ToastUtil.showToast(TaskDetailActivity.this, getResources().getString(R.string.installed_attention));

					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean(packageName, true);
					editor.apply();
					return;
				}

				String phone = AppEngine.getInstance().getUserInfoHelper()
						.getUserPhone();
				if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) { //判断是否登录
					// Opens external page 0 with request 109. onActivityResult then reloads the
					// details if the user has logged in.
					AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(TaskDetailActivity.this, 0,
							null, 109);
					return;
				}

				if (TextUtils.isEmpty(phone)) {
					final AnzoUiDialog1Fragment bindPhoneDialog = AnzoUiDialogManager
							.initDialog1();

					bindPhoneDialog.setLeftButtonMessage(getResources()
							.getString(R.string.cancel));
					bindPhoneDialog.setRightButtonMessage(getResources()
							.getString(R.string.goto_bindphone));
					bindPhoneDialog.setContentMessage(getResources().getString(
							R.string.attention_bindphone));
					bindPhoneDialog.setLeftClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bindPhoneDialog.dismiss();
						}
					});
					// The bind page is opened with from=task and FOR_BIND_PHONE. onActivityResult
					// calls getTask once a phone number is present.
					bindPhoneDialog.setRightClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("from", "task");
							AppEngine.getInstance()
									.getTopicHelper()
									.gotoExternalPageForResult(
											TaskDetailActivity.this,
											11,
											bundle, FOR_BIND_PHONE);
							bindPhoneDialog.dismiss();
						}
					});
					bindPhoneDialog.showStyleDialog(TaskDetailActivity.this);

					return;
				}

				getTask();
			} else {
				// Already claimed: status 2 claims the reward, and status 0 on a type-1 (download)
				// task opens or downloads using isInstall. Any other status goes to the upload
				// step when the package is installed, otherwise it downloads without a game id.
				int status = taskInfo.getStatus();
				if (2 == status) {// 领取
					obtainReward(taskInfo.getRewardNum(),taskInfo.getRewardNumB());
				} else if (status == 0
						&& taskInfo.getTaskType() == 1) { // 待完成游戏下载任务
					// 已经安装，打开游戏
					if (isInstall) {
						openApp(basicInfo.getPackageName());
					} else {
						// 下载
						downloadGame(gameId);
					}
				} else {
					if (isAvilible(this, packageName)) {
						nextActivityPic(1);
					} else {
						downloadGame("");
					}
				}

			}

		} else if (R.id.double_opration_1 == v.getId()) {
			// This button is shown only by refreshBottom's empty-package case, and that case sets
			// isInstall through getStringId.
			if (isInstall) {
				openApp(basicInfo.getPackageName());
			} else {
				downloadGame("");
			}
		} else if (R.id.double_opration_2 == v.getId()) {
			nextActivityPic(1);
		} else if (R.id.top_download == v.getId()) {
			downloadGame(gameId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (FOR_BIND_PHONE == requestCode) {
			String phone = AppEngine.getInstance().getUserInfoHelper()
					.getUserPhone();
			// Only claims if binding actually produced a phone number; otherwise the result is
			// ignored.
			if (!TextUtils.isEmpty(phone)) {
				getTask();
			}
		} else if (109 == requestCode){//判断是否有登录成功，如果有，再次请求数据
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()){//判断是否登录，如果没有则什么也不做
				// With isLoginCall set, the next 100 response calls bindData2View again, and a
				// failed 100 request shows the error child.
				isLoginCall=true;//这个参数为了显示ViewAnimator以及取消进度条
				initData();
			}
			LogTool.e("onActivityResult");
		}
	}

	/**
	 * Needs taskInfo from an earlier detail response, because it sends the current remaining
	 * count. The progress indicator stays up until the 103 or follow-up 100 response hides it.
	 */
	public void getTask() {
		loadingProgressUtil.show();
		MtaAgent.onEvent(this, "e_zybtj_gameTask_takeTask");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[androidId]",
				AndroidApiUtils.getAndroidId(this));
		params.put("params[gameId]", gameId);
		params.put("params[imei]",AndroidApiUtils.getIMEI(this));
		params.put("params[remain_count]", "" + (taskInfo.getTargetRemain()));
		taskDao.getTask(params, 103, TAG);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean response) {
		super.onSuccess(requestCode, response);
		try {
			switch (requestCode) {
				// A "200" code reloads the details. The indicator is left showing, because the 100
				// response hides it.
				case 103:
					if (response != null && "200".equals(response.getCode())) {
						// 操作成功
						initData();

						SharedPreferences sharedPreferences = getSharedPreferences(
								INSTALL_MAP, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();

						// Uses the same key as the hasRecieved check in onClick, so this detail
						// cannot pass the install checks again.
						String id = "" + detailBean.getId();
						if (!android.text.TextUtils.isEmpty(id)) {
							editor.putBoolean(id, true);
						}

						editor.apply();
					} else {
						loadingProgressUtil.hide();
					}
					break;

				case 100:
					if (loadingProgressUtil.isShow()) {
						loadingProgressUtil.hide();
					}
					MobileTaskDetailBean mobileTaskDetailBean = (MobileTaskDetailBean) response;
					if (mobileTaskDetailBean != null) {
						detailBean = mobileTaskDetailBean.getData();

						// A null getData() throws here, and the catch below then shows child 1.
						overviewId = mobileTaskDetailBean.getData().getOverviewId();

						targetId = mobileTaskDetailBean.getData().getTargetId();
						basicInfo = detailBean.getBasicInfo();
						taskInfo = detailBean.getTaskInfo();

						//获取图片上传的最大值
						if (taskInfo.getItems()!=null && taskInfo.getItems().size()>0) {
							// The first item's upload count is the default; the loop below may
							// overwrite it.
							MAXPIC_NUM = taskInfo.getItems().get(0).getUploadNum();
						}
						ArrayList<TaskInfoBean.TaskItemsDetailBean> taskDetail = taskInfo.getItems();
						// The first response builds the header and pager. Later ones only push the
						// new task list into the existing fragment.
						if (isFirstLoad) {
							bindData2View();
							initViewPager();
						} else {
							detailFragment.setmList(taskDetail);
						}
						//第一次进来，登录了，刷新界面
						if (isLoginCall) {
							bindData2View();
						}

						isFirstLoad = false;
						isLoginCall = false;

						if (CALLBACK_TYPE == taskInfo.getUserTargeted()) {
							if (taskDetail != null) {
								// Every item whose status is not -1 overwrites currentTaskId,
								// taskType and MAXPIC_NUM, so the last such item wins. Items with
								// status 2 also copy their reward numbers. For example, with
								// statuses [0, -1, 2] all these values come from the third item.
								for (int i= 0;i<taskDetail.size();i++){
									TaskInfoBean.TaskItemsDetailBean bean = taskDetail.get(i);
									if (bean!=null) {
										int status = bean.getStatus();
										if (-1!= status) {
											if (2 == status){
												taskInfo.setRewardNum(bean.getRewardNum());
												taskInfo.setRewardNumB(bean.getRewardNumB());
											}
											currentTaskId = bean.getTaskId();
											taskInfo.setTaskType(bean.getCheckType());
											MAXPIC_NUM = bean.getUploadNum();
										}
									}
								}
							}
						}
						refreshBottom();

						// Links the download helper to this game's URL and makes this activity
						// receive start, progress and cancel.
						if (downloadHelper!=null && basicInfo !=null) {
							downloadHelper.setTaskDownloadUrl(basicInfo.getDownloadUrl());
							downloadHelper.setProgressListener(this);
						}
						mViewAnimator.setDisplayedChild(0);
					} else {
						mViewAnimator.setDisplayedChild(1);
					}
					break;
				default:
					break;
			}

		} catch (Exception e) {
			LogTool.e(TAG, "" + e);
			// Only a failed 100 response swaps to the error child; a failure in the 103 case is
			// just logged.
			if (100 == requestCode) {
				if (loadingProgressUtil != null) {
					loadingProgressUtil.hide();
				}
				mViewAnimator.setDisplayedChild(1);
			}
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		super.onError(error, requestCode);
		switch (requestCode) {
			case 100:
				// During the first load, or a reload after login, a failure shows child 1. A later
				// refresh keeps the current content and only hides the indicator.
				if (isFirstLoad||isLoginCall) {
					mViewAnimator.setDisplayedChild(1);
				} else {
					if (loadingProgressUtil!=null) {
						loadingProgressUtil.hide();
					}
				}
				break;
			case 103:
				if (loadingProgressUtil!=null) {
					loadingProgressUtil.hide();
				}
				break;
			default:
				break;
		}
	}

	public void refreshBottom() {
		// Each call first resets to the buttons view with the download bar hidden. That is how
		// cancel brings the buttons back after start has hidden them.
		bottomLayout.setVisibility(View.VISIBLE);
		downloadLayout.setVisibility(View.GONE);
		if (taskInfo.getUserTargeted() == NOT_RECIEVE) {
			// A remaining count above zero is added to the label, e.g. 5 gives "…(剩余5份)". A
			// negative count leaves the plain enabled label.
			if (taskInfo.getTargetRemain() == HAVE_NO) {
				// 任务已经抢光
				showSingleView(false, R.string.task_have_no);
			} else {
				showSingleView(true, R.string.task_recieve);

				int remain = taskInfo.getTargetRemain();
				if (remain > HAVE_NO) {

					singleOpration.setText(getResources().getString(
							R.string.task_recieve)
							+ "(剩余" + remain + "份)");
				}
			}
		} else {
			int status = taskInfo.getStatus();
			// Statuses 0 and 4 pick a label from the installed state. Status 5, 2 and 6 also stop
			// the detail fragment's timer, and status 7 or 8 hides the whole bottom bar. Any other
			// status keeps the reset state.
			if (status == 0 || status == 4) {
				String packageName = basicInfo.getPackageName();
				if (taskInfo.getTaskType() == 1) {// 待完成帐号游戏下载
					showSingleView(true, getStringId(packageName));
				} else {
					// An empty package name shows the two-button row instead. Only the first
					// button's label is set here, using getStringId on the empty name.
					if (TextUtils.isEmpty(packageName)) {
						// 包名为空
						singleOpration.setVisibility(View.GONE);
						doubleOpration.setVisibility(View.VISIBLE);
						doubleOpration1.setText(getResources().getString(
								getStringId(packageName)));// 下载
					} else {
						if (isAvilible(this, packageName)) {
							showSingleView(true,R.string.task_screen);
						} else {
							showSingleView(true,R.string.task_download);
						}
					}

				}

			} else if (status == 5) {
				showSingleView(false, R.string.task_checking);// 游戏内容待审核
				if (detailFragment!=null) {
					detailFragment.cancelTimer();
				}

			}else if(status == 2){
				showSingleView(true,R.string.recieve_attention);// 领取，注意事项
				if (detailFragment!=null) {
					detailFragment.cancelTimer();
				}

			} else if (status == 6) {  // 超时失败
				showSingleView(false,R.string.time_out_failed);
				if (detailFragment!=null) {
					detailFragment.cancelTimer();
				}

			} else if (status == 7 || status == 8) {
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}


	public void showSingleView(boolean isEnabled,int strId){
		singleOpration.setVisibility(View.VISIBLE);
		doubleOpration.setVisibility(View.GONE);
		singleOpration.setEnabled(isEnabled);
		singleOpration.setText(getResources().getString(strId));
	}

	/**
	 * Returns the open-game label for an installed package and the download label otherwise, and
	 * records the answer in isInstall for onClick.
	 */
	public int getStringId(String packageName) {
		// 已安装游戏
		int isId;
		if (isAvilible(this, packageName)) {
			isInstall = true;
			isId = R.string.open_game;
		} else {
			isInstall = false;
			isId = R.string.task_download;
		}
		return isId;
	}
	
	@Override
	public void start() {
		singleOpration.setVisibility(View.GONE);
		doubleOpration.setVisibility(View.GONE);
		downloadLayout.setVisibility(View.VISIBLE);		
	}
	
	@Override
	public void progress(int downPos, int fileSize) {
		try {
			// The maximum is set before the position, so the bar shows downPos as a fraction of
			// fileSize, e.g. 512 of 2048 fills a quarter. Exceptions are ignored.
			progressBar.setMax(fileSize);
			progressBar.setProgress(downPos);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void cancel() {
		refreshBottom();
	}

	public void nextActivity() {
		// Fall back to empty strings when no detail has loaded yet, so the bundle never holds a
		// null URL or package name.
		String downUrl = "";
		String pageGame = "";
		if (basicInfo != null) {
			downUrl = basicInfo.getDownloadUrl();
			pageGame = basicInfo.getPackageName();
		}
		Bundle bundle = new Bundle();
		bundle.putString("gameId", gameId);
		bundle.putInt("currentTaskId", currentTaskId);
		bundle.putString("rewardType", rewardType);
		bundle.putString("overviewId", overviewId);
		bundle.putString("targetId",targetId);
		bundle.putString("downurl", downUrl);
		bundle.putString("pageGame",pageGame);
		ActivityUtils.next(this, AdditionalTaskActivity.class, bundle);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the URL and listener so the helper stops calling back into this destroyed
		// activity.
		if (downloadHelper!=null) {
			downloadHelper.setTaskDownloadUrl(null);
			downloadHelper.setProgressListener(null);
		}
	}

	@Override
	public void onBackPressed() {
		// Opened from a tip with two or fewer activities open: page 9 is opened with
		// close_advert=true. Otherwise the notification flag goes to getuiJump. The normal back
		// handling runs in both cases.
		if (mIsTips) {
			if (sAllActivitys!=null) {
				if (sAllActivitys.size()<= 2) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("close_advert",true);
					AppEngine.getInstance().getTopicHelper().gotoPage(TaskDetailActivity.this, 9,bundle);
				}
			}
		} else {
			getuiJump(mIsFromGetui);
		}

		super.onBackPressed();



	}

}
