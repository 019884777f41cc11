/*
 * Lazily loads a game player implementation from a separately supplied dex and hands out its
 * manager. init stores the contexts, paths and dex provider, and must run before getInstance,
 * whose constructor throws when no host context is set. getGamePlayerManager first makes sure a
 * background DexLoadThread has produced a DexLoader, waiting on mDexLoadSync for it. It then
 * obtains the manager by reflection and returns it only when its version matches this one. The
 * mDexLoadSync lock guards mDexLoader, mIsDexLoading and mGamePlayerManager across the caller and
 * the loader thread.
 */
package com.tencent.mtt.game.export;

import android.content.Context;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSettings;

public class GamePlayerEngine
{
  private static final String GAME_MAANAGER_CLASS_NAME = "com.tencent.mtt.game.internal.gameplayer.GamePlayerManager";
  public static final int VERSION = 64;
  public static DexLoader mDexLoader = null;
  static IGamePlayerDexLoaderProvider mDexProvider = null;
  private static IGamePlayerPrivateResolver mResolver = null;
  public static String sDstDexPath;
  public static Context sHostContext = null;
  private static GamePlayerEngine sInstance = null;
  public static Context sResContext = null;
  public static String sRscDexPath;
  public static String sSoLoadPath;
  Object mDexLoadSync = new Object();
  private IGamePlayerManager mGamePlayerManager = null;
  private boolean mIsDexLoading = false;

  protected GamePlayerEngine(Context hostContext)
  {
    // A context already stored by init wins over the one passed here.
    if (sHostContext == null)
      sHostContext = hostContext;
    if (sHostContext == null)
      throw new NullPointerException("you should call VideoEngine.init first!");
    GameSettings.init(sHostContext);
  }

  public static synchronized GamePlayerEngine getInstance()
  {
    if (sInstance == null)
      sInstance = new GamePlayerEngine(sHostContext);
    return sInstance;
  }

  public static void init(Context hostContext, Context resContext, String rscDexPath, String dstDexPath, IGamePlayerDexLoaderProvider dexProvider)
  {
    sHostContext = hostContext;
    sResContext = resContext;
    sRscDexPath = rscDexPath;
    sDstDexPath = dstDexPath;
    mDexProvider = dexProvider;
  }

  private IGamePlayerManager initGamePlayerManager()
  {
    synchronized (this.mDexLoadSync)
    {
      if ((mDexLoader != null) && (this.mGamePlayerManager == null))
      {
        // This is tried only while no manager is cached and a loader exists. The resolver is
        // attached only at this point, so a resolver set later does not reach a manager that
        // already exists.
        this.mGamePlayerManager = ((IGamePlayerManager)mDexLoader.invokeStaticMethod("com.tencent.mtt.game.internal.gameplayer.GamePlayerManager", "getInstance", null));
        if (this.mGamePlayerManager != null)
          this.mGamePlayerManager.setGamePlayerPrivateResolver(mResolver);
      }
      GameLog.log("VideoEngine", "initVideoManager mVideoManager= " + this.mGamePlayerManager);
      // Only a manager built for this exact version is handed out.
      if ((this.mGamePlayerManager != null) && (64 == this.mGamePlayerManager.getVersion()))
        return this.mGamePlayerManager;
      return null;
    }
  }

  private void loadDex()
  {
    GameLog.log("VideoEngine", "loadDex " + Thread.currentThread());
    synchronized (this.mDexLoadSync)
    {
      if (mDexLoader == null)
      {
        // The flag keeps a second caller from starting another thread while a load is running.
        if (!this.mIsDexLoading)
        {
          this.mIsDexLoading = true;
          GameLog.log("VideoEngine", "start load" + Thread.currentThread());
          new GamePlayerEngine.DexLoadThread(this).start();
        }
        try
        {
          GameLog.log("VideoEngine", "mDexLoader wait " + Thread.currentThread());
          // wait releases mDexLoadSync so DexLoadThread can enter setDexLoader and notify. If 1.5
          // s pass without that, the caller continues with mDexLoader still null and gets no
          // manager this time. A later call waits again without starting a new thread.
          this.mDexLoadSync.wait(1500L);
          GameLog.log("VideoEngine", "mDexLoader wait done");
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      return;
    }
  }

  public static void setGamePlayerPrivateResolver(IGamePlayerPrivateResolver resolver)
  {
    mResolver = resolver;
  }

  public static void setSoLoadPath(String soLoadPath)
  {
    sSoLoadPath = soLoadPath;
  }

  public int getVersion()
  {
    int version = -1;
    IGamePlayerManager gamePlayerManager = getGamePlayerManager();
    // The version stays -1 when no manager could be obtained.
    if (gamePlayerManager != null)
      version = gamePlayerManager.getVersion();
    return version;
  }

  void setDexLoader(DexLoader dexLoader)
  {
    GameLog.log("VideoEngine", "mDexLoader setDexLoader " + dexLoader);
    synchronized (this.mDexLoadSync)
    {
      this.mIsDexLoading = false;
      mDexLoader = dexLoader;
      this.mDexLoadSync.notifyAll();
      return;
    }
  }

  public synchronized IGamePlayerManager getGamePlayerManager()
  {
    GameLog.log("VideoEngine", "getVideoManager begin " + Thread.currentThread());
    loadDex();
    return initGamePlayerManager();
  }

  private static class DexLoadThread extends Thread
  {
    GamePlayerEngine mGamePlayerEngine;

    public DexLoadThread(GamePlayerEngine gamePlayerEngine)
    {
      super("videoDexLoader");
      this.mGamePlayerEngine = gamePlayerEngine;
    }

    @Override
    public void run()
    {
      // This runs on the loader thread, and the provider stored by init supplies the class loader.
      this.mGamePlayerEngine.setDexLoader(new DexLoader(GamePlayerEngine.mDexProvider.getDexClassLoader()));
    }
  }
}
