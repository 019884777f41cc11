/*
 * Runs a QQ login to completion as a Runnable. It stores the access token and expiry on the login
 * task's manager, asks graph.qq.com for the openid and, when one is found, for the nickname and
 * avatar. Only a missing token or expiry stops early, with failure -101; every other path saves
 * the identification and passes the built account to the login callback.
 */
package com.tencent.h5game.sdk.priv;

import android.text.TextUtils;

import com.tencent.h5game.sdk.H5GameHostAccount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class TokenFetchTask
  implements Runnable
{
  final String accessToken;
  final String expires;
  final QqLoginFlow owner;
  
  TokenFetchTask(QqLoginFlow owner, String accessToken, String expires)
  {
    this.owner = owner;
    this.accessToken = accessToken;
    this.expires = expires;
  }
  
  @Override
  public void run()
  {
    if ((TextUtils.isEmpty(this.accessToken)) || (TextUtils.isEmpty(this.expires))) {
      this.owner.loginTask.callback.onReceiveValue(H5GameHostAccount.createFailResult(-101));
      return;
    }
    this.owner.loginTask.manager.mAccessToken = this.accessToken;
    this.owner.loginTask.manager.mExpires = this.expires;
    HashMap params = new HashMap();
    params.put("access_token", this.owner.loginTask.manager.mAccessToken);
    String respFromUrl = BaseQCAccountManager.getRespFromUrl("https://graph.qq.com/oauth2.0/me", params);
    if (respFromUrl != null) {
      respFromUrl = respFromUrl.trim();
    }
    // Cleared first, so a failed lookup leaves the openid empty and skips the user-info request.
    this.owner.loginTask.manager.mOpenId = "";
    // The response is JSONP: callback( {...} );
    if ((respFromUrl != null) && ((respFromUrl.startsWith("callback(")) || (respFromUrl.endsWith(");"))))
    {
      // Cuts off the 9-character prefix and the 2-character suffix: callback( {"openid":"x"} );
      // becomes {"openid":"x"}.
      String jsonText = respFromUrl.substring("callback(".length(), respFromUrl.length() - ");".length()).trim();
      try
      {
        JSONObject json = new JSONObject(jsonText);
        // The openid is kept only when the response's client_id equals the same app id sent later
        // as oauth_consumer_key.
        if ("YOUR_QQ_CONNECT_APP_ID".equals(json.optString("client_id", ""))) {
          this.owner.loginTask.manager.mOpenId = json.optString("openid", "");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    if (!TextUtils.isEmpty(this.owner.loginTask.manager.mOpenId))
    {
      // params still holds access_token, so the second request sends it along with openid and the
      // app key.
      params.put("openid", this.owner.loginTask.manager.mOpenId);
      params.put("oauth_consumer_key", "YOUR_QQ_CONNECT_APP_ID");
      String userInfo = BaseQCAccountManager.getRespFromUrl("https://graph.qq.com/user/get_user_info", params);
      try
      {
        JSONObject json = new JSONObject(userInfo);
        this.owner.loginTask.manager.mNickName = json.optString("nickname", "");
        this.owner.loginTask.manager.mAvatar = json.optString("figureurl_qq_1", "");
        // figureurl_qq_2 is used only when figureurl_qq_1 is missing or empty.
        if (TextUtils.isEmpty(this.owner.loginTask.manager.mAvatar)) {
          this.owner.loginTask.manager.mAvatar = json.optString("figureurl_qq_2", "");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    // Also runs when the openid lookup failed, so the callback can receive an account whose openid
    // is empty.
    this.owner.loginTask.manager.doSaveIdentification();
    this.owner.loginTask.callback.onReceiveValue(this.owner.loginTask.manager.buildAccount());
  }
}
