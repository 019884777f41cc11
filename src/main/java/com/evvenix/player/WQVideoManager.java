package com.evvenix.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.evvenix.player.utils.Debuger;
import com.evvenix.player.video.WQBaseVideoPlayer;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The one media player all video views share. The view that started the current video is the
 * listener and gets the player's events; while a full-screen copy plays, the inline view that
 * opened it is the last listener.
 */
public class WQVideoManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener {

    /**
     * Created lazily on first use and kept for the life of the process.
     */
    private static WQVideoManager sInstance;

    private IMediaPlayer mMediaPlayer;

    private WQBaseVideoPlayer mListener;

    private WQBaseVideoPlayer mLastListener;

    private Surface mSurface;

    private int mCurrentVideoWidth;

    private int mCurrentVideoHeight;

    private String mPlayTag = "";

    private int mPlayPosition = -22;

    private boolean mIsLocalPlayer;

    /**
     * Posts the errors to the UI thread, whatever thread the player or prepare raises them on.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized WQVideoManager instance() {
        if (sInstance == null) {
            sInstance = new WQVideoManager();
        }
        return sInstance;
    }

    /**
     * Opens the address (a URL with its request headers, or a local file) in a new player and
     * prepares it; the listener hears onPrepared, or onError when it can't be opened.
     */
    public void prepare(Context context, String url, String sourceUrl, Map<String, String> header,
                        boolean looping, float speed) {
        // Only one player exists at a time. Events still arriving from the released one fail the
        // mp == mMediaPlayer checks below.
        releaseMediaPlayer();
        Debuger.printfLog("prepare " + url + " (source " + sourceUrl + ")");
        IjkMediaPlayer player = new IjkMediaPlayer();
        // Set before the listeners are attached and the source is opened, so this player's own
        // events pass the mp == mMediaPlayer checks.
        mMediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnInfoListener(this);
        player.setLooping(looping);
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("no play address");
            }
            // An address starting with "/" is a file path and is opened without headers.
            // mIsLocalPlayer forces this for every address.
            if (mIsLocalPlayer || url.startsWith("/")) {
                player.setDataSource(url);
            } else {
                player.setDataSource(context, Uri.parse(url), header);
            }
            // Without a surface yet, frames start once setDisplay hands one over.
            if (mSurface != null) {
                player.setSurface(mSurface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            Debuger.printfLog("prepare failed: " + e);
            // Any failure to open is reported as MEDIA_ERROR_UNKNOWN with extra 0, through the
            // same posted path as the player's errors.
            onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Stops and frees the player; the views then show nothing until the next prepare. */
    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                // A failing release is only logged; the player is dropped either way.
                mMediaPlayer.release();
            } catch (Exception e) {
                Debuger.printfLog("release: " + e);
            }
            mMediaPlayer = null;
        }
        // Zero sizes make WQTextureView fill its room until the next video reports its size.
        mCurrentVideoWidth = 0;
        mCurrentVideoHeight = 0;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** The surface frames go to (null when the view's surface is gone). */
    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(surface);
            } catch (Exception e) {
                Debuger.printfLog("surface: " + e);
            }
        }
    }

    public WQBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(WQBaseVideoPlayer listener) {
        mListener = listener;
    }

    public WQBaseVideoPlayer lastListener() {
        return mLastListener;
    }

    public void setLastListener(WQBaseVideoPlayer lastListener) {
        mLastListener = lastListener;
    }

    public int getCurrentVideoWidth() {
        return mCurrentVideoWidth;
    }

    public void setCurrentVideoWidth(int width) {
        mCurrentVideoWidth = width;
    }

    public int getCurrentVideoHeight() {
        return mCurrentVideoHeight;
    }

    public void setCurrentVideoHeight(int height) {
        mCurrentVideoHeight = height;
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

    /** true plays a file of the phone (a finished download). */
    public void setLocalPlayer(boolean localPlayer) {
        mIsLocalPlayer = localPlayer;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Events of a player other than the current one are dropped.
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onSeekComplete();
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        // A failure inside prepare reaches here before prepare returns: the view hears it
        // afterwards, on the main thread, like the player's own errors.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Errors are not matched against the current player. The listener at the time the
                // post runs receives them.
                if (mListener != null) {
                    mListener.onError(what, extra);
                }
            }
        });
        // true marks the error as handled, so the player does not follow it with onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        // Kept for WQTextureView.onMeasure.
        mCurrentVideoWidth = width;
        mCurrentVideoHeight = height;
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onVideoSizeChanged();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer && mListener != null) {
            mListener.onInfo(what, extra);
        }
        return false;
    }
}
