/*
 * Converts a payment result into JSON for the callback held by its PayTask. onReceiveValue casts
 * the incoming value and routes it to onPayResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class PayCallback implements ValueCallback {

  final PayTask task;

  PayCallback(PayTask task) {
    this.task = task;
  }

  public void onPayResult(IGamePlayerService.PayResult result) {
    try {
      this.task.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // On a JSONException the task's callback receives an empty object.
      this.task.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onPayResult((IGamePlayerService.PayResult) value);
  }
}
