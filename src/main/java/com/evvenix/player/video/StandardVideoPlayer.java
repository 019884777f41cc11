/*
 * Adds the standard controls on top of WQVideoPlayer. init looks up the layout's views and routes
 * their clicks to onClick, which acts on each control by view id and then always passes the click
 * on to the superclass. setStateAndUi mirrors each player state on the loading views and on the
 * start button's selected flag. setVideoQualityModelList and setCurrentPlayQuality refresh the
 * quality button. Tapping that button opens a list, and picking a line saves the current position
 * and restarts playback on the chosen url through setUp and startPlayLogic. The lock toggle hides
 * both bars and stops taps on the picture from bringing them back.
 */
package com.evvenix.player.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.anzoplayer.R;
import com.evvenix.base.SettingUtils;
import com.evvenix.bean.VideoQualityModel;
import com.evvenix.bean.WQVideoModel;
import com.evvenix.player.WQVideoPlayer;
import com.evvenix.player.adapter.QualityAdapter;
import com.evvenix.player.adapter.QualityItemAdapter;
import com.evvenix.player.listener.LockClickListener;
import com.evvenix.player.listener.SampleListener;

import java.util.HashMap;
import java.util.List;

/**
 * The video view of a page: title bar, play button, seek bar and times, quality and line choice
 * (the parsed or server qualities), full screen with a lock, the loading, failure, network and
 * completion layers, and the small-window close button of a post's video.
 */
public class StandardVideoPlayer extends WQVideoPlayer {

    /**
     * Selected exactly while the state is CURRENT_STATE_PLAYING or
     * CURRENT_STATE_PLAYING_BUFFERING_END; every other handled state clears it.
     */
    protected ImageView mStartButton;

    /**
     * Its selected flag mirrors mLockCurScreen. onClickUiToggle shows it only with the bars, in
     * full screen, and when mNeedLockFull is set.
     */
    protected ImageView mLockScreen;

    protected TextView mTitleTextView;

    protected View mQualityLayout;

    protected RecyclerView mQualityList;

    /**
     * Each entry is one quality holding its line urls. The adapter's quality position indexes this
     * list and its line position indexes getVideoLineUrls. When the list is null or empty, the
     * quality button is hidden and showQualityLayout does nothing.
     */
    protected List<VideoQualityModel> mVideoQualityModelList;

    /**
     * The key passed to SettingUtils.getDefaultQualityTitleByQuality. It is handed to the adapter
     * as "" while null.
     */
    protected String mCurrentQuality;

    protected boolean mFirstPlay;

    /**
     * While true, onClickUiToggle returns at once, so taps on the picture neither show nor hide
     * the bars.
     */
    protected boolean mLockCurScreen;

    /**
     * Told of every lock toggle with the new lock state; it may be null.
     */
    protected LockClickListener mLockClickListener;

