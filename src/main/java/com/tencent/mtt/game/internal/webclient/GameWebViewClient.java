/*
 * Receives page and game-player callbacks from the web view, relays them to the host runtime proxy
 * and drives the load-progress messages. onGameInit records the game URL and arms loading. Page
 * start and finish events whose host matches that URL then start and end the load, while errors or
 * a timeout send ge_network_err. During a load, ProgressRunnable runs on its own thread and blends
 * the preload share in progress with simulated page progress. It shares the volatile loading and
 * loadFailed flags with the callback threads. Login, payment, sharing and similar requests pass
 * straight to the runtime proxy.
 */
package com.tencent.mtt.game.internal.webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerWebViewClient;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerRuntimeProxy;
import com.tencent.mtt.game.internal.h5.cache.H5ResourceCache;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebViewClient implements IGamePlayerWebViewClient {
    /**
     * Resource-preload share from 0 to 100, written by ResourceCallback and used by
     * ProgressRunnable as the floor of reported progress.
     */
    int progress = 0;
    /**
     * Game URL with common delimiters restored; only its host is compared with pages that start or
     * finish.
     */
    private String encodedUrl;
    IGameEngineRuntimeProxy runtimeProxy;
    Handler mainHandler;
    /**
     * Volatile because ProgressRunnable polls it from a background thread to learn when loading
     * ends.
     */
    private volatile boolean loading;
    private volatile boolean loadFailed;
    /**
     * Set by onGameInit and cleared by notifyLoadFinished; a load can only start or finish while
     * it is set.
     */
    private boolean gameInitialized;

    public GameWebViewClient(IGameEngineRuntimeProxy runtimeProxy) {
        this.runtimeProxy = runtimeProxy;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reached from onPageStarted and from ResourceCallback.onStartDownload; the loading flag stops
     * a second call from sending another start message or starting a second progress thread.
     */
    final void notifyLoadStarted() {
        if (!this.loading) {
            if (this.gameInitialized) {
                GameLog.log("GamePlayerWebViewClient", "onGameLoadStarted");
                JSONObject message = new JSONObject();

                try {
                    message.put("type", "ge_load_game_start");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                this.runtimeProxy.x5GamePlayer_send_msg(message);
                this.loading = true;
                (new Thread(new ProgressRunnable(this))).start();
            }
        }
    }

    private void notifyProgress(int progress) {
        GameLog.log("LoadProgress", "Progress: " + progress);
        JSONObject message = new JSONObject();

        try {
            message.put("type", "ge_loading_progress");
            message.put("progress", "" + progress);
            message.put("size", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.runtimeProxy.x5GamePlayer_send_msg(message);
    }

    private void notifyLoadFinished() {
        if (this.gameInitialized) {
            GameLog.log("GamePlayerWebViewClient", "onGameLoadFinished");
            // The delayed LoadEndRunnable is posted only when mainHandler is null; otherwise
            // ge_load_game_end comes from ProgressRunnable, which sees loading turn false and
            // posts LoadEndTask.
            if (this.mainHandler == null) {
                this.mainHandler = new Handler();
                this.mainHandler.postDelayed(new LoadEndRunnable(this), 500L);
            }

            this.loading = false;
            this.gameInitialized = false;
        }
    }

    private void notifyLoadError() {
        GameLog.log("GamePlayerWebViewClient", "onGameLoadError");
        // Clearing loading also stops a running ProgressRunnable at its next tick, where it
        // reports 100 and posts LoadEndTask.
        this.loading = false;
        JSONObject message = new JSONObject();

        try {
            message.put("type", "ge_network_err");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.runtimeProxy.x5GamePlayer_send_msg(message);
    }

    public void setRuntimeProxy(IGameEngineRuntimeProxy runtimeProxy) {
        this.runtimeProxy = runtimeProxy;
    }

    @Override
    public void doCreateShortCut(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "sendtodesktop " + object.toString());
        this.runtimeProxy.x5GamePlayer_send_to_desktop(object, callback);
    }

    @Override
    public void doExit() {
        GameLog.log("GamePlayerWebViewClient", "doExit");
        this.mainHandler.post(new ExitRunnable(this));
    }

    @Override
    public void doGetAvailableLoginType(JSONObject json, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "getAvailableLoginType " + json.toString());
        this.runtimeProxy.x5GamePlayer_getAvailableLoginType(json, callback);
    }

    @Override
    public void doGetFriendIds(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "getgamefriends " + object.toString());
        this.runtimeProxy.x5GamePlayer_get_game_friends(object, callback);
    }

    @Override
    public void doGetUserInfo(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "getuserinfo " + object.toString());
        this.runtimeProxy.x5GamePlayer_getUserInfo(object, callback);
    }

    @Override
    public void doLogin(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "login " + object.toString());
        this.runtimeProxy.x5GamePlayer_login(object, callback);
    }

    @Override
    public void doLogout(JSONObject json, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "logout " + json.toString());
        this.runtimeProxy.x5GamePlayer_logout(json, callback);
    }

    @Override
    public void doOpenTopicCircle(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "openTopicCircle " + object.toString());
        this.runtimeProxy.x5GamePlayer_open_topicCircle(object, callback);
    }

    @Override
    public void doPay(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "pay " + object.toString());
        this.runtimeProxy.x5GamePlayer_pay(object, callback);
    }

    @Override
    public void doRefreshToken(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "refreshtoken " + object.toString());
        this.runtimeProxy.x5GamePlayer_refresh_token(object, callback);
    }

    @Override
    public void doSendMsg(JSONObject msg) {
        GameLog.log("GamePlayerWebViewClient", "doSendMsg " + msg);
        this.runtimeProxy.x5GamePlayer_send_msg(msg);
    }

    @Override
    public void doShare(JSONObject object, ValueCallback callback) {
        GameLog.log("GamePlayerWebViewClient", "share " + object.toString());
        this.runtimeProxy.x5GamePlayer_share(object, callback);
    }

    @Override
    public void doShowAd(JSONObject arg, ValueCallback cb) {
        GameLog.log("GamePlayerWebViewClient", "doShowAd " + arg);
        // Ads are handled only by a GamePlayerRuntimeProxy; with any other proxy the callback is
        // not called.
        if (this.runtimeProxy instanceof GamePlayerRuntimeProxy) {
            ((GamePlayerRuntimeProxy)this.runtimeProxy).setOptions(arg, cb);
        }

    }

    @Override
    public void doShowMoreGame(JSONObject arg, ValueCallback cb) {
        GameLog.log("GamePlayerWebViewClient", "doShowMoreGame " + arg);
        JSONObject res = new JSONObject();

        try {
            res.put("result", -1);
            res.put("msg", "Unimplemented");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Answers at once with result -1 and "Unimplemented", so the page is not left waiting.
        cb.onReceiveValue(res);
    }

    @Override
    public Object getValue(String key) {
        // Returns null until a runtime proxy has been set.
        return this.runtimeProxy == null ? null : this.runtimeProxy.x5GamePlayer_get_value(key);
    }

    @Override
    public File loadResource(String url, String accelParams) {
        return H5ResourceCache.getInstance().findResource(url, accelParams);
    }

    @Override
    public void onGameInit(String url) {
        GameLog.log("GamePlayerWebViewClient", "onGameInit " + url);

        try {
            this.encodedUrl = URLEncoder.encode(url, "UTF-8").replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%23", "#");
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameLog.log("GamePlayerWebViewClient", "onGameInit url encoded " + this.encodedUrl);
        // A new game clears any earlier failure and arms both notifyLoadStarted and
        // notifyLoadFinished.
        this.loadFailed = false;
        this.gameInitialized = true;
    }

    @Override
    public void onInvalidGameUrl() {
        GameLog.log("GamePlayerWebViewClient", "onInvalidGameUrl");
        // With loadFailed set, page start and finish events are ignored until onGameInit or
        // onPageReload clears it.
        this.loadFailed = true;
        this.notifyLoadError();
    }

    @Override
    public void onPageFinished(String url) {
        if (!this.loadFailed) {
            GameLog.log("GamePlayerWebViewClient", "onPageFinished " + url);
            Uri curUri = Uri.parse(url);
            Uri loadingUri = Uri.parse(this.encodedUrl);
            // Only hosts are compared, so any page on the game's host counts as the game page.
            if (curUri != null && loadingUri != null && curUri.getHost() != null && curUri.getHost().equals(loadingUri.getHost())) {
                this.notifyLoadFinished();
            }

        }
    }

    @Override
    public void onPageReload() {
        GameLog.log("GamePlayerWebViewClient", "onPageReload");
        // Lets page events after a reload be handled again.
        this.loadFailed = false;
    }

    @Override
    public void onPageStarted(String url, Bitmap bitmap) {
        if (!this.loadFailed) {
            GameLog.log("GamePlayerWebViewClient", "onPageStart " + url);
            Uri curUri = Uri.parse(url);
            Uri loadingUri = Uri.parse(this.encodedUrl);
            if (curUri != null && loadingUri != null && curUri.getHost() != null && curUri.getHost().equals(loadingUri.getHost())) {
                this.notifyLoadStarted();
            }

        }
    }

    @Override
    public void onReceivedError(String url, int errorType) {
        GameLog.log("GamePlayerWebViewClient", "onReceivedError Type: " + errorType + " Url: " + url);
        this.loadFailed = true;
        this.notifyLoadError();
    }

    @Override
    public void preloadResources(Context context, String apk, String version, boolean silent, ValueCallback callback) {
        // The preload's single JSON result reaches callback through ResourceCallback; silent stops
        // preload progress from changing this client's progress share.
        H5ResourceCache.getInstance().loadResource(context, apk, version, -1, new ResourceCallback(this, silent, callback));
    }

    // Reports simulated page progress every 500 ms until loading stops or 100 ticks pass.
    class ProgressRunnable implements Runnable {
        /**
         * Amount added on the current tick, falling from 1.0 by 0.01 per tick.
         */
        private float progressRate = 0.0F;
        final GameWebViewClient owner;

        private ProgressRunnable(GameWebViewClient owner) {
            this.owner = owner;
        }

        // Maps page progress onto the part left after resource preloading.
        private void showProgress(int progress) {
            GameLog.log("PageLoadProgress", "Progress: " + progress);
            // With a preload share of 50 and page progress 20, value = (100 - 50) * 20 / 100 + 50
            // = 60; page progress 100 always gives 100.
            int value = (100 - this.owner.progress) * progress / 100 + this.owner.progress;
            this.owner.notifyProgress(value);
        }

        @Override
        public void run() {
            float progressValue = 0.0F;

            for(int i = 0; i < 100; ++i) {
                // Loading is checked before each tick, so a finish or an error ends the thread
                // with a final 100 and a ge_load_game_end post.
                if (!this.owner.loading) {
                    this.showProgress(100);
                    if (this.owner.mainHandler != null) {
                        this.owner.mainHandler.post(new LoadEndTask(this));
                    }

                    return;
                }

                this.progressRate = (float)(100 - i) / 100.0F;
                // After n ticks the sum is n - n(n-1)/200: 1 after the first, 9.55 after ten,
                // about 50.5 after all 100, so simulated page progress stays near 50 at most.
                progressValue += this.progressRate;
                this.showProgress((int)progressValue);

                try {
                    Thread.sleep(500L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Running all 100 ticks, about 50 seconds of sleep, is treated as a failed load.
            GameLog.log("GamePlayerWebViewClient", "Load Timeout");
            this.owner.loadFailed = true;
            this.owner.loading = false;
            this.owner.notifyLoadError();
        }
    }
}
