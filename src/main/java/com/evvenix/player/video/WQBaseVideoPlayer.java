package com.evvenix.player.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvenix.player.WQTextureView;
import com.evvenix.player.WQVideoManager;
import com.evvenix.player.listener.SampleListener;
import com.evvenix.player.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The frame of a video view: the state and views its subclasses drive, the events of the shared
 * media player (see WQVideoManager), and the full-screen and small-window copies. A full-screen
 * copy is a new view of the same class laid over the activity's content (view id FULLSCREEN_ID);
 * it takes over the shared player, and leaving it hands the player back to the inline view.
 */
public abstract class WQBaseVideoPlayer extends FrameLayout {

    /** The id of the full-screen copy inside android.R.id.content. */
    protected static final int FULLSCREEN_ID = 85597;

    /** The id of the small-window copy inside android.R.id.content. */
    protected static final int SMALL_ID = 84778;

    /** When the user last left full screen; a setUp within a moment of it keeps the playback. */
    protected static long CLICK_QUIT_FULLSCREEN_TIME = 0;

    /** Player type of a news page (small-window close button shown after completion). */
    public static final int TYPE_NEWS = 1;

    protected Context mContext;

    /**
     * -1 until the first setStateAndUi. newCopy passes this value to each copy.
     */
    protected int mCurrentState = -1;

    protected long mCurrentPosition;

    protected int mScreenWidth;

    protected int mScreenHeight;

    protected int mRotate;

    protected int mPlayerType;

    protected int mCatonCount;

    /**
     * 1 is normal speed. The copies take this value over.
     */
    protected float mSpeed = 1;

    protected boolean mLooping;

    protected boolean mHadPlay;

    protected boolean mHideKey = true;

    protected boolean mIfCurrentIsFullscreen;

    protected boolean mIsClickPlayBtn;

    protected boolean mIsLive;

    protected boolean mIsUseMobileNetworkPlay;

    protected boolean mSliding;

    protected boolean mNeedLockFull;

    protected boolean mLockLand;

    protected boolean mRotateViewAuto;

    protected boolean mShowFullAnimation;

    protected String mUrl;

    protected String mOriginUrl;

    protected String mSourceUrl;

    protected Object[] mObjects;

    protected HashMap<String, String> mMapHeadData;

    protected Bitmap mFullPauseBitmap;

    protected SampleListener mVideoAllCallBack;

    protected WQTextureView mTextureView;

    protected RelativeLayout mTextureViewContainer;

    protected ViewGroup mTopContainer;

    protected ViewGroup mBottomContainer;

    protected ImageView mBackButton;

    protected ImageView mFullscreenButton;

    protected ImageView mCoverImageView;

    protected ImageView mFailBack;

    protected ImageView mFailSmallClose;

    protected View mSmallClose;

    protected View mRefreshView;

    protected View mLoadingProgressBar;

    /** The failure/network/completion layer (the page's copies show theirs too). */
    public View mVideoFailView;

    protected TextView mLoadingSpeedView;

    protected TextView mCurrentQualityView;

    protected TextView mSettingTextView;

    protected TextView mCurrentTimeTextView;

    protected TextView mTotalTimeTextView;

    protected SeekBar mProgressBar;

