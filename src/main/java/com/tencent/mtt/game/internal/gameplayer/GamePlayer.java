/*
 * Drives one game session on Android. run() reads the game's JSON into a GameInfo, chooses a load
 * mode and asks GameEngineManager to load the engine. Download and install results come back
 * through the GameEngineListener callbacks, and each stage becomes a numbered progress code sent
 * through notifyProgress, which also records the step history in startSteps. When install
 * succeeds, the engine goes to a main-looper handler that initialises it and has the client attach
 * its view. pause, resume, exit and stopGame forward lifecycle events to the engine and the
 * GameRunningStat timer; stopGame clears per-game state so run() can start another game.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.thread.GameHandlerThread;
import com.tencent.mtt.game.base.thread.TaskExecutor;
import com.tencent.mtt.game.base.util.GameFileUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayer;
import com.tencent.mtt.game.export.IGamePlayerClient;
import com.tencent.mtt.game.export.IGamePlayerClientExtension;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.GameUtils;
import com.tencent.mtt.game.export.utils.info.GameInfo;
import com.tencent.mtt.game.internal.gameplayer.pay.PayProxy;
import com.tencent.mtt.game.internal.gameplayer.report.GameReporter;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GameEngineListener;
import com.tencent.mtt.game.internal.gameplayer.gameengine.GameEngineManager;
import com.tencent.mtt.game.internal.gameplayer.gameengine.StatefulEngine.EngineInfo;
import com.tencent.mtt.game.internal.gameplayer.gameengine.sandbox.SandboxManager;
import com.tencent.mtt.game.internal.gameplayer.stat.GameRunningStat;
import com.tencent.mtt.game.internal.gameplayer.hover.CircleConfigManager;
import com.tencent.mtt.game.internal.gameplayer.utils.PluginUtils2;
import com.tencent.mtt.game.internal.gameplayer.share.ShareManager2;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so messages sent to its own main-looper handler reach handleMessage,
 * and GameEngineListener so the engine loader reports progress straight to this object.
 */
public class GamePlayer implements Handler.Callback, IGamePlayer, IGamePlayerClient.GameEngineLoaderDelegate, GameEngineListener {
   private Context context;
   IGamePlayerClient gamePlayerClient;
   private GameEngineInfo engineInfo;
   private GamePlayerRuntimeProxy runtimeProxy;
   private IGameEngine gameEngine;
   private Handler handler;
   /**
    * Set by run() once the required JSON fields are read; run() does nothing while it is true.
    * Cleared by stopGame and when engine init throws or returns no view.
    */
   private boolean started;
   private View gameView;
   /**
    * resume() calls the engine's onResume only when this is true, so a resume with no earlier
    * pause does not reach the engine.
    */
   private boolean paused;
   /**
    * Timer for the current gameId: started in initGameEngine, paused and resumed with the
    * lifecycle, and closed in exit() before its total is read.
    */
   GameRunningStat gameTimer;
   // 1 = local debug engine, 2 = locally provided engine
   private int loadMode = 0;
   /**
    * stopGame replaces this with a fresh GameInfo, so readers see empty fields between games.
    */
   public GameInfo gameInfo = new GameInfo();
   /**
    * Progress codes in the order ProgressNotifier recorded them, with back-to-back repeats
    * dropped; joined into a string for statistics and for the getStartStep misc call.
    */
   public ArrayList startSteps = new ArrayList();
   private IGamePlayerService gamePlayerService;
   private IGamePlayerClientExtension gamePlayerClientExtension = null;
   private ShareManager2 shareManager;
   private GameReporter reporter;
   /**
    * Built from the service in setGamePlayerService along with the reporter and share manager;
    * null until that call.
    */
   private PayProxy communityManager;


   public GamePlayer(Context context, IGamePlayerClient client) {
      GameLog.log("GamePlayer", "GamePlayer ctx:" + context + " proxy:" + client);
      // Bound to the main looper so the install-finished message, which may be sent from a loader
      // thread, is handled on the UI thread.
      this.handler = new Handler(Looper.getMainLooper(), this);
      this.context = context;
      this.gamePlayerClient = client;
      this.gameTimer = new GameRunningStat();
   }

