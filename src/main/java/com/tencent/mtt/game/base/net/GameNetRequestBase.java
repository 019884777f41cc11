/*
 * Holds the common settings of a network request and lets it cross process boundaries as an
 * Android Parcelable. Plain fields carry what is parcelled. A RequestState object gathers path
 * segments, host, group, mode, extras and session ids, and these stay local to this instance. The
 * parcel carries no field names, so writeToParcel and readFromParcel must use the exact same field
 * order and encodings; booleans travel as the ints 1 and 0, and the byte array is preceded by its
 * length.
 */
package com.tencent.mtt.game.base.net;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class GameNetRequestBase
  implements Parcelable
{
  /**
   * The Android framework uses this creator to rebuild requests read back from a parcel.
   */
  public static final Parcelable.Creator CREATOR = new GameNetRequestCreator();
  protected boolean cacheable;
  protected String charset = "UTF-8";
  protected boolean compressed;
  protected int connectionId = Integer.MIN_VALUE;
  private long costTime = -1L;
  protected boolean debugFlag;
  protected boolean encrypted;
  protected ArrayList extraList;
  protected boolean followRedirect;
  protected boolean isFirstCreated = true;
  protected int maxRetries = -1;
  protected byte[] paramBytes;
  protected ArrayList paramList;
  protected byte priority = -128;
  protected int protocolVersion = 1;
  private boolean ready;
  protected String referrer;
  protected boolean reportable;
  protected boolean retryable;
  protected boolean secure;
  protected String sessionKey = "";
  /**
   * This is not written to the parcel, so a copy rebuilt through the Parcel constructor starts
   * with an empty RequestState.
   */
  private RequestState state = new RequestState();
  protected String tag = "";
  private long timeout = -1L;
  private long timestamp = System.currentTimeMillis();
  protected String traceId = "";
  protected boolean useCookie = true;
  protected Object userData;
  protected String url = "";

  public GameNetRequestBase()
  {
  }

  public GameNetRequestBase(Parcel parcel)
  {
    readFromParcel(parcel);
  }

  public void addExtras(ArrayList extras)
  {
    if (extras != null)
      this.state.extras.addAll(extras);
  }

  public void addSessionId(Long sessionId)
  {
    if (sessionId != null)
      this.state.timestamps.add(sessionId);
  }

  /**
   * Each non-empty segment is followed by a slash, so appending "a" and then "b" gives "a/b/".
   * Null or empty input is ignored.
   */
  public void appendPathSegment(String segment)
  {
    if (!TextUtils.isEmpty(segment))
      this.state.pathBuilder.append(segment).append("/");
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public byte[] getBody()
  {
    return this.paramBytes;
  }

  public String getCharset()
  {
    return this.charset;
  }

  public byte getPriority()
  {
    return this.priority;
  }

  /**
   * A null referrer maps to an empty string. Since setReferrer ignores empty input, a referrer
   * that has been set cannot be cleared through it.
   */
  public String getReferrer()
  {
    String result = "";
    if (this.referrer != null)
      result = this.referrer;
    return result;
  }

  public String getSessionKey()
  {
    return this.sessionKey;
  }

  public String getTag()
  {
    return this.tag;
  }

  public String getTraceId()
  {
    return this.traceId;
  }

  public String getUrl()
  {
    return this.url;
  }

  public boolean isFollowRedirect()
  {
    return this.followRedirect;
  }

  public boolean isReady()
  {
    return this.ready;
  }

  public boolean isReportable()
  {
    return this.reportable;
  }

  public boolean isRetryable()
  {
    return this.retryable;
  }

  // Entries prefixed with "wtrc_" carry the trace id; the others become path segments.
  public void parseTags(ArrayList tags)
  {
    // For example, ["api", "wtrc_42", "", "v2"] leaves pathBuilder as "api/v2/" and state.traceId
    // as "42". This traceId lives in RequestState and is not the parcelled traceId field that
    // getTraceId returns.
    if ((tags != null) && (tags.size() > 0))
    {
      for (String tagItem : (ArrayList<String>)tags)
      {
        if (TextUtils.isEmpty(tagItem))
          continue;
        if (tagItem.startsWith("wtrc_"))
        {
          this.state.traceId = tagItem.substring("wtrc_".length());
          continue;
        }
        this.state.pathBuilder.append(tagItem).append("/");
      }
    }
  }

  public void readFromParcel(Parcel parcel)
  {
    this.tag = parcel.readString();
    this.sessionKey = parcel.readString();
    this.paramList = ((ArrayList)parcel.readSerializable());
    this.extraList = ((ArrayList)parcel.readSerializable());
    this.priority = parcel.readByte();
    this.connectionId = parcel.readInt();
    // Each flag was written as 1 or 0, and any other int reads as false.
    this.cacheable = parcel.readInt() == 1;
    this.secure = parcel.readInt() == 1;
    this.compressed = parcel.readInt() == 1;
    this.retryable = parcel.readInt() == 1;
    this.useCookie = parcel.readInt() == 1;
    this.url = parcel.readString();
    this.reportable = parcel.readInt() == 1;
    this.debugFlag = parcel.readInt() == 1;
    // A length of 0 stands for both a null array and an empty one, so either comes back as no
    // array. paramBytes then keeps its previous value, which is null on a new object.
    int length = parcel.readInt();
    if (length != 0)
    {
      this.paramBytes = new byte[length];
      parcel.readByteArray(this.paramBytes);
    }
    this.protocolVersion = parcel.readInt();
    this.followRedirect = parcel.readInt() == 1;
    this.charset = parcel.readString();
    this.maxRetries = parcel.readInt();
    this.referrer = parcel.readString();
    this.traceId = parcel.readString();
    this.encrypted = parcel.readInt() == 1;
  }

  public void setGroup(int group)
  {
    this.state.group = group;
  }

  public int getGroup()
  {
    return this.state.group;
  }

  /**
   * An empty host is ignored, keeping the earlier host, which starts as an empty string.
   */
  public void setHost(String host)
  {
    if (!TextUtils.isEmpty(host))
      this.state.host = host;
  }

  public void setMaxRetries(int maxRetries)
  {
    this.maxRetries = maxRetries;
  }

  public void setPriority(byte priority)
  {
    this.priority = priority;
  }

  public void setReferrer(String referrer)
  {
    if (!TextUtils.isEmpty(referrer))
      this.referrer = referrer;
  }

  public void setRequestMode(byte requestMode)
  {
    this.state.requestMode = requestMode;
  }

  public void setSessionKey(String sessionKey)
  {
    this.sessionKey = sessionKey;
  }

  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public void setTimeout(long timeout)
  {
    this.timeout = timeout;
  }

  public void setUserData(Object userData)
  {
    this.userData = userData;
  }

  /**
   * A new field must be added at the same position here and in readFromParcel, or every later
   * field is read into the wrong slot.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this.tag);
    parcel.writeString(this.sessionKey);
    parcel.writeSerializable(this.paramList);
    parcel.writeSerializable(this.extraList);
    parcel.writeByte(this.priority);
    parcel.writeInt(this.connectionId);
    parcel.writeInt(this.cacheable ? 1 : 0);
    parcel.writeInt(this.secure ? 1 : 0);
    parcel.writeInt(this.compressed ? 1 : 0);
    parcel.writeInt(this.retryable ? 1 : 0);
    parcel.writeInt(this.useCookie ? 1 : 0);
    parcel.writeString(this.url);
    parcel.writeInt(this.reportable ? 1 : 0);
    parcel.writeInt(this.debugFlag ? 1 : 0);
    // The length goes first so readFromParcel can allocate an array of the right size before
    // readByteArray, which needs a matching size.
    if (this.paramBytes != null)
    {
      parcel.writeInt(this.paramBytes.length);
      parcel.writeByteArray(this.paramBytes);
    }
    else
    {
      parcel.writeInt(0);
    }
    parcel.writeInt(this.protocolVersion);
    parcel.writeInt(this.followRedirect ? 1 : 0);
    parcel.writeString(this.charset);
    parcel.writeInt(this.maxRetries);
    parcel.writeString(this.referrer);
    parcel.writeString(this.traceId);
    parcel.writeInt(this.encrypted ? 1 : 0);
  }

  class RequestState
  {
    public int group;
    public String host = "";
    public String basePath = "";
    public ArrayList headers = new ArrayList();
    public StringBuilder pathBuilder = new StringBuilder();
    /**
     * requestMode starts at 2 and traceId at "0" until setRequestMode or parseTags changes them.
     */
    public byte requestMode = 2;
    public String traceId = "0";
    public ArrayList timestamps = new ArrayList();
    public ArrayList extras = new ArrayList();
  }
}
