/*
 * Carries the outcome of a network request and copies it through an Android Parcel. writeToParcel
 * and readFromParcel mirror each other field for field. The timing fields (start, end, cost and
 * timeout) are not parcelled, so they come back as -1 on a copy.
 */
package com.tencent.mtt.game.base.net;

import android.os.Parcel;
import android.os.Parcelable;

public class GameNetResponseBase
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new GameNetResponseCreator();
  private long costTime = -1L;
  private long endTime = -1L;
  protected String encodeName = "";
  protected String message;
  protected byte[] rawData;
  protected Integer resultCode;
  protected int status;
  private long startTime = -1L;
  protected int subCode;
  protected boolean success;
  private long timeout = -1L;

  public GameNetResponseBase()
  {
  }

  public GameNetResponseBase(Parcel parcel)
  {
    readFromParcel(parcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * This always returns null here; subclasses can override it to pull a value out of the response.
   */
  public Object parse(String key)
  {
    return null;
  }

  public void readFromParcel(Parcel parcel)
  {
    // A leading 1 marks that a result code follows. A 0 leaves resultCode null, which keeps null
    // distinct from every int value.
    if (parcel.readInt() != 0)
      this.resultCode = parcel.readInt();
    this.encodeName = parcel.readString();
    this.status = parcel.readInt();
    this.subCode = parcel.readInt();
    this.success = parcel.readInt() == 1;
    // A zero length covers both a null rawData and an empty one, so an empty array that was sent
    // comes back as null on a new object.
    int length = parcel.readInt();
    if (length != 0)
    {
      this.rawData = new byte[length];
      parcel.readByteArray(this.rawData);
    }
    this.message = parcel.readString();
  }

  public void setCostTime(long costTime)
  {
    this.costTime = costTime;
  }

  public void setEndTime(long endTime)
  {
    this.endTime = endTime;
  }

  public void setMessage(String message)
  {
    this.message = message;
  }

  public void setRawData(byte[] rawData)
  {
    this.rawData = rawData;
  }

  public void setStartTime(long startTime)
  {
    this.startTime = startTime;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setSubCode(int subCode)
  {
    this.subCode = subCode;
  }

  public void setSuccess(boolean success)
  {
    this.success = success;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // The code is written as a flag followed by the value, because a Parcel int cannot carry null.
    if (this.resultCode != null)
    {
      parcel.writeInt(1);
      parcel.writeInt(this.resultCode);
    }
    else
    {
      parcel.writeInt(0);
    }
    parcel.writeString(this.encodeName);
    parcel.writeInt(this.status);
    parcel.writeInt(this.subCode);
    parcel.writeInt(this.success ? 1 : 0);
    if (this.rawData != null)
    {
      parcel.writeInt(this.rawData.length);
      parcel.writeByteArray(this.rawData);
    }
    else
    {
      parcel.writeInt(0);
    }
    parcel.writeString(this.message);
  }
}
