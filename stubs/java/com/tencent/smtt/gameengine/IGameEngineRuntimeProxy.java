/* Stand-in for the X5 game engine's runtime proxy interface (Tencent, not served): what a running
 * game asks of the game player (login, pay, share, friends, values, messages). */
package com.tencent.smtt.gameengine;

import android.os.Bundle;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public interface IGameEngineRuntimeProxy {

    Object x5GamePlayer_get_value(String key);

    boolean x5GamePlayer_set_value(String key, Object value);

    Object x5GamePlayer_invoke_Method(String method, Bundle params);

    void x5GamePlayer_send_msg(JSONObject msg);

    void x5GamePlayer_getAvailableLoginType(JSONObject args, ValueCallback callback);

    void x5GamePlayer_getUserInfo(JSONObject args, ValueCallback callback);

    void x5GamePlayer_get_game_friends(JSONObject args, ValueCallback callback);

    void x5GamePlayer_login(JSONObject args, ValueCallback callback);

    void x5GamePlayer_logout(JSONObject args, ValueCallback callback);

    void x5GamePlayer_open_topicCircle(JSONObject args, ValueCallback callback);

    void x5GamePlayer_pay(JSONObject args, ValueCallback callback);

    void x5GamePlayer_refresh_token(JSONObject args, ValueCallback callback);

    void x5GamePlayer_send_to_desktop(JSONObject args, ValueCallback callback);

    void x5GamePlayer_share(JSONObject args, ValueCallback callback);

    void x5GamePlayer_stop_game_engine();
}
