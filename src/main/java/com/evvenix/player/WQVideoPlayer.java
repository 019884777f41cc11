/*
 * Abstract Android video view that drives a player shared through WQVideoManager and keeps the
 * progress bar, time labels, loading views and failure overlays in step with a small state machine
 * held in mCurrentState. User input comes in through onClick and starPlay, the seek bar listener,
 * and onTouch, where swipes on the surface container seek, change the music stream volume or
 * change window brightness. prepareVideo registers the view as the manager's listener, after which
 * player events return through onPrepared, onInfo, onBufferingUpdate, onError, onAutoCompletion
 * and onCompletion. Releasing the shared player from setStateAndUi, and most forwarding to
 * mVideoAllCallBack, happen only while isCurrentMediaListener holds. A Timer refreshes progress
 * every 300 ms through mHandler, and the play position for each source URL is saved in
 * SettingUtils and restored when the next prepare finishes.
 */
package com.evvenix.player;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.SettingUtils;
import com.evvenix.permission.PermissionManager;
import com.evvenix.player.model.ErrorVideoModel;
import com.evvenix.player.utils.CommonUtil;
import com.evvenix.player.utils.Debuger;
import com.evvenix.player.video.WQBaseVideoPlayer;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频播放的基类
 */
public abstract class WQVideoPlayer extends WQBaseVideoPlayer implements TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag for the LogTool calls in the volume and brightness gesture code.
     */
    public static final String TAG = "WQVideoPlayer";

    /**
     * State codes kept in mCurrentState; setStateAndUi switches on them, and BUFFERING_END has no
     * case there, so setting it only records the value.
     */
    public static final int CURRENT_STATE_NORMAL = 0;//正常
    public static final int CURRENT_STATE_PREPAREING = 1;//准备中
    public static final int CURRENT_STATE_PLAYING = 2;//正在播放
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;//开始缓冲
    public static final int CURRENT_STATE_PLAYING_BUFFERING_END = 4;//缓冲结束
    public static final int CURRENT_STATE_PAUSE = 5;//暂停
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;//自动播放结束
    public static final int CURRENT_STATE_ERROR = 7;//错误状态

    public static final int TIME_DISMISS_CONTROLVIEW = 5000;
    /**
     * Window in milliseconds after CLICK_QUIT_FULLSCREEN_TIME during which setUp and release leave
     * the current listener alone; for example a setUp 1500 ms after leaving fullscreen returns
     * false and keeps the playing state.
     */
    public static final int FULL_SCREEN_NORMAL_DELAY = 2000;//全屏后，退出的小窗口延迟响应的时间

    /**
     * Static, so one value is shared by every player: onInfo saves mCurrentState here on buffering
     * start and restores it on buffering end, with -1 meaning nothing is saved.
     */
    protected static int BACKUP_PLAYING_BUFFERING_STATE = -1;//缓冲前的状态
    /**
     * Static flag checked by onAutoCompletion and onCompletion; when set it is cleared and the
     * manager's lastListener also receives onAutoCompletion.
     */
    protected static boolean IF_FULLSCREEN_FROM_NORMAL = false;//全屏是否从正常方式进入的，播放完成需要判断
    /**
     * releaseAllVideos releases the shared player only while this is true; a false value skips
     * exactly one release and is then set back to true.
     */
    public static boolean IF_RELEASE_WHEN_ON_PAUSE = true;//播放切换时，是否释放掉正在播放的video

    /**
     * Static so the static WidgetUpdateService receiver can reach the battery icon; each init
     * overwrites these with the views of the most recently inflated layout.
     */
    protected static ImageView mBatteryImageView;//电量布局
    protected static TextView mTimeView;//时间布局

    /**
     * startProgressTimer builds a new Timer each time because a cancelled Timer cannot schedule
     * again.
     */
    protected Timer UPDATE_PROGRESS_TIMER;    //进度条更新管理

    /**
     * When true, swipe gestures on the surface container also work outside fullscreen.
     */
    protected boolean mIsTouchWiget = false;//非全屏时是否响应触摸手势
    /**
     * At most one of the volume, position and brightness modes is chosen per touch; ACTION_DOWN
     * clears all of them.
     */
    protected boolean mChangeVolume = false;//是否改变声音
    protected boolean mChangePosition = false;//是否改变进度
    /**
     * Set when a swipe starts within mSeekEndOffset of the screen's right or bottom edge; with
     * mHideKey it makes onTouch consume ACTION_UP.
     */
    protected boolean mShowVKey = false;//是否显示虚拟按键
    protected boolean mBrightness = false;//是否是在改变亮度
    /**
     * The left-half brightness choice is made only on the first qualifying move after ACTION_DOWN,
     * which clears this flag.
     */
    protected boolean mFirstTouch = false;//是否首次触摸判断

    /**
     * Music stream volume read when volume mode is chosen; each move applies its change relative
     * to this value.
     */
    protected int mGestureDownVolume;//手势调节音量的大小
    /**
     * Window brightness as a 0 to 1 fraction; -1 means it has not been read yet, so
     * onBrightnessSlide seeds it from the system setting, and ending a seek bar touch resets it to
     * -1.
     */
    protected float mBrightnessData = -1;//亮度
    /**
     * Target time in milliseconds worked out during a horizontal swipe and applied to the player
     * on ACTION_UP.
     */
    protected int mSeekTimePosition;
    /**
     * 50 dp in pixels; a swipe that starts closer than this to the right edge (horizontal) or
     * bottom edge (vertical) sets mShowVKey instead of a gesture mode.
     */
    protected int mSeekEndOffset;//边缘判断
    /**
     * Playback position when the horizontal seek gesture began; the swipe offset is added to it.
     */
    protected int mDownPosition;

    /**
     * Touch-down coordinates; mDownY is moved to the current y after each brightness step so
     * brightness changes in small increments.
     */
    protected float mDownX;
    protected float mDownY;
    protected float mMoveY;
    /**
     * Distance in pixels a move must exceed on either axis before a gesture mode is chosen.
     */
    protected int mThreshold = 10;

    /**
     * While true, setProgressAndTime leaves the bar's values alone so timer updates do not fight
     * the user's drag.
     */
    protected boolean mTouchingProgressBar = false;//是否在触摸进度条

    protected AudioManager mAudioManager;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view; the timer
     * task and the audio focus listener post UI work through it.
     */
    protected Handler mHandler = new Handler();
    protected ProgressTimerTask mProgressTimerTask;

    /**
     * Tag and position handed to WQVideoManager in prepareVideo.
     */
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;

    protected boolean isLocalPlayer = false;
    /**
     * Last non-zero buffering percentage reported; reset to 0 when the NORMAL state releases the
     * player.
     */
    protected int mBuffterPoint;//当前缓冲的点

    /**
     * Set by onVideoPause and cleared by onVideoResume; onSeekAutoPlay restarts playback after a
     * seek only while this is 0.
     */
    protected long mPauseTime;

    /**
     * Substring that handPlayTry looks for in mSourceUrl of live streams.
     */
    protected String DOUYU_DOMAIN = "douyu.com";

    /**
     * Surface wrapping the current TextureView's SurfaceTexture, given to the manager as the
     * display.
     */
    protected Surface mSurface;

    /**
     * Alternate sources; handPlayTry falls back to selOtherUrl when mUrl is empty and this list
     * has entries.
     */
    protected ArrayList<ErrorVideoModel> mErrorSelUrls = new ArrayList<>();

    /**
     * Each constructor lets the base class set up first and then calls init, which inflates the
     * layout.
     */
    public WQVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init(context);

    }

    public WQVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public WQVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setLocalPlayer(boolean isLocalPlayer) {
        this.isLocalPlayer = isLocalPlayer;
    }

    /**
     * 资源初始化
     */
    protected void init(Context context) {
        // The subclass layout from getLayoutId is inflated straight into this view, and every id
        // looked up below is used without a null check, so the layout must contain all of them,
        // including the fail layout's children.
        this.mContext = context;

        View.inflate(context, getLayoutId(), this);
        mSmallClose = findViewById(R.id.small_close);
        mSmallClose.setOnClickListener(this);
        mRefreshView = findViewById(R.id.refresh);
        mRefreshView.setOnClickListener(this);
        mBackButton = (ImageView) findViewById(R.id.back);
        mCoverImageView = (ImageView) findViewById(R.id.cover);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen); //全屏按钮
        mLoadingProgressBar = findViewById(R.id.loading); //加载中
        mLoadingSpeedView = (TextView) findViewById(R.id.loading_speed); //网速
        mBatteryImageView = (ImageView) findViewById(R.id.battery);
        mTimeView = (TextView) findViewById(R.id.time);
        // Seeds the clock label with the current time so it is not blank before any update.
        mTimeView.setText(DateUtils.getStandardTimeWithHour(new Date().getTime()));
        mCurrentQualityView = (TextView) findViewById(R.id.quality);
        mVideoFailView = (View) findViewById(R.id.fail_layout);
        mFailSmallClose = (ImageView) mVideoFailView.findViewById(R.id.fail_small_close);
        mFailBack = (ImageView) mVideoFailView.findViewById(R.id.fail_back);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mSettingTextView = (TextView) findViewById(R.id.setting);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current); //当前播放时间
        mTotalTimeTextView = (TextView) findViewById(R.id.total);  //总时间
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom); //底部布局
        mTextureViewContainer = (RelativeLayout) findViewById(R.id.surface_container); //播放容器
        mTopContainer = (ViewGroup) findViewById(R.id.layout_top); //标题布局

        // In the layout editor the views are found but no listeners, audio manager or battery
        // service are set up.
        if (isInEditMode())
            return;

        mFullscreenButton.setOnClickListener(this);
        mSettingTextView.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);

        mBottomContainer.setOnClickListener(this);
        mTextureViewContainer.setOnClickListener(this);
        mProgressBar.setOnTouchListener(this);

        mBackButton.setOnClickListener(this);
        mTextureViewContainer.setOnTouchListener(this);
        mFullscreenButton.setOnTouchListener(this);

        // Screen size cached at creation; showSmallVideo and the touch gestures read it again
        // because rotation can change it.
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels; //宽度
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels; //高度

        // Uses the application context so the AudioManager is not tied to this view's context;
        // after this the battery service is started to fill in the icon.
        mAudioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE); //声音管理

        mSeekEndOffset = CommonUtil.dip2px(getContext(), 50);

        //申请电量广播
        this.mContext.startService(new Intent(mContext, WidgetUpdateService.class));
    }

    /**
     * Delegates to the base class unchanged.
     */
    @Override
    public WQBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return super.startWindowFullscreen(context, actionBar, statusBar);
    }

    /**
     * Rereads the screen size before the base class sizes the small window, since rotation may
     * have changed it since init.
     */
    @Override
    public WQBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels; //宽度
        mScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels; //高度
        return super.showSmallVideo(size, actionBar, statusBar);
    }

    /**
     * The URLs and headers are stored on every call, but mUrl, mObjects and the state are reset
     * only when this view does not own the player or the fullscreen-exit delay has passed;
     * otherwise false tells the caller the setup was ignored.
     */
    @Override
    public boolean setUp(String url, String sourceUrl, HashMap mapHeadData, Object... objects) {
        mOriginUrl = url;
        mSourceUrl = sourceUrl;
        mMapHeadData = mapHeadData;
        if (!isCurrentMediaListener() ||
                (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) >= FULL_SCREEN_NORMAL_DELAY) {
            mCurrentState = CURRENT_STATE_NORMAL; //初始状态
            mUrl = url;
            mObjects = objects;
            setStateAndUi(CURRENT_STATE_NORMAL);
            return true;
        }
        return false;
    }

    /**
     * Stores the new state before any side effect; in live mode each call also shows the refresh
     * view and hides the quality label and bottom operate layout.
     */
    @Override
    public void setStateAndUi(int state) {
        mCurrentState = state;
        if (mIsLive) {
            mRefreshView.setVisibility(View.VISIBLE);
            mCurrentQualityView.setVisibility(View.GONE);
            findViewById(R.id.bottom_operate_layout).setVisibility(GONE);
        }

        switch (mCurrentState) {
            // Returning to NORMAL tears down playback only if this view owns the shared player,
            // but audio focus is given up in every case.
            case CURRENT_STATE_NORMAL:
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    WQVideoManager.instance().releaseMediaPlayer();
                    releasePauseCoverAndBitmap();
                    mBuffterPoint = 0;

                }
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }

                break;
            // Zeroes the bar, secondary progress and both time labels while the new source loads.
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            // PLAYING and PAUSE both restart the timer; ProgressTimerTask only updates the UI in
            // these two states.
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                break;
            // Shows the loading spinner and current network speed while the player buffers.
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                mLoadingSpeedView.setVisibility(View.VISIBLE);
                mLoadingSpeedView.setText(getNetSpeedText());
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            // Stops the timer and clears the bar and current-time label, but leaves the total-time
            // label as it was.
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                mProgressBar.setProgress(0);
                mProgressBar.setSecondaryProgress(0);
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
                break;
            // An error releases the shared player only when this view owns it.
            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    WQVideoManager.instance().releaseMediaPlayer();
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The nav-key step runs for every click, even for ids handled nowhere in this method.
        int id = v.getId();

        //隐藏导航
        if (mHideKey && mIfCurrentIsFullscreen) {
            CommonUtil.hideNavKey(mContext);
        }

        //播放资源点击
        if (id == R.id.start) {
            // starPlay toggles play, pause, resume or replay depending on mCurrentState.
            starPlay();
        }

        //关闭小窗口按钮点击
        else if (id == R.id.close) {
            // The small window is hidden before releasing so the view is gone before the player
            // and callbacks reset.
            hideSmallVideo();
            releaseAllVideos();

        }

    }

    //双击播放
    protected void starPlayByDoubleClick() {
        //播放字符串为空
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        // Same toggle as starPlay, with these differences: an empty URL returns silently, the
        // network check uses CommonUtil.isWifiConnected or mIsUseMobileNetworkPlay, and pause or
        // resume writes mCurrentState directly, calling setStateAndUi (and so the timer) only when
        // the bottom controls are visible.
        if ((mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            if (CommonUtil.isWifiConnected(getContext()) || mIsUseMobileNetworkPlay) {
                startButtonLogic();
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            // Pauses first, then notifies the callback with the fullscreen or windowed variant.
            WQVideoManager.instance().getMediaPlayer().pause();
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mUrl, mObjects);
                }
            }
            mCurrentState = CURRENT_STATE_PAUSE;
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                setStateAndUi(CURRENT_STATE_PAUSE);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mUrl, mObjects);
                }
            }
            // Callbacks are told about the resume before the player restarts.
            WQVideoManager.instance().getMediaPlayer().start();
            mCurrentState = CURRENT_STATE_PLAYING;
            if (mBottomContainer.getVisibility() == View.VISIBLE) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    //开始播放
    protected void starPlay() {
        //播放字符串为空
        if (TextUtils.isEmpty(mUrl)) {
            // An empty URL cannot be prepared, so the failure view is shown instead.
            showVideoFailView();
            return;
        }

        //移动网络下未允许播放时不处理
        if (!SettingUtils.isUseNetworkPlay(mIsUseMobileNetworkPlay) && !NetworkUtils.isWifi(mContext) && NetworkUtils.isConnect(mContext)) {
            // Reached when mobile playback is not allowed, Wi-Fi is off and a connection exists;
            // with no connection at all the toggle below still runs.
            return;
        }

        // NORMAL or ERROR prepares from scratch, PLAYING pauses, PAUSE resumes and AUTO_COMPLETE
        // replays.
        if ((mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            startButtonLogic(); // 开始运行播放逻辑
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            WQVideoManager.instance().getMediaPlayer().pause();
            // The UI moves to PAUSE before the callback, so listeners already see the paused
            // state.
            setStateAndUi(CURRENT_STATE_PAUSE);
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mUrl, mObjects);
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mUrl, mObjects);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mUrl, mObjects);
                }
            }
            // Resume callbacks run before the player restarts and the state changes to PLAYING.
            WQVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            //重播按钮
            startButtonLogic();
        }
    }

    public void showNetworkChange() {
        try {
            // Nothing to do when a failure view is already up or mobile playback is already
            // allowed.
            if (mVideoFailView.getVisibility() == View.VISIBLE || SettingUtils.isUseNetworkPlay(mIsUseMobileNetworkPlay)) {
                return;
            }
            // Playback is paused before the prompt so video does not keep using mobile data behind
            // it.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                WQVideoManager.instance().getMediaPlayer().pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
            }
            // With the mobile-data check failing, starPlay returns early; it runs here before the
            // prompt views are set up.
            starPlay();
            mFailSmallClose.setVisibility(GONE);
            // getWQVideoPlayer comes from the base class; when present, the same prompt is shown
            // on that player with the back button visible and the small close hidden.
            if (getWQVideoPlayer() != null) {
                getWQVideoPlayer().mVideoFailView.setVisibility(VISIBLE);
                getWQVideoPlayer().mVideoFailView.findViewById(R.id.fail_back).setVisibility(VISIBLE);
                getWQVideoPlayer().mVideoFailView.findViewById(R.id.fail_small_close).setVisibility(GONE);
                // Returning true swallows every touch so the player beneath the prompt gets none
                // of them.
                getWQVideoPlayer().mVideoFailView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                getWQVideoPlayer().mVideoFailView.findViewById(R.id.play_continue).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the mobile-data permission, then sets PAUSE so starPlay takes its
                        // resume branch on the other player instead of preparing again.
                        SettingUtils.setUseNetworkPlay(true);
                        mIsUseMobileNetworkPlay = true;
                        mCurrentState = CURRENT_STATE_PAUSE;
                        //直接走播放逻辑
                        starPlay();
                        getWQVideoPlayer().mVideoFailView.setVisibility(GONE);
                        mVideoFailView.setVisibility(GONE);
                        if (mVideoAllCallBack != null) {
                            mVideoAllCallBack.onClickMobilePlayContinue();
                        }
                    }
                });
            }
            // In fullscreen the other player's prompt is forced visible again after the setup
            // above.
            if (isIfCurrentIsFullscreen()) {
                getWQVideoPlayer().mVideoFailView.setVisibility(View.VISIBLE);
            }

            //全屏限制处理
            mFailBack.setVisibility(GONE);
            // This view's own prompt; touches are swallowed the same way.
            mVideoFailView.setVisibility(View.VISIBLE);
            mVideoFailView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mVideoFailView.findViewById(R.id.play_continue).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves the permission and sets NORMAL so starPlay goes through
                    // startButtonLogic and prepares from the beginning.
                    SettingUtils.setUseNetworkPlay(true);
                    mIsUseMobileNetworkPlay = true;
                    mCurrentState = CURRENT_STATE_NORMAL;
                    //直接走播放逻辑
                    starPlay();
                    mVideoFailView.setVisibility(GONE);

                    if (mVideoAllCallBack != null) {
                        mVideoAllCallBack.onClickMobilePlayContinue();
                    }
                }
            });

            // The callback is told the prompt appeared; any exception in this method is swallowed
            // by the empty catch.
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.showNetworkChange();
            }

            // Type 1 shows only the network-failure panel.
            hiddenFailOtherView(1);
        } catch (Exception ex) {

        }
    }

    /**
     * The failure view is shared by the play-fail, network and completion panels, so this is true
     * for any of them.
     */
    protected boolean isShowFail() {
        return mVideoFailView.getVisibility() == View.VISIBLE;
    }

    /**
     * Read by init before anything else, so subclasses must return a valid layout id even during
     * construction.
     */
    public abstract int getLayoutId();

    /**
     * 开始播放逻辑，需要组件重载
     */
    public abstract void startPlayLogic();

    //点击开始播放的统一调用入口
    protected void startButtonLogic() {
        // onClickStartIcon is reported only from NORMAL; any other state that reaches here (ERROR
        // or AUTO_COMPLETE from starPlay) reports onClickStartError, and preparing follows either
        // way.
        if (mVideoAllCallBack != null && mCurrentState == CURRENT_STATE_NORMAL) {
            Debuger.printfLog("onClickStartIcon");
            mVideoAllCallBack.onClickStartIcon(mUrl, mObjects);
        } else if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartError");
            mVideoAllCallBack.onClickStartError(mUrl, mObjects);
        }
        prepareVideo();
    }

    //准备播放
    protected void prepareVideo() {
        // The previous owner gets onCompletion first so it resets its own UI, which releases the
        // shared player through its NORMAL state, before this view takes over.
        if (WQVideoManager.instance().listener() != null) {
            WQVideoManager.instance().listener().onCompletion();
        }
        // Registers this view, then passes tag, position and local flag to the manager before it
        // prepares.
        WQVideoManager.instance().setListener(this);
        WQVideoManager.instance().setPlayTag(mPlayTag);
        WQVideoManager.instance().setPlayPosition(mPlayPosition);
        WQVideoManager.instance().setLocalPlayer(isLocalPlayer);
        // A fresh TextureView is added before prepare so its onSurfaceTextureAvailable can hand
        // the surface to the manager.
        addTextureView();

        // Transient focus is requested; losing it pauses or releases through
        // onAudioFocusChangeListener. The context is then cast to Activity to keep the screen on,
        // so the view needs an Activity context.
        mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The manager prepares with the stored headers, looping flag and speed.
        WQVideoManager.instance().prepare(mContext, mUrl, mSourceUrl, mMapHeadData, mLooping, mSpeed);

        // PREPAREING is set after the prepare call; onPrepared ignores the callback unless this
        // state is current.
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /**
     * Resets the view through setStateAndUi, which releases the player if this view owns it.
     */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onVideoPause() {
        // Only a playing view moves to PAUSE; other states keep their value while the player
        // itself is still paused below.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }

        // Marks the coming stop as user-caused so onInfo does not count it as a stall, and records
        // the pause time that blocks auto-play after a seek.
        mIsClickPlayBtn = true;
        mPauseTime = System.currentTimeMillis();
        if (WQVideoManager.instance().getMediaPlayer() != null) {
            // The position is saved before pausing so onVideoResume can seek back to it.
            mCurrentPosition = WQVideoManager.instance().getMediaPlayer().getCurrentPosition();
            WQVideoManager.instance().getMediaPlayer().pause();
        }

    }

    @Override
    public void onVideoResume() {
        // Clearing the pause time lets onSeekAutoPlay restart playback after the resume seek.
        mPauseTime = 0;
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            // A saved position of 0 or no player means nothing resumes; live streams restart
            // without seeking back.
            if (mCurrentPosition > 0 && WQVideoManager.instance().getMediaPlayer() != null) {
                setStateAndUi(CURRENT_STATE_PLAYING);
                if (!mIsLive) {
                    WQVideoManager.instance().getMediaPlayer().seekTo(mCurrentPosition);
                }

                mIsClickPlayBtn = true;
                WQVideoManager.instance().getMediaPlayer().start();

            }
        } else if (mCurrentState == CURRENT_STATE_NORMAL) {
            // A view that never started begins playing from scratch on resume.
            startButtonLogic();
        }

    }

    @Override
    public void addTextureView() {
        // Any earlier TextureView is removed so only one surface is bound to the player.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        mTextureView = null;
        mTextureView = new WQTextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        // The current rotation from onInfo or setRotationView is reapplied to the new view.
        mTextureView.setRotation(mRotate);
        mTextureView.invalidate();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextureViewContainer.addView(mTextureView, params);
    }

    @Override
    protected void setSmallVideoTextureView(OnTouchListener onTouchListener) {
        // In the small window the texture view gets the supplied touch listener, while the
        // progress bar and fullscreen button stop routing touches to this view.
        mTextureView.setOnTouchListener(onTouchListener);
        mProgressBar.setOnTouchListener(null);
        mFullscreenButton.setOnTouchListener(null);
        mTextureView.setOnClickListener(null);
    }

    /**
     * Rotates the current TextureView; it must already exist, since it is used without a null
     * check.
     */
    public void setRotationView(int rote) {
        mRotate = rote;
        mTextureView.setRotation(mRotate);
    }

    public void refreshVideo() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // Each new SurfaceTexture gets a new Surface for the manager; if the view is paused, the
        // saved bitmap covers the empty surface until frames arrive.
        mSurface = new Surface(surfaceTexture);
        WQVideoManager.instance().setDisplay(mSurface);
        showPauseCover();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The display is detached before the texture is released so the player stops drawing into
        // it, and the timer stops because no frames will show.
        WQVideoManager.instance().setDisplay(null);
        surfaceTexture.release();
        cancelProgressTimer();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Called on every new frame; the pause cover is only cleared once the state has left
        // PAUSE.
        releasePauseCover();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles the surface container's swipe gestures and the progress bar's drag; it returns
        // false in most cases so click listeners on these views still fire.
        float x = event.getX();
        float y = event.getY();
        int id = v.getId();

        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch clears the previous gesture's mode flags.
                    mTouchingProgressBar = true;

                    mDownX = x;
                    mDownY = y;
                    mMoveY = 0;
                    mChangeVolume = false;
                    mChangePosition = false;
                    mShowVKey = false;
                    mBrightness = false;
                    mFirstTouch = true;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    // A mode is chosen only in fullscreen or when mIsTouchWiget is set, and only
                    // once per touch, once movement passes mThreshold on either axis.
                    if ((mIfCurrentIsFullscreen || mIsTouchWiget) && !mChangePosition && !mChangeVolume && !mBrightness) {
                        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {

                            cancelProgressTimer();

                            // Horizontal is tested first, so a diagonal past the threshold on both
                            // axes seeks. Example: screen width 1080 and offset 150 px, a touch
                            // down at x = 1000 is only 80 px from the edge, so it sets mShowVKey
                            // instead of seeking.
                            if (absDeltaX >= mThreshold) {
                                if (Math.abs(CommonUtil.getScreenWidth(getContext()) - mDownX) > mSeekEndOffset) {
                                    mChangePosition = true;
                                    mDownPosition = getCurrentPositionWhenPlaying();
                                    if (isIfCurrentIsFullscreen()) {
                                        mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                                    }
                                } else {
                                    mShowVKey = true;
                                }
                            } else {
                                // Vertical swipes work only when they start farther than
                                // mSeekEndOffset from the bottom; the left half of the screen
                                // picks brightness on the first move, otherwise volume.
                                int screenHeight = CommonUtil.getScreenHeight(getContext());
                                if (isIfCurrentIsFullscreen()) {
                                    mScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                                }
                                boolean changeProgress = Math.abs(screenHeight - mDownY) > mSeekEndOffset;
                                if (mFirstTouch) {
                                    mBrightness = (mDownX < mScreenWidth * 0.5f) && changeProgress;
                                    mFirstTouch = false;
                                }
                                if (!mBrightness) {
                                    mChangeVolume = changeProgress;
                                    // Volume mode stores the starting stream volume the moves will
                                    // be measured from.
                                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                                mShowVKey = !changeProgress;
                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration(); //总时间
                        // Seek target = start position + duration × horizontal offset ÷ screen
                        // width. Example: duration 600000 ms, width 1920, start 60000, swipe right
                        // 192 px gives 60000 + 60000 = 120000 ms; the result is capped at the
                        // duration.
                        mSeekTimePosition = (int) (mDownPosition + (totalTimeDuration * deltaX) / mScreenWidth);
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
                        String totalTime = CommonUtil.stringForTime(totalTimeDuration);
                        //直播不显示拖动进度
                        mIsClickPlayBtn = true;
                        // The flag set just above keeps the buffering that this seek causes from
                        // counting as a stall in onInfo; live streams get no progress dialog.
                        if (!mIsLive) {
                            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                        }
                    } else if (mChangeVolume) {
                        if (isIfCurrentIsFullscreen()) {
                            mScreenHeight = getContext().getResources().getDisplayMetrics().widthPixels;
                        }
                        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int fullga = isIfCurrentIsFullscreen() ? 3 : 4;
                        // deltaY is measured from the down point, so each move sets volume = start
                        // + max × upward distance × factor ÷ height, with factor 3 in fullscreen
                        // and 4 otherwise. Example: max 15, factor 3, height 1080, a 360 px upward
                        // swipe adds 15, the whole range.
                        int deltaV = (int) (max * -deltaY * fullga / mScreenHeight);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
                        // Same ratio as a percentage for the dialog; with start 5 of 15 and the
                        // swipe above it is 33 + 100 = 133, with no upper cap.
                        int volumePercent = (int) (mGestureDownVolume * 100 / max + -deltaY * fullga * 100 / mScreenHeight);
                        LogTool.e(TAG, "max=" + max + "-deltaY=" + deltaY +
                                ",volumePercent=" + volumePercent +
                                "mGestureDownVolume + deltaV : " + (mGestureDownVolume + deltaV));
                        showVolumeDialog(deltaY, volumePercent);
                    } else if (!mChangePosition && mBrightness) {
                        //向下滑动亮度减小，向上则增大
                        //移动的px 跟  总的px的一个百分比 就是你所需要的布局的 当前高度的百分比
                        //当前状态的布局百分比 + 滑动导致的百分比 就是改变后的百分比
                        if (isIfCurrentIsFullscreen()) {
                            mScreenWidth = getContext().getResources().getDisplayMetrics().heightPixels;
                        }
                        LogTool.e(TAG, "-deltaY=" + deltaY + "mScreenWidth=" + mScreenWidth);
                        // Brightness moves in steps only once the finger has gone past mThreshold
                        // since the last step. Fullscreen divides by half of mScreenWidth;
                        // otherwise 200 px is a full change, so 50 px up adds 0.25.
                        if (Math.abs(deltaY) > mThreshold) {
                            onBrightnessSlide(mIfCurrentIsFullscreen ? -deltaY / (mScreenWidth * 0.5f) : -deltaY / 200f);
                            mDownY = y;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:


                    // Ending the touch hides every gesture dialog, whichever mode was active.
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();
                    if (mChangePosition) {
                        // A target of 0 is not sent to the player. The bar is set to target × 100
                        // ÷ duration (a duration of 0 counts as 1); 120000 of 600000 gives 20.
                        if (mSeekTimePosition != 0) {
                            WQVideoManager.instance().getMediaPlayer().seekTo(mSeekTimePosition);
                        }
                        int duration = getDuration();
                        int progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        mProgressBar.setProgress(progress);
                        Debuger.printfLog("MotionEvent.ACTION_UP");
                        //进度拖动后根据当前情况判断是否需要自动播放
                        if (mCurrentState == CURRENT_STATE_PAUSE && !mIsLive) {
                            mProgressBar.setProgress(progress);
                            WQVideoManager.instance().getMediaPlayer().start();
                            setStateAndUi(CURRENT_STATE_PLAYING);
                        }
                        setVideoUIPlaying();
                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekPosition");
                            mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mObjects);
                        }
                    } else if (mBrightness) {
                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekLight");
                            mVideoAllCallBack.onTouchScreenSeekLight(mUrl, mObjects);
                        }
                    } else if (mChangeVolume) {
                        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                            Debuger.printfLog("onTouchScreenSeekVolume");
                            mVideoAllCallBack.onTouchScreenSeekVolume(mUrl, mObjects);
                        }
                    }
                    // The move step cancelled the timer, so it is restarted whichever mode ran.
                    startProgressTimer();
                    // Consuming ACTION_UP after an edge swipe, when mHideKey is set, keeps it from
                    // also counting as a click on the container.
                    if (mHideKey && mShowVKey) {
                        return true;
                    }
                    break;
            }
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // While the bar is dragged the timer stops and every ancestor is asked not to
                    // intercept, so a scrolling parent cannot take over the drag.
                    cancelProgressTimer();
                    ViewParent vpdown = getParent();
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // Lifting the finger restarts the timer, lets ancestors intercept again, and
                    // drops the cached brightness so the next brightness swipe rereads the system
                    // value.
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {

                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1f;
                    break;
            }
        }
        return false;
    }

    /**
     * Empty hook for subclasses, called after a swipe seek finishes.
     */
    protected void setVideoUIPlaying() {

    }

    protected void showPauseCover() {
        try {
            // The cover shows only while paused and only with a bitmap that has not been recycled,
            // rotated to match the video.
            if (mCurrentState == CURRENT_STATE_PAUSE && mFullPauseBitmap != null && !mFullPauseBitmap.isRecycled()) {
                mCoverImageView.setRotation(mRotate);
                mCoverImageView.setImageBitmap(mFullPauseBitmap);
                mCoverImageView.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void releasePauseCover() {
        try {
            // Drops the reference to the pause bitmap without recycling it; nothing changes while
            // the state is PAUSE.
            if (mCurrentState != CURRENT_STATE_PAUSE) {
                if (mFullPauseBitmap != null && !mFullPauseBitmap.isRecycled()) {
                    mCoverImageView.setImageResource(R.drawable.empty_drawable);
                    mCoverImageView.setVisibility(View.GONE);
                    mFullPauseBitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void releasePauseCoverAndBitmap() {
        try {
            // Like releasePauseCover but also recycles the bitmap, so it must not still be drawn
            // anywhere; the NORMAL state calls this when releasing the player.
            if (mCurrentState != CURRENT_STATE_PAUSE) {
                if (mFullPauseBitmap != null && !mFullPauseBitmap.isRecycled()) {
                    mCoverImageView.setImageResource(R.drawable.empty_drawable);
                    mCoverImageView.setVisibility(View.GONE);
                    mFullPauseBitmap.recycle();
                    mFullPauseBitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 触摸显示滑动进度条
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {

    }

    /**
     * 关闭滑动进度条
     */
    protected void dismissProgressDialog() {

    }

    /**
     * 触摸显示滑动声音控制
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    /**
     * 关闭滑动声音控制
     */
    protected void dismissVolumeDialog() {

    }

    /**
     * 显示亮度条
     */
    protected void showBrightnessDialog(float percent) {
    }

    /**
     * 关闭亮度显示
     */
    protected void dismissBrightnessDialog() {

    }

    /**
     * Empty in this class; subclasses supply the show or hide toggle.
     */
    @Override
    protected void onClickUiToggle() {

    }

    //seekbar触摸监听
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are forwarded; timer-driven updates have fromUser false.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (fromUser) {
                mVideoAllCallBack.onProgressChanged(mUrl, mObjects);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks setProgressAndTime from moving the bar while the thumb is held.
        mTouchingProgressBar = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (isIfCurrentIsFullscreen()) {
                Debuger.printfLog("onClickSeekbarFullscreen");
                mVideoAllCallBack.onClickSeekbarFullscreen(mUrl, mObjects);
            } else {
                Debuger.printfLog("onClickSeekbar");
                mVideoAllCallBack.onClickSeekbar(mUrl, mObjects);
            }
        }
        Debuger.printfLog("onStopTrackingTouch()");
        // Seeking happens only after onPrepared has set mHadPlay. Time = percent × duration ÷ 100,
        // so 25 of 600000 ms gives 150000; the int product stays in range for durations under
        // about 21.4 million ms.
        if (WQVideoManager.instance().getMediaPlayer() != null && mHadPlay) {
            int time = seekBar.getProgress() * getDuration() / 100;
            // The chosen time is also saved as the resume point for this source.
            SettingUtils.setPlayPos(mSourceUrl, time);
            try {
                WQVideoManager.instance().getMediaPlayer().seekTo(time);
            } catch (Exception e) {
            }

            // Dropping the thumb while paused also resumes playback.
            if (mCurrentState == CURRENT_STATE_PAUSE) { //从暂停状态播放
                WQVideoManager.instance().getMediaPlayer().start();
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        }
    }

    /**
     * 滑动改变亮度
     */
    protected void onBrightnessSlide(float percent) {
        // Brightness is seeded from the system setting only on the first step of a gesture, when
        // mBrightnessData is still negative, and only if the read value is above 0.
        boolean firstStep = mBrightnessData < 0;
        try {
            float brightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            LogTool.e(TAG, "percent=" + percent + "mBrightnessData=" + mBrightnessData);
            if (firstStep && brightness > 0) {
                // The setting is stored on a 0 to 255 scale; 128 gives 0.502.
                mBrightnessData = brightness / 255; //取出当前屏幕亮度
            }
            LogTool.e(TAG, "percent=" + percent + "mBrightnessData=" + mBrightnessData);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        WindowManager.LayoutParams lpa = ((Activity) mContext).getWindow().getAttributes();//获取window属性

        // Adds the step and clamps it to 0 to 1; 0.502 + 0.25 gives 0.752. If the first read
        // failed, the value starts from -1 and clamps to 0.
        lpa.screenBrightness = mBrightnessData + percent; //改变亮度
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness <= 0.0f) {
            lpa.screenBrightness = 0.0f;
        }
        // The clamped value becomes the base for the next step of the same gesture.
        mBrightnessData = lpa.screenBrightness;
        showBrightnessDialog(lpa.screenBrightness);

        ((Activity) mContext).getWindow().setAttributes(lpa);


        // From API 23 on, writing the system setting needs write-settings permission. Without it,
        // PermissionManager is asked once instead, and only the window brightness changes.
        if (Build.VERSION.SDK_INT >= 23) {
            // The permission request is made only on a gesture's first step so each move does not
            // repeat it.
            if (!Settings.System.canWrite(mContext)) {
                if (firstStep) {
                    PermissionManager.SystemSetting(mContext);
                }
            } else {
                try {
                    // Converts back to the 0 to 255 scale; 0.752 × 255 is stored as 191.
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.abs((int) (lpa.screenBrightness * 255f)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.abs((int) (lpa.screenBrightness * 255f)));
        }

    }

    public boolean isTouchWiget() {
        return mIsTouchWiget;
    }

    public void setIsTouchWiget(boolean mIsTouchWiget) {
        this.mIsTouchWiget = mIsTouchWiget;
    }

    @Override
    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    @Override
    public ImageView getBackButton() {
        return mBackButton;
    }

    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void onPrepared() {
        // Stale or repeated prepared callbacks are dropped unless the view is still preparing.
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;

        if (WQVideoManager.instance().getMediaPlayer() != null) {
            WQVideoManager.instance().getMediaPlayer().start();
        }

        if (WQVideoManager.instance().getMediaPlayer() != null && !mIsLive) {
            // A saved position above 0 resumes the last watched point; onAutoCompletion stores -1,
            // so a finished video starts over.
            int position = SettingUtils.getPlayPos(mSourceUrl);
            if (position > 0) {
                WQVideoManager.instance().getMediaPlayer().seekTo(position);
            }
        }

        startProgressTimer();
        Debuger.printfLog("onPrepared()");
        // The timer is already running, so this switch to PLAYING restarts it.
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onPrepared");
            mVideoAllCallBack.onPrepared(mUrl, mObjects);
        }

        // Marks that playback really began, which enables seek bar seeks and the looping checks in
        // onBufferingUpdate and onInfo.
        mHadPlay = true;
    }

    @Override
    public void onAutoCompletion() {
        // The completion callback is sent only from the windowed player, not from fullscreen.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            Debuger.printfLog("onAutoComplete");
            if (!mIfCurrentIsFullscreen)
                mVideoAllCallBack.onAutoComplete(mUrl, mObjects);
        }
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);

        // Removing the TextureView destroys its surface, which detaches the display and stops the
        // timer.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // A fullscreen player opened from the windowed one passes completion on to that windowed
        // player once.
        if (IF_FULLSCREEN_FROM_NORMAL) {
            IF_FULLSCREEN_FROM_NORMAL = false;
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onAutoCompletion();
            }
        }
        if (!mIfCurrentIsFullscreen) {
            WQVideoManager.instance().setLastListener(null);
        }
        // -1 clears the resume point, so the next onPrepared starts at 0.
        SettingUtils.setPlayPos(mSourceUrl, -1);
        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCompletion() {
        // Called when another view takes the player in prepareVideo or when releaseAllVideos runs;
        // NORMAL releases the player if this view still owns it.
        setStateAndUi(CURRENT_STATE_NORMAL);

        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        if (IF_FULLSCREEN_FROM_NORMAL) {
            IF_FULLSCREEN_FROM_NORMAL = false;
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onAutoCompletion();
            }
        }
        // The windowed player also drops itself from the manager; a fullscreen one keeps its
        // listener.
        if (!mIfCurrentIsFullscreen) {
            WQVideoManager.instance().setListener(null);
            WQVideoManager.instance().setLastListener(null);
        }
        // Cached video size is zeroed so the next source does not start with the old dimensions.
        WQVideoManager.instance().setCurrentVideoHeight(0);
        WQVideoManager.instance().setCurrentVideoWidth(0);

        mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Ignored while mSliding; a percent of 0 leaves the secondary bar alone, and updates wait
        // until preparing has finished.
        if (!mSliding) {
            if (mCurrentState != CURRENT_STATE_NORMAL && mCurrentState != CURRENT_STATE_PREPAREING) {
                if (percent != 0) {
                    setTextAndProgress(percent);
                    mBuffterPoint = percent;
                }
                // While looping, a 0 percent report with the bar at the end (99 of 100, say) means
                // a new loop began, so the bar and current time go back to 0.
                if (mLooping && mHadPlay && percent == 0 && mProgressBar.getProgress() >= mProgressBar.getMax() - 1) {
                    loopSetProgressAndTime();
                }
            }
            // The speed label refreshes only while it is visible during buffering.
            if (mLoadingSpeedView.getVisibility() == VISIBLE) {
                mLoadingSpeedView.setText(getNetSpeedText());
            }
        }
    }

    @Override
    public void onSeekComplete() {
        onSeekAutoPlay();
    }

    private void onSeekAutoPlay() {
        Debuger.printfLog("onSeekAutoPlay()");
        //未处于暂停时，拖动完成后继续播放
        if (mPauseTime == 0) {
            // Resumes after a seek unless onVideoPause recorded a pause; it uses the player
            // without a null check.
            WQVideoManager.instance().getMediaPlayer().start();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // For what equal to 38 or -38 the state and error callback are left alone, but the failure
        // view is shown for every error.
        if (what != 38 && what != -38) {
            setStateAndUi(CURRENT_STATE_ERROR);
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onPlayError(mUrl, what, extra);
            }
        }

        showVideoFailView();
    }

    /**
     * Empty here; subclasses choose which failure panel to show.
     */
    public void showVideoFailView() {
    }

    protected void handSmallVideoError() {
        // Shows the play-failure panel and hides the network panel; in fullscreen the back button
        // replaces the small close button.
        mVideoFailView.setVisibility(View.VISIBLE);
        mVideoFailView.findViewById(R.id.layout_play_fail).setVisibility(View.VISIBLE);
        mVideoFailView.findViewById(R.id.layout_network_fail).setVisibility(View.GONE);
        //全屏限制处理
        if (isIfCurrentIsFullscreen()) {
            mFailSmallClose.setVisibility(GONE);
            mFailBack.setVisibility(VISIBLE);
        } else {
            mFailBack.setVisibility(GONE);
        }

        //使全屏的时候，背景的触摸不起作用
        mVideoFailView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mVideoFailView.findViewById(R.id.play_try).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handPlayTry();
            }
        });
    }

    private void handPlayTry() {
        if (!TextUtils.isEmpty(mUrl)) {
            // With a URL, both branches call onVideoParseError, but only the second hides the
            // failure view, so a live source containing DOUYU_DOMAIN keeps it on screen.
            if (mIsLive && !TextUtils.isEmpty(mSourceUrl) && mSourceUrl.contains(DOUYU_DOMAIN)) {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onVideoParseError();
                }
            } else {
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onVideoParseError();
                }
                mVideoFailView.setVisibility(GONE);
            }
        } else if (mErrorSelUrls != null && mErrorSelUrls.size() > 0) {
            selOtherUrl(false);
            starPlay();
            mVideoFailView.setVisibility(GONE);
        } else if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onVideoParseError();
        }
    }

    /**
     * Returns false and changes nothing here; subclasses pick another entry from mErrorSelUrls.
     */
    protected boolean selOtherUrl(boolean isAuto) {
        return false;
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {

            // Buffering that follows a user pause, seek or stream switch is not counted as a
            // stall.
            if (!mIsClickPlayBtn) { //手动暂停和自动调码流，不处理
                mCatonCount++;
            }

            // The hint shows only when the count equals 3, so it appears once per play in
            // fullscreen live mode; releaseAllVideos resets the count.
            if (mCatonCount == 3 && isIfCurrentIsFullscreen() && mIsLive) { //全屏触发弹出提示选择播放流畅度的提示

                ToastUtil.showToast(mContext, "卡住了吗... 试试选择更流畅的清晰度线路吧!");
            }

            // The state before buffering is saved so buffering end can restore it; while looping
            // after the first play the buffering UI is skipped.
            BACKUP_PLAYING_BUFFERING_STATE = mCurrentState;
            if (!mLooping || !mHadPlay) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }

        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Clears the user-action flag so the next buffering start counts as a stall again.
            mIsClickPlayBtn = false;

            if (BACKUP_PLAYING_BUFFERING_STATE != -1) {
                if (!mLooping || !mHadPlay) {
                    setStateAndUi(BACKUP_PLAYING_BUFFERING_STATE);
                }
                BACKUP_PLAYING_BUFFERING_STATE = -1;
            }

        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
            // extra carries the rotation in degrees, applied to the TextureView and reused by
            // addTextureView.
            mRotate = extra;
            if (mTextureView != null) {
                mTextureView.setRotation(mRotate);
            }
        }
    }

    @Override
    public void onVideoSizeChanged() {
        int videoWidth = WQVideoManager.instance().getCurrentVideoWidth();
        int videoHeight = WQVideoManager.instance().getCurrentVideoHeight();

        // A size of 0 means the player has none yet, so the layout is requested only once both
        // sides are known.
        if (videoWidth != 0 && videoHeight != 0) {
            mTextureView.requestLayout();
        }

    }

    /**
     * Empty here; backFromWindowFull calls it on the last listener.
     */
    @Override
    public void onBackFullscreen() {

    }

    protected void startProgressTimer() {
        // Cancels any earlier timer first so at most one refresh task runs for this view; the
        // first run is immediate, then every 300 ms.
        cancelProgressTimer();
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, 300);
    }

    protected void cancelProgressTimer() {
        // Cancels both the timer and the task; the fields keep the old objects until the next
        // start replaces them.
        if (UPDATE_PROGRESS_TIMER != null) {
            UPDATE_PROGRESS_TIMER.cancel();
        }
        if (mProgressTimerTask != null) {
            mProgressTimerTask.cancel();
        }
    }

    protected class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer thread and only reads the state there; the views are updated on
            // mHandler's thread.
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped while mSliding, and a secondary value of 0 leaves the buffer bar
                        // alone.
                        if (!mSliding) {
                            setTextAndProgress(0);
                        }
                    }
                });

            }
        }
    }

    public int getCurrentPositionWhenPlaying() { //获取播放位置
        int position = 0;
        // Outside PLAYING and PAUSE the position is 0, so callers that save it store 0.
        if (mCurrentState == CURRENT_STATE_PLAYING ||
                mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                //如果播放没准备好，会报错IllegalStateException, 增加保护机制
                position = (int) WQVideoManager.instance().getMediaPlayer().getCurrentPosition();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    public int getDuration() { //获取总时间
        int duration = 0;
        // An IllegalStateException from an unprepared player gives 0; callers treat a duration of
        // 0 as 1 when dividing.
        try {
            duration = (int) WQVideoManager.instance().getMediaPlayer().getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return duration;
    }

    protected void setTextAndProgress(int secProgress) { //设置textview
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // Percent of the way through; 150000 of 600000 ms gives 25.
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        setProgressAndTime(progress, secProgress, position, duration);
    }

    protected void setProgressAndTime(int progress, int secProgress, int currentTime, int totalTime) {
        // A progress of 0 is not written, so a zero reading does not jump the bar back; buffer
        // values above 94, such as 95, are shown as 100 so the bar fills near the end.
        if (!mTouchingProgressBar) {
            if (progress != 0) mProgressBar.setProgress(progress);
            if (secProgress > 94) secProgress = 100;
            if (secProgress != 0) mProgressBar.setSecondaryProgress(secProgress);
        }

        mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        // The current-time label is written only for positions above 0, while the total is written
        // every time.
        if (currentTime > 0) mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
    }

    protected void resetProgressAndTime() { //重置播放时间和位置
        // Full reset, including the total-time label, used when a new source starts preparing.
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
        mTotalTimeTextView.setText(CommonUtil.stringForTime(0));
    }

    protected void loopSetProgressAndTime() { //重置播放时间和位置
        // Same as resetProgressAndTime except the total-time label is kept, since the same video
        // loops.
        mProgressBar.setProgress(0);
        mProgressBar.setSecondaryProgress(0);
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(0));
    }

    public void releaseAllVideos() { //释放视频

        // Saves the resume point before releasing; a position of 0 (not playing or paused) is not
        // restored, because onPrepared only seeks to values above 0.
        SettingUtils.setPlayPos(mSourceUrl, getCurrentPositionWhenPlaying());
        if (IF_RELEASE_WHEN_ON_PAUSE) {
            // The current owner gets onCompletion first so its UI resets before the player is
            // released.
            if (WQVideoManager.instance().listener() != null) {
                WQVideoManager.instance().listener().onCompletion();
            }
            WQVideoManager.instance().releaseMediaPlayer();
        } else {
            // A false flag skips this one release and is set back to true for the next call.
            IF_RELEASE_WHEN_ON_PAUSE = true;
        }

        //需要隐藏错误界面
        mVideoFailView.setVisibility(GONE);

        //为下次打开做准备
        mIsClickPlayBtn = false;
        // Stall count and user-action flag are reset so the next play starts with a clean count;
        // the battery service is then started again.
        mCatonCount = 0;

        //更新电量广播
        this.mContext.startService(new Intent(mContext, WidgetUpdateService.class));
    }

    //释放当前播放的状态
    public void release() {
        // Releases only if this view owns the player and the fullscreen-exit window has passed;
        // mHadPlay is cleared in every case.
        if (isCurrentMediaListener() &&
                (System.currentTimeMillis() - CLICK_QUIT_FULLSCREEN_TIME) > FULL_SCREEN_NORMAL_DELAY) {
            releaseAllVideos();

        }
        mHadPlay = false;
    }

    //----------------一些返回页面的判断---start-----------------

    protected boolean isCurrentMediaListener() {
        // Compares identity, so only this exact view instance counts as the owner.
        return WQVideoManager.instance().listener() != null
                && WQVideoManager.instance().listener() == this;
    }

    public static boolean backFromWindowFull(Context context) {
        // Looks in the activity's content view for the view with FULLSCREEN_ID; if one is found it
        // hides nav keys, tells the last listener it left fullscreen and returns true.
        boolean backFrom = false;
        ViewGroup vp = (ViewGroup) (CommonUtil.scanForActivity(context))
                .findViewById(android.R.id.content);
        View fullscreenView = vp.findViewById(FULLSCREEN_ID);
        if (fullscreenView != null) {
            backFrom = true;
            CommonUtil.hideNavKey(context);
            if (WQVideoManager.instance().lastListener() != null) {
                WQVideoManager.instance().lastListener().onBackFullscreen();
            }
        }
        return backFrom;
    }

    /**
     * 监听是否有外部其他多媒体开始播放
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Other focus changes are ignored, and regaining focus does not resume playback.
            switch (focusChange) {
                //长时间丢失焦点，释放播放
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Permanent loss releases everything, posted through mHandler to run on the
                    // handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            releaseAllVideos();
                        }
                    });
                    break;
                //短暂性丢失焦点，暂停播放
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Transient loss pauses only the player; mCurrentState is not changed, so the
                    // UI still reads as playing.
                    if (WQVideoManager.instance().getMediaPlayer().isPlaying()) {
                        WQVideoManager.instance().getMediaPlayer().pause();
                    }
                    break;
            }
        }
    };

    public long getNetSpeed() {
        // -1 when there is no player or it is not an IjkMediaPlayer, the only type that reports
        // TCP speed here.
        long speed = -1;

        if (WQVideoManager.instance().getMediaPlayer() != null &&
                WQVideoManager.instance().getMediaPlayer() instanceof IjkMediaPlayer) {
            IjkMediaPlayer player = ((IjkMediaPlayer) WQVideoManager.instance().getMediaPlayer());
            speed = player.getTcpSpeed();
        }
        return speed;
    }

    public String getNetSpeedText() {
        // Formats the speed for the loading label; -1 is passed through when no speed is known.
        return CommonUtil.getTextSpeed(getNetSpeed());
    }

    /**
     * Last buffering percentage recorded by onBufferingUpdate.
     */
    public int getBuffterPoint() {
        return mBuffterPoint;
    }

    public String getPlayTag() {
        return mPlayTag;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    //是否显示小窗口的关闭按钮
    public void setSmallCloseShow() {
    }

    //隐藏小窗口的关闭按钮
    public void setSmallCloseHide() {
        // Hides the small-window close button; the matching show method is empty here.
        mSmallClose.setVisibility(View.GONE);
    }

    protected void showVideoCompletionView() {
        // Reuses the failure view for the end-of-video panel, hiding the network panel and showing
        // the back button before the screen-mode checks below.
        mVideoFailView.setVisibility(View.VISIBLE);//播放器更多层布局
        View completionLayout = mVideoFailView.findViewById(R.id.layout_video_completion);
        ImageView completion = (ImageView) mVideoFailView.findViewById(R.id.play_retery);
        TextView msg = (TextView) mVideoFailView.findViewById(R.id.play_continue_msg);

        mVideoFailView.findViewById(R.id.layout_network_fail).setVisibility(GONE);

        //右上角的返回按钮单独处理
        mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.VISIBLE);
        mVideoFailView.findViewById(R.id.fail_small_close).setVisibility(View.GONE);
        mVideoFailView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Live streams show the offline image and message instead of the replay panel.
        if (mIsLive) {
            completion.setImageResource(R.drawable.player_video_offline);
            msg.setText("主播已下线");
        }

        // Outside fullscreen the back button is hidden; in fullscreen it stays visible.
        if (!isIfCurrentIsFullscreen()) {
            if (TYPE_NEWS != mPlayerType) {
                mVideoFailView.findViewById(R.id.fail_small_close).setVisibility(View.GONE);
            }
            mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.GONE);
        } else {
            mVideoFailView.findViewById(R.id.fail_back).setVisibility(View.VISIBLE);
        }

        completion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping replay restarts only recorded videos; for live streams the tap does
                // nothing.
                if (!mIsLive) {
                    mVideoFailView.setVisibility(GONE);
                    starPlay();
                }
            }
        });
        completionLayout.setVisibility(View.VISIBLE);
        // hiddenAllDialog is an empty hook; type 2 then leaves only the completion panel visible.
        hiddenAllDialog();
        hiddenFailOtherView(2);
    }

    public void hiddenFailOtherView(int type) {
        View completionLayout = mVideoFailView.findViewById(R.id.layout_video_completion);
        View failLayout = mVideoFailView.findViewById(R.id.layout_play_fail);
        View networkFailLayout = mVideoFailView.findViewById(R.id.layout_network_fail);
        // Type 0 shows the play-failure panel, 1 the network panel, 2 the completion panel; any
        // other value changes nothing.
        if (type == 0) {
            completionLayout.setVisibility(GONE);
            failLayout.setVisibility(View.VISIBLE);
            networkFailLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            completionLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            completionLayout.setVisibility(VISIBLE);
            failLayout.setVisibility(View.GONE);
            networkFailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook that showVideoCompletionView calls before showing the panel.
     */
    protected void hiddenAllDialog() {
    }

    /**
     * 更新电量广播
     */
    public static class WidgetUpdateService extends Service {

        /**
         * Receiver registered in onStart and unregistered in onDestroy while isRegist is set.
         */
        private BroadcastReceiver batteryReceiver = null;

        @Override
        public void onStart(Intent intent, int startId) {
            //注册广播接收器
            batteryReceiver = new BroadcastReceiver() {
                // Percent = level × 100 ÷ scale, with scale defaulting to 100; level 45 of scale
                // 50 gives 90, the ninety-percent icon. Only the static view from the last init is
                // updated.
                @Override
                public void onReceive(Context arg0, Intent intent) {

                    // 当前电量占总电量的百分比
                    int percent = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);

                    int resId = getBatteryIcon(percent);

                    if (mBatteryImageView != null) {
                        mBatteryImageView.setBackgroundResource(resId);
                    }
                }
            };

            // Battery change broadcasts are sticky, so the receiver gets the current level right
            // after it is registered.
            isRegist = true;
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }

        private boolean isRegist;

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters only if onStart registered a receiver, then clears the flag.
            if (isRegist) {
                unregisterReceiver(batteryReceiver);
                isRegist = false;
            }
        }

        /**
         * Ranges: 1 to 24 and anything outside 1 to 100, including 0, give the lowest icon; 25 to
         * 59, 60 to 79 and 80 to 95 give the middle icons; 96 to 100 gives full.
         */
        private int getBatteryIcon(int percent) {
            int resId;
            if (percent >= 1 && percent <= 24) {
                resId = R.drawable.player_fulscreen_battery_tenpercent;
            } else if (percent >= 25 && percent <= 59) {
                resId = R.drawable.player_fulscreen_battery_thirtypercent;
            } else if (percent >= 60 && percent <= 79) {
                resId = R.drawable.player_fulscreen_battery_sixtypercent;
            } else if (percent >= 80 && percent <= 95) {
                resId = R.drawable.player_fulscreen_battery_ninetypercent;
            } else if (percent >= 96 && percent <= 100) {
                resId = R.drawable.player_fulscreen_battery_full;
            } else {
                resId = R.drawable.player_fulscreen_battery_tenpercent;
            }
            return resId;
        }

        /**
         * The service is only started, never bound, so no binder is returned.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

    }
}
