/*
 * Drives one inline video player inside an activity: it inflates the player layout, picks a
 * playback URL and quality, starts and restarts playback, and tears it down. The URL comes either
 * from the bean's server-supplied per-quality URLs or from asynchronous parsing of the source URL
 * through VideoParserManager, whose results arrive through the VideoParserStatusListener callbacks
 * implemented here. The usual order is onVideoInit (which may start parsing early), then
 * onPlayClick, which places the view through TopicVideoListener, selects or waits for a URL,
 * configures the player in initWqPlayer and registers a connectivity receiver. releaseVideo or
 * releaseVideoAndVideoView end the session. The url, header, quality list and pause/parse flags
 * are shared between these calls and the player callbacks, while the static
 * GlobalDefine.isNoRelease and GlobalDefine.isScreen flags carry state into onPlayResume.
 */
package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.SettingUtils;
import com.evvenix.base.VersionEnum;
import com.evvenix.bean.QualityContast;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UrlsSizeBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.module.sns.R;
import com.evvenix.parser.video.VideoData;
import com.evvenix.parser.video.VideoParserManager;
import com.evvenix.parser.video.VideoParserStatusListener;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoPlayer;
import com.evvenix.report.dao.ReportVideoInfoDao;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.chatwidget.SmileyPickerUtility;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VideoPlayHelper implements VideoParserStatusListener {

    /**
     * Public player-type codes; onPlayClick stores whatever playerType it is given, and
     * initWqPlayer passes it to the player unchanged.
     */
    public static int TYPE_NEWS = 1;
    public static int TYPE_MATCH = 2;
    public static int TYPE_LIVE = 3;

    /**
     * Values sent as params[error_type] by reportVideoPlayInfo: parse failures come from error(),
     * playback errors from onPlayError, and stalls from releaseVideo when the player counted more
     * than two.
     */
    private static final String ERROR_TYPE_PARSE = "1";     //解析错误
    private static final String ERROR_TYPE_PLAY = "2";      //播放错误
    private static final String ERROR_TYPE_DELAY = "3";     //卡顿错误

    private int mPlayerType;

    private String tag = "VideoPlayHelper";


    private TopicVideoListener mTopicVideoListener = null;
    protected String url = "";
    protected String title;
    protected String mCurrentQuality = "";
    protected VideoBean mVideoBean = null;
    private List<VideoQualityModel> mVideoQualityModelList;
    private VideoData videoData;
    private BaseActivity mActivity;
    private View mRootView;
    private StandardVideoPlayer mWqPlayer;
    private List<String> qualitys = new ArrayList<>();
    /**
     * Set from mVideoToTop by prePlayVideo and cleared by matchRelease; parserVideoData starts
     * playback only when it is non-zero, so a parse that finishes before the user taps play just
     * stores its result.
     */
    public int point = 0;//视频view顶部位置
    private int mVideoToTop;//view顶部
    /**
     * Set by pausePlay and cleared by onPlayResume; onPrepared pauses the player again if the host
     * paused while the video was still loading.
     */
    private boolean isPause;//是否调用过pausePlay
    /**
     * True after the user closes the small player; onPlayResume then does nothing until startPlay
     * or the re-parse path sets it back to false.
     */
    private boolean isComplete;
    private boolean mIsDynamicType = false;
    /**
     * Compared with VideoBean.getUse_backend_url(): 1 means the bean already carries per-quality
     * URLs, 0 means the source URL must be parsed on the client. Any other value matches neither
     * branch, so prePlayVideo picks no URL.
     */
    private int URL_USE_SERVER = 1;
    private int URL_USE_CLIENT = 0;
    /**
     * Request headers of the chosen parsed line; startPlay substitutes an empty map when none was
     * set.
     */
    private HashMap<String, String> header;
    private ReportVideoInfoDao mReportInfoDao;
    /**
     * True while a parse request is outstanding, so prePlayVideo does not start a second one; both
     * parse callbacks clear it.
     */
    private boolean isParering;
    /**
     * Filled from the first two callback arguments in onPlayError and copied into the error_info
     * JSON of later reports.
     */
    private String mOnErrorMsg = "";
    private String mOnErrorWhat = "";

    public String getUrl() {
        return url;
    }



    /**
     * Inflates the player layout against group without attaching it, so the caller must add
     * getContentView() itself. It also resets GlobalDefine.isNoRelease, which startPlay may set
     * again.
     */
    public VideoPlayHelper(BaseActivity mActivity, ViewGroup group, View rootView, boolean isDynamicType) {
        LogTool.e(tag, " VideoPlayHelper() isDynamicType" + isDynamicType);
        logStr = new StringBuilder();
        this.mActivity = mActivity;
        this.mIsDynamicType = isDynamicType;
        GlobalDefine.isNoRelease = false;
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.video_layout_player, group, false);
        mWqPlayer = (StandardVideoPlayer) mRootView.findViewById(R.id.web_player);
    }

    /**
     * Stores the bean and title, falling back to the bean's own title when videoTitle is empty.
     * For client-parsed videos it starts parsing at once, so the quality list may be ready by the
     * time onPlayClick runs; server-URL videos need nothing until prePlayVideo.
     */
    public void onVideoInit(VideoBean videoBean, String videoTitle) {
        LogTool.e(tag, " onVideoInit userback_url:" + videoBean.getUse_backend_url() + " , source_url=" + videoBean.getSource_url() + " videoTitle = " + videoTitle);
        logStr.append("onVideoInit-->");
        if (videoBean != null) {
            mVideoBean = videoBean;
            if (TextUtils.isEmpty(videoTitle)) {
                title = mVideoBean.getTitle();
            } else {
                title = videoTitle;
            }
            if (mVideoBean != null) {
                if (URL_USE_CLIENT == mVideoBean.getUse_backend_url()) {
                    isParering = true;
                    LogTool.d("onVideoInit", "parser");
                    VideoParserManager.getInstance().parser(mVideoBean.getSource_url(), mVideoBean.getIs_live(), this);
                }
            }

        }
    }

    /**
     * Built in the constructor and appended to only by onVideoInit.
     */
    private StringBuilder logStr;

    /**
     * Without a connection it only shows a toast and changes no state. Otherwise it shifts the
     * given top below the status and action bars: for top 600, status bar 60 and action bar 112,
     * mVideoToTop becomes 428.
     */
    public void onPlayClick(int top, int playerType) {
        mPlayerType = playerType;
        LogTool.e(tag, " onPlayClick ");
        if (!NetworkUtils.isConnect(mActivity)) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.NETWORK_NOT_CONNECTED));
        } else {
            if (mWqPlayer != null) {
                mWqPlayer.showLoadingView();
            }
            Rect rect = new Rect();
            // The top of the visible display frame is taken as the status bar height.
            mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            int actionBarHeight = SmileyPickerUtility.getActionBarHeight(mActivity);
            mVideoToTop = top;
            mVideoToTop -= statusBarHeight; //去掉状态栏高度
            mVideoToTop -= actionBarHeight; //去掉导航栏高度
            prePlayVideo();
            // Registered on every click; registerNetworkReceiver swallows any exception from
            // registering.
            registerNetworkReceiver();
        }
    }

    /**
     * Delegates to the player so it can leave fullscreen.
     */
    public void onBackPressed() {
        LogTool.e(tag, " onBackPressed() ");
        if (mWqPlayer != null) {
            mWqPlayer.onBackFullscreen();
        }
    }

    public void setTopicVideoListener(TopicVideoListener topicVideoListener) {
        this.mTopicVideoListener = topicVideoListener;
    }

    /**
     * Host callbacks: addVideoView receives the adjusted top from prePlayVideo, and
     * removeVideoView is called whenever the video is released together with its view.
     */
    public static interface TopicVideoListener {
        public void addVideoView(int top);

        public void removeVideoView();
    }

    public View getContentView() {
        return mRootView;
    }


    /**
     * Parse success callback. It records the quality list and, only if the view has already been
     * placed (point non-zero), picks a URL and starts playback; otherwise prePlayVideo uses the
     * stored list later.
     */
    @Override
    public void parserVideoData(VideoData videoData) {
        isParering = false;
        this.videoData = videoData;
        mVideoQualityModelList = this.videoData.getList();
        LogTool.e(tag, " parserVideoData mVideoQualityModelList.size " + (mVideoQualityModelList != null ? mVideoQualityModelList.size() : ""));
        if (point != 0) {
            autoSelClientPlayUrl();
            startPlay();
        }

    }


    /**
     * Places the view and records point even when no bean is set. With a bean, server videos are
     * selected and started at once. Client videos start only if a parsed list is already stored;
     * otherwise a parse is started, unless one is in flight or
     * VideoParserManager.isInvalid(videoData) returns true, and playback then begins in
     * parserVideoData. initWqPlayer runs after any startPlay on every call with a bean.
     */
    public void prePlayVideo() {
        if (mTopicVideoListener != null) {
            mTopicVideoListener.addVideoView(mVideoToTop);
        }
        point = mVideoToTop;
        if (mVideoBean != null) {
            LogTool.e(tag, " prePlayVideo() use_backend_url" + mVideoBean.getUse_backend_url() + ", source_url= " + mVideoBean.getSource_url());
            // qualitys is the fixed preference order SD, HD, SHD; both selection methods use its
            // index to step down from the user's default quality.
            qualitys.clear();
            qualitys.add(QualityContast.QUALITY_SD);
            qualitys.add(QualityContast.QUALITY_HD);
            qualitys.add(QualityContast.QUALITY_SHD);
            if (URL_USE_SERVER == mVideoBean.getUse_backend_url()) {
                //服务器提供播放地址
                autoSelServerPlayUrl();
                convertVideoBean();
                startPlay();

            } else if (URL_USE_CLIENT == mVideoBean.getUse_backend_url()) {
                //客户端解析
                if (mVideoQualityModelList != null && mVideoQualityModelList.size() > 0) {
                    autoSelClientPlayUrl();
                    startPlay();
                } else if (!isParering && !VideoParserManager.isInvalid(videoData)) {
                    isParering = true;
                    LogTool.d("prePlayVideo", "parser");
                    VideoParserManager.getInstance().parser(mVideoBean.getSource_url(), mVideoBean.getIs_live(), this);
                }
            }
            initWqPlayer();
        }
    }


    /**
     * 自动选择清晰度播放地址
     */
    private void autoSelServerPlayUrl() {
        // Starting at the default quality's index, it steps toward lower qualities and takes the
        // first non-empty URL, but the loop stops before index 0; if url is still empty it then
        // scans from SD upward. Example: default hd with an empty hd URL tries index 1, ends the
        // loop, and the scan takes sd if present, else shd. If the default is sd or not in the
        // list, the first loop doesn't run and url keeps its previous value, so the scan happens
        // only if that value was empty.
        List<String> urlList = new ArrayList<>();
        LogTool.e(tag, " autoSelServerPlayUrl() ");
        String defQuality = SettingUtils.getDefaultQuality();
        String sdUrl = mVideoBean.getVideo_urls().getSd();
        String hdUrl = mVideoBean.getVideo_urls().getHd();
        String shdUrl = mVideoBean.getVideo_urls().getShd();
        urlList.add(sdUrl);
        urlList.add(hdUrl);
        urlList.add(shdUrl);

        int i = qualitys.indexOf(defQuality);
        while (i > 0) {
            url = urlList.get(i);
            if (!TextUtils.isEmpty(url)) {
                mCurrentQuality = qualitys.get(i);
                break;
            }
            i--;
        }

        if (TextUtils.isEmpty(url)) {
            for (int k = 0; k < qualitys.size(); k++) {
                url = urlList.get(k);
                if (!TextUtils.isEmpty(url)) {
                    mCurrentQuality = qualitys.get(k);
                    return;
                }
            }
        }
    }

    /**
     * 自动选择清晰度播放地址
     */
    private void autoSelClientPlayUrl() {
        // Step one, an exact match on the default quality, always runs and overwrites url on a
        // match; the next two run only while url is still empty: each lower quality in qualitys
        // order, then getTopUrl. Example: default shd with no shd entry tries hd, then sd. A url
        // left from an earlier selection survives when nothing matches, which is why
        // onVideoParseError clears url first. A null or empty list changes nothing.
        if (mVideoQualityModelList != null) {
            String defQuality = SettingUtils.getDefaultQuality();
            LogTool.e(tag, " autoSelClientPlayUrl() defQuality" + defQuality);
            if (mVideoQualityModelList.size() > 0) {

                getUrlByQuality(defQuality);

                if (TextUtils.isEmpty(url)) {
                    // indexOf gives -1 for a quality outside qualitys and 0 for SD, so in those
                    // cases there is nothing lower to try.
                    int i = qualitys.indexOf(defQuality);
                    if (i > 0) {
                        i--;
                        while (i >= 0) {
                            getUrlByQuality(qualitys.get(i));

                            if (!TextUtils.isEmpty(url)) {
                                break;
                            }
                            i--;
                        }
                    }
                }

                if (TextUtils.isEmpty(url)) {
                    getTopUrl();
                }
            }
        }

    }


    public void getTopUrl() {
        if (TextUtils.isEmpty(url)) {
            if (mVideoQualityModelList.size() > 0 && mVideoQualityModelList.get(0) != null && mVideoQualityModelList.get(0).getVideoLineUrls() != null) {
                WQVideoModel videoUrlModel = mVideoQualityModelList.get(0).getVideoLineUrls().get(0);
                if (videoUrlModel != null) {
                    url = videoUrlModel.getUrl();
                    mCurrentQuality = mVideoQualityModelList.get(0).getQuality();
                    header = (HashMap<String, String>) videoUrlModel.getHeader();
                }
            }
        }
    }

    public void getUrlByQuality(String qualityStr) {
        for (int i = 0; i < mVideoQualityModelList.size(); i++) {
            VideoQualityModel videoQualityModel = mVideoQualityModelList.get(i);
            if (videoQualityModel != null && qualityStr.equals(videoQualityModel.getQuality()) && videoQualityModel.getVideoLineUrls() != null) {
                WQVideoModel videoUrlModel = videoQualityModel.getVideoLineUrls().get(0);
                url = videoUrlModel.getUrl();
                header = (HashMap<String, String>) videoUrlModel.getHeader();
                mCurrentQuality = videoQualityModel.getQuality();
                break;
            }
        }
    }

    /**
     * Parse failure callback, also reached from the re-parse listener. It clears isParering so a
     * later prePlayVideo can try again, reports a parse error and shows the fail view;
     * runOnUiThread runs that view change on the main thread whichever thread delivered the
     * callback.
     */
    @Override
    public void error(int errorCode, String errorMsg) {
        LogTool.e(tag, " error() errorCode" + errorCode + "  errorMessage=" + errorMsg);
        isParering = false;
        reportVideoPlayInfo(ERROR_TYPE_PARSE);
        if (mWqPlayer != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWqPlayer.showVideoFailView();
                }
            });
        }
    }

    /**
     * Forwards the host's sliding state to the player.
     */
    public void setSliding(boolean isSliding) {
        if (mWqPlayer != null) {
            mWqPlayer.setmSliding(isSliding);
        }
    }

    /**
     * Needs a chosen url and a non-null bean, whose source URL goes to setUp; with an empty url it
     * only shows a toast. The quality list is passed only when it has entries, and isComplete is
     * reset so onPlayResume works again after a close.
     */
    public void startPlay() {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(mActivity, "播放地址为空");
        } else {
            LogTool.e(tag, " startPlay " + url);
            if (header == null) {
                header = new HashMap<>();

            }
            if (mVideoQualityModelList != null && mVideoQualityModelList.size() > 0) {
                mWqPlayer.setVideoQualityModelList(mVideoQualityModelList);
            }

            mWqPlayer.setUp(url, mVideoBean.getSource_url(), header, title);
            mWqPlayer.setCurrentPlayQuality(mCurrentQuality);
            mWqPlayer.setFirstPlay(true);
            mWqPlayer.startPlayLogic();
            isComplete = false;
            // When another live activity of the same class exists, GlobalDefine.isNoRelease makes
            // onPlayResume rebuild playback through prePlayVideo.
            if (isTipsCome()) {
                GlobalDefine.isNoRelease = true;
            }
        }
    }

    /**
     * Replaced by each initWqPlayer and read by the fullscreen, lock and quit-fullscreen
     * listeners; null until the first prePlayVideo with a bean.
     */
    private OrientationUtils orientationUtils;

    /**
     * Runs on each prePlayVideo with a bean, so it releases the previous OrientationUtils first
     * and replaces every listener instead of adding more. Rotation starts disabled; the lock
     * listener enables it when the screen is unlocked.
     */
    private void initWqPlayer() {
        LogTool.e(tag, " initWqPlayer " + url);
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        orientationUtils = new OrientationUtils(mActivity, mWqPlayer);
        //初始状态不旋转横屏
        orientationUtils.setEnable(false);

        mWqPlayer.setIsTouchWiget(true);

        //关闭自动旋转
        mWqPlayer.setRotateViewAuto(false);
        //不锁定横屏
        mWqPlayer.setLockLand(false);
        //关闭全屏过渡动画
        mWqPlayer.setShowFullAnimation(false);
        mWqPlayer.setNeedLockFull(true);
        //播放器类型
        mWqPlayer.setPlayerType(mPlayerType);
        // The bean's is_live field is a string, and only "1" counts as live.
        boolean isLive = "1".equals(mVideoBean.getIs_live());
        mWqPlayer.setIsLive(isLive);
        if (mIsDynamicType) {
            mWqPlayer.setSmallCloseShow();
        }
        // GlobalDefine.isScreen is set before entering fullscreen so onPlayResume knows to
        // re-enter it; onQuitFullscreen clears it.
        mWqPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalDefine.isScreen = true;
                //resolve by click
                orientationUtils.resolveByClick();
                //开始全屏
                mWqPlayer.startWindowFullscreen(mActivity, true, true);
            }
        });

        // Closing the small player sets isComplete first so a later onPlayResume won't restart it;
        // the fail-view close below skips that flag.
        mWqPlayer.getSmallClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isComplete = true;
                releaseVideoAndVideoView();
            }
        });

        mWqPlayer.getFailSmallClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseVideoAndVideoView();
            }
        });
        mWqPlayer.setStandardVideoAllCallBack(new SampleListener() {

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // Preparation can finish after the host called pausePlay; pausing here keeps the
                // player in step with the host.
                if (isPause) {
                    mWqPlayer.onVideoPause();
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // A natural end removes the view and releases the player, the same as a close.
                releaseVideoAndVideoView();
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // objects must hold at least two entries, read as the error's what and message and
                // kept for the report.
                mOnErrorWhat = objects[0].toString();
                mOnErrorMsg = objects[1].toString();
                reportVideoPlayInfo(ERROR_TYPE_PLAY);
            }

            @Override
            public void dismissControlView() {
                if (mVideoControlerListener != null) {
                    mVideoControlerListener.dismissControlView();
                }
            }

            @Override
            public void showControlView() {
                if (mVideoControlerListener != null) {
                    mVideoControlerListener.showControlView();
                }
            }

            @Override
            public void showNetworkChange() {
                // The mobile-data prompt counts as a user pause, so host pause/resume leaves the
                // player alone until the user continues, resumes or seeks.
                mIsUserPause = true;

            }

            @Override
            public void onClickMobilePlayContinue() {
                mIsUserPause = false;
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                if (mVideoControlerListener != null) {
                    mVideoControlerListener.clickResum();
                }
                mIsUserPause = false;
            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {
                super.onClickSeekbar(url, objects);
                mIsUserPause = false;
            }

            @Override
            public void onProgressChanged(String url, Object... objects) {
                // Any progress change also counts as the user resuming, like the resume and seek
                // callbacks around it.
                mIsUserPause = false;
            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {
                super.onClickSeekbarFullscreen(url, objects);
                mIsUserPause = false;
            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {
                super.onClickResumeFullscreen(url, objects);
                mIsUserPause = false;
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                if (mVideoControlerListener != null) {
                    mVideoControlerListener.clickPause();
                }
                // A user stop sets mIsUserPause so a host pause/resume cycle does not restart what
                // the user stopped.
                mIsUserPause = true;
            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {
                super.onClickStopFullscreen(url, objects);
                mIsUserPause = true;
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Back in portrait, sensor rotation is disabled again as in the initial setup, and
                // the inline quality UI is refreshed.
                GlobalDefine.isScreen = false;
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                    orientationUtils.setEnable(false);
                }

                mWqPlayer.changeQualityUI();
            }

            @Override
            public void onVideoParseError() {
                // Clearing url lets the selection methods' fallbacks start from empty rather than
                // the failed URL. Client videos are parsed again with a dedicated listener; server
                // videos are re-selected and restarted through startPlay. Nothing happens once
                // matchRelease has cleared the bean.
                url = "";
                if (mVideoBean != null) {
                    if (URL_USE_CLIENT == mVideoBean.getUse_backend_url()) {
                        if (mWqPlayer != null) {
                            mWqPlayer.showLoadingView();
                        }
                        isParering = true;
                        VideoParserManager.getInstance().parser(mVideoBean.getSource_url(), mVideoBean.getIs_live(), new VideoParserStatusListener() {
                            @Override
                            public void parserVideoData(VideoData videoData) {
                                isParering = false;
                                VideoPlayHelper.this.videoData = videoData;
                                mVideoQualityModelList = VideoPlayHelper.this.videoData.getList();
                                LogTool.e(tag, " parserVideoData mVideoQualityModelList.size " + (mVideoQualityModelList != null ? mVideoQualityModelList.size() : ""));
                                // Unlike parserVideoData, this listener plays regardless of point.
                                autoSelClientPlayUrl();
                                // Inline, the player is set up and started as in startPlay. In
                                // fullscreen both the fullscreen and inline players get the new
                                // list, URL and quality, but only the fullscreen one is started.
                                if (!mWqPlayer.isIfCurrentIsFullscreen()) {
                                    if (header == null) {
                                        header = new HashMap<>();
                                    }
                                    if (mVideoQualityModelList != null && mVideoQualityModelList.size() > 0) {
                                        mWqPlayer.setVideoQualityModelList(mVideoQualityModelList);
                                    }
                                    mWqPlayer.setUp(url, mVideoBean.getSource_url(), header, title);
                                    mWqPlayer.setCurrentPlayQuality(mCurrentQuality);
                                    mWqPlayer.setFirstPlay(true);
                                    mWqPlayer.startPlayLogic();
                                    isComplete = false;
                                } else {
                                    if (header == null) {
                                        header = new HashMap<>();
                                    }
                                    if (mVideoQualityModelList != null && mVideoQualityModelList.size() > 0) {
                                        mWqPlayer.getFullPlayer().setVideoQualityModelList(mVideoQualityModelList);
                                        mWqPlayer.setVideoQualityModelList(mVideoQualityModelList);
                                    }
                                    mWqPlayer.getFullPlayer().setUp(url, mVideoBean.getSource_url(), header, title);
                                    mWqPlayer.setUp(url, mVideoBean.getSource_url(), header, title);
                                    mWqPlayer.getFullPlayer().setCurrentPlayQuality(mCurrentQuality);
                                    mWqPlayer.setCurrentPlayQuality(mCurrentQuality);
                                    mWqPlayer.getFullPlayer().setFirstPlay(true);
                                    mWqPlayer.getFullPlayer().startPlayLogic();
                                    isComplete = false;
                                }
                            }

                            // A failed re-parse is handled the same way as any other parse error.
                            @Override
                            public void error(int errorCode, String errorMsg) {
                                VideoPlayHelper.this.error(errorCode, errorMsg);
                            }
                        });
                    } else {
                        if (mWqPlayer != null) {
                            mWqPlayer.showLoadingView();
                        }
                        autoSelServerPlayUrl();
                        convertVideoBean();
                        startPlay();
                    }
                }
            }
        });
        // Locking the screen disables orientation following; unlocking enables it.
        mWqPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    /**
     * True when BaseActivity.sAllActivitys holds a different instance of mActivity's class,
     * compared by the class's string form. startPlay and releaseVideo use it to keep from
     * releasing all videos while that other instance exists.
     */
    public boolean isTipsCome() {
        boolean isTipsCome = false;
        for (Activity activity : BaseActivity.sAllActivitys) {
            if (mActivity.getClass().toString().equals(activity.getClass().toString())) {
                if (mActivity != activity) {
                    isTipsCome = true;
                    break;
                }
            }
        }
        return isTipsCome;
    }

    /**
     * Three or more stalls (getCatonCount above 2) produce a delay report first. Releasing all
     * videos is skipped when isTipsCome finds another instance and forced if that check throws.
     * The connectivity receiver, orientation listener and parser manager are torn down even when
     * there is no player.
     */
    public void releaseVideo() {
        LogTool.e(tag, " releaseVideo ");
        if (mWqPlayer != null) {
            if (mWqPlayer.getCatonCount() > 2) {
                reportVideoPlayInfo(ERROR_TYPE_DELAY);
            }
            try {
                if (!isTipsCome()) {
                    mWqPlayer.releaseAllVideos();
                }
            } catch (Exception e) {
                mWqPlayer.releaseAllVideos();
            }
        }
        unregisterNetworkReceiver();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        VideoParserManager.getInstance().destroy();
    }

    /**
     * Forgets the bean, URL and parsed data so the next onVideoInit starts over; resetting point
     * to 0 also keeps a late parse result from auto-playing. The player itself is not touched.
     */
    public void matchRelease() {
        mVideoBean = null;
        point = 0;
        url = "";
        videoData = null;
        mVideoQualityModelList = null;

    }

    /**
     * Removes the host's view before releasing playback, then clears SettingUtils' shared data.
     */
    public void releaseVideoAndVideoView() {
        LogTool.e(tag, " releaseVideoAndVideoView ");
        if (mTopicVideoListener != null) {
            mTopicVideoListener.removeVideoView();
        }

        releaseVideo();

        SettingUtils.clearShareData();
    }


    /**
     * 播放异常上报详细信息
     */
    private void reportVideoPlayInfo(String errorType) {
        // Builds a form-style map of device, script version, parser, network and error fields and
        // uploads it through ReportVideoInfoDao. Any exception is caught and only printed, so a
        // failed report does not propagate to the caller.
        try {

            mReportInfoDao = new ReportVideoInfoDao();
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[mobile]", Build.MODEL);// 设备mobile
            params.put("params[sys_ver]", android.os.Build.VERSION.RELEASE);
            params.put("params[lua_ver]", DataVersionManager.getInstance().getVersionValue(VersionEnum.LUA_VERSION));
            params.put("params[dolit_ver]",
                    DataVersionManager.getInstance().getVersionValue(VersionEnum.DOLIT_SCRIPT_VERSION));
            String sourceUrl = "";
            if (mVideoBean != null && !TextUtils.isEmpty(mVideoBean.getSource_url())) {
                sourceUrl = mVideoBean.getSource_url();
            }
            params.put("params[parser_mode]",
                    VideoParserManager.getInstance().getParserType(sourceUrl, "parser_model") + "");
            params.put("params[parser_type]",
                    VideoParserManager.getInstance().getParserType(sourceUrl, "parser_type") + "");

            params.put("params[video_type]", mVideoBean.getIs_live());//视频类型 回放/直播

            String netType = NetworkUtils.getCurrentNetType(mActivity);
            // net_type is 0 when not connected, 2 when the current type is WIFI and 1 for any
            // other connection.
            params.put("params[net_type]", NetworkUtils.isConnect(mActivity) ? "WIFI".equals(netType) ? "2" : "1" : "0"); //  网络类型
            params.put("params[error_type]", errorType); //  错误类型
            params.put("params[url]", url);
            params.put("params[source_url]", sourceUrl);
            // error_info is a JSON string nested inside the form parameters, holding the hardware
            // setting, play position, the player's URL and the last player error.
            JSONObject errorInfoJson = new JSONObject();
            errorInfoJson.put("hardware", SettingUtils.getDefaultHardWare());
            errorInfoJson.put("params[play_pos]", SettingUtils.getPlayPos(sourceUrl));
            errorInfoJson.put("params[play_url]", mWqPlayer.getPlayUrl());

            if (mVideoBean != null) {
                params.put("params[video_id]", mVideoBean.getId());   //vid
            }
            if (mWqPlayer != null) {
                params.put("params[delay_count]", mWqPlayer.getCatonCount() + "");  //卡顿次数
                errorInfoJson.put("params[errorWhat]", mOnErrorWhat);
                errorInfoJson.put("params[errorMsg]", mOnErrorMsg);
            }
            params.put("params[error_info]", errorInfoJson.toString());  // 相關錯誤信息json 字符串


            mReportInfoDao.uploadVideoPlayError(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeVideoView() {
        LogTool.e(tag, " removeVideoView ");
        if (mTopicVideoListener != null) {
            mTopicVideoListener.removeVideoView();
        }
    }

    /**
     * True while playback is paused by the user or by the mobile-data prompt; pausePlay and
     * onPlayResume then leave the player untouched.
     */
    private boolean mIsUserPause = false;

    /**
     * Pauses only if the user hasn't already paused, but always records isPause so onPrepared can
     * pause a video that finishes loading later. Player exceptions are printed and ignored.
     */
    public void pausePlay() {
        LogTool.e(tag, " pausePlay ");
        try {
            if (mWqPlayer != null && !mIsUserPause) {
                mWqPlayer.onVideoPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPause = true;
    }

    /**
     * Resumes only when the video wasn't closed, the user hasn't paused it and the player state
     * isn't 6. With GlobalDefine.isNoRelease set, playback is first rebuilt by prePlayVideo, and
     * fullscreen is re-entered through the button's listener when GlobalDefine.isScreen is set.
     * isPause is cleared even when nothing resumes.
     */
    public void onPlayResume() {
        LogTool.e(tag, " onPlayResume ");
        try {
            if (mWqPlayer != null && !isComplete && !mIsUserPause) {
                int CURRENT_STATE = mWqPlayer.getCurrentState();
                // 播放器状态为 6 时不恢复播放
                if (CURRENT_STATE != 6) {

                    if (GlobalDefine.isNoRelease) {
                        prePlayVideo();
                        if (GlobalDefine.isScreen) {
                            mWqPlayer.getFullscreenButton().performClick();
                        }
                    }
                    mWqPlayer.setIsClickPlayBtn(true);
                    mWqPlayer.onVideoResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isPause = false;
    }

    /**
     * Rebuilds mVideoQualityModelList from the bean's server URLs so startPlay can hand the player
     * a quality list, clearing an existing list in place. Only non-empty URLs get a model, in SD,
     * HD, SHD order, so a bean with only an HD URL yields one entry.
     */
    public void convertVideoBean() {
        if (mVideoQualityModelList == null) {
            mVideoQualityModelList = new ArrayList<>();
        } else {
            mVideoQualityModelList.clear();
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getSd())) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_SD, mVideoBean.getVideo_urls(), mVideoBean.getVideo_sizes()));
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getHd())) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_HD, mVideoBean.getVideo_urls(), mVideoBean.getVideo_sizes()));
        }

        if (!TextUtils.isEmpty(mVideoBean.getVideo_urls().getShd())) {
            mVideoQualityModelList.add(getVideoQualityModel(QualityContast.QUALITY_SHD, mVideoBean.getVideo_urls(), mVideoBean.getVideo_sizes()));
        }
    }

    private VideoControlerListener mVideoControlerListener;

    /**
     * Lets the host mirror the player's controls: clickPause on a stop, clickResum on a resume,
     * and show or dismiss when the control view toggles.
     */
    public interface VideoControlerListener {
        public void clickPause();

        public void clickResum();

        public void showControlView();

        public void dismissControlView();
    }

    public void setVideoControlerListener(VideoControlerListener mVideoControlerListener) {
        this.mVideoControlerListener = mVideoControlerListener;
    }

    /**
     * Registers mPhoneStatusReceiver for phone-state broadcasts.
     */
    private void registerPhoneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        mActivity.registerReceiver(mPhoneStatusReceiver, filter);
    }

    private void unregisterPhoneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        mActivity.unregisterReceiver(mPhoneStatusReceiver);
    }

    // 100: 恢复播放, 101: 暂停播放
    private Handler receiverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The phone receiver posts here rather than calling pausePlay and onPlayResume
            // directly; messages run on the looper of the thread that created this helper.
            switch (msg.what) {
                case 100:
                    onPlayResume();
                    break;

                case 101:
                    pausePlay();
                    break;
            }
        }
    };

    /**
     * Reads the call state when a broadcast arrives: idle resumes playback, off-hook pauses it,
     * and any other state, such as ringing, changes nothing.
     */
    private BroadcastReceiver mPhoneStatusReceiver = new BroadcastReceiver() {
        String TAG = "PhoneStatusReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.PHONE_STATE")) {
                doReceivePhone(context, intent);
            }
        }

        private void doReceivePhone(Context context, Intent intent) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int call_state = telephony.getCallState();
            switch (call_state) {
                case TelephonyManager.CALL_STATE_IDLE:// 空闲状态。
                    receiverHandler.sendEmptyMessage(100);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:// 挂起 接听
                    receiverHandler.sendEmptyMessage(101);
                    break;
            }

        }
    };


    /**
     * Registration exceptions are swallowed, leaving the helper without network prompts instead of
     * failing.
     */
    protected void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mActivity.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * unregisterReceiver throws when the receiver isn't registered; the catch makes repeated
     * releases harmless.
     */
    protected void unregisterNetworkReceiver() {
        try {
            mActivity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 监听网络变化
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                // The prompt appears only when the active network is available, is mobile and
                // Wi-Fi isn't connected; loss of connection and Wi-Fi changes are ignored.
                if (activeInfo != null && activeInfo.isAvailable()) {
                    int type = activeInfo.getType();
                    if (type == ConnectivityManager.TYPE_MOBILE && NetworkUtils.isConnect(mActivity) && !NetworkUtils.isWifiConnect(mActivity)) {
                        if (mWqPlayer != null) {
                            mWqPlayer.showNetworkChange();
                        }
                    }
                }
            }

        }
    };

    /**
     * Wraps one server URL and its size as a single-line quality model for the given key. Only the
     * literal keys sd, hd and shd fill the URL and size; any other key yields a line with only its
     * title set, and every line gets the same fixed title.
     */
    public VideoQualityModel getVideoQualityModel(String s, UrlsBean urls, UrlsSizeBean urls_size) {
        VideoQualityModel videoQualityModel = new VideoQualityModel(s);
        ArrayList<WQVideoModel> videoLineUrlList = new ArrayList<>();

        WQVideoModel videoUrlModel = new WQVideoModel();

        switch (s) {
            case "sd":
                videoUrlModel.setUrl(urls.getSd());
                videoUrlModel.setmSize(urls_size.getSd());
                break;
            case "hd":
                videoUrlModel.setUrl(urls.getHd());
                videoUrlModel.setmSize(urls_size.getHd());
                break;
            case "shd":
                videoUrlModel.setUrl(urls.getShd());
                videoUrlModel.setmSize(urls_size.getShd());
                break;
        }

        videoUrlModel.setTitle("线路1");
        videoLineUrlList.add(videoUrlModel);
        videoQualityModel.setVideoLineUrls(videoLineUrlList);

        return videoQualityModel;
    }
}
