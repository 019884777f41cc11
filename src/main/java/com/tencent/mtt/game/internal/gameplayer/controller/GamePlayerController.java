/*
 * Coordinates starting a game and tracking its engine state, and reports each step to a
 * GameStateListener. start records the start info and time, then startGame reads a saved
 * orientation for the game ID and posts a GameStartTask to TaskExecutor. Results arrive through
 * the GameCallback methods. A game response is parsed into a run JSON, which startFromJson stores
 * before updateEngineState checks the engine level and signals ready or restart. The failure
 * callbacks report numbered errors to the listener and to statistics. Listener calls made off the
 * main thread go through ControllerHandler, which replays them on the main thread.
 */
package com.tencent.mtt.game.internal.gameplayer.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mtt.game.base.GameBaseManager;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.callback.GameCallbackService;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.model.GameResponse;
import com.tencent.mtt.game.base.thread.TaskExecutor;
import com.tencent.mtt.game.base.util.GameDisplayUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;
import com.tencent.mtt.game.internal.gameplayer.setting.SettingManager;
import com.tencent.mtt.game.internal.gameplayer.tips.SplashTipsManager;
import com.tencent.mtt.game.internal.h5.cache.H5GameResPackage;
import com.tencent.mtt.game.internal.h5.cache.H5ResourceCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GamePlayerController implements GameCallback {
    /**
     * getEngineName indexes this array by engine type minus one, so type 1 gives the empty string
     * at index 0 and type 3 gives egret. updateEngineState compares the run JSON's engine name
     * against entries 2, 3, 4, 5 and 8.
     */
    private static String[] engineNames = {"", "x5GamePlayer", "egret", "LayaBoxPlayer", "cocos-v3", "cocos-v2", "cocos-lua-v2", "cocos-lua-v3", "cocos-js-v3"};
    Context context;
    /**
     * Stays -1 until set. startFromJson stores the orientation here (0 for landscape, 1 otherwise)
     * and saves it per game in SettingManager, and startGame reads it back.
     */
    private int engineType = -1;
    /**
     * Set from the description's engineReady flag equal to 1. isGameReady also needs an enabled
     * callback service.
     */
    private boolean engineReady = false;
    /**
     * Bound to the main looper, so messages from worker threads reach the listener on the UI
     * thread.
     */
    private Handler handler = new ControllerHandler(this, Looper.getMainLooper());
    private String gameId = "";
    GameStateListener listener;
    /**
     * Set by start and cleared by updateEngineState, so the load cost is reported at most once per
     * start.
     */
    private long startTime;
    private GameStartInfo startInfo;
    private JSONObject runJson;
    private int runType = 0;
    List tips;

    public interface GameStateListener {
        void onEngineReady();

        void onErrorReport();

        void onGameStart();

        void onLoadingShow();

        void onRestartEngine();
    }

    /**
     * Keeps the application context when there is one, and falls back to the given context when
     * getApplicationContext returns null.
     */
    public GamePlayerController(Context hostContext) {
        Context appContext = hostContext.getApplicationContext();
        this.context = appContext != null ? appContext : hostContext;
    }

    /**
     * Error codes: 106 for a missing description, 102 for any throwable while building, and 105
     * when startFromJson refuses the JSON. Example: if gameId is still empty, the JSON carries an
     * empty gameId, startFromJson returns false, and 105 is reported with the JSON text.
     */
    private void parseGameInfo(GameResponse gameInfo) {
        JSONObject runJson = null;
        try {
            if (gameInfo.description == null) {
                reportError(106, 0, "desc is empty");
                return;
            }
            GameResponse.GameDescription desc = gameInfo.description;
            runJson = new JSONObject();
            runJson.put("gameId", this.gameId);
            runJson.put("engineName", getEngineName(desc.engineType, desc.engineVersion));
            runJson.put("localDebug", false);
            // An orientation of 1 gives landscape and any other value gives portrait.
            // startFromJson later picks the orientation by searching the JSON text for landscape.
            if (desc.orientation == 1) {
                runJson.put("orientation", "landscape");
            } else {
                runJson.put("orientation", "portrait");
            }
            runJson.put("gameName", desc.name);
            runJson.put("gameIconUrl", desc.iconUrl);
            runJson.put("gameUrl", desc.gameUrl);
            runJson.put("runUrl", desc.runUrl);
            runJson.put("ext", desc.ext);
            GameResponse.GameTips spTips = gameInfo.splashTips;
            if (spTips != null) {
                SplashTipsManager.getInstance().updateTips(spTips.tips, spTips.timestamp);
            }
            GameResponse.GameResource resource = gameInfo.resource;
            ArrayList resourceList = gameInfo.resourceList;
            // Resource caching applies only to engine type 1 and only when both the resource and a
            // non-empty resource list are present.
            if (desc.engineType == 1 && resource != null && resourceList != null && !resourceList.isEmpty()) {
                runJson.put("gameResRoot", resourceList);
                H5ResourceCache.getInstance().setPrefixes(this.gameId, resourceList);
                H5GameResPackage.TaskInfo taskInfo = null;
                H5GameResPackage pkg = H5GameResPackage.getInstance(this.context, this.gameId, "main");
                // A download task is built only when the resource has a positive version, a URL
                // and a SHA-1. Otherwise startRequest receives a null task.
                if (resource.version > 0 && !TextUtils.isEmpty(resource.url) && !TextUtils.isEmpty(resource.sha1)) {
                    taskInfo = new H5GameResPackage.TaskInfo();
                    taskInfo.url = resource.url;
                    taskInfo.sha1 = resource.sha1;
                    taskInfo.version = resource.version;
                    // Any nonzero clearExisting value becomes true.
                    taskInfo.clearExisting = resource.clearExisting != 0;
                }
                pkg.startRequest(0, taskInfo, null);
            }
            this.tips = gameInfo.tips;
            this.engineReady = gameInfo.description.engineReady == 1;
            GameLog.log("QBGameInformationParser", "runJson" + runJson.toString());
        } catch (Throwable e) {
            reportError(102, 0, e.getMessage());
            e.printStackTrace();
            return;
        }
        // runJson is null here only if description was null, and that case has already returned.
        if (runJson == null || !startFromJson(runJson)) {
            reportError(105, 0, runJson == null ? "run json is null" : runJson.toString());
        }
    }

    /**
     * The game ID is read back from the JSON, so an empty gameId stops the start and returns
     * false.
     */
    private boolean startFromJson(JSONObject runJson) {
        this.runJson = runJson;
        this.gameId = this.runJson.optString("gameId");
        if (TextUtils.isEmpty(this.gameId)) {
            return false;
        }
        this.engineType = 1;
        if (this.runJson.toString().contains("landscape")) {
            this.engineType = 0;
        }
        SettingManager.getInstance().setGameOrientation(this.gameId, this.engineType);
        // Order: set the run type, show loading, then updateEngineState, which reports the start
        // cost and signals ready or restart.
        setRunType(2);
        showLoading();
        updateEngineState();
        return true;
    }

    /**
     * Runs GameStartTask on TaskExecutor instead of the calling thread, handing it this controller
     * and the start info.
     */
    private void startGameAsync(GameStartInfo startInfo) {
        GameStartTask startTask = new GameStartTask(this, startInfo);
        TaskExecutor.getInstance().post(startTask);
    }

    /**
     * Returns false for null start info or an empty game ID. Loading is shown here only when
     * SettingManager returns something other than -1 for the game. startFromJson stores 0 or 1 for
     * it.
     */
    private boolean startGame(GameStartInfo startInfo) {
        if (startInfo == null || TextUtils.isEmpty(startInfo.gameId)) {
            return false;
        }
        this.gameId = startInfo.gameId;
        if (TextUtils.isEmpty(this.gameId)) {
            return false;
        }
        this.engineType = SettingManager.getInstance().getGameOrientation(this.gameId);
        if (this.engineType != -1) {
            showLoading();
        }
        startGameAsync(startInfo);
        return true;
    }

    /**
     * Returns -1 when the other ID is empty, 2 when no game is set, 0 on a case-insensitive match
     * and 1 otherwise. Example: "ABC" against a current "abc" gives 0.
     */
    public int compareGameId(String otherGameId) {
        if (TextUtils.isEmpty(otherGameId)) {
            return -1;
        }
        if (TextUtils.isEmpty(this.gameId)) {
            return 2;
        }
        if (otherGameId.equalsIgnoreCase(this.gameId)) {
            return 0;
        }
        return 1;
    }

    /**
     * A non-empty version string wins over the type. Example: type 3 with an empty name gives
     * index 2, "egret", while type 0 or 10 falls outside the array and gives "".
     */
    public String getEngineName(int type, String name) {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        int index = type - 1;
        if (index < 0 || index >= engineNames.length) {
            return "";
        }
        return engineNames[index];
    }

    /**
     * Replays the last start info. Before the first start it does nothing.
     */
    public void restart() {
        if (this.startInfo != null) {
            start(this.startInfo);
        }
    }

    public void setRunType(int runType) {
        this.runType = runType;
    }

    /**
     * On the main thread the listener is called directly. Otherwise any pending message 2 is
     * removed first, so a burst of errors collapses into one callback. The statistics event is
     * sent in both cases, tagged with the current gameId.
     */
    public void reportError(int type, int stage, String errorMsg) {
        if (isMainThread()) {
            if (this.listener != null) {
                this.listener.onErrorReport();
            }
        } else {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessage(2);
        }
        GameStatEventInfo gameEventInfo = GameStatEventInfo.createErrorStatEvent(10, type, stage, errorMsg);
        gameEventInfo.gameId = this.gameId;
        GamePlayerStatistics.getInstance().statGameQuality(gameEventInfo);
    }

    public void onGameFailed(GameEventData eventData) {
        reportError(-2, 0, "");
    }

    public void onLoadError(GameEventData eventData, int type, String errorMsg) {
        reportError(107, type, errorMsg);
    }

    public void onGameInfo(GameEventData eventData, GameResponse gameInfo) {
        if (gameInfo == null) {
            reportError(103, 0, "");
        }
        parseGameInfo(gameInfo);
    }

    /**
     * The info is stored for restart and the time is recorded for the cost statistic before
     * onGameStart fires and startGame runs.
     */
    public void start(GameStartInfo startInfo) {
        this.startInfo = startInfo;
        this.startTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.onGameStart();
        }
        startGame(startInfo);
    }

    public void setListener(GameStateListener listener) {
        this.listener = listener;
    }

    /**
     * The callback arguments are plain Objects cast to GameEventData and GameResponse. Any other
     * type throws ClassCastException.
     */
    @Override
    public void onEngineFailed(Object eventData) {
        onGameFailed((GameEventData) eventData);
    }

    @Override
    public void onEngineLoadError(Object eventData, int target, String msg) {
        onLoadError((GameEventData) eventData, target, msg);
    }

    @Override
    public void onEngineInfo(Object eventData, Object gameInfo) {
        onGameInfo((GameEventData) eventData, (GameResponse) gameInfo);
    }

    /**
     * Same pattern as reportError: call directly on the main thread, otherwise replace any pending
     * message 0.
     */
    public void showLoading() {
        if (isMainThread()) {
            if (this.listener != null) {
                this.listener.onLoadingShow();
            }
        } else {
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessage(0);
        }
    }

    public void onPrepareError(GameEventData eventData, int target, String msg) {
        reportError(104, target, msg);
    }

    @Override
    public void onEnginePrepareError(Object eventData, int target, String msg) {
        onPrepareError((GameEventData) eventData, target, msg);
    }

    /**
     * Cost is measured from start only on the first call after it. Example: engine ready 1500 ms
     * after start reports 1500, and later calls report nothing.
     */
    public void updateEngineState() {
        if (this.startTime > 0) {
            long cost = System.currentTimeMillis() - this.startTime;
            this.startTime = 0;
            GameStatEventInfo gameEventInfo = GameStatEventInfo.createCostStatEvent(10, 0, cost);
            gameEventInfo.gameId = this.gameId;
            GamePlayerStatistics.getInstance().statGameQuality(gameEventInfo);
        }
        // An engine below its required level reports error 108 and does not continue to the ready state
        if (this.runJson != null) {
            String engineName = this.runJson.optString("engineName");
            // LayaBoxPlayer and egret need getScreenExtra of at least 14. cocos-v3, cocos-v2 and
            // cocos-js-v3 need at least 10. Every other engine name, including an empty one, goes
            // straight to ready.
            if (engineNames[3].equalsIgnoreCase(engineName)) {
                if (GameDisplayUtils.getScreenExtra() < 14) {
                    GameStatEventInfo errorEvent = GameStatEventInfo.createErrorStatEvent(10, 108);
                    errorEvent.gameId = this.gameId;
                    GamePlayerStatistics.getInstance().statGameQuality(errorEvent);
                    if (isMainThread()) {
                        if (this.listener != null) {
                            this.listener.onRestartEngine();
                        }
                        return;
                    }
                    this.handler.removeMessages(3);
                    this.handler.sendEmptyMessage(3);
                    return;
                }
            } else if (!engineNames[4].equalsIgnoreCase(engineName) && !engineNames[5].equalsIgnoreCase(engineName) && !engineNames[8].equalsIgnoreCase(engineName)) {
                if (engineNames[2].equalsIgnoreCase(engineName) && GameDisplayUtils.getScreenExtra() < 14) {
                    GameStatEventInfo errorEvent = GameStatEventInfo.createErrorStatEvent(10, 108);
                    errorEvent.gameId = this.gameId;
                    GamePlayerStatistics.getInstance().statGameQuality(errorEvent);
                    if (isMainThread()) {
                        if (this.listener != null) {
                            this.listener.onRestartEngine();
                        }
                        return;
                    }
                    this.handler.removeMessages(3);
                    this.handler.sendEmptyMessage(3);
                    return;
                }
            } else if (GameDisplayUtils.getScreenExtra() < 10) {
                GameStatEventInfo errorEvent = GameStatEventInfo.createErrorStatEvent(10, 108);
                errorEvent.gameId = this.gameId;
                GamePlayerStatistics.getInstance().statGameQuality(errorEvent);
                if (isMainThread()) {
                    if (this.listener != null) {
                        this.listener.onRestartEngine();
                    }
                    return;
                }
                this.handler.removeMessages(3);
                this.handler.sendEmptyMessage(3);
                return;
            }
        }
        // Reached when there is no run JSON or the engine passed its level check.
        if (isMainThread()) {
            if (this.listener != null) {
                this.listener.onEngineReady();
            }
        } else {
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
        }
    }

    public JSONObject getRunJson() {
        return this.runJson;
    }

    public int getEngineType() {
        return this.engineType;
    }

    public List getTips() {
        return this.tips;
    }

    /**
     * A thread without a looper gets null from myLooper, which never equals the main looper, so it
     * counts as off the main thread.
     */
    public boolean isMainThread() {
        try {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ready needs both the description's engineReady flag and a callback service that exists and
     * is enabled.
     */
    public boolean isGameReady() {
        boolean callbackEnable;
        GameCallbackService service = GameBaseManager.getInstance().getCallbackService();
        if (service != null) {
            callbackEnable = service.isEnabled();
        } else {
            callbackEnable = false;
        }
        if (this.engineReady && callbackEnable) {
            return true;
        }
        return false;
    }
}
