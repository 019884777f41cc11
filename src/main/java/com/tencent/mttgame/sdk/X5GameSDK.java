/*
 * Gives a host game activity its entry point into the embedded game player service. createGame
 * reads the distribution channel from the APK and builds an instance. The set* methods configure
 * accounts, sandbox and the menu listener, and they throw IllegalStateException once initPlayer
 * has bound. initPlayer sets up account and share managers, IPC and the default player service,
 * then reports the game start. Login, logout, pay, refresh-token and share requests are wrapped in
 * task objects and posted to the UI thread, with JSON results returned through the caller's
 * ValueCallback.
 */
package com.tencent.mttgame.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.h5game.sdk.ipc.GameIpcManager;
import com.tencent.h5game.sdk.priv.AccountConfigManager;
import com.tencent.h5game.sdk.priv.GameSdkInitializer;
import com.tencent.h5game.sdk.priv.ShareHub;
import com.tencent.mtt.game.base.impl.wup.WupRequestProxy;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.export.GamePlayerEngine;
import com.tencent.mtt.game.export.GameStartInfo;
import com.tencent.mtt.game.export.IGamePlayerDefaultService;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.internal.gameplayer.hover.HoverManager;
import com.tencent.mtt.game.internal.gameplayer.login.LoginProxy;
import com.tencent.mtt.game.internal.gameplayer.pay.PayProxy;
import com.tencent.mtt.game.internal.gameplayer.share.ShareManager2;
import com.tencent.mttgame.sdk.channel.ApkChannelReader;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class X5GameSDK {

  /**
   * Set by the first initPlayer call and never cleared here. It freezes configuration and makes
   * later initPlayer calls reuse the first outcome.
   */
  private boolean bound;
  Activity activity;
  private AccountConfigManager accountConfigManager;
  private ShareHub shareHub;
  /**
   * Null until initPlayer runs, and it stays null if the engine cannot create the service.
   */
  IGamePlayerDefaultService playerService;
  ShareManager2 shareManager;
  LoginProxy loginProxy;
  PayProxy payProxy;
  private GameStartInfo startInfo;
  /**
   * Non-null only while a SmsSentReceiver is registered. createSmsSentIntent and SmsSentReceiver
   * read and write it under this object's lock.
   */
  BroadcastReceiver smsSentReceiver;
  IFloatMenuListener floatMenuListener;
  /**
   * payUrl and gameName are both written into every non-null pay request. They start empty.
   */
  protected String payUrl;
  protected String gameName;

  private X5GameSDK(Activity activity, String gameId, String channel) {
    this.bound = false;
    this.activity = null;
    this.accountConfigManager = null;
    this.shareHub = null;
    this.playerService = null;
    this.shareManager = null;
    this.loginProxy = null;
    this.payProxy = null;
    this.startInfo = null;
    Log.d("X5GameSDK", "channel: " + channel);
    this.activity = activity;
    this.startInfo = new GameStartInfo();
    this.startInfo.gameId = gameId;
    this.startInfo.ch = channel;
    this.startInfo.gameType = 10;
    this.bound = false;
    // Created here so setQqConnectSupport and setWechatSupport can configure it before binding.
    this.accountConfigManager = new AccountConfigManager(this.activity);
    this.shareHub = new ShareHub(this.activity);
    this.payUrl = "";
    this.gameName = "";
  }

  /**
   * Parses the channel block stored in the APK as JSON and takes its "channel" string. For
   * example, {"channel":"abc"} gives "abc". An empty block, malformed JSON or a missing key each
   * give "".
   */
  private static String readChannel(File apkFile) {
    String channelInfo = ApkChannelReader.read(apkFile);
    String channel;
    if (TextUtils.isEmpty(channelInfo)) {
      channel = "";
    } else {
      try {
        channel = (new JSONObject(channelInfo)).optString("channel", "");
      } catch (JSONException e) {
        e.printStackTrace();
        channel = "";
      }
    }

    return channel;
  }

  // Entry point for the helper classes, which cannot reach the private method.
  static void requestHoverMenu(X5GameSDK sdk, List players) {
    sdk.showHoverMenu(players);
  }

  /**
   * Does nothing for a null or empty player list. Any exception while preparing the menu is
   * printed and swallowed, so the game continues without it.
   */
  private void showHoverMenu(List players) {
    if (players != null && !players.isEmpty()) {
      HoverMenuListener menuListener = new HoverMenuListener(this);
      final HoverManager hoverManager = new HoverManager(this.activity, this.startInfo, players, menuListener);

      try {
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        // Remove a hover view left over from an earlier call.
        View oldView = decorView.findViewById(1000001);
        if (oldView != null) {
          decorView.removeView(oldView);
        }

        // PlayerInfoCallback receives the manager, players and decor view, so the work can
        // continue once player info has loaded.
        hoverManager.loadPlayerInfo(new PlayerInfoCallback(this, hoverManager, players, decorView), this.playerService);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Synchronized so that concurrent callers bind only once. bound is set before the service is
   * created, so a null service is never retried and every later call returns false. The game start
   * and statistics run only when the service exists.
   */
  final synchronized boolean initPlayer() {
    boolean ready;
    if (this.bound) {
      ready = this.playerService != null;
    } else {
      this.accountConfigManager.initAccountManagers();
      this.shareHub.initShareCenters();
      GameIpcManager.init(this.activity.getApplicationContext(), this.accountConfigManager.getAppId(2),
          this.accountConfigManager.getAppId(1), this.accountConfigManager,
          this.shareHub, null);
      this.bound = true;
      this.playerService = GamePlayerEngine.getInstance().getGamePlayerManager()
          .createGamePlayerDefaultService(this.activity, new SmsInterceptor(this, this.activity));
      if (this.playerService != null) {
        this.playerService.onGameStart(this.startInfo);
        this.registerGameStart();
      }
      ready = this.playerService != null;
    }

    return ready;
  }

  final PendingIntent createSmsSentIntent() {
    Intent intent = new Intent("X5Game.ACTION_SMS_SENT");
    Context appContext = this.activity.getApplicationContext();
    intent.setPackage(appContext.getApplicationInfo().packageName);
    // The same action, package, request code 0 and flags 0 make repeated calls match the same
    // PendingIntent.
    PendingIntent sentIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
    synchronized (this) {
      // Registered lazily. It stays registered until its first broadcast, when SmsSentReceiver
      // unregisters it and clears the field.
      if (this.smsSentReceiver == null) {
        this.smsSentReceiver = new SmsSentReceiver(this);
        appContext.registerReceiver(this.smsSentReceiver, new IntentFilter("X5Game.ACTION_SMS_SENT"));
      }

      return sentIntent;
    }
  }

  /**
   * Reached only once a player service exists. Registers the gameId and channel with statistics,
   * then sends a start event, passing true as the sandbox flag only when setIsSandbox(true) was
   * called.
   */
  private void registerGameStart() {
    GameEventData eventData = new GameEventData();
    eventData.type = 1;
    eventData.gameId = this.startInfo.gameId;
    GamePlayerStatistics.getInstance().registerGame(this.startInfo.gameId);
    GamePlayerStatistics.getInstance().registerChannel(this.startInfo.ch);
    WupRequestProxy.getInstance()
        .sendRequest(eventData, this.startInfo.sandboxEnv == 1, new GameRegisterCallback(this));
  }

  /**
   * GameSdkInitializer runs before any manager is constructed. The channel comes from the APK at
   * getPackageCodePath.
   */
  public static X5GameSDK createGame(Activity activity, String gameId) {
    GameSdkInitializer.initialize(activity);
    String channel = readChannel(new File(activity.getPackageCodePath()));
    return new X5GameSDK(activity, gameId, channel);
  }

  final void notifyExitButtonClicked() {
    // No-op when no listener was set.
    if (this.floatMenuListener != null) {
      this.floatMenuListener.onExitButtonClicked();
    }

  }

  /**
   * Returns without a reply if callback is null. LoginProxy is built once with whatever
   * playerService holds then, so a call before initPlayer keeps a null service.
   */
  public void getAvailableLoginType(JSONObject params, ValueCallback callback) {
    if (callback != null) {
      if (this.loginProxy == null) {
        this.loginProxy = new LoginProxy(this.playerService);
      }

      this.loginProxy.getAvailableLoginType(params,
          new AvailableLoginTypeCallback(this, callback));
    }

  }

  public void getGameFriends(JSONObject params, ValueCallback callback) {
  }

  public void getUserInfo(JSONObject params, ValueCallback callback) {
  }

  public void initGame(ValueCallback callback) {
    (new Thread(new InitGameTask(this, callback))).start();
  }

  public void login(JSONObject params, ValueCallback callback) {
    // A null callback drops the request silently. Otherwise the task runs on the UI thread.
    if (callback != null) {
      this.activity.runOnUiThread(new LoginTask(this, callback, params));
    }

  }

  public void logout(JSONObject params, ValueCallback callback) {
    if (callback != null) {
      this.activity.runOnUiThread(new LogoutTask(this, callback, params));
    }

  }

  public void openTopicCircle(JSONObject params, ValueCallback callback) {
  }

  /**
   * The configured payUrl and gameName replace any "url" or "gameName" the caller put in params.
   * Null params are passed on unchanged.
   */
  public void pay(JSONObject params, ValueCallback callback) {
    if (callback != null) {
      if (params != null) {
        try {
          params.put("url", this.payUrl);
          params.put("gameName", this.gameName);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      this.activity.runOnUiThread(new PayTask(this, callback, params));
    }

  }

  public void refreshToken(JSONObject params, ValueCallback callback) {
    if (callback != null) {
      this.activity.runOnUiThread(new RefreshTokenTask(this, callback, params));
    }

  }

  public void setFloatMenuListener(IFloatMenuListener listener) {
    // Like the other set* methods, this must be called before initPlayer binds.
    if (this.bound) {
      throw new IllegalStateException("setup method called after game bind");
    }
    this.floatMenuListener = listener;
  }

  public void setIsSandbox(boolean sandbox) {
    if (this.bound) {
      throw new IllegalStateException("setup method called after game binded");
    } else {
      if (this.startInfo != null) {
        this.startInfo.sandboxEnv = sandbox ? 1 : 0;
      }

    }
  }

  public void setQqConnectSupport(String appId) {
    if (this.bound) {
      throw new IllegalStateException("setup method called after game bind");
    } else {
      this.accountConfigManager.setQcAppId(appId);
    }
  }

  public void setWechatSupport(String appId, String appKey) {
    if (this.bound) {
      throw new IllegalStateException("setup method called after game binded");
    } else {
      this.accountConfigManager.setWxCredentials(appId, appKey);
    }
  }

  /**
   * Fixed "from_where" and "type" values are written into the caller's own params object,
   * replacing any already present.
   */
  public void share(JSONObject params, ValueCallback callback) {
    if (callback != null) {
      try {
        params.put("from_where", 19);
        params.put("type", 0);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      this.activity.runOnUiThread(new ShareTask(this, callback, params));
    }

  }

  /**
   * Of its three methods, only onExitButtonClicked is called in this class, through
   * notifyExitButtonClicked.
   */
  public interface IFloatMenuListener {

    void onExitButtonClicked();

    void onMenuHidden();

    void onMenuShown();
  }
}
