/*
 * Tracks statistics for plug-in operations in a two-level map from plug-in name to operation type
 * to a StatInfo record, and hands finished records to PluginHost.statReporter. A cycle is
 * startStat, then setters and detail appends, then endOp, which fills in the cost time and calls
 * finishStat to report the record and drop it. getStat creates records on demand, so any setter or
 * append also creates the entry. finishStat reports and removes nothing until init has stored a
 * context; the op-prefixed methods only forward to their counterparts.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.util.HashMap;

public class PluginStats
{
  public static String keyDl1 = "PLGDL1";
  public static String keyDl10 = "PLGDL10";
  public static String keyDl11 = "PLGDL11";
  public static String keyDl2 = "PLGDL2";
  public static String keyDl3 = "PLGDL3";
  public static String keyDl4 = "PLGDL4";
  public static String keyDl5 = "PLGDL5";
  public static String keyDl6 = "PLGDL6";
  public static String keyDl7 = "PLGDL7";
  public static String keyDl8 = "PLGDL8";
  public static String keyDl9 = "PLGDL9";
  public static String keyIf1 = "PLGIF1";
  public static String keyIf2 = "PLGIF2";
  public static String keyIf3 = "PLGIF3";
  public static String keyIf4 = "PLGIF4";
  public static String keyIf5 = "PLGIF5";
  public static String keyIn1 = "PLGIN1";
  public static String keyIn10 = "PLGIN10";
  public static String keyIn11 = "PLGIN11";
  public static String keyIn12 = "PLGIN12";
  public static String keyIn13 = "PLGIN13";
  public static String keyIn14 = "PLGIN14";
  public static String keyIn2 = "PLGIN2";
  public static String keyIn3 = "PLGIN3";
  public static String keyIn4 = "PLGIN4";
  public static String keyIn5 = "PLGIN5";
  public static String keyIn6 = "PLGIN6";
  public static String keyIn7 = "PLGIN7";
  public static String keyIn8 = "PLGIN8";
  public static String keyIn9 = "PLGIN9";
  public static String keyLs1 = "PLGLS1";
  public static String keyLs2 = "PLGLS2";
  public static String keyLs2b = "PLGLS2";
  public static String keyLs3 = "PLGLS3";
  public static String keyLs4 = "PLGLS4";
  public static String keyLs5 = "PLGLS5";
  public static String keyLs6 = "PLGLS6";
  public static String keyLs7 = "PLGLS7";
  public static String keyUse1 = "PLGUSE1";
  public static String keyUse2 = "PLGUSE2";
  public static String keyUse3 = "PLGUSE3";
  public static String keyUse4 = "PLGUSE4";
  public static String keyUse5 = "PLGUSE5";
  public static String keyUse6 = "PLGUSE6";
  /**
   * opLoad is the only type whose report also sends a download speed, and endOp returns at once
   * for opSkip.
   */
  public static int opInstall = 3;
  public static int opLoad = 2;
  public static int opSkip = 6;
  public static int opStart = 4;
  public static int opStop = 5;
  public static int pluginMode = 11;
  // The names the plug-in service, its manager and the installer use for these stats.
  public static final int OP_INSTALL = 3;
  public static final int OP_SERVICE_BIND = 7;
  public static final int KEY_DOWNLOAD = 1;
  public static final int KEY_INSTALL = OP_INSTALL;
  public static final int KEY_PREPARE = 8;
  public static final int RESULT_SUCCESS = 0;
  /**
   * These aliases copy the keyUse values when the class is initialised, so a later assignment to
   * keyUse1..keyUse4 does not change them.
   */
  public static String PREPARE_SUCCESS_FLAG_4 = keyUse1;
  public static String PREPARE_SUCCESS_FLAG_8 = keyUse2;
  public static String PREPARE_FAILURE_FLAG_4 = keyUse3;
  public static String PREPARE_FAILURE_FLAG_8 = keyUse4;
  /**
   * Serializes report, so only one parameter map is built and uploaded at a time.
   */
  static Object lock = new Object();
  public static Context mCtx = null;
  /**
   * Maps plug-in name to a HashMap keyed by boxed op type whose values are StatInfo records;
   * within this class its contents are read and written only by the synchronized getStat and
   * removeStat.
   */
  public static HashMap statMap;
  public static int stateIdle = 0;
  public static int stateNone;
  public static int stateOne;
  public static int stateThree;
  public static int stateTwo = 2;
  
  /**
   * stateNone keeps its default of 0, the same value as stateIdle.
   */
  static
  {
    statMap = new HashMap();
    stateOne = 1;
    stateThree = 3;
  }
  
  /**
   * Appends "_" plus the code to the record's detail trail, creating the record if needed. Once
   * the trail passes 10240 characters it is emptied first, so a 10241-character trail followed by
   * code 7 becomes just "_7". Empty names, op type 0 and a null map are ignored.
   */
  public static void appendCode(String pluginName, int opType, int code)
  {
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0))
    {
      StatInfo info = getStat(pluginName, opType);
      if (info != null) {
        try
        {
          synchronized (info.detail)
          {
            // keep the detail trail bounded
            if (info.detail.length() > 10240) {
              info.detail.setLength(0);
            }
            info.detail.append("_" + code);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  public static void opStart(String pluginName, int opType)
  {
    startStat(pluginName, opType);
  }

  public static void opEnd(String pluginName, int opType, int result)
  {
    endOp(pluginName, opType, result);
  }

  public static void opRemove(String pluginName, int opType)
  {
    removeStat(pluginName, opType);
  }

  public static void opAppend(String pluginName, int opType, String text)
  {
    appendText(pluginName, opType, text);
  }

  public static void opStep(String pluginName, int opType, int code)
  {
    appendCode(pluginName, opType, code);
  }

  public static void opMark(String pluginName, int opType)
  {
    incCount(pluginName, opType);
  }

  public static void opReport(String action)
  {
    reportPlugin(action);
  }

  /**
   * Same as appendCode but with free text; for example, text "timeout" adds "_timeout". The same
   * 10240-character reset applies, and the lock on the builder keeps report from copying it
   * mid-append.
   */
  public static void appendText(String pluginName, int opType, String text)
  {
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0))
    {
      StatInfo info = getStat(pluginName, opType);
      if (info != null) {
        try
        {
          synchronized (info.detail)
          {
            // keep the detail trail bounded
            if (info.detail.length() > 10240) {
              info.detail.setLength(0);
            }
            info.detail.append("_" + text);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Stores the result and cost, then zeroes startTime and endTime so that startOp's "only if zero"
   * check starts timing again on the next cycle. For example, a start of 1000 and a current time
   * of 1250 give costTime 250.
   */
  public static void endOp(String pluginName, int opType, int result)
  {
    if (opType == opSkip) {
      return;
    }
    StatInfo info = getStat(pluginName, opType);
    if (info == null) {
      return;
    }
    info.result = result;
    info.endTime = System.currentTimeMillis();
    info.costTime = (info.endTime - info.startTime);
    info.endTime = 0L;
    info.startTime = 0L;
    // If mCtx is still null, finishStat does nothing and the record stays in the map with its
    // result and cost kept.
    finishStat(pluginName, opType);
  }
  
  /**
   * Reports and then removes the record, so the next getStat for the same plug-in and op type
   * starts from an empty record. Requires a non-empty name, a non-zero op type and a context set
   * by init.
   */
  public static void finishStat(String pluginName, int opType)
  {
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0) && (mCtx != null))
    {
      StatInfo info = getStat(pluginName, opType);
      if (info != null)
      {
        report(info);
        removeStat(pluginName, opType);
      }
    }
  }
  
  /**
   * Synchronized on the class, like removeStat, so creation and removal do not interleave. Returns
   * null for an empty name, op type 0 or a null map. Otherwise it returns the existing record, or
   * a new one stored under the boxed op type with pluginAid and opType filled in.
   */
  private static synchronized StatInfo getStat(String pluginName, int opType)
  {
    StatInfo info;
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0))
    {
      HashMap opMap = (HashMap)statMap.get(pluginName);
      if (opMap == null)
      {
        opMap = new HashMap();
        statMap.put(pluginName, opMap);
      }
      info = (StatInfo)opMap.get(Integer.valueOf(opType));
      if (info == null)
      {
        info = new StatInfo();
        info.pluginAid = pluginName;
        info.opType = opType;
        opMap.put(Integer.valueOf(opType), info);
      }
    }
    else
    {
      info = null;
    }
    return info;
  }
  
  public static void incCount(String pluginName, int opType)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.count += 1;
    }
  }
  
  /**
   * Keeps the first context it is given and ignores later ones. pluginMode, however, is recomputed
   * on every call: 1 when PluginHost.isCompactMode is set and 11 otherwise.
   */
  public static void init(Context context)
  {
    if (mCtx == null) {
      mCtx = context;
    }
    pluginMode = PluginHost.isCompactMode ? 1 : 11;
  }
  
  /**
   * Drops only the op-type entry; the plug-in's inner map stays in statMap even when it becomes
   * empty.
   */
  public static synchronized void removeStat(String pluginName, int opType)
  {
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0))
    {
      HashMap opMap = (HashMap)statMap.get(pluginName);
      if (opMap != null) {
        opMap.remove(Integer.valueOf(opType));
      }
    }
  }
  
  /**
   * Builds a string map with B1 (op type), B3 (plug-in name) and B5 (result) always set. The other
   * B keys are added only for non-empty strings or non-zero numbers, and the map is uploaded under
   * "MTT_UPLOAD_PLUGIN". Returns early when statInfo or the reporter is null.
   */
  public static void report(StatInfo statInfo)
  {
    if ((statInfo == null) || (PluginHost.statReporter == null)) {
      return;
    }
    synchronized (lock)
    {
      HashMap params = new HashMap();
      params.put("B1", String.valueOf(statInfo.opType));
      params.put("B3", statInfo.pluginAid);
      if (!TextUtils.isEmpty(statInfo.detail)) {
        synchronized (statInfo.detail)
        {
          params.put("B4", statInfo.detail.toString());
        }
      }
      params.put("B5", String.valueOf(statInfo.result));
      if (!TextUtils.isEmpty(statInfo.tag)) {
        params.put("B6", statInfo.tag);
      }
      if (!TextUtils.isEmpty(statInfo.pluginPath)) {
        params.put("B7", statInfo.pluginPath);
      }
      if (!TextUtils.isEmpty(statInfo.pluginSource)) {
        params.put("B8", statInfo.pluginSource);
      }
      if (!TextUtils.isEmpty(statInfo.pluginChannel)) {
        params.put("B9", statInfo.pluginChannel);
      }
      if (!TextUtils.isEmpty(statInfo.pluginUrl)) {
        params.put("B10", statInfo.pluginUrl);
      }
      if (!TextUtils.isEmpty(statInfo.errorCode)) {
        params.put("B11", statInfo.errorCode);
      }
      if (!TextUtils.isEmpty(statInfo.errorMsg)) {
        params.put("B12", statInfo.errorMsg);
      }
      if (statInfo.costTime != 0L) {
        params.put("B13", String.valueOf(statInfo.costTime));
      }
      if (!TextUtils.isEmpty(statInfo.pluginSign)) {
        params.put("B14", statInfo.pluginSign);
      }
      if (!TextUtils.isEmpty(statInfo.loadFrom)) {
        params.put("B15", statInfo.loadFrom);
      }
      if (!TextUtils.isEmpty(statInfo.extInfo)) {
        params.put("B16", statInfo.extInfo);
      }
      if (statInfo.fileSize != 0L) {
        params.put("B17", String.valueOf(statInfo.fileSize));
      }
      if (statInfo.extraSize != 0L) {
        params.put("B19", String.valueOf(statInfo.extraSize));
      }
      LogUtils.logDebug("PluginStatInfo", "OpType=" + statInfo.opType + ",Detail=" + params.toString());
      // For load operations with a known size and duration, the speed is fileSize*1000/costTime;
      // 2,000,000 bytes over 4000 ms gives 500000. Results of 1000000 or more are not sent, and
      // this value is sent even without a context.
      if ((statInfo.opType == opLoad) && (statInfo.fileSize > 0L) && (statInfo.costTime > 0L))
      {
        // bytes per second
        int speed = (int)(statInfo.fileSize * 1000L / statInfo.costTime);
        if (speed < 1000000) {
          PluginHost.statReporter.reportValue(keyDl11 + PluginHost.getStatKeySuffix(statInfo.pluginAid), speed);
        }
      }
      // Unlike the speed value above, the upload needs init to have set a context.
      if (mCtx != null) {
        PluginHost.statReporter.upload("MTT_UPLOAD_PLUGIN", params);
      }
    }
  }
  
  public static void reportPlugin(String action)
  {
    if (PluginHost.statReporter != null) {
      PluginHost.statReporter.reportAction(action);
    }
  }
  
  /**
   * Empties the detail trail and zeroes the byte counters while keeping the times, result and
   * other fields, so a later report carries only steps appended after this call.
   */
  public static void resetStat(String pluginName, int opType)
  {
    if ((!TextUtils.isEmpty(pluginName)) && (statMap != null) && (opType != 0))
    {
      StatInfo info = getStat(pluginName, opType);
      if (info != null)
      {
        try
        {
          synchronized (info.detail)
          {
            info.detail.setLength(0);
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        info.bytesRead = 0L;
        info.bytesWritten = 0L;
      }
    }
  }
  
  /**
   * Every setter below goes through getStat, so it creates the record if it is missing and does
   * nothing for an empty name or op type 0.
   */
  public static void setErrorCode(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.errorCode = value;
    }
  }
  
  /**
   * Also logs the value at debug level before storing it.
   */
  public static void setExtInfo(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null)
    {
      LogUtils.logDebug("XXXXX", "setPluginExtInfo:" + value);
      info.extInfo = value;
    }
  }
  
  public static void setFileSize(String pluginName, int opType, long size)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.fileSize = size;
    }
  }
  
  public static void setLoadFrom(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.loadFrom = value;
    }
  }
  
  public static void setPluginChannel(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.pluginChannel = value;
    }
  }
  
  public static void setPluginPath(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.pluginPath = value;
    }
  }
  
  public static void setPluginSign(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.pluginSign = value;
    }
  }
  
  public static void setPluginSource(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.pluginSource = value;
    }
  }
  
  public static void setPluginUrl(String pluginName, int opType, String value)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.pluginUrl = value;
    }
  }
  
  /**
   * Creates the record if needed; a second call before endOp keeps the first start time.
   */
  public static void startStat(String pluginName, int opType)
  {
    StatInfo info = getStat(pluginName, opType);
    if (info != null) {
      info.startOp(opType);
    }
  }
  
  /**
   * One operation's record. String fields left empty and size or cost fields left at zero are
   * omitted from the uploaded map.
   */
  public static class StatInfo
  {
    public long bytesRead;
    public long bytesWritten;
    public long costTime;
    public int count = 0;
    /**
     * Underscore-separated trail of codes and text; the appenders, resetStat and report all
     * synchronize on this builder.
     */
    public StringBuilder detail = new StringBuilder();
    public long endTime;
    public long extraSize = 0L;
    public String extInfo;
    public long fileSize;
    public String errorCode;
    public String errorMsg;
    public int opType;
    public String loadFrom;
    public String pluginAid;
    public String pluginChannel;
    public String pluginPath;
    public String pluginUrl;
    public String pluginSign;
    public String pluginSource;
    public int result;
    public long startTime;
    public String tag;
    
    /**
     * Overwrites opType on every call but sets startTime only while it is zero, that is, on the
     * first call after creation or after endOp.
     */
    public void startOp(int opType)
    {
      this.opType = opType;
      if (this.startTime == 0L) {
        this.startTime = System.currentTimeMillis();
      }
    }
  }
}
