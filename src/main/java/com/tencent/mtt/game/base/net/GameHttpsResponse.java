/*
 * Holds one JSON response: the body bytes and content type are set first, then parseJson decodes
 * the bytes with the content type's charset into the JSONObject that parse returns. A JSONObject
 * can also be given directly to the constructor.
 */
package com.tencent.mtt.game.base.net;

import com.tencent.mtt.game.base.util.GameLog;

import org.json.JSONObject;

public class GameHttpsResponse extends GameNetResponseBase
{
  public String errorCode = "";
  public String errorMessage = "";
  private JSONObject jsonData;
  public String requestId = "";
  private long contentLength;
  private String contentType = "";
  private java.util.Map headers;
  private String remoteAddress = "";

  public GameHttpsResponse(JSONObject jsonData)
  {
    this.jsonData = jsonData;
  }

  @Override
  public Object parse(String key)
  {
    // The key is ignored; the whole object, null until something sets it, is returned.
    return this.jsonData;
  }

  public void setData(byte[] data)
  {
    this.rawData = data;
  }

  // The body's charset (parseJson decodes with it) comes from the content type, UTF-8 by default.
  public void setContentType(String contentType)
  {
    this.contentType = contentType == null ? "" : contentType;
  }

  public void setContentLength(long contentLength)
  {
    this.contentLength = contentLength;
  }

  public void setHeaders(java.util.Map headers)
  {
    this.headers = headers;
  }

  public void setRemoteAddress(String remoteAddress)
  {
    this.remoteAddress = remoteAddress;
  }

  public void parseJson()
  {
    // Without body bytes nothing is parsed, and jsonData keeps its earlier value.
    if (this.rawData == null)
    {
      GameLog.log("WUPResponse", "rspData == null || mEncodeName == null");
      return;
    }
    try
    {
      // Example: "application/json; charset=GBK" finds index 18, so substring(26) yields "GBK".
      int at = this.contentType.toLowerCase().indexOf("charset=");
      String json = new String(this.rawData, at >= 0 ? this.contentType.substring(at + 8).trim() : "UTF-8");
      this.jsonData = new JSONObject(json);
      GameLog.log("WUPResponse", "JsonPacket:" + this.jsonData.toString());
    }
    catch (Exception e)
    {
      // An unknown charset, malformed JSON or lack of memory only prints a trace, leaving jsonData
      // unchanged.
      e.printStackTrace();
    }
    catch (OutOfMemoryError e)
    {
      e.printStackTrace();
    }
  }
}
