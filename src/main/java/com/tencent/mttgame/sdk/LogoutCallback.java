/*
 * Delivers a logout result as JSON to the callback of the LogoutTask that created this object.
 * onReceiveValue casts the value and delegates to onLogoutResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutCallback implements ValueCallback {

  final LogoutTask task;

  LogoutCallback(LogoutTask task) {
    this.task = task;
  }

  public void onLogoutResult(IGamePlayerService.LogoutResult result) {
    try {
      this.task.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // Falls back to an empty JSONObject so the callback fires even when composition fails.
      this.task.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onLogoutResult((IGamePlayerService.LogoutResult) value);
  }
}
