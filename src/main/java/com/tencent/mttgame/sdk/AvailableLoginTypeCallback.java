/*
 * Turns the player service's available-login-type result into JSON for the caller's ValueCallback.
 * The raw value comes in through onReceiveValue, is cast, and is then passed to
 * onAvailableLoginTypeResult.
 */
package com.tencent.mttgame.sdk;

import android.webkit.ValueCallback;

import com.tencent.mtt.game.export.IGamePlayerService;

import org.json.JSONException;
import org.json.JSONObject;

class AvailableLoginTypeCallback implements ValueCallback {

  final X5GameSDK sdk;
  final ValueCallback callback;

  AvailableLoginTypeCallback(X5GameSDK sdk, ValueCallback callback) {
    this.sdk = sdk;
    this.callback = callback;
  }

  public void onAvailableLoginTypeResult(
      IGamePlayerService.AvailableLoginTypeResult result) {
    try {
      this.callback.onReceiveValue(result.composeJSON());
    } catch (JSONException e) {
      e.printStackTrace();
      // If composing the JSON fails, the caller still gets a reply: an empty JSONObject.
      this.callback.onReceiveValue(new JSONObject());
    }

  }

  @Override
  public void onReceiveValue(Object value) {
    this.onAvailableLoginTypeResult(
        (IGamePlayerService.AvailableLoginTypeResult) value);
  }
}