    /**
     * newCopy finds this constructor by reflection with exactly the parameter types (Context,
     * Boolean), so it must stay public with that signature, or full-screen and small-window copies
     * come back null.
     */
    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // init casts these views by id, so this layout must hold start, lock_screen, title,
        // layout_quality and quality_list, or init fails.
        return R.layout.video_layout_standard;
    }

    @Override
    protected void init(Context context) {
        // mCurrentQualityView and mFullscreenButton are used below but not looked up here, so they
        // must already be set when super.init returns.
        super.init(context);
        mStartButton = (ImageView) findViewById(R.id.start);
        mLockScreen = (ImageView) findViewById(R.id.lock_screen);
        mTitleTextView = (TextView) findViewById(R.id.title);
        mQualityLayout = findViewById(R.id.layout_quality);
        mQualityList = (RecyclerView) findViewById(R.id.quality_list);
        // A RecyclerView lays out no items without a layout manager, so the quality list would
        // stay empty.
        mQualityList.setLayoutManager(new LinearLayoutManager(context));
        mStartButton.setOnClickListener(this);
        mLockScreen.setOnClickListener(this);
        mCurrentQualityView.setOnClickListener(this);
        mQualityLayout.setOnClickListener(this);
        // A full-screen copy is already full screen, so its own full-screen button is removed.
        if (mIfCurrentIsFullscreen) {
            mFullscreenButton.setVisibility(GONE);
        }
    }

    @Override
    public boolean setUp(String url, String sourceUrl, HashMap mapHeadData, Object... objects) {
        // objects[0], when present and non-null, is shown as the title through toString, and only
        // when the superclass accepted the set-up.
        boolean set = super.setUp(url, sourceUrl, mapHeadData, objects);
        if (set && objects != null && objects.length > 0 && objects[0] != null) {
            mTitleTextView.setText(objects[0].toString());
        }
        return set;
    }

    /** Starts (or restarts) the set-up video from the beginning or its saved position. */
    @Override
    public void startPlayLogic() {
        // The failure layer is hidden first, so a retry from the refresh button does not leave it
        // over the picture.
        mVideoFailView.setVisibility(GONE);
        prepareVideo();
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
        switch (state) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_AUTO_COMPLETE:
            case CURRENT_STATE_ERROR:
                // Ending, finishing or failing playback clears both loading views and the button's
                // selected flag.
                mLoadingProgressBar.setVisibility(GONE);
                mLoadingSpeedView.setVisibility(GONE);
                mStartButton.setSelected(false);
                break;
            // The speed view is left as it was; only the spinner is forced on.
            case CURRENT_STATE_PREPAREING:
                mLoadingProgressBar.setVisibility(VISIBLE);
                mStartButton.setSelected(false);
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_END:
                mLoadingProgressBar.setVisibility(GONE);
                mLoadingSpeedView.setVisibility(GONE);
                mStartButton.setSelected(true);
                break;
            // Pausing only resets the button; the loading views stay as they were.
            case CURRENT_STATE_PAUSE:
                mStartButton.setSelected(false);
                break;
            // Any other state leaves this view's controls as super.setStateAndUi left them.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullscreen) {
            // Both flags are true, so the action bar and the status bar are hidden; the returned
            // copy, or null, is not used.
            startWindowFullscreen(getContext(), true, true);
        } else if (id == R.id.back) {
            // On the inline view the back button does nothing here; in a copy,
            // clearFullscreenLayout removes it and hands the player back.
            if (mIfCurrentIsFullscreen) {
                clearFullscreenLayout();
            }
        } else if (id == R.id.surface_container) {
            onClickUiToggle();
        } else if (id == R.id.refresh) {
            startPlayLogic();
        } else if (id == R.id.lock_screen) {
            // Example: a first tap locks the screen and hides both bars, and a second tap unlocks
            // it and shows both bars again, even if they were hidden before locking.
            mLockCurScreen = !mLockCurScreen;
            mLockScreen.setSelected(mLockCurScreen);
            mTopContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
            mBottomContainer.setVisibility(mLockCurScreen ? GONE : VISIBLE);
            if (mLockClickListener != null) {
                mLockClickListener.onClick(v, mLockCurScreen);
            }
        } else if (id == R.id.quality) {
            showQualityLayout();
        } else if (id == R.id.layout_quality) {
            // A tap on the list's background closes it without changing the line.
            mQualityLayout.setVisibility(GONE);
        }
        // Runs for every click, after this view's own handling, including ids handled above.
        super.onClick(v);
    }

    /** A tap on the picture shows or hides the bars (not while the screen is locked). */
    @Override
    protected void onClickUiToggle() {
        if (mLockCurScreen) {
            return;
        }
        // The bottom bar alone decides; the top bar is set to match it even when the two differed.
        boolean show = mBottomContainer.getVisibility() != VISIBLE;
        mBottomContainer.setVisibility(show ? VISIBLE : GONE);
        mTopContainer.setVisibility(show ? VISIBLE : GONE);
        // Example: an inline view, or a copy with mNeedLockFull false, never shows the lock button
        // here.
        mLockScreen.setVisibility(show && mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);
        if (mVideoAllCallBack != null) {
            if (show) {
                mVideoAllCallBack.showControlView();
            } else {
                mVideoAllCallBack.dismissControlView();
            }
        }
    }

    /** The back key or back button: leaves full screen when a copy is shown. */
    @Override
    public void onBackFullscreen() {
        // Returns quietly when no activity is found or no view with FULLSCREEN_ID is present.
        clearFullscreenLayout();
    }

    @Override
    public void onAutoCompletion() {
        // The superclass handles completion first; the completion layer is shown afterwards.
        super.onAutoCompletion();
        showVideoCompletionView();
    }

    @Override
    public void showVideoFailView() {
        // The loading views are cleared before the failure handling, so no spinner shows over the
        // failure layer.
        mLoadingProgressBar.setVisibility(GONE);
        mLoadingSpeedView.setVisibility(GONE);
        handSmallVideoError();
        hiddenFailOtherView(0);
    }

    public void showLoadingView() {
        // The failure layer is hidden so the spinner is not covered.
        mVideoFailView.setVisibility(GONE);
        mLoadingProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void setSmallCloseShow() {
        mSmallClose.setVisibility(VISIBLE);
    }

    /** The quality button shows the current quality; there is none for a live stream or one line. */
    public void changeQualityUI() {
        // Example: a live stream hides the button whatever the list holds, while a non-live video
        // with a list of at least one quality shows it.
        boolean hasChoice = !mIsLive && mVideoQualityModelList != null && !mVideoQualityModelList.isEmpty();
        mCurrentQualityView.setVisibility(hasChoice ? VISIBLE : GONE);
        if (hasChoice) {
            mCurrentQualityView.setText(SettingUtils.getDefaultQualityTitleByQuality(mCurrentQuality));
        }
    }

    private void showQualityLayout() {
        if (mVideoQualityModelList == null || mVideoQualityModelList.isEmpty()) {
            return;
        }
        // A new adapter is built each time the list opens, given the playing url and the current
        // quality ("" when none).
        QualityAdapter adapter = new QualityAdapter(getContext(), mVideoQualityModelList, mUrl,
                mCurrentQuality == null ? "" : mCurrentQuality);
        adapter.setOnItemClickListener(new QualityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QualityItemAdapter.MyViewHolder holder, int line, int quality) {
                // Both positions come from the adapter; List.get throws if either is out of range.
                VideoQualityModel model = mVideoQualityModelList.get(quality);
                WQVideoModel chosen = model.getVideoLineUrls().get(line);
                // The list closes before the switch, including when switchLine then returns early.
                mQualityLayout.setVisibility(GONE);
                switchLine(model.getQuality(), chosen);
            }
        });
        mQualityList.setAdapter(adapter);
        mQualityLayout.setVisibility(VISIBLE);
    }

    /** Plays another quality or line from where the current one is. */
    private void switchLine(String quality, WQVideoModel line) {
        // Without a line or a url, or when the line is the url already playing, nothing changes.
        if (line == null || line.getUrl() == null || line.getUrl().equals(mUrl)) {
            return;
        }
        // The position is stored under mSourceUrl, not the line's url, so the new line can resume
        // from the same point.
        SettingUtils.setPlayPos(mSourceUrl, getCurrentPositionWhenPlaying());
        // A new map is built from the line's headers, so later changes to the line's map do not
        // reach the player; a null header gives an empty map.
        HashMap<String, String> header = line.getHeader() == null ? new HashMap<String, String>()
                : new HashMap<String, String>(line.getHeader());
        mCurrentState = CURRENT_STATE_NORMAL;
        // Per WQBaseVideoPlayer, a setUp shortly after leaving full screen keeps the playback;
        // zeroing the time keeps this setUp from being taken for one.
        CLICK_QUIT_FULLSCREEN_TIME = 0;
        // mObjects is reused, so the title set from objects[0] stays the same.
        setUp(line.getUrl(), mSourceUrl, header, mObjects);
        // Runs after setUp, so the quality button shows the new quality.
        setCurrentPlayQuality(quality);
        mIsClickPlayBtn = true;
        startPlayLogic();
    }

    public int getCatonCount() {
        return mCatonCount;
    }

    public View getSmallClose() {
        return mSmallClose;
    }

    public ImageView getFailSmallClose() {
        return mFailSmallClose;
    }

    /** The full-screen copy while one is shown, else null. */
    public StandardVideoPlayer getFullPlayer() {
        // getWQVideoPlayer tries FULLSCREEN_ID first, then SMALL_ID. A small-window copy has
        // mIfCurrentIsFullscreen false, so it gives null here.
        WQBaseVideoPlayer copy = getWQVideoPlayer();
        return copy instanceof StandardVideoPlayer && copy.isIfCurrentIsFullscreen() ? (StandardVideoPlayer) copy : null;
    }

    public String getPlayUrl() {
        return mUrl;
    }

    public void setCurrentPlayQuality(String quality) {
        mCurrentQuality = quality;
        changeQualityUI();
    }

    /**
     * The quality button is refreshed at once; a null or empty list hides it.
     */
    public void setVideoQualityModelList(List<VideoQualityModel> list) {
        mVideoQualityModelList = list;
        changeQualityUI();
    }

    /** true for the first start of this video on the page (not a line switch). */
    public void setFirstPlay(boolean firstPlay) {
        mFirstPlay = firstPlay;
    }

    public void setIsClickPlayBtn(boolean isClickPlayBtn) {
        mIsClickPlayBtn = isClickPlayBtn;
    }

    /**
     * Refreshes the quality button, which a live stream never shows.
     */
    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
        changeQualityUI();
    }

    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    public void setmSliding(boolean sliding) {
        mSliding = sliding;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    /**
     * newCopy passes this on to copies; the lock button shows only in a full-screen view when it
     * is set.
     */
    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /**
     * newCopy hands this callback to copies, and clearFullscreenLayout calls onQuitFullscreen on
     * the inline view's callback.
     */
    public void setStandardVideoAllCallBack(SampleListener callBack) {
        mVideoAllCallBack = callBack;
    }
}