    /** fullFlag true builds a full-screen copy. */
    public WQBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        // A null fullFlag counts as false, so only Boolean.TRUE builds a full-screen copy.
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
    }

    public WQBaseVideoPlayer(Context context) {
        super(context);
    }

    public WQBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract boolean setUp(String url, String sourceUrl, HashMap mapHeadData, Object... objects);

    public abstract void setStateAndUi(int state);

    public abstract int getCurrentState();

    public abstract ImageView getBackButton();

    public abstract ImageView getFullscreenButton();

    public abstract void addTextureView();

    public abstract void onVideoPause();

    public abstract void onVideoResume();

    public abstract void onPrepared();

    public abstract void onAutoCompletion();

    public abstract void onCompletion();

    public abstract void onBufferingUpdate(int percent);

    public abstract void onSeekComplete();

    public abstract void onError(int what, int extra);

    public abstract void onInfo(int what, int extra);

    public abstract void onVideoSizeChanged();

    public abstract void onBackFullscreen();

    protected abstract void onClickUiToggle();

    protected abstract void setSmallVideoTextureView(OnTouchListener onTouchListener);

    /**
     * Plays on in a full-screen copy of this view laid over the activity (its action bar and
     * status bar hidden as asked); returns the copy, or null when it can't be made.
     */
    public WQBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) {
            return null;
        }
        hideBars(activity, actionBar, statusBar);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only one full-screen copy may exist. A copy left over from an earlier call is dropped
        // first.
        View old = content.findViewById(FULLSCREEN_ID);
        if (old != null) {
            content.removeView(old);
        }
        // The inline view gives up its texture view so the picture shows only in the copy.
        // giveBackPlayer adds it back through addTextureView.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        // Needs a public (Context, Boolean) constructor in the concrete class. Without it, newCopy
        // returns null.
        WQBaseVideoPlayer full = newCopy(activity, true);
        if (full == null) {
            return null;
        }
        full.setId(FULLSCREEN_ID);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The inline view is remembered as the last listener so clearFullscreenLayout can hand the
        // player back to it. The copy then gets the player's events.
        WQVideoManager.instance().setLastListener(this);
        WQVideoManager.instance().setListener(full);
        // The copy's texture view is attached before its state UI is set, so the UI applies to a
        // view that already shows the picture.
        full.addTextureView();
        full.setStateAndUi(mCurrentState);
        return full;
    }

    /**
     * Plays on in a small window of the given size at the bottom right of the activity; returns
     * the window's view, or null when it can't be made.
     */
    public WQBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // This closes any earlier window first, which hands the player back to this view. Its
        // texture view is then emptied again below.
        hideSmallVideo();
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        WQBaseVideoPlayer small = newCopy(activity, false);
        if (small == null) {
            return null;
        }
        small.setId(SMALL_ID);
        LayoutParams lp = new LayoutParams(size.x, size.y);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
        content.addView(small, lp);
        WQVideoManager.instance().setLastListener(this);
        WQVideoManager.instance().setListener(small);
        small.addTextureView();
        small.setStateAndUi(mCurrentState);
        // The window's texture view gets a null touch listener.
        small.setSmallVideoTextureView(null);
        return small;
    }

    /** Closes the small window and gives the player back to the view that opened it. */
    public void hideSmallVideo() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View small = content.findViewById(SMALL_ID);
        if (small != null) {
            content.removeView(small);
            // The view takes back the player with the window's last state, so a pause or
            // completion in the window carries over.
            giveBackPlayer(((WQBaseVideoPlayer) small).mCurrentState);
        }
    }

    /**
     * Leaves full screen: the copy is removed, the action and status bars come back and the
     * inline view gets the player (with the copy's state) again.
     */
    protected void clearFullscreenLayout() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        if (full == null) {
            return;
        }
        content.removeView(full);
        showBars(activity);
        // Read by setUp: a setUp soon after this moment keeps the running playback.
        CLICK_QUIT_FULLSCREEN_TIME = System.currentTimeMillis();
        // The last listener is the view that opened full screen. When it was already cleared, this
        // view takes the player back.
        WQBaseVideoPlayer inline = WQVideoManager.instance().lastListener() != null
                ? WQVideoManager.instance().lastListener() : this;
        inline.giveBackPlayer(((WQBaseVideoPlayer) full).mCurrentState);
        if (inline.mVideoAllCallBack != null) {
            inline.mVideoAllCallBack.onQuitFullscreen(inline.mUrl, inline.mObjects);
        }
    }

    /** The full-screen (or else the small-window) copy shown for this page, or null. */
    public WQBaseVideoPlayer getWQVideoPlayer() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity == null) {
            return null;
        }
        // The full-screen copy is looked for before the small window.
        View copy = activity.findViewById(FULLSCREEN_ID);
        if (copy == null) {
            copy = activity.findViewById(SMALL_ID);
        }
        // instanceof is false for null, so a missing view also yields null.
        return copy instanceof WQBaseVideoPlayer ? (WQBaseVideoPlayer) copy : null;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /**
     * The last listener is cleared so a later hand-back falls to the view that calls it.
     */
    private void giveBackPlayer(int state) {
        WQVideoManager.instance().setListener(this);
        WQVideoManager.instance().setLastListener(null);
        addTextureView();
        setStateAndUi(state);
    }

    /** A copy of this view (same class, same video and settings) for full screen or a window. */
    private WQBaseVideoPlayer newCopy(Activity activity, boolean fullscreen) {
        try {
            Constructor<? extends WQBaseVideoPlayer> constructor = getClass().getConstructor(Context.class, Boolean.class);
            WQBaseVideoPlayer copy = constructor.newInstance(activity, fullscreen);
            // Set again after the constructor, so the flag holds whatever the subclass constructor
            // did with fullFlag.
            copy.mIfCurrentIsFullscreen = fullscreen;
            copy.mUrl = mUrl;
            copy.mOriginUrl = mOriginUrl;
            copy.mSourceUrl = mSourceUrl;
            // Only references are assigned. The copy shares the same objects, header map, pause
            // bitmap and callback with this view.
            copy.mObjects = mObjects;
            copy.mMapHeadData = mMapHeadData;
            copy.mIsLive = mIsLive;
            copy.mLooping = mLooping;
            copy.mSpeed = mSpeed;
            copy.mPlayerType = mPlayerType;
            copy.mHadPlay = mHadPlay;
            copy.mNeedLockFull = mNeedLockFull;
            copy.mIsUseMobileNetworkPlay = mIsUseMobileNetworkPlay;
            copy.mVideoAllCallBack = mVideoAllCallBack;
            copy.mFullPauseBitmap = mFullPauseBitmap;
            // The copy starts in this view's state. startWindowFullscreen and showSmallVideo set
            // it again through setStateAndUi.
            copy.mCurrentState = mCurrentState;
            return copy;
        } catch (Exception e) {
            return null;
        }
    }

    private static void hideBars(Activity activity, boolean actionBar, boolean statusBar) {
        // Only an AppCompatActivity with a support action bar has its bar hidden.
        if (actionBar && activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().hide();
        }
        if (statusBar) {
            // FLAG_FULLSCREEN hides the status bar.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private static void showBars(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        // Both bars are always restored, whatever hideBars hid.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
