/*
 * Shows a live-video room page: a fixed header that plays either a native video player or, when
 * the room's live type is "1", an HTML page in a WebView, above a list of comments on the room's
 * topic, with a title bar for following the room. onCreate builds the title bar, reads the room
 * id, inserts the header and requests room details. updateHeader then takes the returned room,
 * stores its topic id in mContentId and runs FetchDataTask to load recommendations, hot comments
 * and actions for that topic. Follow state lives in mIsFocused and mOldFocus; on leaving, their
 * difference is written to GlobalDefine.S_FOCUS_CHANGED. WebView fullscreen video is tracked
 * through xCustomView and mIsFullIsScreen, which the back key and onConfigurationChanged consult.
 */
package com.evvenix.module.sns.videolive;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.news.NewsCommentsAdapter;
import com.evvenix.module.sns.topic.VideoLiveRoomDetailDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomBean;
import com.evvenix.module.sns.topic.bean.FocusedRoomInfoBean;
import com.evvenix.module.sns.topic.bean.LiveRoomBaseBean;
import com.evvenix.module.sns.topic.bean.LiveRoomDetailBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.utils.ToolbarLayoutUtils;
import com.evvenix.module.sns.topic.widget.VideoLiveContent;
import com.evvenix.module.sns.topic.widget.VideoPlayHelper;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.utils.CommonUtils;

import java.util.HashMap;

public class VideoLiveCommentsActivity extends ContentDetailActivity {
    /**
     * Passed as the request tag on every DAO call this activity makes.
     */
    private String TAG = "VideoLiveCommentsActivity";
    /**
     * Request ids for mRoomDao, whose replies arrive in the switch inside mRequestListener.
     * REMIND_REQUEST is used both for the follow toggle and for the remind call that a successful
     * toggle sends, so both replies enter the same case.
     */
    private final static int ISFOCUS_REQUEST = 2001;
    private final static int FOUCUS_REQUEST = 2002;
    private final static int REMIND_REQUEST = 2003;
    /**
     * Built by createdListener before mRoomDao exists, so the DAO is always given a non-null
     * listener in initTitleBar.
     */
    private IRequestStatusListener mRequestListener;
    /**
     * Intent extra key read by getIntentInfo; a missing or empty value skips the room-detail and
     * follow-status requests.
     */
    public final static String ROOM_ID_PARAM = "room_id";
    private TextView mFocusTv;
    private TextView mTitleTv;
    private VideoLiveRoomDetailDao mRoomDao;
    /**
     * Current follow state shown on mFocusTv. setFocusRoom flips it before the server answers, and
     * the server reply only decides which toast appears.
     */
    private boolean mIsFocused;
    //头部显示webview的布局
    private LinearLayout mHeaderViewWithWebview;
    private LinearLayout mHeaderRootView;
    private RelativeLayout mLabLayout;
    /**
     * Longer hot values are cut to this many characters before the degree sign is added: "1234567"
     * becomes "123456℃", while "123" becomes "123℃".
     */
    private static final int HOT_TAG_LENGTH = 6;
    /**
     * Stays null until updateHeader receives a room with data, which is why the title click and
     * onConfigurationChanged check it first.
     */
    private LiveRoomDetailBean mRoomInfo;
    private String mRoomId;
    private FrameLayout mVideoBuffer;
    private RelativeLayout mTitleBar;
    //webview的视频播放全屏布局
    private FrameLayout mFullVideoLayout;
    //直播webview
    private WebView mLiveWebView;

