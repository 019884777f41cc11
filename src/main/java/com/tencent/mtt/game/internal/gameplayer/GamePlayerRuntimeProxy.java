/*
 * Bridges the game engine to the host game player. The engine calls the x5GamePlayer_ methods;
 * most of them log, sometimes add fields from the host's game info, then post a task through
 * MainThreadPoster that performs the action and answers the engine's callback later.
 * x5GamePlayer_get_value serves engine settings and per-game directories built from the storage
 * roots chosen in the constructor. It also returns the paths given to setJarAndSoPath, which are
 * null until that is called. x5GamePlayer_send_msg turns engine status messages into loading,
 * game-view, error and stop calls on the host.
 */
package com.tencent.mtt.game.internal.gameplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameUiService;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.export.IGamePlayerService;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayerRuntimeProxy implements IGameEngineRuntimeProxy {
    static String logTag = "GameEngineProxy";
    /**
     * Last loading percentage reported by the engine; it is kept when a later progress value can't
     * be parsed.
     */
    private int progress;
    private String gameId;
    private String soPath;
    private String jarPath;
    /**
     * Package-visible so that posted tasks such as OpenTopicCircleTask can reach the host player.
     */
    GamePlayer playerHost;
    private GameUiService storagePaths;
    /**
     * These roots stay "" when no context is given, so the per-game paths from get_value then
     * begin with the game id.
     */
    private String tokenDir = "";
    private String cacheDir = "";
    private String sdCacheDir = "";
    private String dexDir = "";
    private Context context;

    /**
     * Each per-game directory path appends gameId, so it has to be set before the engine queries
     * any directory.
     */
    public GamePlayerRuntimeProxy(GamePlayer player, Context context, String gameId) {
        playerHost = player;
        this.context = context;
        this.storagePaths = GameBaseFacade.getInstance().getUiService(this.context);
        setGameId(gameId);
        initDirs(context);
    }

    /**
     * Token, cache and dex roots all sit under the service's data directory; only the cache has a
     * second root on the sdcard. No directory is created here.
     */
    private void initDirs(Context context) {
        if (context != null) {
            tokenDir = storagePaths.getDataDir() + "game_token/";
            cacheDir = storagePaths.getDataDir() + "game_cache/";
            sdCacheDir = storagePaths.getSdcardDir() + "game_cache/";
            dexDir = storagePaths.getDataDir() + "game_dex/";
        }
    }

    public void setGameId(String id) {
        gameId = id;
    }

    /**
     * Only stores the paths; get_value returns them unchanged for "SoPath"/"LibDir" and for
     * "jarPath".
     */
    public void setJarAndSoPath(String jarPath, String soPath) {
        GameLog.log(logTag, "setJarSoPath jar:" + jarPath);
        GameLog.log(logTag, "setJarSoPath so:" + soPath);
        this.jarPath = jarPath;
        this.soPath = soPath;
    }

    /**
     * 设置选项
     * Object {
     * type:  0  (Number)
     * }
     *
     * @param url 选项
     * @param callback returns {int result} 0 成功， 其他失败
     */
    public void setOptions(JSONObject url, ValueCallback callback) {
        // callback is called directly on both branches, so it must not be null.
        if (url == null) {
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("result", -1);
                retJson.put("msg", "Options is null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onReceiveValue(retJson);
        } else {
            // A missing "type" counts as 0. The success reply below is sent at once, before the
            // posted task has run, so result 0 only means the options were accepted.
            final int status = url.optInt("type", 0);
            MainThreadPoster.post(new SetOptionsTask(this, status));

            JSONObject retJson = new JSONObject();
            try {
                retJson.put("result", 0);
                retJson.put("msg", "OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onReceiveValue(retJson);
        }
    }

    /**
     * 获取可用的登陆类型
     */
    @Override
    public void x5GamePlayer_getAvailableLoginType(JSONObject args, ValueCallback callback) {
        MainThreadPoster.post(new GetAvailableLoginTypeTask(this, args, callback));
    }

    /**
     * 获取用户信息
     */
    @Override
    public void x5GamePlayer_getUserInfo(JSONObject args, ValueCallback callback) {
        MainThreadPoster.post(new GetUserInfoTask(this, args, callback));
    }

    /**
     * Forwards the composed JSON of a Jsonifyable result to the wrapped callback.
     */
    static class JsonifyCallback implements ValueCallback {
        private ValueCallback callback;
        private String tag;

        JsonifyCallback(ValueCallback callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        /**
         * composeJSON is called twice, once for the log line and once for the value passed on. Any
         * throwable raised here is printed, and the wrapped callback is then not called.
         */
        public void deliver(final IGamePlayerService.Jsonifyable result) {
            try {
                GameLog.log(logTag, tag + " callback: jsonStr: " + result.composeJSON().toString());
                callback.onReceiveValue(result.composeJSON());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceiveValue(Object result) {
            // A result that isn't Jsonifyable makes this cast throw before deliver's catch is
            // reached.
            deliver((IGamePlayerService.Jsonifyable) result);
        }
    }

    @Override
    public void x5GamePlayer_get_game_friends(JSONObject args, ValueCallback callback) {
        // args must be non-null, since toString is called on it; the same holds for the login,
        // logout, topic-circle, pay, refresh, desktop and share arguments.
        Log.d(logTag, "x5GamePlayer_get_game_friends :" + args.toString());
        MainThreadPoster.post(new GetGameFriendsTask(this, args, callback));
    }

    /**
     * 从IGameEngineRuntimeProxy实现的方法，按key返回引擎所需的路径和设置
     * @param key
     * @return 对应的值，未知的key返回null
     */
    @Override
    public Object x5GamePlayer_get_value(String key) {
        Log.d(logTag, "x5_get_value key=" + key);
        Object object = null;
        // Keys match case-insensitively, except "jarPath" and "AdSupport", which must match
        // exactly; unknown keys give null.
        if (key.equalsIgnoreCase("version")) {
            object = 64;
        } else if (key.equalsIgnoreCase("SoPath") || key.equalsIgnoreCase("LibDir")) {
            object = soPath;
        } else if (key.equalsIgnoreCase("TokenDir")) {
            // For game id "g1" this is the data directory plus "game_token/g1/"; the directory
            // itself is not created here.
            object = tokenDir + gameId + File.separator;
        } else if (key.equalsIgnoreCase("CacheDirInSdcard")) {
            // mkdirs creates the sdcard cache root as well as a directory named ".nomedia" inside
            // it. The per-game subdirectory returned below is not created.
            File nomedia = new File(sdCacheDir + ".nomedia");
            if (!nomedia.exists()) {
                Log.d(logTag, "x5_get_value mkdirs for .nomedia");
                nomedia.mkdirs();
            }
            object = sdCacheDir + gameId + File.separator;
        } else if (key.equalsIgnoreCase("CacheDir")) {
            object = cacheDir + gameId + File.separator;
        } else if (key.equals("jarPath")) {
            object = jarPath;
        } else if (key.equalsIgnoreCase("DexDir")) {
            // mkdir creates only the last level, so it succeeds only if the data directory already
            // exists. The path is returned whether or not creation worked.
            String dexdir = dexDir;
            File file = new File(dexdir);
            if (!file.exists()) {
                try {
                    Log.d(logTag, "x5_get_value mkdir dir=" + dexdir);
                    file.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            object = dexdir;
        } else if (key.equals("AdSupport")) {
            // Read from the global config on every call.
            object = Boolean.valueOf(GameBaseFacade.getInstance().getConfig().isAdSupported());
        }
        return object;
    }

    /**
     * 从IGameEngineRuntimeProxy实现的方法，提供一个设置属性的方法
     * @param key
     * @param value
     * @return 总是返回false
     */
    @Override
    public boolean x5GamePlayer_set_value(String key, Object value) {
        // Nothing is stored; every key is refused.
        return false;
    }

    /**
     * 从IGameEngineRuntimeProxy实现的方法，目前只支持 "loadUrl"
     * @param method 方法名
     * @param param 调用参数，"data" 中为含有 url 的JSON
     * @return "loadUrl" 时返回打开结果或 false，其他方法返回 null
     */
    @Override
    public Object x5GamePlayer_invoke_Method(String method, Bundle param) {
        Boolean result = null;
        // Any method other than "loadUrl" yields null. "loadUrl" yields FALSE unless there is a
        // host with a client and param's "data" parses as JSON with a non-empty "url"; in that
        // case it returns the client's doOpenUrl result for the running game.
        if ("loadUrl".equals(method)) {
            result = Boolean.FALSE;
            if (playerHost != null && playerHost.getGamePlayerClient() != null && param != null) {
                String jsonData = param.getString("data");
                try {
                    JSONObject json = new JSONObject(jsonData);
                    String url = json.optString("url", "");
                    if (!TextUtils.isEmpty(url)) {
                        return playerHost.getGamePlayerClient().doOpenUrl(url, playerHost.getRunningGame());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    public void x5GamePlayer_login(JSONObject object, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_login:" + object.toString());
        try {
            // These fields are written into the engine's own JSON object before it goes to the
            // task, so the caller's object changes, and playerHost and its game info must be set.
            object.put("gameName", playerHost.getGameInfo().gameName);
            object.put("gameIconUrl", playerHost.getGameInfo().gameIconUrl);
            object.put("game_run_url", playerHost.getGameInfo().runUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainThreadPoster.post(new LoginTask(this, object, callback));
    }

    @Override
    public void x5GamePlayer_logout(JSONObject url, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_logout:" + url.toString());
        MainThreadPoster.post(new LogoutTask(this, url, callback));
    }

    /**
     * 打开游戏话题圈。
     */
    @Override
    public void x5GamePlayer_open_topicCircle(JSONObject jsonObj, ValueCallback callback) {

        Log.d(logTag, "x5GamePlayer_open_topicCircle :" + jsonObj.toString());

        // The engine's argument is only logged; the task receives just the callback.
        MainThreadPoster.post(new OpenTopicCircleTask(this, callback));
    }

    /**
     * 支付
     */
    @Override
    public void x5GamePlayer_pay(JSONObject payParam, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_pay :" + payParam.toString() + " Timestamp: " + System.currentTimeMillis());
        try {
            // As in login, the caller's JSON is extended in place with the game name and run URL.
            payParam.put("gameName", playerHost.getGameInfo().gameName);
            payParam.put("url", playerHost.getGameInfo().runUrl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainThreadPoster.post(new PayTask(this, payParam, callback));
    }

    @Override
    public void x5GamePlayer_refresh_token(JSONObject args, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_refresh_token :" + args.toString());
        MainThreadPoster.post(new RefreshTokenTask(this, args, callback));
    }

    @Override
    public void x5GamePlayer_send_msg(JSONObject message) {
        // A missing host or message is ignored without a reply, and unknown "type" values are
        // ignored too.
        if (message == null || playerHost == null) {
            return;
        }
        String msgTag = message.optString("type", "");
        Log.d(logTag, "x5_send_msg:" + msgTag);
        if (msgTag.equals("ge_load_game_start")) {
            playerHost.showLoadingView(0);
        } else if (msgTag.equals("ge_load_game_end")) {
            playerHost.showGameView();
        } else if (msgTag.equals("ge_loading_progress")) {
            // "progress" arrives as a string: "45" shows 45, while a non-numeric value leaves the
            // previous progress and shows it again.
            String strProgress = message.optString("progress", "");
            try {
                this.progress = Integer.parseInt(strProgress);
            } catch (NumberFormatException e) {
            }
            playerHost.showLoadingView(progress);
            Log.d(logTag, "x5_send_msg progress:" + strProgress);
        } else if (msgTag.equals("ge_network_err")) {
            playerHost.showNetworkError();
        } else if (msgTag.equals("ge_storage_full")) {
            // These four types only show a long toast with a fixed Chinese message (storage full,
            // engine check failed, game resource check failed, restart the browser); the host
            // player is not told.
            Toast.makeText(context, "存储空间不足，请清理后再运行游戏", Toast.LENGTH_LONG).show();
        } else if (msgTag.equals("ge_runtime_check_fail")) {
            Toast.makeText(context, "游戏引擎校验失败", Toast.LENGTH_LONG).show();
        } else if (msgTag.equals("ge_game_res_check_fail")) {
            Toast.makeText(context, "游戏资源校验失败", Toast.LENGTH_LONG).show();
        } else if (msgTag.equals("ge_game_need_update_runtime")) {
            Toast.makeText(context, "请重新启动浏览器", Toast.LENGTH_LONG).show();
        } else if (msgTag.equals("msg_game_stop")) {
            playerHost.stopGame();
        }
    }

    @Override
    public void x5GamePlayer_send_to_desktop(JSONObject args, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_send_to_desktop :" + args.toString());
        // A fresh object is built from the host's game info rather than from args, which is only
        // logged; the icon bitmap is passed to the task separately.
        JSONObject shortcut = new JSONObject();
        try {
            shortcut.put("gameName", playerHost.gameInfo.gameName);
            shortcut.put("url", playerHost.gameInfo.gameSchemeUrl);
            shortcut.put("gameId", playerHost.gameInfo.gameId);
        } catch (JSONException je) {
            je.printStackTrace();
        }
        MainThreadPoster.post(new SendToDesktopTask(this, shortcut, playerHost.gameInfo.gameIconBitmap, callback));
    }

    @Override
    public void x5GamePlayer_share(JSONObject shareParam, ValueCallback callback) {
        Log.d(logTag, "x5GamePlayer_share :" + shareParam.toString());
        try {
            // The fixed "from_where" value 19 is added to the caller's object before the share
            // task sees it.
            shareParam.put("from_where", 19);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        MainThreadPoster.post(new ShareTask(this, shareParam, callback));
    }

    @Override
    public void x5GamePlayer_stop_game_engine() {
        Log.d(logTag, "x5_stop_game_engine");
        // Called directly rather than posted, so it runs on the engine's calling thread and needs
        // a non-null host.
        playerHost.exit();
    }

}
