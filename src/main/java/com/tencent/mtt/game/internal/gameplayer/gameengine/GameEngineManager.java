/*
 * Keeps one load task per engine name and fans its events out to every listener registered for
 * that name. loadGameEngine records the listener, then creates or reuses the GameEngineLoadTask in
 * loaders and calls start on it. The task reports back to this singleton, which looks up the
 * listener list by engine name. Download failure, install failure and install success each end a
 * run: the listener list and the task are both removed, so the next loadGameEngine builds a fresh
 * task. The two maps are guarded by separate locks.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameEngineManager implements GameEngineListener {
    /**
     * Maps an engine name to an ArrayList of GameEngineListener; each event goes to the list
     * stored under the info's name.
     */
    private HashMap listeners;
    /**
     * Maps an engine name to its GameEngineLoadTask; an entry stays until a terminal event removes
     * it.
     */
    private HashMap loaders;
    private static GameEngineManager instance;

    private GameEngineManager() {
        this.listeners = new HashMap();
        this.loaders = new HashMap();
    }

    /**
     * Lazily created singleton; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized GameEngineManager getInstance() {
        if (instance == null) {
            instance = new GameEngineManager();
        }
        return instance;
    }
    /**
     * Creates the task only when the name has none, so flags matter only on that first call.
     */
    private void doLoadGameEngine(Context context, String name,int flags) {
        GameLog.log("GamePlayerEngineManager", "doLoadGameEngine" + name);

        synchronized (loaders) {
            GameEngineLoadTask task = (GameEngineLoadTask) loaders.get(name);
            if (task == null) {
                GameEngineInfo gEngine = new GameEngineInfo(name);
                // Bit 0x1 wins over 0x2: flags 3 marks the engine hidden only, flags 2 marks it
                // built-in, and flags 0 marks neither.
                if((flags & 0x1) == 0x1) {
                    gEngine.hidden = true;
                } else if((flags & 0x2) == 0x2) {
                    gEngine.builtIn = true;
                }
                task = new GameEngineLoadTask(context, gEngine, this);
                loaders.put(name, task);
            }

            // Also called for an existing task; GameEngineLoadTask.start does nothing unless the
            // task is idle, so a second caller joins the load already running.
            task.start();
        }
    }

    /**
     * The listener is registered before the load starts, so events raised while starting reach it.
     */
    public void loadGameEngine(Context context, String name, GameEngineListener listener,int flags) {
        synchronized(listeners) {
            ArrayList list = (ArrayList)listeners.get(name);
            if(list == null) {
                list = new ArrayList();
                listeners.put(name,list);
            }
            // A listener already in the list (by equals) is not added twice, so it gets each event
            // once.
            if(!list.contains(listener)) {
                GameLog.log("GamePlayerEngineManager", "LoadGameEngine listener exist" + name);
                list.add(listener);
            }
        }
        doLoadGameEngine(context,name,flags);
    }

    /**
     * Listeners are called while the listeners lock is held, so other threads registering
     * listeners or delivering events wait until dispatch ends.
     */
    @Override
    public void onPrepared(GameEngineInfo info) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(info.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onPrepared(info);
                }
            }
        }
    }
    @Override
    public void onDownloadProgress(GameEngineInfo info, int percent) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(info.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onDownloadProgress(info, percent);
                }
            }
        }
    }
    @Override
    public void onDownloadFail(GameEngineInfo info, int error, int errorCode) {
        boolean dropLoader = false;
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(info.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onDownloadFail(info, error, errorCode);
                }
                // The list and task are dropped only when listeners existed; with no list, the
                // task stays in loaders.
                this.listeners.remove(info.getName());
                // loaders is changed under its own lock, as in doLoadGameEngine and
                // stopLoadGameEngine, once the listeners lock is released.
                dropLoader = true;
            }
        }
        if (dropLoader) {
            synchronized (loaders) {
                loaders.remove(info.getName());
            }
        }
    }

    /**
     * A finished engine ends the run just as a failure does, so a later load for the same name
     * starts over with a new task.
     */
    @Override
    public void onInstallSuccess(GameEngineInfo info,IGameEngine engine) {
        boolean dropLoader = false;
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(info.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onInstallSuccess(info,engine);
                }
                listeners.remove(info.getName());
                dropLoader = true;
            }
        }
        if (dropLoader) {
            synchronized (loaders) {
                loaders.remove(info.getName());
            }
        }
    }

    /**
     * Stops the task but leaves it in loaders, so a later loadGameEngine calls start on the same
     * task again.
     */
    public void stopLoadGameEngine(String name) {
        GameLog.log("GamePlayerEngineManager", "stopLoadGameEngine" + name);
        synchronized (loaders) {
            GameEngineLoadTask task = (GameEngineLoadTask) loaders.get(name);
            if (task != null) {
                task.stop();
            }
        }
    }

    /**
     * The key is info.path, which buildInfo fills with the engine name. Returns true at the first
     * listener that wants to wait, and later listeners are not asked; that listener holds the
     * callback, and the download begins only when it calls it.
     */
    @Override
    public boolean shouldWaitBeforeDownload(StatefulEngine.EngineInfo info, ValueCallback callback) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(info.path);
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "shouldWaitBeforeDownload no listener");
                return false;
            }
            Iterator i = objs.iterator();
            while(i.hasNext()) {
                GameEngineListener listener = (GameEngineListener)i.next();
                boolean ret = listener.shouldWaitBeforeDownload(info, callback);
                if(ret){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDownloadStart(GameEngineInfo gameEngine) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(gameEngine.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onDownloadStart(gameEngine);
                }
            }
        }
    }

    /**
     * Same teardown as onDownloadFail: listeners are told first, then the list and task are
     * removed.
     */
    @Override
    public void onInstallFail(GameEngineInfo gEngine, int errorCode) {
        boolean dropLoader = false;
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(gEngine.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onInstallFail(gEngine,errorCode);
                }
                this.listeners.remove(gEngine.getName());
                dropLoader = true;
            }
        }
        if (dropLoader) {
            synchronized (loaders) {
                loaders.remove(gEngine.getName());
            }
        }
    }

    /**
     * Not a terminal event, so the list and task are kept.
     */
    @Override
    public void onDownloadStop(GameEngineInfo gameEngine) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(gameEngine.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStop no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onDownloadStop(gameEngine);
                }
            }
        }
    }

    /**
     * Not terminal either: the task goes on to install, and the same listeners receive the install
     * events.
     */
    @Override
    public void onDownloadSuccess(GameEngineInfo gameEngine) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(gameEngine.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onDownloadSuccess(gameEngine);
                }
            }
        }
    }

    @Override
    public void onInstallStart(GameEngineInfo gEngine) {
        synchronized(listeners) {
            ArrayList objs = (ArrayList)listeners.get(gEngine.getName());
            if(objs == null) {
                GameLog.log("GamePlayerEngineManager", "onDownloadStart no listener");
            } else {
                Iterator i = objs.iterator();
                while(i.hasNext()) {
                    GameEngineListener listener = (GameEngineListener)i.next();
                    listener.onInstallStart(gEngine);
                }
            }
        }
    }
}
