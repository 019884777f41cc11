/* Stand-in for the X5 game engine interface (Tencent, not served): the engine the game player runs a
 * game in; the app's own engine is internal.webclient.GameEngineImpl. */
package com.tencent.smtt.gameengine;

import android.os.Bundle;
import android.view.View;

import org.json.JSONObject;

public interface IGameEngine {

    void game_engine_set_runtime_proxy(IGameEngineRuntimeProxy proxy);

    void game_engine_init(String param);

    View game_engine_get_view();

    void game_engine_onPause();

    void game_engine_onResume();

    void game_engine_onStop();

    void game_engine_send_msg(JSONObject msg);

    Object game_engine_invoke_method(String method, Bundle params);

    Object game_engine_get_value(String key);
}
