/*
 * Sends SMS requests from the game service client through the host app's default SmsManager.
 * Delivery status is reported through a PendingIntent from the SDK, and the boolean result says
 * whether the message was sent here.
 */
package com.tencent.mttgame.sdk;

import android.app.Activity;
import android.telephony.SmsManager;

import com.tencent.h5game.sdk.priv.TbsGameServiceClient;

class SmsInterceptor extends TbsGameServiceClient {

  final X5GameSDK sdk;

  SmsInterceptor(X5GameSDK sdk, Activity activity) {
    super(activity);
    this.sdk = sdk;
  }

  @Override
  public boolean shouldOverrideSmsBehavior(String destination, String text) {
    boolean handled;
    // 0 is PackageManager.PERMISSION_GRANTED, so without SEND_SMS the request is reported as not
    // handled.
    if (this.sdk.activity.checkCallingOrSelfPermission("android.permission.SEND_SMS")
        != 0) {
      handled = false;
    } else {
      SmsManager manager = SmsManager.getDefault();

      try {
        // createSmsSentIntent also registers the status receiver if none is active.
        manager.sendTextMessage(destination, null, text, this.sdk.createSmsSentIntent(),
            null);
        handled = true;
      } catch (Throwable e) {
        // Any failure is printed and reported as not handled.
        e.printStackTrace();
        handled = false;
      }
    }

    return handled;
  }
}
