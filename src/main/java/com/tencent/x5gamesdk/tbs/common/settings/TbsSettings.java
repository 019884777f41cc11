package com.tencent.x5gamesdk.tbs.common.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.x5gamesdk.common.utils.StringUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.guid.CacheCleaner;
import com.tencent.x5gamesdk.tbs.common.guid.TbsManager;
import com.tencent.x5gamesdk.tbs.common.compat.EditorCompat;
import com.tencent.x5gamesdk.tbs.common.device.AndroidVersion;

/**
 * Singleton holding one SharedPreferences file and one shared editor; most setters write through
 * that editor and honour batch mode, while others open a fresh editor and always commit at once,
 * so they ignore batch mode and flush().
 */
public class TbsSettings
{
  /**
   * The file name is fixed when the class loads, so every instance in the process reads and writes
   * the same host-specific file.
   */
  public static final String settingsFileName = StringUtils2.toFileNamePrefix(TbsManager.getHostIdentifier()) + "_mgame_tbs_public_settings";
  private static TbsSettings instance = null;
  // while set, changes made through the shared editor are only written by flush()
  private boolean batchMode = false;
  private Context context;
  /**
   * Pending puts from every batch-aware setter sit in this one editor until a commit, so a commit
   * from any of those setters also writes whatever earlier calls left pending.
   */
  private SharedPreferences.Editor editor;
  private int qua1Value = 0;
  private int qua2Value = 1;
  /**
   * True means the cached qua1Value must be reloaded from prefs on the next get; the setter sets
   * it again so the get after a write does not return a stale value.
   */
  private boolean qua1Loaded = true;
  private boolean qua2Loaded = true;
  private SharedPreferences prefs;

  /**
   * Private so getInstance is the only way in; the context and editor are kept for the lifetime of
   * the process.
   */
  private TbsSettings(Context paramContext)
  {
    this.context = paramContext;
    this.prefs = paramContext.getSharedPreferences(settingsFileName, 0);
    this.editor = this.prefs.edit();
  }

  /**
   * Only the first caller's context is used; later contexts are ignored once the instance exists.
   */
  public static synchronized TbsSettings getInstance(Context paramContext)
  {
    if (instance == null)
      instance = new TbsSettings(paramContext);
    TbsSettings localTbsSettings = instance;
    return localTbsSettings;
  }

  /**
   * On SDK 9 and later the editor is applied, which writes to disk asynchronously; earlier
   * versions fall back to the blocking commit.
   */
  @TargetApi(9)
  public static final void commitEditor(SharedPreferences.Editor paramEditor)
  {
    if (AndroidVersion.getSdkInt() >= 9)
    {
      EditorCompat.apply(paramEditor);
      return;
    }
    paramEditor.commit();
  }

  /**
   * Expects "version|action", for example "7|2", which clears cookies if 7 is above the stored
   * command version. Null, empty, not exactly two fields, an unparsable number, or no cache
   * cleaner all make the call do nothing.
   */
  public void applyTbsClearCacheCommand(String paramString)
  {
    if ((paramString == null) || (paramString.length() <= 0))
      return;
    CacheCleaner localCacheCleaner = TbsManager.getCacheCleaner();
    if (localCacheCleaner == null)
      return;
    String[] arrayOfString = paramString.split("\\|");
    if (arrayOfString.length != 2)
      return;
    try
    {
      int j = Integer.parseInt(arrayOfString[0]);
      // An equal or older version is rejected, so the same command is run at most once even if it
      // is delivered again.
      if (j <= this.prefs.getInt("key_tbs_clear_cache_command_version", 0))
        return;
      // Both fields are parsed before the version is stored, so a bad action field leaves the
      // version unchanged and the command can be sent again.
      int k = Integer.parseInt(arrayOfString[1]);
      // The version is recorded before the action runs, so an action that throws is not retried
      // with the same version.
      this.editor.putInt("key_tbs_clear_cache_command_version", j);
      // In batch mode the new version is not on disk until flush(), so a process that dies before
      // then can run the command again.
      if (!this.batchMode)
        this.editor.commit();
      switch (k)
      {
      case 1:
        localCacheCleaner.clearCache(this.context);
        break;
      case 2:
        localCacheCleaner.clearCookies(this.context);
        break;
      case 3:
        localCacheCleaner.clearHistory(this.context);
        break;
      case 4:
        localCacheCleaner.clearFormData(this.context);
        break;
      case 5:
        localCacheCleaner.clearAllData(this.context);
        break;
      // Unknown action codes still use up the version.
      default:
        break;
      }
    }
    catch (Exception localException)
    {
      // malformed commands are ignored
    }
  }

