/*
 * Forwards a token-refresh result as JSON to the callback stored on its RefreshTokenTask. The
 * generic onReceiveValue casts the value and calls onRefreshTokenResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class RefreshTokenCallback implements ValueCallback {

  final RefreshTokenTask task;

  RefreshTokenCallback(RefreshTokenTask task) {
    this.task = task;
  }

  public void onRefreshTokenResult(IGamePlayerService.RefreshTokenResult result) {
    try {
      this.task.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // When composeJSON throws, an empty JSONObject is delivered instead, so the callback is
      // still called.
      this.task.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onRefreshTokenResult((IGamePlayerService.RefreshTokenResult) value);
  }
}