    /**
     * The fullscreen view handed over by the WebChromeClient; it is non-null only while WebView
     * video is full screen, and a second request is refused while it is set.
     */
    private View xCustomView;
    /**
     * Must be told the view is hidden when fullscreen ends, which webviewBackFromFullScreenVideo
     * does before removing xCustomView.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    //在列表中显示的视频播放布局
    private FrameLayout mVideoLiveContainer;
    /**
     * Created in fetchFullContent and run later by updateHeader, once the room's topic id is
     * known.
     */
    private FetchDataTask mFetchDataTask;
    /**
     * True only when the launching intent's start_from extra equals "GetuiReceiver"; checkFromBack
     * then goes through getuiJump.
     */
    private boolean mIsFromGetui;
    /**
     * Taken from the first loaded comment's is_lock; it disables the editor and blanks its hint.
     */
    private boolean mIsLocked;
    /**
     * Follow state as last reported by the server; getIsFocusChanged compares it against
     * mIsFocused.
     */
    private boolean mOldFocus;
    /**
     * Shown when comment request 107 fails with error code "10001"; dismissed when result 204
     * comes back OK.
     */
    private AnzoUiDialog1Fragment bindDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that the value is already in place when the base
        // class's onCreate runs.
        super.mSlidrSupported = false;
        super.onCreate(savedInstanceState);
        // Cleared on entry; checkFromBack sets it again from getIsFocusChanged when the page is
        // left.
        GlobalDefine.S_FOCUS_CHANGED = false;
        //加载titleBar
        initTitleBar();
        //隐藏系统toolbar
        hiddenAcitonBar();
        //获取传递的数据
        getIntentInfo();
        //在List中增加不可以滚动的headView
        addListHeaderView();
        initPopupWindow();
        // Must follow getIntentInfo, which sets mRoomId, and initTitleBar, which creates mRoomDao
        // used by getIsFocusData; addListHeaderView must also have run, because the room reply
        // reaches updateHeader, which uses the header views.
        fetchFullContent(mLastFloor, false);
        // Pull-to-refresh is turned off, so the list is loaded only by the fetches this page
        // starts.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Runs after addListHeaderView because it casts mContentDetail to VideoLiveContent, which
        // that method creates.
        showNetWorkError();
    }

    //创建titlebar
    private void initTitleBar() {
        // Must run before setListener below, otherwise mRoomDao would receive a null listener.
        createdListener();
        mRoomDao = new VideoLiveRoomDetailDao();
        mRoomDao.setListener(mRequestListener);
        mTitleBar = (RelativeLayout) findViewById(R.id.define_title_bar_layout);
        LayoutInflater.from(this).inflate(R.layout.video_live_title_bar, mTitleBar);
        mFocusTv = (TextView) mTitleBar.findViewById(R.id.title_live_video_right);
        mFocusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置关注的房间
                setFocusRoom();
            }
        });

        mTitleTv = (TextView) mTitleBar.findViewById(R.id.title_live_video_center);
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有房间数据时才填充参数
                Bundle data = new Bundle();
                if (mRoomInfo != null) {
                    data.putString("room_id", String.valueOf(mRoomInfo.getId()));
                    data.putString("info", mRoomInfo.getAnchor_description());
                    data.putString("notice", mRoomInfo.getAnnouncement());
                    data.putString("url", mRoomInfo.getAnchor_avatar());
                    data.putString("name", mRoomInfo.getAnchor_name());
                    data.putBoolean("is_focus", mIsFocused);
                }
                // The anchor page gets an empty bundle while room details are not yet loaded, and
                // its result comes back as ANCHOR_DETAIL_REQUEST.
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(VideoLiveCommentsActivity.this, 5, data, VideoLiveContent.ANCHOR_DETAIL_REQUEST);
            }
        });

        mTitleBar.findViewById(R.id.title_live_video_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果是通知点击进入应该创建一个新的应用
                checkFromBack();
            }
        });
    }

    //获取是否关注
    private void getIsFocusData() {
        // Follow status is asked only for a logged-in user with a non-empty user id and a
        // non-empty room id; otherwise the label keeps its layout default.
        if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mRoomId)) {
                // The reply is handled in mRequestListener under ISFOCUS_REQUEST, which sets both
                // mIsFocused and mOldFocus.
                mRoomDao.getIsFocusRoom(ISFOCUS_REQUEST, TAG, mRoomId, userId, false);
            }
        }
    }


    //关注/取消关注房间
    private void setFocusRoom() {
        // A guest is sent to login with FOCUS_LOGIN_REQUEST instead of toggling.
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(VideoLiveCommentsActivity.this, 0, null, VideoLiveContent.FOCUS_LOGIN_REQUEST);
        } else {
            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(mRoomId)) {
                // The state is flipped and the label changed before the request completes;
                // mRequestListener's onError does nothing, so a failed request leaves the flipped
                // label in place.
                mIsFocused = !mIsFocused;
                mRoomDao.userFocusRoom(REMIND_REQUEST, TAG, mRoomId, userId, mIsFocused, false);
                if (mIsFocused) {
                    mFocusTv.setText("已关注");
                } else {
                    mFocusTv.setText("+ 关注");
                }
            } else {
                // Shown when a logged-in user has no user id or the room id is missing.
                ToastUtil.showToast(VideoLiveCommentsActivity.this, "房间信息错误");
            }
        }
    }

    /**
     * 校验关注是否有改变
     */
    private boolean getIsFocusChanged() {
        // For example, the server reports the room as followed (mOldFocus true) and the user then
        // unfollows (mIsFocused false): the result is true, and checkFromBack stores it in
        // GlobalDefine.S_FOCUS_CHANGED.
        return mOldFocus != mIsFocused;
    }

    // 返回关注的按钮
    public void setIsFocused(boolean isFocused) {
        // mOldFocus is left unchanged here, so a follow change made on the anchor page counts as a
        // change when this page is left.
        mIsFocused = isFocused;
        if (mIsFocused) {
            mFocusTv.setText("已关注");
        } else {
            mFocusTv.setText("+ 关注");
        }
    }


    //获取传递的数据
    private void getIntentInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            mRoomId = intent.getStringExtra(ROOM_ID_PARAM);
            // Only this exact value marks a launch from the push receiver; any other value, or
            // none, leaves mIsFromGetui false.
            if ("GetuiReceiver".equals(intent.getStringExtra("start_from"))) {
                mIsFromGetui = true;
            }
        }
        // Finishes an earlier live-room page sitting directly below this one in sAllActivitys, so
        // opening a room from another room does not stack them; any exception from the lookup is
        // swallowed.
        try {
            //关闭栈中前一个直播间页面
            if (sAllActivitys.size() > 1) {
                // Index size - 2 is the entry just before the last one in the list.
                Activity activity = sAllActivitys.get(sAllActivitys.size() - 2);
                if (activity instanceof VideoLiveCommentsActivity) {
                    activity.finish();
                }
            }

        } catch (Exception e) {

        }
    }

    //一进入页面判断是否有网络
    private void showNetWorkError() {
        // When offline, the video container is hidden and the header shows the waiting image with
        // the network-error text, while the list shows the retry view for mLastFloor.
        if (!NetworkUtils.isConnect(this)) {
            mVideoContainerLayout.setVisibility(View.GONE);
            ((VideoLiveContent) mContentDetail).setVideoEmptyView(R.drawable.default_video_waitting, R.string.video_live_net_error);
            showListView();
            mPullRefreshListView.onFailure(mListHelper.getRetryView(), this, mLastFloor);
        }
    }

    //主播不在
    private void videoOffShow(boolean list_is_show) {
        // true hides the label layout and the comment list; false shows both and hides the live
        // WebView. The video container is shown, with the absent-anchor image, in both cases.
        mVideoContainerLayout.setVisibility(View.VISIBLE);
        ((VideoLiveContent) mContentDetail).setVideoEmptyView(R.drawable.video_no_data, R.string.anchor_gone);
        if (list_is_show) {
            mLabLayout.setVisibility(View.GONE);
            hideListView();
        } else {
            mLabLayout.setVisibility(View.VISIBLE);
            mLiveWebView.setVisibility(View.GONE);
            showListView();
        }
    }

    //直播页面在无滑动列表中添加头部布局
    private void addListHeaderView() {
        // Releases any player already created before the header is rebuilt.
        if (mTopicVideoPlayHelper != null) {
            releasePlayer();
        }
        findViewById(R.id.videoFrame_layout).setVisibility(View.VISIBLE);
        // Inflated without a parent and then added to the non-scrolling container, so the header
        // stays fixed above the list.
        mHeaderViewWithWebview = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.video_live_header, null);
        mHeaderRootView = (LinearLayout) mHeaderViewWithWebview.findViewById(R.id.root_view);
        mLiveWebView = (WebView) mHeaderViewWithWebview.findViewById(R.id.live_view_view);
        mLabLayout = (RelativeLayout) mHeaderViewWithWebview.findViewById(R.id.lab_layout);
        mFullVideoLayout = (FrameLayout) mHeaderViewWithWebview.findViewById(R.id.web_full_video_view);
        ((RelativeLayout) findViewById(R.id.list_header_no_scroll)).addView(mHeaderViewWithWebview);
        // Every later cast of mContentDetail to VideoLiveContent depends on this assignment.
        mContentDetail = new VideoLiveContent(this, this);
        mVideoLiveContainer = ((VideoLiveContent) mContentDetail).getVideoContainer();
        mVideoBuffer = ((VideoLiveContent) mContentDetail).getmVideoBuffer();
        // Moves the player view made in initVideoFrame into the video buffer of the live content.
        mVideoBuffer.addView(mTopicVideoPlayHelper.getContentView());
        mVideoContainerLayout.removeAllViews();
        mVideoContainerLayout.addView(mContentDetail.getContentView());
        mVideoContainerLayout.setVisibility(View.VISIBLE);
        mVideoLiveContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initVideoFrame() {
        // Replaces the base video frame with a VideoPlayHelper on video_all_container;
        // addListHeaderView reads mTopicVideoPlayHelper from here.
        mVideoContainerLayout = (LinearLayout) findViewById(R.id.video_all_container);
        mTopicVideoPlayHelper = new VideoPlayHelper(this, mVideoContainerLayout, null, false);
        mTopicVideoPlayHelper.setTopicVideoListener(this);
    }

    private View.OnClickListener mPopupWindowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so it closes whichever action was tapped.
            if (mPopupWindow != null && (mPopupWindow.isShowing())) {
                mPopupWindow.dismiss();
            }
            NetworkUtils.checkNetWork(VideoLiveCommentsActivity.this);
            // Actions work on the comment saved by the long click. Copy and report clear it
            // afterwards, while reply keeps it so that startComment can put the author's name in
            // the hint.
            if (mCurrComment != null) {
                int id = v.getId();
                if (id == R.id.reply) {
                    startComment();
                } else if (id == R.id.copy) {
                    String content = mCurrComment.getContent();
                    CommonUtils.copyString(VideoLiveCommentsActivity.this, content);
                    ToastUtil.showToast(VideoLiveCommentsActivity.this, getString(R.string.copy_ok));
                    mCurrComment = null;
                } else if (id == R.id.report) {
                    reportComment(mCurrComment);
                    mCurrComment = null;
                }
            }
        }
    };

    // 长按弹窗选择
    private void initPopupWindow() {
        // 用于PopupWindow的View
        View contentView = getLayoutInflater().inflate(R.layout.popuwindow_news_item, null);
        // 创建PopupWindow对象，指定宽度和高度
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置可以获取焦点
        mPopupWindow.setFocusable(true);
        // A background drawable is set so that the popup can be dismissed by touching outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView replayText = (TextView) contentView.findViewById(R.id.reply);
        replayText.setOnClickListener(mPopupWindowClickListener);
        // The reply entry is hidden, so only copy and report can be reached from the popup.
        replayText.setVisibility(View.GONE);

        TextView copyText = (TextView) contentView.findViewById(R.id.copy);
        copyText.setOnClickListener(mPopupWindowClickListener);

        TextView reportText = (TextView) contentView.findViewById(R.id.report);
        reportText.setOnClickListener(mPopupWindowClickListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before the room arrives, the type defaults to "0", which takes the native-player branch
        // below.
        String type = mRoomInfo != null ? mRoomInfo.getLive_type() : "0";
        // HTML live rooms: in landscape the fullscreen layout is shown at screen width while the
        // WebView, toolbar and editor are hidden; in portrait the sizes return to mScreenWidth and
        // those views are shown again.
        if ("1".equals(type)) {
            mVideoLiveContainer.setVisibility(View.GONE);
            mLabLayout.setVisibility(View.GONE);
            hideListView();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hiddenTitleLayout(true);
                ToolbarLayoutUtils.hideSmileyPicker(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
                SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
                mFullVideoLayout.setVisibility(View.VISIBLE);
                mLiveWebView.setVisibility(View.GONE);
                if (mToolBarBottomLayout != null) {
                    mToolBarBottomLayout.setVisibility(View.GONE);
                }
                mEditBar.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = mHeaderRootView.getLayoutParams();
                // The current screen width is read here, because in landscape it differs from the
                // portrait-time mScreenWidth used in the other branch.
                layoutParams.width = UiUtils.getScreenWidth(this);
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mHeaderRootView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams fullLayoutParams = mFullVideoLayout.getLayoutParams();
                fullLayoutParams.width = UiUtils.getScreenWidth(this);
                fullLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mFullVideoLayout.setLayoutParams(fullLayoutParams);
            } else {
                hiddenTitleLayout(false);
                hiddenAcitonBar();
                ViewGroup.LayoutParams layoutParams = mHeaderRootView.getLayoutParams();
                layoutParams.width = mScreenWidth;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mHeaderRootView.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams fullLayoutParams = mFullVideoLayout.getLayoutParams();
                fullLayoutParams.width = mScreenWidth;
                fullLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mFullVideoLayout.setLayoutParams(fullLayoutParams);
                mFullVideoLayout.setVisibility(View.GONE);
                mLiveWebView.setVisibility(View.VISIBLE);
                if (mToolBarBottomLayout != null) {
                    mToolBarBottomLayout.setVisibility(View.VISIBLE);
                }
                mEditBar.setVisibility(View.VISIBLE);
            }
        } else {
            // 横屏显示
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setVideoLiveContainerLand();
                hiddenTitleLayout(true);
                ToolbarLayoutUtils.hideSmileyPicker(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
                SmileyPickerUtility.hideSoftInput(mEditBar.getEditText());
            } else {
                // The portrait layout is applied 500 ms later through a Handler on the main
                // thread, where configuration changes are delivered.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setVideoLiveContainerPort();
                        hiddenTitleLayout(false);
                        hiddenAcitonBar();
                    }
                }, 500);
            }
        }
    }

    //设置竖屏播放视频
    private void setVideoLiveContainerPort() {
        // 200 dp converted to pixels; on a screen with density 2 this gives about 400 px for both
        // the container and the buffer.
        int defualt_offset = UiUtils.dip2px(this, 200);
        if (mVideoLiveContainer != null) {
            ViewGroup.LayoutParams layoutParams = mVideoLiveContainer.getLayoutParams();
            // A view with no layout params gets new FrameLayout params, while existing params are
            // changed in place so that their type is kept.
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defualt_offset);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = defualt_offset;
            }
            mVideoLiveContainer.setLayoutParams(layoutParams);
        }
        if (mVideoBuffer != null) {
            ViewGroup.LayoutParams layoutParams = mVideoBuffer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, defualt_offset);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = defualt_offset;
            }
            mVideoBuffer.setLayoutParams(layoutParams);
        }
    }

    //设置横屏播放视频
    private void setVideoLiveContainerLand() {
        if (mVideoLiveContainer != null) {
            ViewGroup.LayoutParams layoutParams = mVideoLiveContainer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height comes from mScreenWidth, or from UiUtils.getScreenWidth while
                // mScreenWidth is still 0.
                if (mScreenWidth != 0) {
                    layoutParams.height = mScreenWidth;
                } else {
                    layoutParams.height = UiUtils.getScreenWidth(this);
                }
            }
            mVideoLiveContainer.setLayoutParams(layoutParams);
        }
        if (mVideoBuffer != null) {
            ViewGroup.LayoutParams layoutParams = mVideoBuffer.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (mScreenWidth != 0) {
                    layoutParams.height = mScreenWidth;
                } else {
                    layoutParams.height = UiUtils.getScreenWidth(this);
                }
            }
            mVideoBuffer.setLayoutParams(layoutParams);
        }
    }

    // 隐藏titlebar
    public void hiddenTitleLayout(boolean hide) {
        // Toggles only the inner title layout, so mTitleBar itself stays attached; a missing view
        // causes an exception that is printed and ignored.
        if (mTitleBar != null) {
            try {
                if (hide) {
                    mTitleBar.findViewById(R.id.title_live_video_layout).setVisibility(View.GONE);
                } else {
                    mTitleBar.findViewById(R.id.title_live_video_layout).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the live WebView with the activity, and onResume restarts it.
        if (mLiveWebView != null) {
            mLiveWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLiveWebView != null) {
            mLiveWebView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the popup here keeps its window from outliving the activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        destroyWebView();
    }

    // 销毁webview
    private void destroyWebView() {
        if (mLiveWebView != null) {
            mLiveWebView.getSettings().setBuiltInZoomControls(true);
            mLiveWebView.setVisibility(View.GONE);
            // destroy() is delayed by the zoom-controls timeout, so the zoom controls enabled
            // above have timed out before the view is destroyed.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (mLiveWebView != null) {
                        try {
                            mLiveWebView.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // The task runs on the main thread, where a WebView must be destroyed; exceptions
            // from destroy() are caught and printed there.
            handler.postDelayed(task, timeout);
        }
    }

    /**
     * 开始评论
     */
    private void startComment() {
        // Hides the bottom toolbar and shows the edit bar with the keyboard; the text is cleared
        // and, when replying, the hint names the replied user.
        mToolBarBottomLayout.setVisibility(View.GONE);
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);
        mEditBar.setVisibility(View.VISIBLE);
        SmileyPickerUtility.showKeyBoard(mEditBar.getEditText());
        mEditBar.getEditText().setText("");
        if (mCurrComment != null) {
            mEditBar.getEditText().setHint(getString(R.string.global_reply) + mCurrComment.getUser_name());
        }

    }

    private void reportComment(CommentBean comment) {
        // Does nothing when offline; otherwise it opens ReporterActivity with the comment's id,
        // title, content, author and image count.
        if (NetworkUtils.isConnect(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String commentId = comment.getId();
            String title = comment.getTitle();
            String mcontent = comment.getContent();
            String userName = comment.getUser_name();
            intent.putExtra("type", "1"); // 1是评论
            intent.putExtra("targetId", commentId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", mcontent);
            intent.putExtra("report_name", userName);
            intent.putExtra("imagesize", comment.getImage_count());

            ActivityUtils.next(this, intent);
        }
    }

    @Override
    public void addVideoView(int time) {
        // The video container is locked against the swipe gesture while the video shows, and
        // removeVideoView unlocks it.
        mIsVideoShow = true;
        ((VideoLiveContent) mContentDetail).showVideoView();
        if (slidrInterface != null) {
            slidrInterface.lockView(mVideoContainerLayout);
        }
    }

    @Override
    public void removeVideoView() {
        mIsVideoShow = false;
        // Releases the player before hiding its view, then calls unLock(false), which pairs with
        // the unLock(true) in onPlayClick.
        mTopicVideoPlayHelper.releaseVideo();
        ((VideoLiveContent) mContentDetail).hiddenVideoView();
        if (slidrInterface != null) {
            slidrInterface.unlockView(mVideoContainerLayout);
        }
        unLock(false);
    }

    @Override
    protected void showListView() {
        super.showListView();
    }

    @Override
    protected void hideListView() {
        super.hideListView();
    }


    //--------------视频播放接口需要实现的方法----------------------
    @Override
    public void onVideoInit(VideoBean data, String roomId) {
        mTopicVideoPlayHelper.onVideoInit(data, roomId);
    }

    @Override
    public void onPlayClick(int progress) {
        // Plays as TYPE_LIVE and then calls unLock(true).
        mTopicVideoPlayHelper.onPlayClick(progress, VideoPlayHelper.TYPE_LIVE);
        unLock(true);
    }

    @Override
    public void onShare(ShareEnum.PlatformType platformType) {
    }

    @Override
    public String getPlayUrl() {
        // Returns an empty play URL.
        return "";
    }

    @Override
    public void switchCommentListType(int enable) {
    }

    //----------视频播放接口需要实现的方法-------------------

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        // Replies arriving after the page starts finishing are ignored.
        if (isFinishing()) {
            return;
        }
        mPullRefreshListView.onRefreshComplete();
        // Clearing the flag lets fetchFullContent and fetchComments start again after a failure.
        mFetchingList = false;
        mIsVideoShow = false;
        // When offline, playback is paused and the video view hidden, whatever request failed.
        if (!NetworkUtils.isConnect(this)) {
            mTopicVideoPlayHelper.pausePlay();
            ((VideoLiveContent) mContentDetail).hiddenVideoView();
        }
        switch (requestId) {
            case 107:
                if (error != null) {
                    // Only request 107, the comment send in onSendComment, is checked; error code
                    // "10001" opens the bind-phone dialog.
                    if ("10001".equals(error.getErrorCode())) {
                        bindDialog = AnzoUiDialogManager.showBindPhoneDialog(this);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCommentItemClick(int position, CommentBean comment, View view) {
        // Only comments with status "1" open a reply; other statuses ignore the tap.
        if (comment.getStatus().equals("1")) {
            mCurrComment = comment;
            startComment();
        }
    }

    @Override
    public void onCommentItemLongClick(int position, CommentBean comment, View view) {
        if (comment.getStatus().equals("1")) {
            mCurrComment = comment;
            // A popup not yet measured reports height 0, so the first long press uses 145 x 65 dp.
            // Example: screen 1080 px, popup 290 px wide gives startX 395. With popup height 130,
            // view top 500 and view height 200, startY = max(130, 500 - 130 + 100) = 470; a view
            // near the top at y 50 gives max(130, 20) = 130.
            int contentViewHeight = mPopupWindow.getContentView().getHeight();
            int contentViewWidth = mPopupWindow.getContentView().getWidth();
            // localtion[0]控件左边缘的X轴坐标
            // localtion[1]控件的顶边缘的y轴坐标
            if (contentViewHeight <= 0) {
                contentViewWidth = UiUtils.dip2px(this, 145);
                contentViewHeight = UiUtils.dip2px(this, 65);
            }
            int screenWidth = UiUtils.getScreenWidth(this);
            int startX = (screenWidth - contentViewWidth) / 2;
            int[] localtion = new int[2];
            view.getLocationOnScreen(localtion);
            int startY = Math.max(contentViewHeight, localtion[1] - contentViewHeight + view.getHeight() / 2);
            // Gravity 0 places the popup at startX and startY from the window's top-left corner.
            mPopupWindow.showAtLocation(view, 0, startX, startY);
        }
    }


    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void updateHeader(boolean isUseCache, BaseBean result) {
        // A null result, or one with no room data, shows the anchor-absent state with the list
        // hidden.
        LiveRoomBaseBean info = (LiveRoomBaseBean) result;
        if (info == null) {
            videoOffShow(true);
        } else {
            mRoomInfo = info.getData();
            if (mRoomInfo == null) {
                videoOffShow(true);
            } else {
                ((VideoLiveContent) mContentDetail).setVideoRoomDetailData(mRoomInfo);
                // The topic id must be stored before FetchDataTask runs, because all three of its
                // requests send mContentId.
                mContentId = mRoomInfo.getTopic_id();
                // Only non-cached results start the topic requests, so a cached header does not
                // trigger network fetches.
                if (!isUseCache) {
                    if (mFetchDataTask != null) {
                        mFetchDataTask.run();
                    }
                }
                getSupportActionBar().setTitle(mRoomInfo.getAnchor_name());
                mTitleTv.setText(mRoomInfo.getAnchor_name());
                mTitleTv.setVisibility(View.VISIBLE);
                mFocusTv.setVisibility(View.VISIBLE);

                String live_type = mRoomInfo.getLive_type();
                // Live status "0" shows the anchor-absent state; HTML rooms then also hide the
                // list, while native rooms keep it.
                if ("0".equals(mRoomInfo.getLive_status())) {
                    if ("1".equals(live_type)) {
                        videoOffShow(true);
                    } else {
                        videoOffShow(false);
                    }
                } else {
                    if ("1".equals(live_type)) {
                        // HTML live rooms replace the native player and the comment list with the
                        // WebView page from getH5_url.
                        mIsH5LiveVideo = true;
                        mVideoLiveContainer.setVisibility(View.GONE);
                        mLabLayout.setVisibility(View.GONE);
                        hideListView();
                        mVideoContainerLayout.setVisibility(View.GONE);
                        mLiveWebView.setVisibility(View.VISIBLE);
                        initLiveWebView(mRoomInfo.getH5_url());
                    } else {
                        mIsH5LiveVideo = false;
                        mVideoContainerLayout.setVisibility(View.VISIBLE);
                        mVideoLiveContainer.setVisibility(View.VISIBLE);
                        // Hot values are trimmed to HOT_TAG_LENGTH characters and given a degree
                        // sign.
                        String hot = mRoomInfo.getHot();
                        if (!TextUtils.isEmpty(hot)) {
                            if (hot.length() > HOT_TAG_LENGTH) {
                                hot = hot.substring(0, HOT_TAG_LENGTH) + "℃";
                            } else {
                                hot += "℃";
                            }
                        }
                        showListView();
                        mLiveWebView.setVisibility(View.GONE);
                        mLabLayout.setVisibility(View.VISIBLE);
                        ((VideoLiveContent) mContentDetail).initVideo();
                    }
                }
            }
        }
    }

    //初始化weiview
    private void initLiveWebView(String wapPath) {
        mLiveWebView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mHeaderRootView.getLayoutParams();
        // The header gets new LinearLayout params when it has none; otherwise its existing params
        // are given mScreenWidth and full height.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = mScreenWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mHeaderRootView.setLayoutParams(layoutParams);
        WebSettings mWebSetting = mLiveWebView.getSettings();
        mWebSetting.setBuiltInZoomControls(true);// support zoom
        mWebSetting.setSupportZoom(true);
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setLoadWithOverviewMode(true);
        mWebSetting.setDomStorageEnabled(true);
        mWebSetting.setJavaScriptEnabled(true);
        // The app's user-agent string is built from the WebView's default one.
        mWebSetting.setUserAgentString(AndroidApiUtils.getAnzoUseAgentString(this, mWebSetting.getUserAgentString()));
        mLiveWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                if (!TextUtils.isEmpty(url)) {
                    // Links whose scheme is not http, https or ftp go to the system as a view
                    // intent and are not loaded in the WebView. If starting the intent throws, it
                    // is printed and false lets the WebView try the link itself.
                    if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent();
                            intent.setData(uri);
                            startActivity(intent);
                            ret = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
        });
        mLiveWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one fullscreen view is kept; a second request is answered at once as
                // hidden.
                if (xCustomView != null) {
                    callback.onCustomViewHidden();
                } else {
                    // Fullscreen stores the view and its callback, forces landscape, sets the
                    // fullscreen window flag and swaps the WebView for the fullscreen layout;
                    // webviewBackFromFullScreenVideo undoes each step.
                    mIsFullIsScreen = true;
                    mFullVideoLayout.addView(view);
                    xCustomView = view;
                    xCustomViewCallback = callback;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mFullVideoLayout.setVisibility(View.VISIBLE);
                    mLiveWebView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onHideCustomView() {
                webviewBackFromFullScreenVideo();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mLiveWebView.loadUrl(wapPath);
    }

    @Override
    protected void updateList(BaseBean result) {
        // Clears the fetch guard so the next fetchFullContent or fetchComments can run.
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean) result;
        // 添加评论到主贴
        if ((mTopicCommentsBean != null) && (mTopicCommentsBean.getData() != null) && (!mTopicCommentsBean.getData().isEmpty())) {
            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
            if (!mTopicCommentsBean.getData().isEmpty()) {
                // The lock state is read only from the first comment; an empty or missing list
                // leaves mIsLocked and the editor unchanged.
                mIsLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
                mEditBar.setEditEnable(!mIsLocked);
            }
        }
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        // Runs only when the editor is empty, so an unsent draft keeps its reply target and hint.
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            mCurrComment = null;

            if (mIsLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(R.string.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        String content = (mEditBar.getEditText().getText().toString().trim());
        HashMap<String, String> params = new HashMap<String, String>();
        // A reply sends the parent comment id. The text is still present when resetCommentLayout
        // runs here, so mCurrComment survives until onSuccess empties the editor on code "200" and
        // resets again.
        if (mCurrComment != null) {
            params.put("params[parentId]", mCurrComment.getId());
            resetCommentLayout();
        }
        params.put("params[topicId]", mContentId); // 文章ID
        params.put("params[content]", content); // 评论文字
        // The reply to request 107 is handled in onSuccess and onError.
        mTopicDao.sendNewsComment(params, 107, TAG);
    }

    @Override
    protected void updateContentCache(boolean isUseCache) {
    }

    @Override
    protected void fetchFullContent(String max_floor, boolean isUseCache) {
        // mFetchingList keeps overlapping loads from starting; it is cleared in updateList and
        // onError.
        if (!mFetchingList) {
            mFetchingList = true;
            mFetchDataTask = new FetchDataTask(isUseCache);
            if (!TextUtils.isEmpty(mRoomId)) {
                // The room details use a separate DAO whose listener is this activity, not
                // mRoomDao with mRequestListener, so reply 1002 reaches this activity's own
                // listener methods.
                VideoLiveRoomDetailDao videoLiveRoomDetailDao = new VideoLiveRoomDetailDao();
                videoLiveRoomDetailDao.setListener(this);
                videoLiveRoomDetailDao.getLiveRoomDetail(1002, TAG, mRoomId, false);
            }
            getIsFocusData();
        }
    }

    @Override
    protected void fetchComments(String maxFloor, boolean isUseCache) {
        // Comments are fetched only while none have been loaded and no other fetch is running.
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, 100, isUseCache, true);
        }
    }

    @Override
    public void onUserAvatarClick(CommentBean data) {
        Bundle bundle = new Bundle();
        // The same user id is put under both keys.
        bundle.putString("userid", data.getUser_id());
        bundle.putString("user_id", data.getUser_id());
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(VideoLiveCommentsActivity.this, 1, bundle);
    }

    @Override
    protected void initBottomLayout() {
        super.initBottomLayout();
        // The bottom toolbar is inserted at index 0, before anything the base layout added.
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout_news, mBottomLayout, false);
        mBottomLayout.addView(mToolBarBottomLayout, 0);
        newsToolCommentBar = (ImageView) findViewById(R.id.toolbar_topic_comment_iv);
        TextView toolCommentSpeak = (TextView) findViewById(R.id.toolbar_speak);
        // 发表评论
        toolCommentSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startComment();
            }
        });

        newsToolCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoLiveCommentsActivity.this, NewsCommentsActivity.class);
                intent.putExtra("NewsId", mContentId);
                ActivityUtils.next(VideoLiveCommentsActivity.this, intent);
            }
        });

        // 最多评论数
        mMaxCommentCount = GlobalDefine.MAX_NEWS_COMMENT_COUNT;

        mEditBar.setEditHint(R.string.comments_hint);
        mEditBar.setEnableMore(false);
        mEditBar.getMoreBtn().setVisibility(View.GONE);

        mEditBar.getFaceBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                // Opens the emoji layout, passing whether the soft keyboard is currently shown.
                ToolbarLayoutUtils.showSmileyPicker(VideoLiveCommentsActivity.this, mToolBarLayout, mMainView, SmileyPickerUtility.isKeyBoardShow(VideoLiveCommentsActivity.this));
            }
        });
        // The speak button's outline follows the night or day theme.
        if (ThemeUtil.isNight()) {
            toolCommentSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px_night);
        } else {
            toolCommentSpeak.setBackgroundResource(R.drawable.bg_stroke_l4_c40px);
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        // The base class handles the reply first; request 107 is then finished here.
        super.onSuccess(requestId, result);
        if (result != null) {
            switch (requestId) {
                case 107:
                    hideLoading();
                    mIsSending = false;
                    // Only code "200" refreshes the topic actions, shows the sent toast and clears
                    // the text; resetCommentLayout runs in every case, so a failed send keeps the
                    // draft and its reply target.
                    if (result.getCode().equals("200")) {
                        fetchTopicActions();
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    resetCommentLayout();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Sends three topic requests for mContentId: recommendations as 1101, hot comments as 100 and
     * actions as REQUEST_ACTION. updateHeader calls run() directly, so they start on the calling
     * thread.
     */
    private class FetchDataTask implements Runnable {
        private boolean isUseCache;

        public FetchDataTask(boolean isUseCache) {
            this.isUseCache = isUseCache;
        }

        @Override
        public void run() {
            HashMap<String, String> params;
            // 相关新闻
            params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsRecommends(params, 1101, isUseCache, true);
            // 热门评论
            params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, 100, isUseCache, true);
            // 文章操作数据
            params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(params, REQUEST_ACTION, isUseCache, true);
        }
    }

    //创建listener监听，主要用于关注房间和取消关注
    private void createdListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestId) {
            }

            @Override
            public void onSuccess(int requestId, BaseBean response) {
                // Replies arriving after the page starts finishing are dropped.
                if (!isFinishing()) {
                    switch (requestId) {
                        case ISFOCUS_REQUEST:
                            if (response != null) {
                                FocusedRoomInfoBean data = ((FocusedRoomBean) response).getData();
                                if (data != null) {
                                    // Both flags come from the server here, so getIsFocusChanged
                                    // starts out false after this reply.
                                    if ("1".equals(data.getIs_focus())) {
                                        mIsFocused = true;
                                        mOldFocus = true;
                                    } else {
                                        mIsFocused = false;
                                        mOldFocus = false;
                                    }
                                    if (mIsFocused) {
                                        mFocusTv.setText("已关注");
                                    } else {
                                        mFocusTv.setText("+ 关注");
                                    }
                                }
                            }
                            break;
                        case REMIND_REQUEST:
                            if (response != null) {
                                FocusedRoomInfoBean data = ((FocusedRoomBean) response).getData();
                                if (data != null) {
                                    // The toast depends on the server and the local state
                                    // agreeing. On a confirmed follow, a remind request with value
                                    // "1" is sent under the same REMIND_REQUEST id, so its reply
                                    // enters this case again.
                                    if ("1".equals(data.getIs_focus()) && mIsFocused) {
                                        if (mRoomDao != null) {
                                            String userId = AppEngine.getInstance().getUserInfoHelper().getUserId();
                                            mRoomDao.userRoomRemind(REMIND_REQUEST, "VideoLiveContent", mRoomId, userId, "1", false);
                                        }
                                        ToastUtil.showToast(VideoLiveCommentsActivity.this, "已关注并开启了开播提醒功能");
                                    } else if ("0".equals(data.getIs_focus()) && !mIsFocused) {
                                        ToastUtil.showToast(VideoLiveCommentsActivity.this, "已取消关注");
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestId) {
            }
        };
    }

    //返回时记录关注状态是否有改变
    private void checkFromBack() {
        // Pages opened from a push go through getuiJump first; the code then continues to the
        // common path below.
        if (mIsFromGetui) {
            getuiJump(mIsFromGetui);
            ActivityUtils.goBack(VideoLiveCommentsActivity.this);
        }
        // Must be set before going back, so that whatever page is shown next can read whether the
        // follow state changed.
        GlobalDefine.S_FOCUS_CHANGED = getIsFocusChanged();
        ActivityUtils.goBack(VideoLiveCommentsActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 204:
                    if (resultCode == RESULT_OK) {
                        if (bindDialog != null)
                            bindDialog.dismissAllowingStateLoss();
                    }
                    break;
                // After returning from login (FOCUS_LOGIN_REQUEST) the follow toggle runs again, now as a
                // logged-in user.
                case VideoLiveContent.FOCUS_LOGIN_REQUEST:
                case VideoLiveContent.REMIND_LOGIN_REQUEST:
                    // Returning from login repeats the follow toggle, now as a logged-in user.
                    setFocusRoom();
                    break;
                // ANCHOR_DETAIL_REQUEST is the anchor info page opened from the title; its is_focus result goes to
                // setIsFocused.
                case VideoLiveContent.ANCHOR_DETAIL_REQUEST:
                    if (data != null) {
                        // A result without the extra counts as not followed.
                        boolean is_focus = data.getBooleanExtra("is_focus", false);
                        setIsFocused(is_focus);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //如果是通知点击进入应该创建一个新的应用
            checkFromBack();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in HTML fullscreen leaves fullscreen and consumes the key. Back in native
        // fullscreen goes to the player helper and returns false. Otherwise back leaves the page
        // through checkFromBack; other keys go to the base class.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsFullIsScreen) {
                    if (mIsH5LiveVideo) {
                        webviewBackFromFullScreenVideo();
                    } else {
                        if (mTopicVideoPlayHelper != null) {
                            mTopicVideoPlayHelper.onBackPressed();
                        }
                        result = false;
                    }
                } else {
                    checkFromBack();
                }
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    //webview视频播放返回
    private void webviewBackFromFullScreenVideo() {
        try {
            if (xCustomView != null) {
                // The callback is told first, then the view is removed and cleared, so the next
                // onShowCustomView is accepted; portrait orientation and the normal window flags
                // are restored last.
                mIsFullIsScreen = false;
                xCustomViewCallback.onCustomViewHidden();
                xCustomView.setVisibility(View.GONE);
                mFullVideoLayout.removeView(xCustomView);
                xCustomView = null;
                mFullVideoLayout.setVisibility(View.GONE);
                mLiveWebView.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
