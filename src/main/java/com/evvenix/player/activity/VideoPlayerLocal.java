/*
 * Full-screen activity that plays one video whose URL, source URL and title arrive as intent
 * extras, using the StandardVideoLocalPlayer view from its layout. onCreate sets up the window and
 * reads the extras, then startPlay configures the player, wires its buttons and callbacks, and
 * starts playback. A user-pause flag, set by the player callbacks, decides whether onPause and
 * onResume touch the video. releaseVideo frees the player and the orientation listener on exit or
 * destroy.
 */
package com.evvenix.player.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.anzoplayer.R;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.OrientationUtils;
import com.evvenix.player.video.StandardVideoLocalPlayer;

import java.util.HashMap;

/**
 * 播放网络URL和本地视频URL
 */
public class VideoPlayerLocal extends FragmentActivity {

    public static final String TAG = VideoPlayerLocal.class.getName();

    private StandardVideoLocalPlayer mWebPlayer;

    private OrientationUtils orientationUtils;

    private String itemid;

    private String mTitle;

    private String mUrl;

    private String mSourceUrl = "";

    /**
     * True once the user taps pause, inline or full screen, and false again after a tap on resume;
     * while true, the lifecycle callbacks leave the player alone.
     */
    private boolean mIsUserPause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Full-screen flag plus layout allowed past the screen limits, so the video can cover the
        // status bar area.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.videobuffer);

        mWebPlayer = (StandardVideoLocalPlayer) findViewById(R.id.local_player);
        // Read before startPlay, which passes the URL, source URL and title to setUp.
        itemid = getIntent().getStringExtra("itemid");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mSourceUrl = getIntent().getStringExtra("mSourceUrl");
        startPlay();
    }

    public void startPlay() {
        // 0：初始状态，-1：出错状态
        if (mWebPlayer.getCurrentState() == WQVideoPlayer.CURRENT_STATE_NORMAL
                || mWebPlayer.getCurrentState() == -1) {
            HashMap<String, String> header = new HashMap<>();
            mWebPlayer.setIfCurrentIsFullscreen(true);
            mWebPlayer.setUp(mUrl,mSourceUrl, header,mTitle);
            mWebPlayer.setLocalPlayer(true);

            //设置旋转
            orientationUtils = new OrientationUtils(this, mWebPlayer);

            // Kept disabled here; the onPrepared callback below enables it once playback is ready.
            orientationUtils.setEnable(false);

            //是否可以滑动调整
            mWebPlayer.setIsTouchWiget(true);
            //关闭自动旋转
            mWebPlayer.setRotateViewAuto(false);
            mWebPlayer.setLockLand(false);
            //设置全屏动画
            mWebPlayer.setShowFullAnimation(false);
            //全屏时显示锁屏按钮
            mWebPlayer.setNeedLockFull(true);
            //非直播流
            mWebPlayer.setIsLive(false);
            //设置返回按键功能
            mWebPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back releases the player and orientation listener before finishing;
                    // onDestroy will call releaseVideo again afterwards.
                    releaseVideo();
                    finish();
                }
            });

            // The failure screen's back control exits the same way as the back button.
            mWebPlayer.getFailBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseVideo();
                    finish();
                }
            });

            // Rotates to landscape through OrientationUtils first, then moves the player into its
            // full-screen window.
            mWebPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接横屏
                    orientationUtils.resolveByClick();
                    //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                    mWebPlayer.startWindowFullscreen(VideoPlayerLocal.this, true, true);
                }
            });

            // Player callbacks: prepare enables rotation, pause and resume taps keep mIsUserPause
            // in step, and leaving full screen restores portrait.
            mWebPlayer.setStandardVideoAllCallBack(new SampleListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    //开始播放了才能旋转和全屏
                    orientationUtils.setEnable(true);
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    super.onClickResume(url, objects);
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

                // 手动点击暂停的事件
                @Override
                public void onClickStop(String url, Object... objects) {
                    super.onClickStop(url, objects);
                    mIsUserPause = true;
                }

                // 全屏播放，手动点击暂停的事件
                @Override
                public void onClickStopFullscreen(String url, Object... objects) {
                    super.onClickStopFullscreen(url, objects);
                    mIsUserPause = true;
                }

                @Override
                public void onQuitFullscreen(String s, Object... objects) {
                    super.onQuitFullscreen(s, objects);
                    // Returning from full screen restores portrait orientation and refreshes the
                    // player's quality UI for the inline view.
                    if (orientationUtils != null) {
                        orientationUtils.backToProtVideo();
                    }
                    mWebPlayer.changeQualityUI();
                }

            });

            // Locking disables rotation and unlocking re-enables it, so a locked player keeps its
            // orientation.
            mWebPlayer.setLockClickListener(new LockClickListener() {
                @Override
                public void onClick(View view, boolean lock) {
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                }
            });
            // Playback starts only after every listener is attached, so the onPrepared callback is
            // already in place when preparation completes.
            mWebPlayer.startPlayLogic();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes only when the pause came from leaving the activity, not from the user; any
            // exception from the player is ignored.
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoResume();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Skipped when the user has paused, matching the check in onResume so a user-paused
            // video stays paused on return.
            if (mWebPlayer != null && !mIsUserPause) {
                mWebPlayer.onVideoPause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees player resources once the activity is gone, including after the back handlers have
        // already called releaseVideo.
        releaseVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 释放视频所占用的资源。
     */
    public void releaseVideo() {
        // orientationUtils is only created when startPlay passes its state check, so either
        // reference can still be null here.
        if (mWebPlayer != null) {
            mWebPlayer.releaseAllVideos();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

}
