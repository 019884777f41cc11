/* Stand-in for the Tencent H5 game SDK's screen-mode controller (source not served): tracks whether the player
   fills the screen (mode 2), is minimised (1) or closed (0), and only in full-screen mode asks the host activity
   for the game's orientation and a full-screen window. */
package com.tencent.mtt.game.internal.gameplayer.screen;

import android.view.View;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.GameRuntimeEnv;
import com.tencent.mtt.game.export.IGamePlayerScreenChangeListener;

public class ScreenModeController {
    public static final int MODE_CLOSED = 0;
    public static final int MODE_MINIMIZED = 1;
    public static final int MODE_FULL = 2;

    public int screenState = MODE_FULL;
    private final View mView;
    private final GameRuntimeEnv mEnv;
    private final IGamePlayerScreenChangeListener mListener;

    public ScreenModeController(View view, GameRuntimeEnv env, IGamePlayerScreenChangeListener listener) {
        mView = view;
        mEnv = env;
        mListener = listener;
    }

    public boolean canRequestOrientation() {
        return screenState == MODE_FULL;
    }

    /** rotateReq is one of GameRuntimeEnv's ROTOTE_* requests. */
    public void setOrientation(int rotateReq) {
        if (canRequestOrientation() && mEnv != null) {
            mEnv.requestOrientation(rotateReq);
        }
    }

    public void resumeRotation(int configOrientation) {
        GameLog.log("ScreenModeController", "resumeRotation " + configOrientation + " mode " + screenState);
        if (canRequestOrientation() && mEnv != null) {
            mEnv.resumePlayerRotateStatus();
        }
    }

    /** Leaving full screen gives the host its orientation and status bar back. */
    public void setScreenMode(int newMode) {
        int oldMode = screenState;
        if (oldMode == newMode) {
            return;
        }
        if (mEnv != null) {
            mEnv.onPlayScreenModeChangeBefore(oldMode, newMode);
        }
        screenState = newMode;
        if (mEnv != null) {
            if (newMode == MODE_FULL) {
                mEnv.resumePlayerRotateStatus();
                mEnv.requstFullScreen(GameRuntimeEnv.STATUS_BAR_HIDE);
            } else {
                mEnv.requestOrientation(GameRuntimeEnv.ROTOTE_EXIT);
                mEnv.requstFullScreen(GameRuntimeEnv.STATUS_BAR_EXIT);
            }
        }
        if (mListener != null) {
            mListener.onScreenChanged(newMode, oldMode);
        }
        if (mEnv != null) {
            mEnv.onPlayScreenModeChanged(oldMode, newMode);
            if (newMode == MODE_CLOSED) {
                mEnv.onPlayerExited();
            }
        }
    }
}
