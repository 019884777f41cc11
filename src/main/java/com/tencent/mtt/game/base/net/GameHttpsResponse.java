package com.tencent.mtt.game.base.net;

import com.tencent.mtt.game.base.util.GameLog;

import org.json.JSONObject;

public class GameHttpsResponse extends GameNetResponseBase
{
  public String errorCode = "";
  public String errorMessage = "";
  private JSONObject jsonData;
  public String requestId = "";

  public GameHttpsResponse(JSONObject jsonData)
  {
    this.jsonData = jsonData;
  }

  @Override
  public Object parse(String key)
  {
    return this.jsonData;
  }

  public void parseJson()
  {
    if (this.rawData == null)
    {
      GameLog.log("WUPResponse", "rspData == null || mEncodeName == null");
      return;
    }
    try
    {
      String json = new String(this.rawData, this.message);
      this.jsonData = new JSONObject(json);
      GameLog.log("WUPResponse", "JsonPacket:" + this.jsonData.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
  }
}
