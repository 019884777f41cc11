/*
 * Describes one request to the game server whose body is a JSON object sent as UTF-8, and whose
 * URL is chosen at send time from the encryption settings. Callers fill in the body, key, callback
 * and type through setters. The network side reads getBody and getUrl, then records status,
 * timing, retry and error details on the same object, which getErrorCode and getErrorMessage
 * report back.
 */
package com.tencent.mtt.game.base.net;

import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GameHttpsRequest extends GameNetRequestBase
{
  /**
   * Because encryptKey starts empty, getUrl still falls back to the plain server host even though
   * this flag starts true.
   */
  public boolean encrypt = true;
  public String encryptKey = "";
  private boolean enabled;
  public JSONObject jsonBody;
  private HttpsCallback requestCallback;
  private int requestType;
  private long endTime;
  private int statusCode;
  private byte encodingType;
  private int connectionType;
  private int retryTimes;
  private String errorDetail = "";

  public void setRequestType(int requestType)
  {
    this.requestType = requestType;
  }

  public void setRequestCallback(HttpsCallback requestCallback)
  {
    this.requestCallback = requestCallback;
  }

  public void setEncryptKey(String encryptKey)
  {
    this.encryptKey = encryptKey;
  }

  public void setJsonBody(JSONObject jsonBody)
  {
    this.jsonBody = jsonBody;
  }

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  @Override
  public byte[] getBody()
  {
    byte[] body = null;
    if (this.jsonBody != null)
    {
      try
      {
        // This replaces the base class's paramBytes body, so a request without a jsonBody sends no
        // body (null).
        body = this.jsonBody.toString().getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
    }
    return body;
  }

  @Override
  public String getUrl()
  {
    // The URL is recomputed and stored in url on every call, so body or key changes made after an
    // earlier call show up in the next one. Encryption needs both the flag and a non-empty key.
    if ((this.encrypt) && (!TextUtils.isEmpty(this.encryptKey)))
      this.url = GameServerUtils.buildServerUrl(this.jsonBody.toString(), this.encryptKey);
    else
      this.url = GameServerUtils.getServerHost();
    GameLog.log("QBGameHttpsRequest", "mUrl:" + this.url);
    return this.url;
  }

  public HttpsCallback getRequestCallback()
  {
    return this.requestCallback;
  }

  public int getRequestType()
  {
    return this.requestType;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  // Set by HttpsTaskProxy as the request goes out and its answer (or failure) comes back.
  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public void setStatusCode(int statusCode)
  {
    this.statusCode = statusCode;
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }

  public void setEncodingType(byte encodingType)
  {
    this.encodingType = encodingType;
  }

  public void setConnectionType(int connectionType)
  {
    this.connectionType = connectionType;
  }

  public void setRetryTimes(int retryTimes)
  {
    this.retryTimes = retryTimes;
  }

  public void setErrorDetail(String errorDetail)
  {
    // Null is stored as an empty string, so getErrorMessage never hands back null.
    this.errorDetail = errorDetail == null ? "" : errorDetail;
  }

  // The pay code names the server and function a request is for.
  private String server = "";
  private String funcName = "";

  /**
   * Despite its name, this records the server name only and leaves the url field used by getUrl
   * untouched.
   */
  public void setUrl(String server)
  {
    this.server = server == null ? "" : server;
  }

  public String getServer()
  {
    return this.server;
  }

  public void setFunction(String funcName)
  {
    this.funcName = funcName == null ? "" : funcName;
  }

  public void setFuncName(String funcName)
  {
    setFunction(funcName);
  }

  public String getFuncName()
  {
    return this.funcName;
  }

  public String getMessage()
  {
    return getErrorMessage();
  }

  // The error code is the group setGroup recorded for the failure.
  public int getErrorCode()
  {
    return getGroup();
  }

  public String getErrorMessage()
  {
    return this.errorDetail;
  }
}
