/*
 * Reports a share result as JSON to the callback of the owning ShareTask. onReceiveValue casts the
 * value and passes it to onShareResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class ShareCallback implements ValueCallback {

  final ShareTask task;

  ShareCallback(ShareTask task) {
    this.task = task;
  }

  public void onShareResult(IGamePlayerService.ShareResult result) {
    try {
      this.task.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // A failed conversion still reaches the callback, as an empty object.
      this.task.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onShareResult((IGamePlayerService.ShareResult) value);
  }
}
