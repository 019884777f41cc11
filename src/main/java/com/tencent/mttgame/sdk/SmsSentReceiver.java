/*
 * Shows a short toast with the outcome of an SMS sent through the SDK, then unregisters itself.
 * Each registered instance therefore serves one broadcast, and createSmsSentIntent registers a
 * fresh one when the field is null.
 */
package com.tencent.mttgame.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mtt.game.base.util.GameImageUtils;

class SmsSentReceiver extends BroadcastReceiver {
  final X5GameSDK sdk;

  SmsSentReceiver(X5GameSDK sdk) {
    this.sdk = sdk;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent != null && "X5Game.ACTION_SMS_SENT"
        .equals(intent.getAction())) {
      // -1 is Activity.RESULT_OK, the code SmsManager reports for a successful send. Every other
      // code shows the failure text.
      if (this.getResultCode() == -1) {
        Toast.makeText(this.sdk.activity,
            GameImageUtils.getText("game_sdk_toast_sms_sent"), 0)
            .show();
      } else {
        Toast.makeText(this.sdk.activity,
            GameImageUtils.getText("game_sdk_toast_sms_failed_to_send"),
            0).show();
      }
    }

    // Runs for every broadcast, whatever its action. It locks the SDK, as createSmsSentIntent
    // does, so clearing the field cannot interleave with a check-and-register.
    synchronized (this.sdk) {
      context.unregisterReceiver(this.sdk.smsSentReceiver);
      this.sdk.smsSentReceiver = null;
    }
  }
}
