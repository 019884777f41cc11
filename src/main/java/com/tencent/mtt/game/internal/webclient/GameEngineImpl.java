/*
 * Adapts the game-engine interface onto a web-view proxy obtained from the game player's private
 * resolver. Lifecycle calls go to the proxy. Host messages and method calls become javascript:
 * URLs that MainThreadPoster runs on the main thread. Page-side requests reach the host through
 * GameWebViewClient, which has no runtime proxy until game_engine_set_runtime_proxy passes one in.
 */
package com.tencent.mtt.game.internal.webclient;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tencent.mtt.game.export.IGamePlayerPrivateResolver;
import com.tencent.mtt.game.export.IGamePlayerWebViewProxy;
import com.tencent.mtt.game.internal.gameplayer.GamePlayerManager;
import com.tencent.mtt.game.internal.gameplayer.utils.MainThreadPoster;
import com.tencent.smtt.gameengine.IGameEngine;
import com.tencent.smtt.gameengine.IGameEngineRuntimeProxy;

import java.util.Iterator;

import org.json.JSONObject;

public class GameEngineImpl implements IGameEngine {
    /**
     * Field initialisers run in declaration order, so runtimeProxy is still null here and the
     * client starts without a proxy.
     */
    private GameWebViewClient webClient = new GameWebViewClient(this.runtimeProxy);
    IGamePlayerWebViewProxy webViewProxy;
    private IGameEngineRuntimeProxy runtimeProxy;

    /**
     * With no resolver registered, webViewProxy stays null and isReady reports false.
     */
    public GameEngineImpl(Context context) {
        IGamePlayerPrivateResolver resolver = GamePlayerManager.getInstance().getGamePlayerPrivateResolver();
        if (resolver != null) {
            this.webViewProxy = resolver.getGamePlayerWebViewProxy(context, this.webClient);
        }

    }

    public boolean isReady() {
        // Readiness needs both a proxy and a true result from loadWebEngine(), which is called on
        // each check.
        return this.webViewProxy != null && this.webViewProxy.loadWebEngine();
    }

    @Override
    public Object game_engine_get_value(String param) {
        return null;
    }

    @Override
    public View game_engine_get_view() {
        Log.d("H5GameEngine", "game_engine_get_view " + this.webViewProxy.getView());
        return this.webViewProxy.getView();
    }

    @Override
    public void game_engine_init(String param) {
        Log.d("H5GameEngine", "game_engine_init " + param);

        try {
            // A param that is not valid JSON is caught and logged, so the game is not loaded and
            // the caller gets no error.
            JSONObject paramObject = new JSONObject(param);
            this.webViewProxy.loadGame(paramObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Object game_engine_invoke_method(String method, Bundle params) {
        JSONObject paramObject = new JSONObject();

        Iterator iterator;
        try {
            // If any put fails, the loop stops there and the remaining bundle keys are left out of
            // the script arguments.
            iterator = params.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                paramObject.put(key, params.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For method "function(s){...}" and a bundle holding score 5, the script is
        // javascript:(function(s){...}).call(this, {"score":5}).
        String script = "javascript:(" + method + ").call(this, " + paramObject.toString() + ")";
        MainThreadPoster.post(new InvokeMethodRunnable(this, script));
        return null;
    }

    @Override
    public void game_engine_onPause() {
        // The page is told about the background before the view pauses; onResume does the reverse,
        // resuming the view before announcing the foreground.
        try {
            JSONObject message = new JSONObject();
            message.put("type", "app_enter_background");
            this.game_engine_send_msg(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.webViewProxy.onPause();
    }

    @Override
    public void game_engine_onResume() {
        this.webViewProxy.onResume();

        try {
            JSONObject message = new JSONObject();
            message.put("type", "app_enter_foreground");
            this.game_engine_send_msg(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void game_engine_onStop() {
        this.webViewProxy.onStop();
    }

    @Override
    public void game_engine_send_msg(JSONObject json) {
        Log.d("H5GameEngine", "game_engine_send_msg " + json.toString());
        // optString gives an empty string for a missing type, so such messages take the script
        // path.
        String type = json.optString("type");
        if (type.equals("reload_game")) {
            this.webViewProxy.reload();
        } else {
            // The script calls postX5GamePlayerMessage only when window.browser.execWebFn defines
            // it, and it swallows script errors, so pages without that hook ignore the message.
            String script = "javascript: try {if(typeof(window.browser.execWebFn)!='undefined' && typeof(eval(window.browser.execWebFn.postX5GamePlayerMessage)) == 'function') {window.browser.execWebFn.postX5GamePlayerMessage(" + json.toString() + ");}}catch(e){}";
            MainThreadPoster.post(new SendMessageRunnable(this, script));
        }

    }

    @Override
    public void game_engine_set_runtime_proxy(IGameEngineRuntimeProxy proxy) {
        this.runtimeProxy = proxy;
        // The client keeps its own reference and uses it for every forwarded call, so it must be
        // updated here too.
        this.webClient.setRuntimeProxy(this.runtimeProxy);
    }
}
