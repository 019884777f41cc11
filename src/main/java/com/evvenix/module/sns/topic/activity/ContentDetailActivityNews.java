/*
 * Abstract base activity for a detail screen that shows one content item, its comment list, a
 * bottom vote and comment toolbar, and an inline video player. onCreate builds the views, the DAOs
 * and the helpers, and registers the activity itself as their listener. Network results come back
 * through onSuccess and onError, which route on the request code to the subclass hooks
 * updateHeader and updateList or to the toolbar and comment updates here. Actions that need a
 * login open an external page with a request code, and onActivityResult repeats the action if the
 * user is now logged in. Shared-element transitions for images opened from the web content are
 * remapped through mTmpReenterState and the static mTransitionViewFinder.
 */
package com.evvenix.module.sns.topic.activity;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.SettingUtils;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.bean.NewsBetInfoBean;
import com.evvenix.module.guess.ui.widget.BetInputView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsAdapter;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.ImageUploadHelper;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.CollapsingToolbarLayoutState;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.fragment.ViewHDImageFragment;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.module.sns.topic.listener.ITopicDetailItemClickListener;
import com.evvenix.module.sns.topic.utils.ToolbarLayoutUtils;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.module.sns.topic.widget.VideoPlayHelper;
import com.evvenix.report.dao.ReportVideoInfoDao;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.recycle.HeaderRecyclerView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.support.lib.slidr.SlidrManager;
import com.evvenix.support.lib.slidr.model.SlidrInterface;
import com.evvenix.support.transition.Fun1;
import com.evvenix.support.transition.ImageTransitionUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.JSCallHelper_new;

import fzcom.rowboat.RowBoatManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for the DAOs, the image upload helper, the video helper, the
 * toolbar resize callback and the share callbacks, so all of those callbacks arrive on this
 * instance.
 */