   /**
    * Called from handleMessage on the main thread once gameEngine is set. Gives the engine the
    * runtime proxy, initialises it with the game's run JSON and fetches its view; on success the
    * view is attached through the client, otherwise progress -6 is reported with a reason and
    * started is cleared so run() may be called again.
    */
   private void initGameEngine() {
      boolean failed = true;
      Throwable error = null;
      // Timing for this gameId starts before the engine is initialised.
      this.gameTimer.onStart(this.gameInfo.gameId);

      try {
         this.gameEngine.game_engine_set_runtime_proxy(this.runtimeProxy);
         GameLog.log("GamePlayer", "init str:" + this.gameInfo.gameRunJsonStr);
         this.gameEngine.game_engine_init(this.gameInfo.gameRunJsonStr);
         this.gameView = this.gameEngine.game_engine_get_view();
         // Reached only when all three engine calls returned without throwing.
         failed = false;
      } catch (Throwable t) {
         t.printStackTrace();
         error = t;
      }

      if(!failed) {
         if(this.gameView != null) {
            this.gamePlayerClient.doAttachGameView(this.gameView, this.getRunningGame());
            GameLog.log("GamePlayer", "game_engine_get_view");
         } else {
            this.notifyProgress(-6, 0, this.gameInfo.gameName, "mView is null");
            this.started = false;
         }
      } else {
         String trace = PluginUtils2.getStackTraceString(error);
         if(!TextUtils.isEmpty(trace)) {
            // Newlines become spaces and the trace is URL-encoded so it fits one log line and one
            // progress message; if encoding fails the unencoded trace is kept.
            trace = trace.replace("\n", " ");

            try {
               trace = URLEncoder.encode(trace, "utf-8");
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }

            GameLog.log("GamePlayer", "excetpion " + trace);
         }

         // trace may be empty or null here; it is passed as the extra message either way.
         this.notifyProgress(-6, 0, this.gameInfo.gameName, trace);
         this.started = false;
      }

   }

