/*
 * Passes a login result to the callback held by its LoginTask as JSON. The untyped onReceiveValue
 * casts the result and hands it to onLoginResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCallback implements ValueCallback {

  final LoginTask task;

  LoginCallback(LoginTask task) {
    this.task = task;
  }

  public void onLoginResult(IGamePlayerService.LoginResult result) {
    try {
      this.task.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // A serialization failure still answers the task's callback, with an empty object.
      this.task.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onLoginResult((IGamePlayerService.LoginResult) value);
  }
}