public abstract class ContentDetailActivityNews extends BaseActivity implements
		ImageUploadHelper.ImageUploadListener, IContentDetailListener,
		ITopicDetailItemClickListener, ToolBarLayout.OnResizeRelativeListener,
		VideoPlayHelper.TopicVideoListener, PlatformCallBack,
		ShareContentListener, IRequestStatusListener {
	public static final String FROM_GETUI = "from_getui";

	protected static final String TAG = "ContentDetailActivity";

	public final static String CONTENT_ID = "topic_id";

	/**
	 * Passed as inType to favTopic, which sends target_type "0" for TYPE_NEWS and "4" for
	 * TYPE_TOPIC; any other value sends no target_type at all.
	 */
	public static final int TYPE_NEWS = 1;
	public static final int TYPE_TOPIC = 2;
	// 是否从push消息推送进入
	public boolean mIsFromGetui;
	/**
	 * onActivityResult uses this code to refresh the download entry and icon after returning from
	 * a download page.
	 */
	public static final int VIDEO_DOWNLOAD_REQUEST = 1000;

	/**
	 * REQUEST_CONTENT_ONLY, REQUEST_ALL_DATA and REQUEST_ACTION are matched in onSuccess;
	 * REQUEST_ALL_DATA also shows the retry view in onError.
	 */
	public static final int REQUEST_CONTENT_ONLY = 1001;

	public static final int REQUEST_ALL_DATA = 1002;

	public static final int REQUEST_ACTION = 1003;

	protected PullToRefreshBase.Mode mPListMode = PullToRefreshBase.Mode.DISABLED;
	public static final String REPORT_TYPE_FEEDS = "3";

	/**
	 * Sent as topicId, target_id or dynamicId in the action, vote and delete requests, and passed
	 * to the login page bundles as "topicid".
	 */
	protected String mContentId;
	protected TopicContentBean mTopicContentBean = null;
	protected TopicCommentsBean mTopicCommentsBean = null;
	protected TopicActionBean mTopicActionBean = null;

	// 主体内容页面
	protected ContentDetail mContentDetail = null;
	protected String mReportType = REPORT_TYPE_FEEDS;
	/**
	 * Paging cursor for comments: "0" restarts from the top (refresh and retry), and onLoadBottom
	 * replaces it with the sort value of the last loaded comment.
	 */
	protected String mLastFloor = "0";
	protected Params mParams;
	/**
	 * Set by setOrientationLandspace and cleared by setOrientaionPortrait; while true,
	 * dispatchTouchEvent skips keyboard handling and the back key goes to the player.
	 */
	protected boolean mIsFullIsScreen = false;
	protected boolean mIsH5LiveVideo = false;// 是否为h5视频直播
	// 点赞，点踩，评论次数模块
	protected String mUpHint = "赞";
	protected String mDownHint = "踩";
	protected String mCommentHint = "评";
	protected int mUpCount = 0;
	protected int mDownCount = 0;
	protected int mCommentCount = 0;
	/**
	 * Set by vote results in onSuccess; if either is non-empty when back is pressed, both are
	 * returned to the caller together with mTopicPos.
	 */
	protected String mUpStatus = "";
	protected String mDownStatus = "";

	// 评论最大字数
	protected int mMaxCommentCount = GlobalDefine.MAX_NEWS_COMMENT_COUNT;
	// 主贴在上一界面的位置，给上一个界面刷新用
	protected int mTopicPos = 0;
	// 上一个界面的fromid
	protected String mFrom = "";

	protected TopicDao mTopicDao;
	protected ReportVideoInfoDao mVideoWorkerDao;
	/**
	 * Cleared on a null success result and on list errors; mIsSending blocks a second send until
	 * resetSendingStatus or the cancel listener clears it.
	 */
	protected boolean mFetchingList = false;
	protected boolean mIsSending = false;
	// 图片上传，压缩处理
	protected ImageUploadHelper mImageUploadHelper;

	protected PullToRefreshListView mPullRefreshListView;
	protected TopicDetailListHelper mListHelper;
	protected LoadingProgressUtil mLoadingProgressUtil = null;

	protected int mCurrPos = 0;
	protected int mCurr2ndPos = 0;
	protected CommentBean mCurrComment = null;
	protected PopupWindow mPopupWindow = null;

	protected ShareManager mShareManager;

	protected NewsCommentsAdapter mCommentsListAdapter = null;

	protected FrameLayout mHeaderWraper;

	protected FrameLayout statusView;

	protected boolean mSlidrSupported = true;
	protected SlidrInterface slidrInterface;
	/**
	 * Bound to the thread that constructs the activity; onGuessBetClick and onModifyPageTitle post
	 * their UI work through it, and onDestroy removes every pending callback.
	 */
	protected Handler mDelayHandler = new Handler();

	/**
	 * 播放器
	 */
	protected VideoPlayHelper mTopicVideoPlayHelper;
	private View.OnClickListener mClickListener;
	protected RelativeLayout mMainView; // 根布局，一切可以自适应的控件都放在这里
	// 底部工具条按钮
	protected ToolBarLayout mToolBarLayout;
	protected LinearLayout mRootLayout;
	// 图文混排编辑
	public EditBar mEditBar;
	protected BetInputView mBetInputView;

	protected TextView toolUpBar;
	protected TextView toolDownBar;
	protected TextView toolCommentBar;
	protected LinearLayout mToolBarBottomLayout;
	protected FrameLayout mBottomLayout;
	protected ViewGroup mVideoContainerLayout;

	protected MenuItem favMenu;
	protected RelativeLayout downloadManageLayout;
	// 视频展示的标示
	protected boolean mIsVideoShow;
	// 点赞动画
	protected Animation mUpAnimation;

	/**
	 * Copy of the extras from onActivityReenter; setExitCallBackCompat reads the two position keys
	 * from it once and then sets it back to null.
	 */
	private Bundle mTmpReenterState;
	private boolean isTransitionInWebView;
	/**
	 * Static so the static findTransitionView can reach it; it is consumed by one lookup and then
	 * cleared.
	 */
	private static Fun1<Integer, View> mTransitionViewFinder;
	/*
	 * 标题栏相关
	 */
	private ImageView backBtn; // 返回按钮
	private TextView mTitle; // 标题
	private View titleBarBg;
	private AppBarLayout appBar;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	/**
	 * Last state seen by the offset listener, so views are only updated when the app bar moves
	 * into a different state, not on every scroll pixel.
	 */
	private CollapsingToolbarLayoutState state;
	/**
	 * 监听网络状态
	 */
	private NetReceiver netReceiver;

	/**
	 * Holds the last vote action sent by operateTopicItem: 0 from upTopicClick, 1 from
	 * downTopicClick.
	 */
	protected int mAction;

	// 设置共享元素是否来自WebView内部图片
	public void setTransitionInWebView(boolean flag) {
		this.isTransitionInWebView = flag;
	}

	/**
	 * Binds the title-bar views and must run after setContentView, because every lookup here is
	 * done with findViewById on the inflated layout.
	 */
	public void toolbarListener() {
		appBar = (AppBarLayout) findViewById(R.id.app_bar);
		mTitle = (TextView) findViewById(R.id.title);
		backBtn = (ImageView) findViewById(R.id.news_detail_back);
		titleBarBg = findViewById(R.id.titlebarBg);
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout,
					int verticalOffset) {
				// An offset of 0 means the bar is fully expanded, so the title is hidden.
				if (verticalOffset == 0) {
					if (state != CollapsingToolbarLayoutState.EXPANDED) {
						state = CollapsingToolbarLayoutState.EXPANDED;
						mTitle.setVisibility(View.GONE);
						backBtn.setImageResource(R.drawable.global_back_d);
					}
				} else if (Math.abs(verticalOffset) >= appBarLayout
						.getTotalScrollRange()) {
					if (state != CollapsingToolbarLayoutState.COLLAPSED) {
						state = CollapsingToolbarLayoutState.COLLAPSED;
						mTitle.setVisibility(View.VISIBLE);
						backBtn.setImageResource(R.drawable.global_back_d);
					}
				} else {
					if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
						state = CollapsingToolbarLayoutState.INTERNEDIATE;
					}
				}
			}
		});
	}

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
		// 接收WebView内部图片进入共享元素
		mTmpReenterState = new Bundle(data.getExtras());
		if (ImageTransitionUtil.isTransitionSupported() && isTransitionInWebView) {
			int startingPosition = mTmpReenterState
					.getInt("extra_starting_item_position");
			int currentPosition = mTmpReenterState
					.getInt("extra_current_item_position");
			if (startingPosition != currentPosition) {
				postponeEnterTransition(); // 延迟共享元素进入动画
				String url = getTransitionImageUrlForWebView(currentPosition);
				mContentDetail.queryJsImageInfo(url);
			}
		}
	}

	/**
	 * Captured once in onCreate; setOrientationLandspace uses it as the video height.
	 */
	public static int mScreenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (ThemeUtil.isNight()) {
			setTheme(R.style.Evvenix_Theme_Night_NoTitle_Transparent);
		} else {
			setTheme(R.style.Evvenix_Theme_Light_NoTitle_Transparent);
		}

		setContentView(R.layout.activity_news_detail);

		if (getIntent() != null) {

			mIsFromGetui = getIntent().getBooleanExtra(
					"GetuiReceiver", false);
		}
		mRootLayout = (LinearLayout) findViewById(R.id.root_layout);
		statusView = (FrameLayout) findViewById(R.id.status_view);
		// The DAOs are created and given this activity as listener before any view setup, because
		// later steps and callbacks send requests through them.
		mShareManager = new ShareManager(this);
		mTopicDao = new TopicDao(this);
		mVideoWorkerDao = new ReportVideoInfoDao();
		mTopicDao.setListener(this);
		mVideoWorkerDao.setListener(this);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.news_toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getString(R.string.detail));
		setOverflowShowingAlways(); // 强制显示右侧menu
		RowBoatManager.QualityStart(this);
		setExitCallBackCompat(this);

		mImageUploadHelper = new ImageUploadHelper(this, this);
		// createListener has to run before initVideoFrame, which attaches mClickListener to the
		// download entry; in the other order that view would get a null listener.
		createListener();
		initToolBar();
		initVideoFrame();
		initListView();
		toolbarListener();
		this.mParseCount = 0;
		mScreenWidth = UiUtils.getScreenWidth(this);
		mUpAnimation = AnimationUtils.loadAnimation(this, R.anim.up_animate);
		// lockView is given mToolBarLayout, so initToolBar has to run before this block.
		if (mSlidrSupported) {
			slidrInterface = SlidrManager.attach(this);
			if (slidrInterface != null)
				slidrInterface.lockView(mToolBarLayout);
		}
		registerNetReceiver();
		VideoParserManager.getInstance().clearVideoLuaCache();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		if (!mIsFullIsScreen) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isShouldHideKeyboard(v, ev)) {
					ToolbarLayoutUtils
							.hideSmileyPicker(ContentDetailActivityNews.this,
									mToolBarLayout, mMainView,
									mEditBar.getEditText(), false);
					SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
					resetBottomLayout();
				}
			}
		}
		return false;
	}

	/**
	 * actvity onActivityReenter,提供view的查找
	 * 
	 * @param viewFinder
	 */
	public void setTransitionViewFinder(Fun1<Integer, View> viewFinder) {
		mTransitionViewFinder = viewFinder;
	}

	/**
	 * Only when shared-element transitions are supported, an exit callback is installed that
	 * retargets the return animation to the image the user ended on. For example, with a start of
	 * 0 and a current position of 3, names becomes the single transition name for position 3 and
	 * the map points it at the finder's view for 3. If there is no finder or it returns null, the
	 * original mapping is kept. The saved state is cleared in either case.
	 */
	public void setExitCallBackCompat(final Activity activity) {
		/*
		 * 仅在支持共享元素动画时设置
		 */
		if (ImageTransitionUtil.isTransitionSupported()) {
			activity.setExitSharedElementCallback(new SharedElementCallback() {
				@Override
				public void onMapSharedElements(List<String> names,
						Map<String, View> sharedElements) {
					if (mTmpReenterState != null) {
						int startingPosition = mTmpReenterState
								.getInt("extra_starting_item_position");
						int currentPosition = mTmpReenterState
								.getInt("extra_current_item_position");
						if (startingPosition != currentPosition) {
							// 查找当前position的共享元素对象
							String newTransitionName = ViewHDImageFragment
									.getTransitionName(activity,
											currentPosition);
							View newSharedElement = findTransitionView(currentPosition);
							if (newSharedElement != null) {
								names.clear();
								names.add(newTransitionName);
								sharedElements.clear();
								sharedElements.put(newTransitionName,
										newSharedElement);
							}
						}
						mTmpReenterState = null;
					}
				}
			});

		}

	}

	@Nullable
	private static View findTransitionView(Integer index) {
		View view = null;
		if (mTransitionViewFinder != null) {
			view = mTransitionViewFinder.call(index);
			mTransitionViewFinder = null;
		}
		return view;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		unregisterNetReceiver();
		releasePlayer();
		if (mTopicDao != null) {
			mTopicDao.onReleaseAll();
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		if (mContentDetail != null) {

			mContentDetail.releaseWebView();
		}
		PhotoChooseActivity.deleteCacheFile();
		if (mTopicContentBean != null) {
			mTopicContentBean = null;
		}
		if (mTopicCommentsBean != null) {
			mTopicCommentsBean.getData().clear();
			mTopicCommentsBean.getItemList().clear();
			mTopicCommentsBean = null;
		}
		if (mContentDetail != null) {
			mContentDetail = null;
		}
		if (mCurrComment != null) {
			mCurrComment.getComments().clear();
			mCurrComment = null;
		}
		mDelayHandler.removeCallbacksAndMessages(null);
		if (mVideoContainerLayout != null) {
			mVideoContainerLayout.removeAllViews();
			mVideoContainerLayout = null;
		}
		SettingUtils.setUseNetworkPlay(false);
		super.onDestroy();
	}

	/**
	 * Collects the small URL of every image and returns the one at the given index; for example,
	 * with three images and position 2 it returns the third small_url. A null or empty image list
	 * gives null, and an index at or past the list size throws.
	 */
	protected String getTransitionImageUrlForWebView(int position) {
		ArrayList<FeedsBean.FeedsImageBean> imageBeans = mTopicContentBean.getData()
				.getImages();
		String url;
		if (imageBeans != null && !imageBeans.isEmpty()) {
			ArrayList<String> webUrls = new ArrayList<>();
			for (int i = 0; i < imageBeans.size(); i++) {
				webUrls.add(imageBeans.get(i).getSmall_url());
			}
			url = webUrls.get(position);
		} else {
			LogTool.i("Unexpected empty imageBeans list, please fix bug!");
			url = null;
		}
		return url;
	}

	/**
	 * initHeaders runs before the subclass's initListAdapter, so the header wrapper is already in
	 * the list when the adapter is installed.
	 */
	private void initListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListHelper = new TopicDetailListHelper<>(this);
		initHeaders();
		initListAdapter();

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the bet input is hidden, only resetCommentLayout runs, which keeps an edit
				// bar that holds a draft. When the bet input is showing, the full reset hides it.
				// Returning false lets the list keep handling the touch and scroll normally.
				if (mBetInputView == null
						|| mBetInputView.getVisibility() != View.VISIBLE) {
					resetCommentLayout();
				} else {
					resetBottomLayout();
				}
				return false;
			}
		});
	}

	protected void initBottomLayout() {
		mBottomLayout = (FrameLayout) findViewById(R.id.bottom_layout);
	}

	/**
	 * 获取底部对话框的Y
	 * 
	 * @return
	 */
	protected int getBottomY() {
		int[] location = new int[2];
		mBottomLayout.getLocationOnScreen(location);
		return location[1];
	}

	/**
	 * The player view is added into the container. Pause and resume from the player switch whether
	 * the app bar can collapse, so the bar stays pinned while a video plays.
	 */
	protected void initVideoFrame() {
		mVideoContainerLayout = (ViewGroup) findViewById(R.id.video_all_container);
		mTopicVideoPlayHelper = new VideoPlayHelper(this,
				mVideoContainerLayout, null, true);
		mTopicVideoPlayHelper.setTopicVideoListener(this);
		mVideoContainerLayout.addView(mTopicVideoPlayHelper.getContentView());
		downloadManageLayout = (RelativeLayout) findViewById(R.id.download_manage);
		downloadManageLayout.setOnClickListener(mClickListener);
		mTopicVideoPlayHelper.setVideoControlerListener(new VideoPlayHelper.VideoControlerListener() {
			@Override
			public void showControlView() {
			}

			@Override
			public void dismissControlView() {
			}

			@Override
			public void clickPause() {
				setAppBarLayoutCollapsing(true);
			}

			@Override
			public void clickResum() {
				setAppBarLayoutCollapsing(false);
			}
		});
	}

	/**
	 * true sets SCROLL together with EXIT_UNTIL_COLLAPSED, so the bar scrolls away with the list
	 * down to its collapsed height; false sets the flags to 0, so the bar does not scroll.
	 * requestLayout applies the new flags.
	 */
	protected void setAppBarLayoutCollapsing(boolean isClosed) {
		if (mCollapsingToolbarLayout != null) {
			int statusFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
					| AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED;
			AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mCollapsingToolbarLayout
					.getLayoutParams();
			int statusFlag = 0;
			if (isClosed) {
				statusFlag = statusFlags;
			}
			params.setScrollFlags(statusFlag);
			mCollapsingToolbarLayout.requestLayout();
		}
	}

	private void createListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.download_manage) {
					AppEngine.getInstance().getDownloadHelper()
							.gotoPage(ContentDetailActivityNews.this, 0, null);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTopicVideoPlayHelper.onPlayResume();
		if (mEditBar != null) {
			mEditBar.getFaceBtn().setFocusable(false);
			mEditBar.getSendBtn().setFocusable(true);
		}
		try {
			showEnterDownloadManageView();
			if (mContentDetail != null)
				mContentDetail.changeDownloadIcon();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTopicVideoPlayHelper.pausePlay();
		VideoParserManager.getInstance().clearVideoLuaCache();
	}

	/**
	 * Asks the download helper by reflection whether the current video id is downloaded, and shows
	 * the download entry only when it is and no inline video is showing. If the call fails or
	 * returns null, unboxing throws, the exception is caught and the visibility stays as it was.
	 * The download icon is refreshed whenever a video bean exists.
	 */
	protected void showEnterDownloadManageView() {
		if (mContentDetail != null) {
			VideoBean videoBean = mContentDetail.getVideoBean();
			if (videoBean != null) {
				try {
					Boolean isDownloaded = (Boolean) AppEngine
							.getInstance()
							.getDownloadHelper()
							.invokeMethod("isDownloadedByVideoId",
									2, new Object[] { videoBean.getId() },
									new Class[] { String.class });
					if (isDownloaded && !mIsVideoShow) {
						downloadManageLayout.setVisibility(View.VISIBLE);
					} else {
						downloadManageLayout.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
				mContentDetail.changeDownloadIcon();
			}
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Only for the framework's MenuBuilder: its hidden setOptionalIconsVisible is called
			// by reflection so that overflow items show their icons. The favourite item's icon and
			// title then follow isFavTopic. Any reflection failure is ignored, and super still
			// prepares the menu.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				Method m = menu.getClass().getDeclaredMethod(
						"setOptionalIconsVisible", Boolean.TYPE);
				m.setAccessible(true);
				m.invoke(menu, true);
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					if (R.id.menu_fav == item.getItemId()) {
						if (isFavTopic()) {
							item.setIcon(R.drawable.topic_detail_operate_fav);
							item.setTitle(getResources().getString(
									R.string.news_alreaddy_collection));
						} else {
							item.setIcon(R.drawable.topic_detail_operate_unfav);
							item.setTitle(getResources().getString(
									R.string.news_collection));
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * True only when action data is loaded and is_fav equals "1"; it is false before
	 * fetchTopicActions has answered.
	 */
	public boolean isFavTopic() {
		return mTopicActionBean != null && mTopicActionBean.getData() != null ? "1"
				.equals(mTopicActionBean.getData().getIs_fav()) : false;
	}

	/**
	 * Sets the framework's private sHasPermanentMenuKey to false by reflection, so the overflow
	 * button is shown even on devices with a hardware menu key. A failure only prints the stack
	 * trace.
	 */
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置ToolBar以及表情的高低
	 */
	protected void resetCommentLayout() {
		ToolbarLayoutUtils.hideSmileyPicker(ContentDetailActivityNews.this,
				mToolBarLayout, mMainView, mEditBar.getEditText(), false);

		SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
		if (mEditBar.getVisibility() == View.VISIBLE
				&& mEditBar.getEditText().getText().toString().isEmpty()) {
			mToolBarBottomLayout.setVisibility(View.VISIBLE);
			mEditBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike resetCommentLayout, this always hides the edit bar and the bet input, even when a
	 * draft exists.
	 */
	protected void resetBottomLayout() {
		resetCommentLayout();
		mToolBarBottomLayout.setVisibility(View.VISIBLE);
		mEditBar.setVisibility(View.GONE);
		if (mBetInputView != null) {
			mBetInputView.setVisibility(View.GONE);
		}
	}

	/**
	 * The kept area runs from the edit bar's left and top in window coordinates to its right edge
	 * and the bottom of the display, bounds excluded. For example, with the bar at (0,1500), width
	 * 1080 and display height 1920, a touch at (500,1600) returns false and one at (500,800)
	 * returns true.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		int[] l = {0, 0};
		mEditBar.getLocationInWindow(l);
		int left = l[0];
		int top = l[1];
		Display display = getWindowManager().getDefaultDisplay();
		int bottom = display.getHeight();
		int right = left + mEditBar.getWidth();
		if (event.getX() > left && event.getX() < right
				&& event.getY() > top && event.getY() < bottom) {
			// 点击得位置不会隐藏软键盘
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取详情操作
	 */
	protected void fetchTopicActions() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[topicId]", mContentId);
		mTopicDao.fetchTopicActions(params, REQUEST_ACTION, true, true);
	}

	/**
	 * Default hook that does nothing: onSuccess calls it after a vote result, so subclasses can
	 * persist vote state.
	 */
	protected void cacheUpDownActions() {

	}

	/**
	 * Default hook that does nothing: updateToolBar calls it with the fresh action data before
	 * rendering counts and selection.
	 */
	protected void checkUpDownCache(TopicActionBean.TopicActionDataBean actionBean) {

	}

	/**
	 * 拉取评论列表
	 *
	 * @param floor
	 * @param isLoadTop
	 */
	protected abstract void fetchComments(String floor, boolean isLoadTop);

	/**
	 * 拉取详情列表
	 *
	 * @param floor
	 * @param isLoadTop
	 */
	protected abstract void fetchFullContent(String floor, boolean isLoadTop);

	/**
	 * Called from initListView after the header is added. onLoadBottom, the comment vote path and
	 * onActivityResult use mCommentsListAdapter without a null check, so the implementation is
	 * expected to assign it.
	 */
	protected abstract void initListAdapter();

	/**
	 * Called by doSendComment after the rate-limit countdown has started, the sending dialog is
	 * showing and mIsSending is set.
	 */
	protected abstract void onSendComment();

	/**
	 * onSuccess calls this with false after a favourite change succeeds.
	 */
	protected abstract void updateContentCache(boolean isAdd);

	/**
	 * justContent is true for REQUEST_CONTENT_ONLY and false for REQUEST_ALL_DATA; the status view
	 * has already been cleared before the call.
	 */
	protected abstract void updateHeader(boolean justContent, BaseBean bean);

	/**
	 * Called for request code 100 after the status view is cleared and the loading dialog is
	 * hidden.
	 */
	protected abstract void updateList(BaseBean bean);

	/**
	 * 初始化内容视图模式
	 */
	private void initHeaders() {
		mHeaderWraper = new FrameLayout(this);
		mHeaderWraper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetCommentLayout();
				return false;
			}
		});
		mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderWraper);
	}

	/**
	 * 初始化评论相关的工具条、编辑框、详情盖楼等等
	 */
	private void initToolBar() {
		mEditBar = (EditBar) findViewById(R.id.editBar);
		mEditBar.setVisibility(View.GONE);
		mMainView = (RelativeLayout) findViewById(R.id.container);
		mToolBarLayout = (ToolBarLayout) findViewById(R.id.toolbar);
		mToolBarLayout.setOnResizeRelativeListener(this);
		mToolBarLayout.setEditText(this,
				(LinearLayout) findViewById(R.id.root_layout),
				mEditBar.getEditText());
		initBottomLayout();
		mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSendComment(true);
			}
		});

		mEditBar.getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			// Calling setText makes this watcher run again. The second pass finds no U+FFFC and a
			// length within the limit, so the re-entry stops there. Only one rule is applied per
			// pass: U+FFFC characters are stripped first, and truncation happens on the re-entered
			// pass. For example, with a limit of 500, a paste that makes 520 characters with the
			// cursor at the end leaves 500 characters and the cursor at 500.
			@Override
			public void afterTextChanged(Editable s) {

				int editTextSelectionEnd = mEditBar.getEditText()
						.getSelectionEnd();
				String allText = s.toString();

				if (allText.contains("\ufffc")) {
					String newStr = allText.replace("\ufffc",
							"");
					mEditBar.getEditText().setText(newStr);
					// The saved cursor end is clamped to the new text length, because setSelection
					// with an index past the end throws.
					int position = Math.min(editTextSelectionEnd,
							newStr.length());
					mEditBar.getEditText().setSelection(position);
				} else if (mMaxCommentCount < allText.length()) {
					String newStr = allText.substring(0, mMaxCommentCount);
					mEditBar.getEditText().setText(newStr);
					int position = Math.min(editTextSelectionEnd,
							mMaxCommentCount);
					mEditBar.getEditText().setSelection(position);
				}
			}
		});

		toolUpBar = (TextView) findViewById(R.id.toolbar_topic_up);
		toolDownBar = (TextView) findViewById(R.id.toolbar_topic_down);
		// Tags record whether this user has voted: 0 means not yet, 1 means already voted.
		// upTopicClick and downTopicClick parse them before acting.
		toolUpBar.setTag(0);
		toolDownBar.setTag(0);
		toolUpBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network is checked before login. A logged-out user goes to an external page
				// with request code 804, and onActivityResult calls upTopicClick if that login
				// succeeded.
				if (!NetworkUtils.isConnect(ContentDetailActivityNews.this)) {
					NetworkUtils.checkNetWork(ContentDetailActivityNews.this);
				} else if (!AppEngine.getInstance().getUserInfoHelper()
						.isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putString("topicid", mContentId);
					bundle.putInt("from", 804);
					AppEngine.getInstance()
							.getTopicHelper()
							.gotoExternalPageForResult(
									ContentDetailActivityNews.this, 0, bundle,
									804);
				} else {
					upTopicClick();
				}
			}
		});

		toolDownBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the up button, with request code 807 resuming downTopicClick.
				if (!NetworkUtils.isConnect(ContentDetailActivityNews.this)) {
					NetworkUtils.checkNetWork(ContentDetailActivityNews.this);
				} else if (!AppEngine.getInstance().getUserInfoHelper()
						.isLogin()) {
					Bundle bundle = new Bundle();
					bundle.putString("topicid", mContentId);
					bundle.putInt("from", 807);
					AppEngine.getInstance()
							.getTopicHelper()
							.gotoExternalPageForResult(
									ContentDetailActivityNews.this, 0, bundle,
									807);
				} else {
					downTopicClick();
				}
			}
		});

	}

	/**
	 * checkLogin is false only when returning from the 808 login page, so a user who is still
	 * logged out is not sent to login again. A comment needs text or at least one compressed
	 * image. SendTimeLimitHelper must allow sending and no send may be in progress. The countdown
	 * starts before onSendComment, and resetSendingStatus or the cancel listener resets it.
	 */
	protected void doSendComment(boolean checkLogin) {
		if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
			// 需要登录的情况才跳转
			if (checkLogin) {
				Bundle bundle = new Bundle();
				bundle.putString("topicid", mContentId);
				bundle.putInt("from", 808);
				AppEngine.getInstance().getTopicHelper()
						.gotoExternalPageForResult(this, 0, bundle, 808);
			}
		} else if (mEditBar.getEditText().getText().toString().isEmpty()
				&& mImageUploadHelper.getCompressedImages().isEmpty()) {
			ToastUtil.showToast(getApplicationContext(),
					getString(R.string.comment_empty));
		} else {
			if (!NetworkUtils.isConnect(this)) {
				NetworkUtils.checkNetWork(this);
			} else {
				if (SendTimeLimitHelper.getInstance().isTopicCommentEnable()
						&& !mIsSending) {
					SendTimeLimitHelper.getInstance().countdownLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
					showSending();
					mIsSending = true;
					onSendComment();
				} else {
					ToastUtil.showToast(this,
							getString(R.string.comment_too_often));
				}
			}
		}
	}

	/**
	 * 更新底部面板
	 * 
	 * @param bean
	 */
	protected void updateToolBar(TopicActionBean bean) {
		try {
			mUpCount = Integer.parseInt(bean.getData().getGood_count());
			mDownCount = Integer.parseInt(bean.getData().getBad_count());
			mCommentCount = Integer.parseInt(bean.getData().getComment_count());
			checkUpDownCache(bean.getData());
			if (mUpCount > 0) {
				ThemeUtil.setTextColor(R.attr.t_7, toolUpBar);
				toolUpBar.setText(String.valueOf(mUpCount));
			} else {
				toolUpBar.setText(mUpHint);
			}
			if (mDownCount > 0) {
				ThemeUtil.setTextColor(R.attr.t_7, toolDownBar);
				toolDownBar.setText(String.valueOf(mDownCount));
			} else {
				toolDownBar.setText(mDownHint);
			}
			if (mCommentCount > 0) {
				ThemeUtil.setTextColor(R.attr.t_7, toolCommentBar);
				toolCommentBar.setText(bean.getData().getComment_count());
			} else {
				toolCommentBar.setText(mCommentHint);
			}

			if (bean.getData().had_good()) {
				toolUpBar.setTag(1);
				toolUpBar.setSelected(true);
				toolDownBar.setClickable(false);
			} else {
				toolUpBar.setTag(0);
			}
			if (bean.getData().had_bad()) {
				toolDownBar.setTag(1);
				toolDownBar.setSelected(true);
				toolUpBar.setClickable(false);
			} else {
				toolDownBar.setTag(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 踩-新闻资讯并修改赞踩次数
	 */
	protected void downTopicClick() {
		try {
			if (1 == Integer.parseInt(toolDownBar.getTag().toString())) {
				ToastUtil.showToast(this, "您已经踩过了");
			} else {
				toolDownBar.setSelected(true);
				toolDownBar.setTag(1);
				toolUpBar.setClickable(false);
				operateTopicItem(1, "0");
				ThemeUtil.setTextColor(R.attr.t_7, toolDownBar);
				toolDownBar.setText(String.valueOf(mDownCount + 1));
				mDownCount++;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 赞-新闻资讯并修改点赞次数
	 */
	protected void upTopicClick() {
		try {
			if (1 == Integer.parseInt(toolUpBar.getTag().toString())) {
				ToastUtil.showToast(this, "您已经点过赞了");
			} else {
				toolUpBar.setSelected(true);
				toolDownBar.setClickable(false);
				toolUpBar.setTag(1);
				operateTopicItem(0, "0");
				ThemeUtil.setTextColor(R.attr.t_7, toolUpBar);
				toolUpBar.setText(String.valueOf(mUpCount + 1));
				mUpCount++;
				toolUpBar.startAnimation(mUpAnimation);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 顶-新闻资讯，鸡汤
	 * 
	 * @param action
	 * @param from
	 */
	protected void operateTopicItem(int action, String from) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[target_type]", "0");
		params.put("params[target_id]", mContentId);
		params.put("params[action]", "" + action);
		mTopicDao.upTopic(params, 102, -1);
		this.mAction = action;
	}

	@Override
	public void OnResizeRelative(int l, int t, int r, int b) {

	}

	/**
	 * Exceptions are logged so that onDestroy and onVideoEnd keep running if the release fails.
	 */
	protected void releasePlayer() {
		try {
			if (mTopicVideoPlayHelper != null)
				mTopicVideoPlayHelper.releaseVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserAvatarClick(CommentBean entity) {
		Bundle bundle = new Bundle();
		bundle.putString("user_id", entity.getUser_id());
		AppEngine.getInstance().getTopicHelper()
				.gotoExternalPage(this, 1, bundle);
	}

	protected int mUpPos = -1;

	@Override
	public void onCommentUpClick(int position) {
		mUpPos = position;
		boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
				.isLogin();
		if (isLogin) {
			CommentBean commentBean = mCommentsListAdapter.getItem(position);
			upTopicItem(position, commentBean.getIs_up());
		} else {
			AppEngine.getInstance().getTopicHelper()
					.gotoExternalPageForResult(this, 0, null, 811);
		}
	}

	@Override
	public void onCommentItemClick(int position) {
	}

	@Override
	public void onCommentItemLongClick(int position, CommentBean entity, View v) {
	}

	@Override
	public void onCommentCountClick(int position) {
	}

	@Override
	public void onCommentDelClick(int position) {
	}

	@Override
	public void onSecondCommentItemClick(int position, int position2) {
	}

	@Override
	public void onSecondCommentLongClick(int position, int position2,
			CommentBean entity, View v) {
	}

	/**
	 * Action is always "0". The comment's current is_up status travels with the request, and
	 * onSuccess case 106 uses the adapter's status to decide which way to toggle.
	 */
	private void upTopicItem(int position, String status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[target_type]", "1");
		params.put("params[target_id]", mCommentsListAdapter.getItem(position)
				.getId());
		params.put("params[action]", "0");
		mTopicDao.upComment(params, 106, position, status);
	}

	/**
	 * Resets paging and reloads the full content from the start.
	 */
	public void onRequestRetry() {
		mLastFloor = "0";
		fetchFullContent(mLastFloor, false);
	}

	public void onRequestLoadMoreRetry() {
		mListHelper.onLoadBottom();
	}

	@Override
	public void onSuccess(int requestCode, BaseBean resultData) {
		if (isFinishing()) {
			return;
		}
		if (resultData == null) {
			resetSendingStatus();
			statusView.removeAllViews();
			mFetchingList = false;
			hideLoading();
		} else {
			switch (requestCode) {
			case REQUEST_ALL_DATA:// 获取评论
				statusView.removeAllViews();
				updateHeader(false, resultData);
				break;
			case REQUEST_CONTENT_ONLY:
				statusView.removeAllViews();
				updateHeader(true, resultData);
				break;
			case REQUEST_ACTION:
				updateToolBar((TopicActionBean) resultData);
				break;
			case 100:
				statusView.removeAllViews();
				hideLoading();
				updateList(resultData);

				break;
			// When params is anything other than "-2", mUpStatus is cleared if it was "0" and
			// otherwise takes the params value; for "-2", mDownStatus takes arg1. These values are
			// what onKeyDown returns to the caller.
			case 102:// 点赞，点踩
				if (resultData != null) {
					String action = (String) resultData.getParams();
					String inType = resultData.getArg1();
					if (!"-2".equals(action)) {
						if ("0".equals(mUpStatus))
							mUpStatus = "";
						else
							mUpStatus = (String) resultData.getParams();
					} else {
						mDownStatus = inType;
					}
					cacheUpDownActions();
				}
				break;
			case 109:
				ToastUtil.showToast(getApplicationContext(),
						getString(R.string.report_success));
				break;
			// Params "1" means the item is now a favourite; anything else is treated as removed.
			// The menu icon and the cached is_fav are updated to match.
			case 105:// 收藏
				if ("1".equals(resultData.getParams())) {
					if (favMenu != null) {
						favMenu.setIcon(R.drawable.topic_detail_operate_fav);

					}
					if (mTopicActionBean != null) {
						mTopicActionBean.getData().setIs_fav("1");
					}
					ToastUtil.showToast(getApplicationContext(),
							getString(R.string.fav_success));
				} else {
					if (favMenu != null) {
						favMenu.setIcon(R.drawable.topic_detail_operate_unfav);
					}
					if (mTopicActionBean != null) {
						mTopicActionBean.getData().setIs_fav("0");
					}
					ToastUtil.showToast(getApplicationContext(),
							getString(R.string.cancel_fav_success));
				}
				updateContentCache(false);
				break;

			// Toggles the comment locally. With is_up "0", good_count "7" becomes "8" and is_up
			// becomes "1"; with is_up "1" it goes down by one. If good_count does not parse,
			// status stays "" and only the list refresh happens.
			case 106:// 评论点赞
				if (resultData.getParams() != null) {
					int position = (Integer) resultData.getParams();
					int totalCount = 0;
					String status = "";
					try {
						totalCount = Integer.parseInt(mCommentsListAdapter
								.getItem(position).getGood_count());
						status = mCommentsListAdapter.getItem(position)
								.getIs_up();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if ("0".equals(status)) {
						mCommentsListAdapter.getItem(position).setGood_count(
								String.valueOf(totalCount + 1));
						mCommentsListAdapter.getItem(position).setIs_up("1");
					} else if ("1".equals(status)) {
						mCommentsListAdapter.getItem(position).setGood_count(
								String.valueOf(totalCount - 1));
						mCommentsListAdapter.getItem(position).setIs_up("0");
					}
					mCommentsListAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shares one dialog with showLoading. This mode can be cancelled, and cancelling runs
	 * mOnCancelSendListener.
	 */
	protected void showSending() {
		if (mLoadingProgressUtil == null) {
			mLoadingProgressUtil = new LoadingProgressUtil(this);
		}
		mLoadingProgressUtil.show(getString(R.string.sending_comment));
		mLoadingProgressUtil.setCancelAble(true);
		mLoadingProgressUtil.setOnCancelListener(mOnCancelSendListener);
	}

	/**
	 * Cannot be cancelled, and clears the send cancel listener so it cannot fire for a loading
	 * dialog.
	 */
	protected void showLoading() {
		if (mLoadingProgressUtil == null) {
			mLoadingProgressUtil = new LoadingProgressUtil(this);
		}
		mLoadingProgressUtil.show(getString(R.string.attation_loading));
		mLoadingProgressUtil.setCancelAble(false);
		mLoadingProgressUtil.setOnCancelListener(null);
	}

	protected void hideLoading() {
		if (mLoadingProgressUtil != null) {
			mLoadingProgressUtil.hide();
		}
	}

	/**
	 * Cancels DAO requests tagged TAG, drops pending upload IDs and resets the comment rate limit
	 * so the user can resend at once.
	 */
	DialogInterface.OnCancelListener mOnCancelSendListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			mTopicDao.cancelRequest(TAG);
			mImageUploadHelper.clearUploadIds();
			SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
			mIsSending = false;
		}
	};

	/**
	 * mType is stored by performToggleFav so that a login through request code 806 favourites with
	 * the same type.
	 */
	private int mParseCount = 0;
	private int mType = 0;

	@Override
	public void onError(VolleyError volleyError, int requestCode) {
		if (isFinishing()) {
			return;
		}
		resetSendingStatus();
		statusView.removeAllViews();
		switch (requestCode) {
		case 100:
		case REQUEST_ALL_DATA:
			statusView.removeAllViews();
			statusView.addView(mListHelper.getRetryView());
			mFetchingList = false;
			hideLoading();
			break;
		}

	}

	protected void resetSendingStatus() {
		SendTimeLimitHelper.getInstance().resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT);
		hideLoading();
		mIsSending = false;
	}

	/**
	 * status "1" adds a favourite and "0" removes it, as performToggleFav and onActivityResult
	 * pass. Nothing is sent until the content bean is loaded.
	 */
	public void favTopic(String status, int inType) {
		if (mTopicContentBean != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("params[target_id]", mTopicContentBean.getData().getId());
			if (TYPE_NEWS == inType) {
				params.put("params[target_type]", "0");
			} else if (TYPE_TOPIC == inType) {
				params.put("params[target_type]", "4");
			}
			mTopicDao.favTopic(params, 105, status);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 806) {
			boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
					.isLogin();
			if (isLogin) {
				favTopic("1", mType);
				if (mTopicActionBean != null && mTopicActionBean.getData() != null) {
					mTopicActionBean.getData().setIs_fav("1");
				}
			}
		} else if (requestCode == 804) {
			boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
					.isLogin();
			if (isLogin) {
				upTopicClick();
			}
		} else if (requestCode == 807) {
			boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
					.isLogin();
			if (isLogin) {
				downTopicClick();
			}
		} else if (requestCode == 811) {
			boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
					.isLogin();
			if (isLogin) {
				if (mUpPos != -1) {
					String status = mCommentsListAdapter.getItem(mUpPos)
							.getIs_up();
					upTopicItem(mUpPos, status);
				}
			}
		} else if (requestCode == 808) {
			doSendComment(false);
		} else if (requestCode == VIDEO_DOWNLOAD_REQUEST) {
			showEnterDownloadManageView();
			mContentDetail.changeDownloadIcon();
		} else if (requestCode == 801) {// 登录回调
			if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
				if (null != mContentDetail.getWebView()) {
					mContentDetail.getWebView()
							.loadUrl("javascript:jsLoginCallback()");
				}
				mToolBarLayout.updateFacePackageList();
			}
			int code = AppEngine.getInstance().getUserInfoHelper().isLogin() ? 0
					: -1;
			JSCallHelper_new.notifyJSCallListener(
					JSCallHelper_new.JSCallType.NATIVE_LOGIN, null, code);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mIsFullIsScreen) {
				mTopicVideoPlayHelper.onBackPressed();
				return false;
			} else if (mIsFromGetui) {
				getuiJump(mIsFromGetui);
				ActivityUtils.goBack(this);
			} else if (!TextUtils.isEmpty(mUpStatus)
					|| !TextUtils.isEmpty(mDownStatus)) {
				Bundle bundle = new Bundle();
				bundle.putString("upStatus", mUpStatus);
				bundle.putString("downStatus", mDownStatus);
				bundle.putInt("pos", mTopicPos);
				ActivityUtils.goBackWithResult(this, 201, bundle);
			} else {
				finish();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With REPORT_TYPE_FEEDS the content bean supplies the report fields; otherwise entity does
	 * and must be non-null. Failures are caught and printed, and nothing happens while offline.
	 */
	public void report(CommentBean entity) {
		if (NetworkUtils.isConnect(this)) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, ReporterActivity.class);
				String targetId, title, content, name;
				if (REPORT_TYPE_FEEDS.equals(mReportType)) {
					targetId = mContentId;
					title = getBriefContent();
					content = mTopicContentBean.getData().getContent();
					name = mTopicContentBean.getData().getUser_name();
				} else {
					targetId = entity.getId();
					title = entity.getTitle();
					content = entity.getContent();
					name = entity.getUser_name();
					intent.putExtra("imagesize", entity.getImage_count());
				}
				intent.putExtra("type", mReportType);
				intent.putExtra("targetId", targetId);
				intent.putExtra("report_title", title);
				intent.putExtra("report_content", content);
				intent.putExtra("report_name", name);
				ActivityUtils.next(getCurrentActivity(), intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public ShareContentModel getShareContent(ShareEnum.PlatformType platform) {
		return mContentDetail != null ? mContentDetail
				.getShareContent(platform) : new ShareContentModel();
	}

	protected String getBriefContent() {
		return mTopicContentBean.getData().getTitle();
	}

	@Override
	public void onPlatformAction(ShareEnum.ActionType action, ShareEnum.PlatformType platform) {
		if (mContentDetail != null) {
			mContentDetail.onPlatformAction(action, platform);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!mIsH5LiveVideo) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setOrientationLandspace();
			} else {
				setOrientaionPortrait();
			}
		}
	}

	/**
	 * The video container is sized to 200dp tall; for example, at density 3.0 that is 600 pixels.
	 */
	public void setOrientaionPortrait() {
		ViewGroup.LayoutParams vp = mVideoContainerLayout.getLayoutParams();
		if (vp == null) {
			vp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(this, 200));
		} else {
			vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			vp.height = UiUtils.dip2px(this, 200);
		}
		mVideoContainerLayout.setLayoutParams(vp);
		mIsFullIsScreen = false;
	}

	/**
	 * Height becomes mScreenWidth. When the activity was created in portrait, that is the short
	 * side, which equals the screen height in landscape.
	 */
	public void setOrientationLandspace() {
		mIsFullIsScreen = true;
		ViewGroup.LayoutParams para = mVideoContainerLayout.getLayoutParams();
		if (para == null) {
			para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			para.width = ViewGroup.LayoutParams.MATCH_PARENT;
			para.height = mScreenWidth;
		}
		mVideoContainerLayout.setLayoutParams(para);
	}

	protected void showListView() {
		mPullRefreshListView.setVisibility(View.VISIBLE);
	}

	protected void hideListView() {
		mPullRefreshListView.setVisibility(View.GONE);
	}

	@Override
	public boolean checkVideoView() {
		return false;
	}

	@Override
	public void addVideoView(int type) {
		mIsVideoShow = true;
		mVideoContainerLayout.setVisibility(View.VISIBLE);
		downloadManageLayout.clearAnimation();
		if (slidrInterface != null) {
			slidrInterface.lockView(mVideoContainerLayout);
		}
		showEnterDownloadManageView();
	}

	@Override
	public void removeVideoView() {
		showEnterDownloadManageView();
		unLock(false);
	}

	@Override
	public void onVideoInit(VideoBean bean, String url) {
		if (mVideoContainerLayout.getVisibility() != View.VISIBLE)
			mTopicVideoPlayHelper.onVideoInit(bean, url);
	}

	@Override
	public void onPlayClick(int mPlayType) {
		mTopicVideoPlayHelper.onPlayClick(mPlayType,
				VideoPlayHelper.TYPE_NEWS);
		unLock(true);
	}

	@Override
	public void onShare(ShareEnum.PlatformType platform) {
	}

	@Override
	public void onVideoEnd() {
		releasePlayer();
	}

	@Override
	public void onDeleteTopic() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[dynamicId]", mContentId);
		mTopicDao.delFeeds(params, 103, -1);
	}

	@Override
	public void onChangeListOrder() {

	}

	@Override
	public void onVideoDownloadBarChanged() {
		showEnterDownloadManageView();
	}

	@Override
	public void onGuessBetClick(final String betInfo) {
		mDelayHandler.post(new Runnable() {

			@Override
			public void run() {
				NewsBetInfoBean bean = null;
				try {
					bean = JSON.parseObject(betInfo, NewsBetInfoBean.class);
				} catch (Exception e) {
				}
				if (bean != null) {
					if ("0".equals(bean.getStatus())) {
						ToastUtil.showToast(ContentDetailActivityNews.this,
								"本场竞猜还未开盘");
						resetBottomLayout();
					} else if ("0".equals(bean.getBet_status())) {
						ToastUtil.showToast(ContentDetailActivityNews.this,
								"本场竞猜已封盘");
						resetBottomLayout();
					} else {
						if (mBetInputView != null) {
							ToolbarLayoutUtils
									.hideSmileyPicker(
											ContentDetailActivityNews.this,
											mToolBarLayout,
											mMainView,
											mEditBar.getEditText(),
											false);
							SmileyPickerUtility.hideSoftInput(mEditBar
									.getEditText());
							mToolBarBottomLayout.setVisibility(View.GONE);
							mEditBar.setVisibility(View.GONE);
							mBetInputView.setBetInfoBean(bean);
							if (mBetInputView.getVisibility() != View.VISIBLE) {
								mBetInputView.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});

	}

	// 刷新标题栏
	@Override
	public void onModifyPageTitle(final String title) {
		// The title is set through mDelayHandler on its thread rather than in the caller's
		// context.
		mDelayHandler.post(new Runnable() {
			@Override
			public void run() {
				ContentDetailActivityNews.this.getSupportActionBar().setTitle(
						title);
			}
		});
	}

	protected void onMenuFav(MenuItem item, int inType) {
		favMenu = item;
		performToggleFav(inType);
	}

	/**
	 * A logged-in user toggles between "0" and "1" based on isFavTopic. A logged-out user goes to
	 * the login page with request code 806, and on success onActivityResult always adds the
	 * favourite.
	 */
	public void performToggleFav(int inType) {
		mType = inType;
		boolean isFav = isFavTopic();
		boolean isLogin = AppEngine.getInstance().getUserInfoHelper()
				.isLogin();
		if (isLogin) {
			if (isFav) {
				favTopic("0", inType);
			} else {
				favTopic("1", inType);
			}
		} else {
			AppEngine.getInstance().getTopicHelper()
					.gotoExternalPageForResult(this, 0, null, 806);
		}
	}

	/**
	 * <TopicCommentsBean> here declares a type parameter, so inside this class that name does not
	 * refer to the bean class; getList returns the outer mTopicCommentsBean field.
	 */
	protected class TopicDetailListHelper<TopicCommentsBean> extends
			PullToRefreshListHelper {

		public TopicDetailListHelper(Context context) {
			// The list view handed to the base helper is built with the context from
			// NewsDetailActivity.getCurrentActivity(), not the context argument.
			super(context, new PullToRefreshListView(NewsDetailActivity.getCurrentActivity()));
		}

		@Override
		public void onLoadTop() {
			mLastFloor = "0";
			fetchFullContent(mLastFloor, false);
		}

		@Override
		public void onLoadBottom() {
			int count = mCommentsListAdapter.getItemCount();
			if (count > 0) {
				mLastFloor = mCommentsListAdapter.getItem(count - 1).getSort();
				if (TextUtils.isEmpty(mLastFloor)) {
					mLastFloor = "0";
				}
				fetchComments(mLastFloor, false);
			}
		}

		@Override
		public void listViewItemClick(AdapterView parent, View view,
				int position, long id) {
		}

		@Override
		public ListBean getList() {
			return mTopicCommentsBean;
		}
	}

	protected void onReport() {
		mReportType = REPORT_TYPE_FEEDS;
		report(null);
	}

	@Override
	public void onCompressingFinished(List<String> failItems, boolean allSuccess) {

	}

	/**
	 * 网络监听
	 */
	private class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mContentDetail != null) {
				mContentDetail.hotChangeSaveNetwork();
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as the
	 * activity.
	 */
	private void registerNetReceiver() {
		netReceiver = new NetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filter);
	}

	private void unregisterNetReceiver() {
		unregisterReceiver(netReceiver);
	}

	/**
	 * 视频播放是否保持屏幕常亮
	 * 
	 * @param isLock
	 */
	public void unLock(boolean isLock) {
		if (isLock) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

}
