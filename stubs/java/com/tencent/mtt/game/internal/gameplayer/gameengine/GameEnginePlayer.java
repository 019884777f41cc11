/* Stand-in for the Tencent H5 game SDK's engine installer base (source not served): prepares an engine's files,
   then makes the engine on the main thread and reports it to the load task. */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.RestrictedClassLoader;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.File;

public abstract class GameEnginePlayer {
    public interface EngineCallback {
        void onPrepared(GameEngineInfo info);

        void onInstallStart(GameEngineInfo info);

        void onInstallFail(GameEngineInfo info, int errorCode);

        void onEngineReady(GameEngineInfo info, IGameEngine engine);
    }

    public interface GameEngineCallback extends EngineCallback {
    }

    /** Class a plug-in engine jar provides. */
    static final String ENGINE_CLASS = "com.tencent.smtt.gameengine.GameEngine";
    static final int ERROR_PREPARE = -1;
    static final int ERROR_INSTANTIATE = -2;

    protected Context context;
    protected GameEngineInfo host;
    protected EngineCallback callback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GameEnginePlayer(Context context, GameEngineInfo host, EngineCallback callback) {
        this.context = context;
        this.host = host;
        this.callback = callback;
    }

    protected abstract boolean prepareFiles();

    protected abstract IGameEngine instantiateEngine();

    /** The engine is made after any main-thread work prepareFiles posted. */
    public void start() {
        callback.onPrepared(host);
        callback.onInstallStart(host);
        if (!prepareFiles()) {
            callback.onInstallFail(host, ERROR_PREPARE);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IGameEngine engine = null;
                try {
                    engine = instantiateEngine();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (engine != null) {
                    callback.onEngineReady(host, engine);
                } else {
                    callback.onInstallFail(host, ERROR_INSTANTIATE);
                }
            }
        });
    }

    /** Loads a plug-in engine from its jar through the sandbox's restricted loader; null when it is absent. */
    protected IGameEngine loadEngine(String jarFile, String soDir) {
        if (TextUtils.isEmpty(jarFile) || !new File(jarFile).exists()) {
            GameLog.log("GameEnginePlayer", "no engine jar " + jarFile);
            return null;
        }
        try {
            File dexDir = context.getDir("game_dex", Context.MODE_PRIVATE);
            ClassLoader loader = new RestrictedClassLoader(jarFile, dexDir.getAbsolutePath(), soDir);
            return (IGameEngine) loader.loadClass(ENGINE_CLASS).newInstance();
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
