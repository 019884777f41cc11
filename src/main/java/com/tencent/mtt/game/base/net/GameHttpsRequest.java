package com.tencent.mtt.game.base.net;

import android.text.TextUtils;

import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameServerUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class GameHttpsRequest extends GameNetRequestBase
{
  public boolean encrypt = true;
  public String encryptKey = "";
  private boolean enabled;
  public JSONObject jsonBody;
  private GameRequestCallback requestCallback;
  private int requestType;

  public void setRequestType(int requestType)
  {
    this.requestType = requestType;
  }

  public void setRequestCallback(GameRequestCallback requestCallback)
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
    if ((this.encrypt) && (!TextUtils.isEmpty(this.encryptKey)))
      this.url = GameServerUtils.buildServerUrl(this.jsonBody.toString(), this.encryptKey);
    else
      this.url = GameServerUtils.getServerHost();
    GameLog.log("QBGameHttpsRequest", "mUrl:" + this.url);
    return this.url;
  }

  public GameRequestCallback getRequestCallback()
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
}
