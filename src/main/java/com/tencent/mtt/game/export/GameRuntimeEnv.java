/*
 * Links a game player to its host Context and, when that Context is an Activity, sets the
 * Activity's screen orientation and full-screen flag. It records what was in place before each
 * change so that an exit request can restore it. mCurrentRotateReq and mCurrentStatusBarReq hold
 * the last request. The back-press, lite-window and player-event hooks do nothing and return false
 * here.
 */
package com.tencent.mtt.game.export;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

public class GameRuntimeEnv
{
  public static final int ENV_MODE_ACTIVITY = 0;
  public static final int ENV_MODE_DECORVIEW = 1;
  public static final int ENV_MODE_VIEW = 2;
  /**
   * Codes for requestOrientation; ROTOTE_EXIT restores the saved orientation, and ROTOTE_INIT
   * matches no branch, so it changes nothing.
   */
  public static final int ROTOTE_AUTO_REQUEST = 4;
  public static final int ROTOTE_EXIT = 1;
  public static final int ROTOTE_INIT = -1;
  public static final int ROTOTE_LANDSCAPE_REQUEST = 2;
  public static final int ROTOTE_NORMAL_LANDSCAPE_REQUEST = 6;
  public static final int ROTOTE_PORTRAIT_REQUEST = 3;
  public static final int ROTOTE_REVERSE_LANDSCAPE_REQUEST = 5;
  /**
   * Codes for requstFullScreen: hide sets the window's full-screen flag, and exit may clear it
   * again.
   */
  public static final int STATUS_BAR_EXIT = -1;
  public static final int STATUS_BAR_HIDE = 2;
  public Context mContext;
  /**
   * Starts at ROTOTE_EXIT, so the first rotate request saves the Activity's current orientation.
   */
  protected int mCurrentRotateReq = 1;
  /**
   * Starts at STATUS_BAR_EXIT, so an exit request before any hide is ignored.
   */
  protected int mCurrentStatusBarReq = -1;
  public int mEnvMode = 0;
  /**
   * True when the full-screen flag was clear before hiding; only then does exit clear it.
   */
  protected boolean mIsStatusBarShowBefore;
  // -1000000 marks that no original orientation has been saved.
  protected int mOriginOrientation = -1000000;

  public GameRuntimeEnv(Context context)
  {
    this.mContext = context;
  }

  public Context getContext()
  {
    return this.mContext;
  }

  public int getEnvMode()
  {
    return this.mEnvMode;
  }

  public Activity getVideoMountedActivity()
  {
    // Null for a non-Activity Context, which makes the orientation and full-screen calls do
    // nothing.
    Activity activity = null;
    if ((this.mContext instanceof Activity))
      activity = (Activity)this.mContext;
    return activity;
  }

  public boolean handleBackPress()
  {
    return false;
  }

  public boolean handleEnterLiteWnd()
  {
    return false;
  }

  public boolean isAppBackground()
  {
    Context context = getContext();
    // A non-Activity Context always counts as background; otherwise the decor view's window focus
    // decides.
    return (!(context instanceof Activity)) || (!((Activity)context).getWindow().getDecorView().hasWindowFocus());
  }

  public void onPlayScreenModeChangeBefore(int oldMode, int newMode)
  {
  }

  public void onPlayScreenModeChanged(int oldMode, int newMode)
  {
  }

  public void onPlayerExited()
  {
  }

  public void requestOrientation(int rotateReq)
  {
    requestOrientation(getVideoMountedActivity(), rotateReq);
  }

  public void requestOrientation(Activity activity, int rotateReq)
  {
    if (activity == null)
      return;
    // The original orientation is saved only when coming from the exit state, so portrait then
    // landscape still restores the orientation from before portrait. The Android values used are 1
    // portrait, 6 sensor landscape, -1 unspecified, 8 reverse landscape and 0 landscape.
    if (rotateReq == 3)
    {
      if (this.mCurrentRotateReq == 1)
        this.mOriginOrientation = activity.getRequestedOrientation();
      activity.setRequestedOrientation(1);
      this.mCurrentRotateReq = rotateReq;
    }
    else if (rotateReq == 2)
    {
      if (this.mCurrentRotateReq == 1)
        this.mOriginOrientation = activity.getRequestedOrientation();
      activity.setRequestedOrientation(6);
      this.mCurrentRotateReq = rotateReq;
    }
    else if (rotateReq == 4)
    {
      if (this.mCurrentRotateReq == 1)
        this.mOriginOrientation = activity.getRequestedOrientation();
      activity.setRequestedOrientation(-1);
      this.mCurrentRotateReq = rotateReq;
    }
    else if (rotateReq == 5)
    {
      if (this.mCurrentRotateReq == 1)
        this.mOriginOrientation = activity.getRequestedOrientation();
      activity.setRequestedOrientation(8);
      this.mCurrentRotateReq = rotateReq;
    }
    else if (rotateReq == 6)
    {
      if (this.mCurrentRotateReq == 1)
        this.mOriginOrientation = activity.getRequestedOrientation();
      activity.setRequestedOrientation(0);
      this.mCurrentRotateReq = rotateReq;
    }
    else if (rotateReq == 1)
    {
      // Restores only if something was saved, then clears the marker so a second exit changes
      // nothing.
      if (this.mOriginOrientation != -1000000)
        activity.setRequestedOrientation(this.mOriginOrientation);
      this.mOriginOrientation = -1000000;
      this.mCurrentRotateReq = 1;
    }
  }

  public void requstFullScreen(int statusBarReq)
  {
    requstFullScreen(getVideoMountedActivity(), statusBarReq);
  }

  public void requstFullScreen(Activity activity, int statusBarReq)
  {
    // Repeating the current request is ignored, so hiding twice cannot overwrite the recorded flag
    // state.
    if ((this.mCurrentStatusBarReq == statusBarReq) || (activity == null))
      return;
    if (statusBarReq == -1)
    {
      // 1024 (0x400) is FLAG_FULLSCREEN.
      if (this.mIsStatusBarShowBefore)
        activity.getWindow().clearFlags(1024);
      this.mCurrentStatusBarReq = -1;
    }
    else if (statusBarReq == 2)
    {
      Window window = activity.getWindow();
      this.mIsStatusBarShowBefore = (window.getAttributes().flags & 0x400) == 0;
      window.setFlags(1024, 1024);
      this.mCurrentStatusBarReq = 2;
    }
  }

  public void resumePlayerRotateStatus()
  {
    // Reapplies the last rotate request; after an exit this restores nothing, because the saved
    // orientation was already cleared.
    requestOrientation(getVideoMountedActivity(), this.mCurrentRotateReq);
  }

  public void setEnvMode(int envMode)
  {
    this.mEnvMode = envMode;
  }
}