   /**
    * Answers the getEngineInfo misc call by copying the engine plugin's properties into a JSON
    * object and, when a distinct so plugin exists, nesting its properties under SoPluginInfo.
    * Returns null before engineInfo is set or when anything throws; a property set that does not
    * load is simply left out.
    */
   private JSONObject buildEngineInfoJson() {
      JSONObject result = null;

      try {
         if(this.engineInfo != null) {
            JSONObject engineJson = new JSONObject();
            String engineName = this.engineInfo.getEngineName();
            String soFileName = this.engineInfo.getSoFileName();
            Properties engineProps = PluginUtils2.loadPluginProperties(engineName, this.engineInfo.name);
            if(engineProps != null) {
               Iterator iterator = engineProps.entrySet().iterator();

               while(iterator.hasNext()) {
                  Entry entry = (Entry)iterator.next();
                  // Keys and values are cast to String; a non-String entry throws
                  // ClassCastException, which the outer catch turns into a null result.
                  engineJson.put((String)entry.getKey(), (String)entry.getValue());
               }
            }

            // The so plugin is reported separately when it differs from the engine plugin
            if(!TextUtils.isEmpty(soFileName) && !soFileName.equalsIgnoreCase(engineName)) {
               Properties soProps = PluginUtils2.loadPluginProperties(soFileName, this.engineInfo.name);
               if(soProps != null) {
                  JSONObject soJson = new JSONObject();
                  Iterator soIterator = soProps.entrySet().iterator();

                  // Copies every so entry, then attaches the nested object once the iterator is
                  // exhausted.
                  while(true) {
                     if(!soIterator.hasNext()) {
                        engineJson.put("SoPluginInfo", soJson);
                        break;
                     }

                     Entry soEntry = (Entry)soIterator.next();
                     soJson.put((String)soEntry.getKey(), (String)soEntry.getValue());
                  }
               }
            }

            GameLog.log("GamePlayer", "so pro" + engineJson.toString());
            result = engineJson;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return result;
      }

      return result;
   }

   /**
    * Tears down the session: cancels engine loading, pauses then stops the engine, resets the
    * sandbox, detaches the view and drops per-game state. Engine exceptions are printed and do not
    * stop the rest of the teardown; detach is called even when no view was attached, passing null.
    */
   public void stopGame() {
      GameLog.log("GamePlayer", "GameEngineProxy.onStop engineName:" + this.gameInfo.gameEngineName);
      this.stopDownload();
      if(this.gameEngine != null) {
         try {
            this.gameEngine.game_engine_onPause();
            this.gameEngine.game_engine_onStop();
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.gameEngine = null;
      }

      SandboxManager.reset();
      // Runs before gameInfo is replaced below, so the client receives this game's run JSON.
      this.gamePlayerClient.doDetachGameView(this.gameView, this.getRunningGame());
      this.started = false;
      this.gamePlayerService = null;
      this.gameView = null;
      this.gameInfo = new GameInfo();
   }

   /**
    * Sends progress type 7 only while a game view exists; otherwise the call does nothing.
    */
   public void showLoadingView(int progress) {
      GameLog.log("GamePlayer", "showLoadingViewForRuntimeLoadGame");
      if(this.gameView != null) {
         this.notifyProgress(7, progress, this.gameInfo.gameName, "");
      }

   }

   /**
    * Every progress report goes through here. ProgressNotifier both updates startSteps and calls
    * the client, so it runs inline on the main thread and is posted to the main handler from any
    * other thread, keeping both on the main thread.
    */
   public void notifyProgress(int progressType, int progress, String message, String extraMessage) {
      ProgressNotifier notifier = new ProgressNotifier(this, progressType, progress, message, extraMessage);
      if(GameHandlerThread.isMainThread()) {
         notifier.run();
      } else {
         this.handler.post(notifier);
      }
   }

   /**
    * handleMessage reads what and obj from this message; for example onInstallSuccess sends what
    * 100 with the installed engine as obj.
    */
   public void postEngineMessage(int what, Object obj) {
      Message message = this.handler.obtainMessage(what);
      message.obj = obj;
      this.handler.sendMessage(message);
   }

   @Override
   public void onPrepared(GameEngineInfo info) {
      // Stored here so getPluginVersion and buildEngineInfoJson work from the first progress
      // report on.
      this.engineInfo = info;
      this.notifyProgress(1, 0, info.getDisplayName(), "");
   }

   @Override
   public void onDownloadStart(GameEngineInfo info) {
      // The total size is narrowed to int and sent as the progress value of type 2.
      this.notifyProgress(2, (int)info.getTotalSize(), info.getDisplayName(), "");
   }

   @Override
   public void onDownloadProgress(GameEngineInfo info, int progress) {
      this.notifyProgress(3, progress, info.getDisplayName(), "");
   }

   @Override
   public void onDownloadSuccess(GameEngineInfo info) {}

   @Override
   public void onDownloadPaused(GameEngineInfo info) {}

   @Override
   public void onDownloadFail(GameEngineInfo info, int errorCode, int extraErrorCode) {
      GameLog.log("GamePlayer", "onDownloadFail errorCode:" + errorCode + " extraErrorCode:" + extraErrorCode);
      if(errorCode != 0) {
         if(errorCode == -10) {
            GameLog.log("GamePlayer", "GameEnginePlayer.onPrepareFinished no space");
            this.notifyProgress(-3, extraErrorCode, info.getDisplayName(), String.valueOf(GameFileUtils.getCacheSize(this.context)));
         } else if(errorCode == -2) {
            this.notifyProgress(-1, extraErrorCode, info.getDisplayName(), "canceled");
         } else {
            this.notifyProgress(-1, extraErrorCode, info.getDisplayName(), "");
         }
      }

   }

   @Override
   public void onInstallStart(GameEngineInfo info) {
      this.notifyProgress(4, 0, info.getDisplayName(), "");
   }

   @Override
   public void onInstallFail(GameEngineInfo info, int errorCode) {
      this.notifyProgress(-5, 0, info.getDisplayName(), "");
   }

   @Override
   public void onInstallSuccess(GameEngineInfo info, IGameEngine engine) {
      GameLog.log("GamePlayer", "onInstallSuccess " + info.toString());
      this.engineInfo = info;
      this.runtimeProxy.setJarAndSoPath(info.getEngineName(), info.getSoFileName());
      this.postEngineMessage(100, engine);
      this.notifyProgress(5, 0, info.getDisplayName(), "");
   }

   @Override
   public boolean shouldWaitBeforeDownload(EngineInfo info, ValueCallback callback) {
      boolean handled = false;
      if(this.gamePlayerClientExtension != null && info != null && info.flags > 0 && info.type != 1) {
         boolean forced = info.type == 2 || info.type == 3;

         this.gamePlayerClientExtension.onNeedDownloadEngine(info.flags, forced, this, callback);
         handled = true;
      }

      return handled;
   }

   /**
    * Calls downloadIconSync directly, so this method waits for the download; skipped when no icon
    * URL is set.
    */
   void downloadGameIcon() {
      String iconUrl = this.gameInfo.gameIconUrl;
      if(!TextUtils.isEmpty(iconUrl)) {
         this.gameInfo.gameIconBitmap = GameUtils.downloadIconSync(this.context, iconUrl);
      }
   }

   public void showAd(int type) {
      GameLog.log("GamePlayer", "showAd type:" + type);
      if(this.gamePlayerClient != null) {
         this.gamePlayerClient.doShowAd(type);
      }

   }

   @Override
   public void retry() {
      if(this.gameEngine == null) {
         this.resumeDownload();
      } else {
         try {
            JSONObject msg = new JSONObject();
            msg.put("type", "reload_game");
            this.gameEngine.game_engine_send_msg(msg);
         } catch (JSONException e) {
            ;
         }
      }

   }

   @Override
   public void run(JSONObject gameJson) {
      GameLog.log("GamePlayer", "run:" + gameJson);
      if(!this.started) {
         try {
            this.gameInfo.gameEngineName = gameJson.getString("engineName");
            this.gameInfo.gameId = gameJson.optString("gameId");
            this.gameInfo.gameSchemeUrl = "http://games.example/h5Detail.html?gameId=" + this.gameInfo.gameId;
            String engineName = this.gameInfo.gameEngineName;
            // Both cocos versions share one local-engine cache entry keyed as cocos; only this
            // lookup uses the merged name, and loading still uses the original engineName.
            if("cocos-v2".equals(engineName) || "cocos-v3".equals(engineName)) {
               engineName = "cocos";
            }

            String localEngine;
            // valueCache is filled by useLocalEngine; a non-empty path for this engine selects
            // load mode 2.
            if(GameEngineInfo.valueCache != null && GameEngineInfo.valueCache.containsKey(engineName)) {
               localEngine = (String)GameEngineInfo.valueCache.get(engineName);
            } else {
               localEngine = null;
            }

            boolean hasLocalEngine;
            if(localEngine != null && localEngine.length() > 0) {
               hasLocalEngine = true;
            } else {
               hasLocalEngine = false;
            }

            // localDebug takes precedence over a local engine path.
            if(gameJson.optBoolean("localDebug")) {
               this.loadMode = 1;
            } else if(hasLocalEngine) {
               this.loadMode = 2;
            }

            String orientation = gameJson.optString("orientation");
            // Any other value, including a missing key (optString gives an empty string), leaves
            // screenOrientation unchanged.
            if(orientation.equals("portrait")) {
               this.gameInfo.screenOrientation = 1;
            } else if(orientation.equals("landscape")) {
               this.gameInfo.screenOrientation = 0;
            }

            this.gameInfo.gameName = gameJson.getString("gameName");
            this.gameInfo.gameIconUrl = gameJson.getString("gameIconUrl");
            this.gameInfo.gameUrl = gameJson.getString("gameUrl");
            this.gameInfo.runUrl = gameJson.optString("runUrl");
            // Set only after every required field was read, so a parse failure leaves started
            // false.
            this.started = true;
            // This string is what initGameEngine later passes to game_engine_init.
            this.gameInfo.gameRunJsonStr = gameJson.toString();
         } catch (JSONException e) {
            this.notifyProgress(-2, 0, this.gameInfo.gameName, e.getMessage());
            e.printStackTrace();
         }

         // The runtime proxy is created once and reused; later runs only update it.
         if(this.runtimeProxy == null) {
            this.runtimeProxy = new GamePlayerRuntimeProxy(this, this.context, this.gameInfo.gameEngineName);
         } else {
            this.runtimeProxy.setGameId(this.gameInfo.gameEngineName);
         }

         // Loading reports back through this object's GameEngineListener callbacks, using the
         // loadMode chosen above.
         GameEngineManager.getInstance().loadGameEngine(this.context, this.gameInfo.gameEngineName, this, this.loadMode);
      }
   }

   @Override
   public GameInfo getGameInfo() {
      return this.gameInfo;
   }

   @Override
   public void setGamePlayerService(IGamePlayerService service) {
      this.gamePlayerService = service;
      GameReporter gameReporter = new GameReporter(this.gamePlayerService);
      this.reporter = gameReporter;
      ShareManager2 share = new ShareManager2(this.gamePlayerService);
      this.shareManager = share;
      PayProxy payProxy = new PayProxy(this.gamePlayerService);
      this.communityManager = payProxy;
   }

   @Override
   public IGamePlayerClient getGamePlayerClient() {
      return this.gamePlayerClient;
   }

   @Override
   public void setGamePlayerClient(IGamePlayerClient client) {
      this.gamePlayerClient = client;
   }

   @Override
   public void setGamePlayerClientExtension(IGamePlayerClientExtension extension) {
      this.gamePlayerClientExtension = extension;
   }

   @Override
   public IGamePlayerClientExtension getGamePlayerClientExtension() {
      return this.gamePlayerClientExtension;
   }

   @Override
   public IGamePlayerService getGamePlayerService() {
      return this.gamePlayerService;
   }

   @Override
   public void pauseDownload() {
      GameEngineManager.getInstance().stopLoadGameEngine(this.gameInfo.gameEngineName);
   }

   @Override
   public void resumeDownload() {
      GameEngineManager.getInstance().loadGameEngine(this.context, this.gameInfo.gameEngineName, this, this.loadMode);
   }

   @Override
   public void stopDownload() {
      GameEngineManager.getInstance().stopLoadGameEngine(this.gameInfo.gameEngineName);
   }

   @Override
   public void reset() {
      GameLog.log("GamePlayer", "GamePlayer.reset");
      this.stopGame();
   }

   @Override
   public void resume() {
      GameLog.log("GamePlayer", "GameEngineProxy.onResume");
      if(this.gameEngine != null && this.paused) {
         this.gameEngine.game_engine_onResume();
      }

      this.paused = false;
      this.gameTimer.onResume();
   }

   @Override
   public void pause() {
      GameLog.log("GamePlayer", "GameEngineProxy.onPause");
      if(this.gameEngine != null) {
         this.gameEngine.game_engine_onPause();
      }

      this.paused = true;
      this.gameTimer.onPause();
      GameLog.log("GamePlayer", "gameTime:" + this.gameInfo.gameRunningTime);
   }

   @Override
   public void exit() {
      GameLog.log("GamePlayer", "GamePlayer.exit");
      this.gameTimer.onExit();
      this.gameInfo.gameRunningTime = this.gameTimer.getTotalDuration();
      GameRunningStat.uploadDuration(this.context, this.gameInfo.gameRunningTime, this.gameTimer);
      GamePlayerStatistics.getInstance().recordPlayTime(this.gameInfo.gameRunningTime);
      this.stopGame();
      this.gamePlayerClient.doCloseGamePlayer(this.getRunningGame());
   }

   /**
    * The prepared engine's remark, or an empty string before onPrepared or onInstallSuccess has
    * set engineInfo.
    */
   public String getPluginVersion() {
      String version;
      if(this.engineInfo != null) {
         version = this.engineInfo.remark;
      } else {
         version = "";
      }

      return version;
   }

   @Override
   public void useLocalEngine(String engineName, String enginePath) {
      GameEngineInfo.putValue(engineName, enginePath);
   }

   /**
    * Reports progress 8, then runs ShowGameViewTask on the task executor instead of the calling
    * thread.
    */
   public void showGameView() {
      GameLog.log("GamePlayer", "showGameView");
      this.notifyProgress(8, 0, this.gameInfo.gameName, "");
      TaskExecutor.getInstance().execute(new ShowGameViewTask(this));
   }

   public void showNetworkError() {
      GameLog.log("GamePlayer", "showNetworkErrForLoadingGame");
      this.notifyProgress(-2, 0, this.gameInfo.gameName, "");
   }

   @Override
   public Object invokeMiscMethod(String method, Bundle args) {
      Object result;
      if("x5gameframework_getEngineInfo".equals(method)) {
         result = this.buildEngineInfoJson();
      } else if("x5gameframework_setQua".equals(method)) {
         result = null;
      } else if("x5gameframework_getStartStep".equals(method)) {
         result = GameRunningStat.joinIntegers(this.startSteps);
      } else if("x5gameframework_getPluginVersion".equals(method)) {
         result = this.getPluginVersion();
      } else {
         try {
            if(this.gameEngine != null) {
               result = this.gameEngine.game_engine_invoke_method(method, args);
            } else {
               result = null;
            }
         } catch (Throwable t) {
            t.printStackTrace();
            result = null;
         }
      }

      return result;
   }

   public PayProxy getCommunityManager() {
      return this.communityManager;
   }

   @Override
   public void doShare() {
      JSONObject shareJson = new JSONObject();

      try {
         String gameName = this.gameInfo.gameName;
         String description = "我正在玩" + gameName + "快来和我一块玩吧!";
         shareJson.put("title", gameName);
         shareJson.put("description", description);
         shareJson.put("img_title", gameName);
         shareJson.put("img_url", this.gameInfo.gameIconUrl);
         shareJson.put("url", this.gameInfo.gameUrl);
         shareJson.put("from_where", 18);
         shareJson.put("type", 0);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      this.shareManager.share(shareJson, null);
   }

   public ShareManager2 getShareManager() {
      return this.shareManager;
   }

   public GameReporter getReporter() {
      return this.reporter;
   }

   @Override
   public void onHoverMenuStateChanged(boolean shown) {
      try {
         JSONObject msg = new JSONObject();
         if(shown) {
            msg.put("type", "hover_menu_show");
         } else {
            msg.put("type", "hover_menu_hide");
         }

         if(this.gameEngine != null) {
            this.gameEngine.game_engine_send_msg(msg);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   @Override
   public JSONObject getRunningGame() {
      JSONObject runningGame;
      if(this.gameInfo == null) {
         runningGame = null;
      } else {
         runningGame = this.gameInfo.gameRunJson;
      }

      return runningGame;
   }

   @Override
   public void openGameTopicCircle() {
      GameLog.log("GamePlayer", "openGameTopicCircle");
      if(TextUtils.isEmpty(this.gameInfo.gameCommunityUrl)) {
         CircleConfigManager.getInstance().setPlayer(this);
         CircleConfigManager.getInstance().setGameId(this.gameInfo.gameId);
         CircleConfigManager.getInstance().requestCircleConfig();
      } else if(this.gamePlayerClient != null) {
         this.gamePlayerClient.doOpenUrl(this.gameInfo.gameCommunityUrl, this.getRunningGame());
      }

   }

   @Override
   public boolean handleMessage(Message message) {
      switch(message.what) {
      case 100:
         GameLog.log("GamePlayer", "GamePlayer.handleMessage MSG_INSTALL_GAME_ENGINE_FINISH");
         this.gameEngine = (IGameEngine)message.obj;
         this.initGameEngine();
      default:
         return true;
      }
   }
}