  /**
   * Commits everything pending in the shared editor and leaves batch mode; it does not touch
   * values written by the setters that commit through their own editor.
   */
  public void flush()
  {
    if (this.editor != null)
      this.editor.commit();
    setBatchMode(false);
  }

  public long getLastCheckBasicConfigDate(byte paramByte)
  {
    // One timestamp per byte type, for example type 3 reads "key_last_check_basic_config_date3";
    // -1 means never checked.
    String str = "key_last_check_basic_config_date" + paramByte;
    return this.prefs.getLong(str, -1L);
  }

  public long getLastCheckWupConfigDate()
  {
    return this.prefs.getLong("key_last_check_wup_config_date", -1L);
  }

  public int getMiniqbDomain(byte paramByte)
  {
    return this.prefs.getInt("miniqb_pref_domain" + paramByte, 0);
  }

  /**
   * The miniqb type has its own update time; every other type shares a single key.
   */
  public int getPreferenceUpdateTime(byte paramByte)
  {
    return paramByte == TbsManager.TYPE_MINIQB ? getMiniqbPreferenceUpdateTime() : this.prefs.getInt("key_preference_update_time", -1);
  }

  public void setMiniqbDomain(byte paramByte, int paramInt)
  {
    this.editor.putInt("miniqb_pref_domain" + paramByte, paramInt);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadSizeThreshold(float paramFloat)
  {
    this.prefs.edit().putFloat("key_dowload_size_threshold", paramFloat).commit();
  }

  public void setIsinwupUploadPv(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_isinwup_upload_pv", paramBoolean).commit();
  }

  /**
   * Sizes of 1024 or below are dropped and the stored value is kept as it was.
   */
  public void setJsonSizeForPv(int paramInt)
  {
    if (paramInt > 1024)
      this.prefs.edit().putInt("key_json_size_for_pv", paramInt).commit();
  }

  public void setLastCheckBasicConfigDate(long paramLong, byte paramByte)
  {
    String str = "key_last_check_basic_config_date" + paramByte;
    this.prefs.edit().putLong(str, paramLong).commit();
  }

  public void setLastCheckWupConfigDate(long paramLong)
  {
    this.prefs.edit().putLong("key_last_check_wup_config_date", paramLong).commit();
  }

  public void setMiniqbPref(String paramString1, String paramString2)
  {
    this.editor.putString("miniqb_pref_pref" + paramString1, paramString2);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPreferenceGpuState(boolean paramBoolean)
  {
    this.editor.putBoolean("key_prefernce_gpu_state", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPreferenceUpdateTime(int paramInt)
  {
    SharedPreferences.Editor localEditor = this.editor.putInt("key_preference_update_time", paramInt);
    if (!this.batchMode)
      commitEditor(localEditor);
  }

  public void setQvodSupportType(int paramInt)
  {
    this.editor.putInt("key_qvod_support_type", paramInt);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setSessionPersistent(boolean paramBoolean)
  {
    this.editor.putBoolean("key_session_persistent", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setSharpEnabled(boolean paramBoolean)
  {
    this.editor.putBoolean("key_sharrp_enabled", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * The switch is stored with the current core version, so the getter ignores it after the core
   * version changes. The key is lower-cased, so names differing only in case share one entry.
   */
  public void setTbsGeneralFeatureSwitch(String paramString, boolean paramBoolean)
  {
    String str = TbsManager.getCoreInfo().getCoreVersion();
    this.prefs.edit().putInt("key_tbs_general_feature_switch_" + paramString.toLowerCase(), paramBoolean ? 1 : 0).putString("key_tbs_general_feature_switch_core_version_" + paramString.toLowerCase(), str).commit();
  }

  /**
   * Accepts "0" or a first field of "0" to turn uploading off with apn 4 and no proxy. Otherwise
   * it needs 5 or 6 pipe-separated fields with "1" first; field 4 is the apn and the optional
   * field 5 sets needproxy when it equals 1.
   */
  public void setTbsInfoUploadArguments(String paramString)
  {
    if ((paramString == null) || (paramString.length() <= 0))
      return;
    String[] arrayOfString = paramString.split("\\|");
    LogUtils.logDebug("tbsInfo", "setTbsInfoUploadArguments arguments" + paramString);
    // Checked before the length test, so "0|x" turns uploading off whatever the field count.
    if ((paramString.equalsIgnoreCase("0")) || (arrayOfString[0].equalsIgnoreCase("0")))
    {
      this.editor.putBoolean("key_tbs_info_upload_argument_switcher", false);
      this.editor.putInt("key_tbs_info_upload_argument_apn", 4);
      this.editor.putBoolean("key_tbs_info_upload_needproxy", false);
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    // Other field counts, or a first field other than "0" or "1", change nothing.
    if ((arrayOfString.length == 5) || (arrayOfString.length == 6))
    {
      try
      {
        if (arrayOfString[0].equalsIgnoreCase("1"))
        {
          this.editor.putBoolean("key_tbs_info_upload_argument_switcher", true);
          int i = Integer.parseInt(arrayOfString[4]);
          this.editor.putInt("key_tbs_info_upload_argument_apn", i);
          // With only five fields the needproxy value already stored is kept.
          if (arrayOfString.length == 6)
          {
            int j = Integer.parseInt(arrayOfString[5]);
            this.editor.putBoolean("key_tbs_info_upload_needproxy", j == 1);
          }
          if (!this.batchMode)
            this.editor.commit();
          LogUtils.logDebug("tbsInfo", "setTbsInfoUploadArguments successful");
        }
      }
      catch (Exception localException)
      {
        this.editor.putBoolean("key_tbs_info_upload_argument_switcher", false);
        this.editor.putInt("key_tbs_info_upload_argument_apn", 4);
        this.editor.putBoolean("key_tbs_info_upload_needproxy", false);
        if (!this.batchMode)
          this.editor.commit();
      }
    }
  }

  public void setWpSvtAvTime(String paramString, long paramLong)
  {
    SharedPreferences.Editor localEditor = this.prefs.edit().putLong("key_wp_svt_av_time_pref" + paramString, paramLong);
    commitEditor(localEditor);
  }

  public long getWpSvtAvTime(String paramString)
  {
    return this.prefs.getLong("key_wp_svt_av_time_pref" + paramString, -1L);
  }

  public int getExtendRuleVersion()
  {
    return this.prefs.getInt("key_extend_rule_version", 8);
  }

  public void setBatchMode(boolean paramBoolean)
  {
    this.batchMode = paramBoolean;
  }

  public void setExtendRuleVersion(int paramInt)
  {
    this.editor.putInt("key_extend_rule_version", paramInt);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * Empty or null input keeps the stored value, while text that is not a number stores 0.
   */
  public void setNightModeInLongPressSwitch(String paramString)
  {
    if ((paramString == null) || (paramString.length() < 1))
      return;
    int i = 0;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Exception localException)
    {
    }
    this.editor.putInt("key_night_mode_in_long_press_switch", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * True when more than 24 hours (86,400,000 ms) have passed since the encrypt type was last set;
   * with no record the time is 0, so this is true.
   */
  public boolean isWupEncryptTimeExpired()
  {
    long l1 = this.prefs.getLong("key_last_modify_wup_encrypt_time", 0L);
    long l2 = 86400L * 1000L;
    return System.currentTimeMillis() - l1 > l2;
  }

  public String getMiniqbStatVersionName()
  {
    return this.prefs.getString("key_miniqb_stat_version_name", "");
  }

  public void setAndroidAccelerated2dCanvas(String paramString)
  {
    try
    {
      this.editor.putInt("key_android_accelerated_2d_canvas", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setAndroidEnableQua1(String paramString)
  {
    // Marks the cached value stale even when parsing then fails and nothing is written.
    this.qua1Loaded = true;
    try
    {
      this.editor.putInt("key_android_enable_qua1", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setAndroidEnableQua2V3(String paramString)
  {
    this.qua2Loaded = true;
    try
    {
      this.editor.putInt("key_android_enable_qua2_v3", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setAndroidGpuRasterization(String paramString)
  {
    try
    {
      this.editor.putInt("key_android_gpu_rasterization", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setAndroidUploadTextureMode(String paramString)
  {
    try
    {
      this.editor.putInt("key_android_upload_texture_mode", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setAndroidWebgl(String paramString)
  {
    try
    {
      this.editor.putInt("key_android_webgl", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setBdhdSupportType(int paramInt)
  {
    this.editor.putInt("key_bdhd_support_type", paramInt);
    if (!this.batchMode)
      this.editor.commit();
  }

  public boolean setBeaconUploadEnabled(boolean paramBoolean)
  {
    return this.prefs.edit().putBoolean("key_beacon_upload_enable", paramBoolean).commit();
  }

  public void setBuglyEnabled(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_bugly_enable", paramBoolean).commit();
  }

  public void setCanConvertGetToPost(String paramString)
  {
    if ((paramString == null) || (paramString.length() < 1))
      return;
    int i = 0;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Exception localException)
    {
    }
    this.editor.putInt("key_can_convert_get_to_post", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseAdblockUnderDirect(boolean paramBoolean)
  {
    this.editor.putBoolean("key_can_use_adblock_under_direct", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseDynamicCanvasGpu(boolean paramBoolean)
  {
    this.editor.putBoolean("key_can_use_dynamic_canvas_gpu", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseQproxyUnderProxy(boolean paramBoolean)
  {
    this.editor.putBoolean("key_can_use_qproxy_under_proxy", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * An unparsable value, including null, stores the default of 48 hours instead of keeping the old
   * value.
   */
  public void setCrashInspectionDisableIntervalHours(String paramString)
  {
    int i = 48;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    this.editor.putInt("CRASH_INSPECTION_DISABLE_INTERVAL_HOURS", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * An unparsable value, including null, stores the default of 3.
   */
  public void setCrashInspectionDisableMaxTimes(String paramString)
  {
    int i = 3;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    this.editor.putInt("CRASH_INSPECTION_DISABLE_MAX_TIMES", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDirectAdblockSwitcherLevel(String paramString)
  {
    if ((paramString == null) || (paramString.length() < 1))
      return;
    int i = 0;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Exception localException)
    {
    }
    this.editor.putInt("key_direct_adblock_switcher_level", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadInterceptFiletype(String paramString)
  {
    if ((paramString == null) || (paramString.length() < 1))
      return;
    int i = 0;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Exception localException)
    {
    }
    this.editor.putInt("key_download_intercept_filetype", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadInterceptSwitch(String paramString)
  {
    if ((paramString == null) || (paramString.length() < 1))
      return;
    int i = 0;
    try
    {
      i = Integer.parseInt(paramString);
    }
    catch (Exception localException)
    {
    }
    this.editor.putInt("key_download_intercept_switch", i);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setEnableSubresourcePerformance(boolean paramBoolean)
  {
    this.editor.putBoolean("key_enable_subresource_performance", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setExtendRulePdated(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_extend_rule_pdated", paramBoolean).commit();
  }

  public void setExtendRuleMd5(String paramString)
  {
    this.prefs.edit().putString("key_extend_rule_md5", paramString).commit();
  }

  public void setFormerTbscoreVersion(String paramString)
  {
    SharedPreferences.Editor localEditor = this.editor.putString("key_tbs_former_tbscore_version", paramString);
    if (!this.batchMode)
      commitEditor(localEditor);
  }

  public void setHasEverLogin(boolean paramBoolean)
  {
    this.editor.putBoolean("key_has_ever_login", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setMiniqbPreferenceUpdateTime(int paramInt)
  {
    SharedPreferences.Editor localEditor = this.editor.putInt("key_miniqb_preference_update_time", paramInt);
    if (!this.batchMode)
      commitEditor(localEditor);
  }

  public void setMiniqbVideoIsDefaultFullscreen(boolean paramBoolean)
  {
    LogUtils.logDebug("VideoFullscreen", "setMiniQBVideoIsDefaultFullscreen:" + paramBoolean);
    this.prefs.edit().putBoolean("key_miniqb_video_is_default_fullscreen", paramBoolean).commit();
  }

  public void setMiniqbVideoSameLayer(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_miniqb_video_same_layer", paramBoolean).commit();
  }

  public void setMyvideoShowGuessYourFav(boolean paramBoolean)
  {
    this.editor.putBoolean("key_myvideo_show_guess_your_fav", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setOpenWifiProxyWup(boolean paramBoolean)
  {
    this.editor.putBoolean("key_open_wifi_proxy_wup", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPluginListLastPullTime(long paramLong)
  {
    this.prefs.edit().putLong("key_pluginlist_last_pull_pluignList", paramLong).commit();
  }

  public void setPluginListMd5(String paramString)
  {
    this.prefs.edit().putString("key_plugin_list_md5", paramString).commit();
  }

  public void setPluginListSucc2170(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_plugin_list_succ2170", paramBoolean).commit();
  }

  public void setPreferenceEnableRsaAesEncrypt(boolean paramBoolean)
  {
    this.editor.putBoolean("key_preference_enable_rsa_aes_encrypt", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setReportFailedTbsGuid(String paramString)
  {
    this.editor.putString("key_report_failed_tbs_guid", paramString);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setShouldInterceptJsapiRequest(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_should_intercept_jsapi_request", paramBoolean).commit();
  }

  public void setShouldMergeQbGuid(boolean paramBoolean)
  {
    this.editor.putBoolean("key_should_merger_qb_guid", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setTbsCanQzoneSwitchToMiniqb(boolean paramBoolean)
  {
    this.editor.putBoolean("key_tbs_can_qzone_switch_to_miniqb", paramBoolean);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setTbsGameFwLoginUrl(String paramString)
  {
    this.prefs.edit().putString("key_tbs_game_fw_login_url", paramString).commit();
  }

  public void setTbsGameFwPayUrl(String paramString)
  {
    this.prefs.edit().putString("key_tbs_game_fw_pay_url", paramString).commit();
  }

  /**
   * Only 0, 1 and 2 are accepted; anything else is ignored and the old value is kept.
   */
  public void setTbsGameFwServiceEnv(int paramInt)
  {
    if ((paramInt > 2) || (paramInt < 0))
      return;
    this.prefs.edit().putInt("key_tbs_game_fw_service_env", paramInt).commit();
  }

  public void setTbsGameFwShareUrl(String paramString)
  {
    this.prefs.edit().putString("key_tbs_game_fw_share_url", paramString).commit();
  }

  public void setTbsPageLoadInfoUploadMaxcount(String paramString)
  {
    try
    {
      this.editor.putInt("key_tbs_page_load_info_upload_maxcount", Integer.parseInt(paramString));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public void setTbsWebviewSearchEngineUrl(String paramString)
  {
    this.editor.putString("key_tbs_webview_search_engine_url", paramString);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setVideoFloatMode(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_video_float_mode", paramBoolean).commit();
  }

  public void setVideoIsDefaultFullscreen(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_video_is_default_fullscreen", paramBoolean).commit();
  }

  public void setVideoProductJsApi(boolean paramBoolean)
  {
    LogUtils.logDebug("riceVideo", "setVideoProductJsApi" + paramBoolean);
    this.prefs.edit().putBoolean("key_video_product_jsapi", paramBoolean).commit();
  }

  public void setVideoProductOpenQb(boolean paramBoolean)
  {
    LogUtils.logDebug("riceVideo", "setVideoProductOpenQb" + paramBoolean);
    this.prefs.edit().putBoolean("key_video_product_openqb", paramBoolean).commit();
  }

  public void setVideoSameLayer(boolean paramBoolean)
  {
    this.prefs.edit().putBoolean("key_video_same_layer", paramBoolean).commit();
  }

  /**
   * Writes the type and its change time together in one editor, so isWupEncryptTimeExpired
   * measures from this call.
   */
  public void setWupRsaAesEncryptType(byte paramByte)
  {
    SharedPreferences.Editor localEditor1 = this.prefs.edit().putInt("key_wup_rsa_aes_encrypt_type", paramByte);
    SharedPreferences.Editor localEditor2 = localEditor1.putLong("key_last_modify_wup_encrypt_time", System.currentTimeMillis());
    commitEditor(localEditor2);
  }

  /**
   * The value is read from prefs once and cached until setAndroidEnableQua1 marks it stale; the
   * default is 0.
   */
  public int getAndroidEnableQua1()
  {
    if (this.qua1Loaded)
    {
      this.qua1Value = this.prefs.getInt("key_android_enable_qua1", 0);
      this.qua1Loaded = false;
    }
    return this.qua1Value;
  }

  /**
   * Cached like qua1, with a default of 1.
   */
  public int getAndroidEnableQua2V3()
  {
    if (this.qua2Loaded)
    {
      this.qua2Value = this.prefs.getInt("key_android_enable_qua2_v3", 1);
      this.qua2Loaded = false;
    }
    return this.qua2Value;
  }

  // stored value is only valid for the core version it was written with; -1 otherwise
  public int getTbsGeneralFeatureSwitch(String paramString)
  {
    String str1 = TbsManager.getCoreInfo().getCoreVersion();
    if (str1 == null)
      return -1;
    if (!this.prefs.contains("key_tbs_general_feature_switch_" + paramString.toLowerCase()))
      return -1;
    if (!this.prefs.contains("key_tbs_general_feature_switch_core_version_" + paramString.toLowerCase()))
      return -1;
    if (!str1.equals(this.prefs.getString("key_tbs_general_feature_switch_core_version_" + paramString.toLowerCase(), "")))
      return -1;
    return this.prefs.getInt("key_tbs_general_feature_switch_" + paramString.toLowerCase(), -1);
  }

  public String getFormerTbscoreVersion()
  {
    return this.prefs.getString("key_tbs_former_tbscore_version", "");
  }

  public int getMiniqbPreferenceUpdateTime()
  {
    return this.prefs.getInt("key_miniqb_preference_update_time", -1);
  }

  public String getPluginListMd5()
  {
    return this.prefs.getString("key_plugin_list_md5", "");
  }

  public long getPluginListLastPullTime()
  {
    return this.prefs.getLong("key_pluginlist_last_pull_pluignList", 0L);
  }

  /**
   * Stored as an int and narrowed to a byte; the default is 2.
   */
  public byte getWupRsaAesEncryptType()
  {
    return (byte)this.prefs.getInt("key_wup_rsa_aes_encrypt_type", 2);
  }

  public String getReportFailedTbsGuid()
  {
    return this.prefs.getString("key_report_failed_tbs_guid", "");
  }

  public String getTestEnvironmentWupAddress()
  {
    return this.prefs.getString("key_test_environment_wup_address", "");
  }

  public boolean isBeaconUploadEnabled()
  {
    return this.prefs.getBoolean("key_beacon_upload_enable", true);
  }

  public boolean isCheckJsdomain()
  {
    return this.prefs.getBoolean("key_is_check_jsdomain", true);
  }

  public boolean isPluginListSucc2170()
  {
    return this.prefs.getBoolean("key_plugin_list_succ2170", false);
  }

  public boolean isTbsGameFwSandbox()
  {
    return this.prefs.getBoolean("key_tbs_game_fw_sandbox", true);
  }

  /**
   * A stored value outside 0 to 2 reads back as 0.
   */
  public int getTbsGameFwServiceEnv()
  {
    int i = 0;
    int j = this.prefs.getInt("key_tbs_game_fw_service_env", 0);
    if ((j <= 2) && (j >= 0))
      i = j;
    return i;
  }

  /**
   * Returns the current id and stores the next, which wraps from 9998 to 0, so ids run from 0 to
   * 9998. The two counters, chosen by the flag, are separate.
   */
  public int nextStatDataId(boolean paramBoolean)
  {
    String str;
    if (paramBoolean)
      str = "key_wup_miniqb_stat_data_id";
    else
      str = "key_wup_stat_data_id";
    // The read and the write are not synchronized, so two callers at once can both get the same
    // id.
    int i = this.prefs.getInt(str, 0);
    SharedPreferences.Editor localEditor = this.prefs.edit();
    localEditor.putInt(str, (i + 1) % 9999);
    // The write is applied asynchronously on SDK 9 and later; an in-process read right after still
    // sees the new value.
    commitEditor(localEditor);
    return i;
  }

  public int nextWupPliDataId()
  {
    int i = this.prefs.getInt("key_wup_pli_data_id", 0);
    SharedPreferences.Editor localEditor = this.prefs.edit();
    localEditor.putInt("key_wup_pli_data_id", (i + 1) % 9999);
    commitEditor(localEditor);
    return i;
  }

  public boolean shouldMergeQbGuid()
  {
    return this.prefs.getBoolean("key_should_merger_qb_guid", false);
  }
}
