package com.tencent.h5game.sdk.priv;

import android.text.TextUtils;

import com.tencent.h5game.sdk.H5GameHostAccount;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes QQ login. It stores the token, resolves the openid, fetches nickname and avatar, saves
 * the identity and answers the callback.
 */
class TokenFetchTask
  implements Runnable
{
  final String accessToken;
  final String expires;
  final QqLoginFlow owner;
  
  TokenFetchTask(QqLoginFlow paramQqLoginFlow, String paramString1, String paramString2)
  {
    this.owner = paramQqLoginFlow;
    this.accessToken = paramString1;
    this.expires = paramString2;
  }
  
  @Override
  public void run()
  {
    // If either value is empty, it fails with -101 and the stored identity is left untouched.
    if ((TextUtils.isEmpty(this.accessToken)) || (TextUtils.isEmpty(this.expires))) {
      this.owner.loginTask.callback.onReceiveValue(H5GameHostAccount.createFailResult(-101));
      return;
    }
    this.owner.loginTask.manager.mAccessToken = this.accessToken;
    this.owner.loginTask.manager.mExpires = this.expires;
    HashMap localHashMap = new HashMap();
    localHashMap.put("access_token", this.owner.loginTask.manager.mAccessToken);
    String respFromUrl = BaseQCAccountManager.getRespFromUrl("https://graph.qq.com/oauth2.0/me", localHashMap);
    if (respFromUrl != null) {
      respFromUrl = respFromUrl.trim();
    }
    // Cleared first so a failed lookup leaves no stale openid. buildAccount then returns null.
    this.owner.loginTask.manager.mOpenId = "";
    // The response is JSONP: callback( {...} );
    if ((respFromUrl != null) && ((respFromUrl.startsWith("callback(")) || (respFromUrl.endsWith(");"))))
    {
      // Strips "callback(" and ");". For example, "callback( {"openid":"X"} );" becomes
      // {"openid":"X"}.
      String jsonText = respFromUrl.substring("callback(".length(), respFromUrl.length() - ");".length()).trim();
      try
      {
        JSONObject localJSONObject = new JSONObject(jsonText);
        // The openid is kept only when client_id matches the configured app id.
        if ("YOUR_QQ_CONNECT_APP_ID".equals(localJSONObject.optString("client_id", ""))) {
          this.owner.loginTask.manager.mOpenId = localJSONObject.optString("openid", "");
        }
      }
      catch (JSONException localJSONException1)
      {
        localJSONException1.printStackTrace();
      }
    }
    if (!TextUtils.isEmpty(this.owner.loginTask.manager.mOpenId))
    {
      // Reuses the map, so this request sends access_token, openid and oauth_consumer_key
      // together.
      localHashMap.put("openid", this.owner.loginTask.manager.mOpenId);
      localHashMap.put("oauth_consumer_key", "YOUR_QQ_CONNECT_APP_ID");
      String userInfo = BaseQCAccountManager.getRespFromUrl("https://graph.qq.com/user/get_user_info", localHashMap);
      try
      {
        JSONObject localJSONObject = new JSONObject(userInfo);
        this.owner.loginTask.manager.mNickName = localJSONObject.optString("nickname", "");
        this.owner.loginTask.manager.mAvatar = localJSONObject.optString("figureurl_qq_1", "");
        // figureurl_qq_2 is used only when figureurl_qq_1 is missing or empty.
        if (TextUtils.isEmpty(this.owner.loginTask.manager.mAvatar)) {
          this.owner.loginTask.manager.mAvatar = localJSONObject.optString("figureurl_qq_2", "");
        }
      }
      catch (JSONException localJSONException2)
      {
        localJSONException2.printStackTrace();
      }
    }
    // Saves even when the openid or profile lookup failed. The callback then receives null.
    this.owner.loginTask.manager.doSaveIdentification();
    this.owner.loginTask.callback.onReceiveValue(this.owner.loginTask.manager.buildAccount());
  }
}
