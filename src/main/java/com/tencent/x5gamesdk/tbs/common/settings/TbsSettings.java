/*
 * Keeps one process-wide instance over a single private SharedPreferences file, whose name joins a
 * prefix made from the host identifier with a fixed suffix, and offers typed getters and setters
 * for its keys. Writes take one of two routes. Many setters stage values in one shared editor and
 * commit at once unless batch mode is on, in which case the values stay pending until flush().
 * Other setters build a fresh editor and write it straight away, whatever the batch mode. Several
 * string setters parse numeric text and either skip the write or fall back to a default when
 * parsing fails, and two keys are cached in fields so repeated reads skip the preferences lookup.
 */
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

public class TbsSettings
{
  /**
   * Computed once when the class loads, so the file name depends on whatever host identifier
   * TbsManager reports at that moment.
   */
  public static final String settingsFileName = StringUtils2.toFileNamePrefix(TbsManager.getHostIdentifier()) + "_mgame_tbs_public_settings";
  private static TbsSettings instance = null;
  // while set, changes made through the shared editor are only written by flush()
  private boolean batchMode = false;
  private Context context;
  /**
   * Created once and reused for the whole lifetime; put calls from batch-aware setters pile up
   * here, and any commit of it writes every pending key, not only the one the calling setter just
   * staged.
   */
  private SharedPreferences.Editor editor;
  /**
   * Cached results for getAndroidEnableQua1 and getAndroidEnableQua2V3; the starting values match
   * those getters' defaults of 0 and 1.
   */
  private int qua1Value = 0;
  private int qua2Value = 1;
  /**
   * While true, the matching getter re-reads preferences before returning; starting true forces a
   * read on first use, and the matching setter sets it back to true.
   */
  private boolean qua1Loaded = true;
  private boolean qua2Loaded = true;
  private SharedPreferences prefs;

  private TbsSettings(Context context)
  {
    this.context = context;
    this.prefs = context.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
    this.editor = this.prefs.edit();
  }

  /**
   * Synchronized so two first callers cannot build two instances; only the context from the first
   * call is kept and later contexts are ignored.
   */
  public static synchronized TbsSettings getInstance(Context context)
  {
    if (instance == null)
      instance = new TbsSettings(context);
    return instance;
  }

  /**
   * On API 9 and above this uses apply, which updates the in-memory values at once and writes to
   * disk in the background without reporting success; older releases fall back to the blocking
   * commit.
   */
  @TargetApi(9)
  public static final void commitEditor(SharedPreferences.Editor editor)
  {
    if (AndroidVersion.getSdkInt() >= 9)
    {
      EditorCompat.apply(editor);
      return;
    }
    editor.commit();
  }

  /**
   * Runs a one-shot clear command shaped "version|action" only when version is above the last
   * recorded one, so replaying a command does nothing. Null or empty text, a missing cleaner, or
   * anything but exactly two fields is ignored.
   */
  public void applyTbsClearCacheCommand(String command)
  {
    if ((command == null) || (command.length() <= 0))
      return;
    CacheCleaner cleaner = TbsManager.getCacheCleaner();
    if (cleaner == null)
      return;
    // split takes a regex, so the pipe must be escaped to act as a literal separator.
    String[] fields = command.split("\\|");
    if (fields.length != 2)
      return;
    try
    {
      int version = Integer.parseInt(fields[0]);
      // Example: with 3 stored, "4|2" continues, records 4 and clears cookies; a later "4|2" or
      // "3|5" stops here.
      if (version <= this.prefs.getInt("key_tbs_clear_cache_command_version", 0))
        return;
      // Parsed before the version is saved, so "5|x" throws here and leaves the stored version
      // unchanged.
      int action = Integer.parseInt(fields[1]);
      // Recorded before the action runs, so a cleaner call that throws is still not retried under
      // the same version.
      this.editor.putInt("key_tbs_clear_cache_command_version", version);
      if (!this.batchMode)
        this.editor.commit();
      switch (action)
      {
      case 1:
        cleaner.clearCache(this.context);
        break;
      case 2:
        cleaner.clearCookies(this.context);
        break;
      case 3:
        cleaner.clearHistory(this.context);
        break;
      case 4:
        cleaner.clearFormData(this.context);
        break;
      case 5:
        cleaner.clearAllData(this.context);
        break;
      // Unknown action codes still use up the version but clear nothing.
      default:
        break;
      }
    }
    catch (Exception e)
    {
      // malformed commands are ignored
    }
  }

  /**
   * Writes everything staged in the shared editor with a blocking commit, then leaves batch mode;
   * values written through fresh editors were already saved and are not affected.
   */
  public void flush()
  {
    if (this.editor != null)
      this.editor.commit();
    setBatchMode(false);
  }

  /**
   * The byte is appended in decimal, so type 3 reads "key_last_check_basic_config_date3"; -1 means
   * no date has been stored.
   */
  public long getLastCheckBasicConfigDate(byte type)
  {
    String key = "key_last_check_basic_config_date" + type;
    return this.prefs.getLong(key, -1L);
  }

  public long getLastCheckWupConfigDate()
  {
    return this.prefs.getLong("key_last_check_wup_config_date", -1L);
  }

  /**
   * Keyed by the decimal type like the basic config date; 0 when unset.
   */
  public int getMiniqbDomain(byte type)
  {
    return this.prefs.getInt("miniqb_pref_domain" + type, 0);
  }

  public int getPreferenceUpdateTime(byte type)
  {
    // TbsManager.TYPE_MINIQB reads the separate miniqb key; every other type shares one key, and
    // both default to -1.
    return type == TbsManager.TYPE_MINIQB ? getMiniqbPreferenceUpdateTime() : this.prefs.getInt("key_preference_update_time", -1);
  }

  public void setMiniqbDomain(byte type, int value)
  {
    this.editor.putInt("miniqb_pref_domain" + type, value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadSizeThreshold(float threshold)
  {
    // A fresh editor with its own blocking commit, so this value is saved immediately even in
    // batch mode and does not carry the shared editor's pending values with it.
    this.prefs.edit().putFloat("key_dowload_size_threshold", threshold).commit();
  }

  public void setIsinwupUploadPv(boolean value)
  {
    this.prefs.edit().putBoolean("key_isinwup_upload_pv", value).commit();
  }

  public void setJsonSizeForPv(int value)
  {
    // Values of 1024 or less are dropped and the stored size stays as it was.
    if (value > 1024)
      this.prefs.edit().putInt("key_json_size_for_pv", value).commit();
  }

  public void setLastCheckBasicConfigDate(long time, byte type)
  {
    String key = "key_last_check_basic_config_date" + type;
    this.prefs.edit().putLong(key, time).commit();
  }

  public void setLastCheckWupConfigDate(long time)
  {
    this.prefs.edit().putLong("key_last_check_wup_config_date", time).commit();
  }

  public void setMiniqbPref(String name, String value)
  {
    this.editor.putString("miniqb_pref_pref" + name, value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPreferenceGpuState(boolean value)
  {
    this.editor.putBoolean("key_prefernce_gpu_state", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPreferenceUpdateTime(int value)
  {
    // putInt returns the shared editor itself, so commitEditor here applies every pending shared
    // change, not only this key.
    SharedPreferences.Editor changes = this.editor.putInt("key_preference_update_time", value);
    if (!this.batchMode)
      commitEditor(changes);
  }

  public void setQvodSupportType(int value)
  {
    this.editor.putInt("key_qvod_support_type", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setSessionPersistent(boolean value)
  {
    this.editor.putBoolean("key_session_persistent", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setSharpEnabled(boolean value)
  {
    this.editor.putBoolean("key_sharrp_enabled", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setTbsGeneralFeatureSwitch(String feature, boolean value)
  {
    String coreVersion = TbsManager.getCoreInfo().getCoreVersion();
    // The 1 or 0 switch and the current core version go into one commit under keys built from the
    // lower-cased feature name, so the pair is written together.
    this.prefs.edit().putInt("key_tbs_general_feature_switch_" + feature.toLowerCase(), value ? 1 : 0).putString("key_tbs_general_feature_switch_core_version_" + feature.toLowerCase(), coreVersion).commit();
  }

  /**
   * "0", or any text whose first field is "0", turns uploading off with apn 4 and no proxy. With
   * five or six fields and a first field of "1", the switch goes on, apn comes from the fifth
   * field and, when there are six fields, needproxy is true only for "1". The second to fourth
   * fields are never read, and any other shape writes nothing.
   */
  public void setTbsInfoUploadArguments(String arguments)
  {
    if ((arguments == null) || (arguments.length() <= 0))
      return;
    String[] fields = arguments.split("\\|");
    LogUtils.logDebug("tbsInfo", "setTbsInfoUploadArguments arguments" + arguments);
    if ((arguments.equalsIgnoreCase("0")) || (fields[0].equalsIgnoreCase("0")))
    {
      this.editor.putBoolean("key_tbs_info_upload_argument_switcher", false);
      this.editor.putInt("key_tbs_info_upload_argument_apn", 4);
      this.editor.putBoolean("key_tbs_info_upload_needproxy", false);
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    if ((fields.length == 5) || (fields.length == 6))
    {
      try
      {
        if (fields[0].equalsIgnoreCase("1"))
        {
          this.editor.putBoolean("key_tbs_info_upload_argument_switcher", true);
          // Example: "1|a|b|c|2|1" stages switcher true, apn 2 and needproxy true; with only five
          // fields needproxy keeps its earlier value.
          int apn = Integer.parseInt(fields[4]);
          this.editor.putInt("key_tbs_info_upload_argument_apn", apn);
          if (fields.length == 6)
          {
            int needProxy = Integer.parseInt(fields[5]);
            this.editor.putBoolean("key_tbs_info_upload_needproxy", needProxy == 1);
          }
          if (!this.batchMode)
            this.editor.commit();
          LogUtils.logDebug("tbsInfo", "setTbsInfoUploadArguments successful");
        }
      }
      catch (Exception e)
      {
        // A non-numeric apn or proxy field overwrites the pending true with the same off values
        // used for "0".
        this.editor.putBoolean("key_tbs_info_upload_argument_switcher", false);
        this.editor.putInt("key_tbs_info_upload_argument_apn", 4);
        this.editor.putBoolean("key_tbs_info_upload_needproxy", false);
        if (!this.batchMode)
          this.editor.commit();
      }
    }
  }

  public void setWpSvtAvTime(String name, long time)
  {
    // Built on a fresh editor and written through commitEditor, so batch mode does not hold it
    // back; getWpSvtAvTime returns -1 until a time is stored for that name.
    SharedPreferences.Editor changes = this.prefs.edit().putLong("key_wp_svt_av_time_pref" + name, time);
    commitEditor(changes);
  }

  public long getWpSvtAvTime(String name)
  {
    return this.prefs.getLong("key_wp_svt_av_time_pref" + name, -1L);
  }

  public int getExtendRuleVersion()
  {
    // 8 is returned when no version was ever stored.
    return this.prefs.getInt("key_extend_rule_version", 8);
  }

  public void setBatchMode(boolean value)
  {
    this.batchMode = value;
  }

  public void setExtendRuleVersion(int value)
  {
    this.editor.putInt("key_extend_rule_version", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * Null or empty text writes nothing, but any other non-numeric text stores 0 because the parse
   * failure is swallowed.
   */
  public void setNightModeInLongPressSwitch(String value)
  {
    if ((value == null) || (value.length() < 1))
      return;
    int parsed = 0;
    try
    {
      parsed = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    this.editor.putInt("key_night_mode_in_long_press_switch", parsed);
    if (!this.batchMode)
      this.editor.commit();
  }

  public boolean isWupEncryptTimeExpired()
  {
    long lastModified = this.prefs.getLong("key_last_modify_wup_encrypt_time", 0L);
    // 86,400,000 ms is 24 hours; with no stored time lastModified is 0, so this reports expired
    // until setWupRsaAesEncryptType records a time.
    long maxAge = 86400L * 1000L;
    return System.currentTimeMillis() - lastModified > maxAge;
  }

  public String getMiniqbStatVersionName()
  {
    return this.prefs.getString("key_miniqb_stat_version_name", "");
  }

  /**
   * Here a null or non-numeric value writes nothing and only prints the stack trace; the other
   * setAndroid parsers below and setTbsPageLoadInfoUploadMaxcount behave the same way.
   */
  public void setAndroidAccelerated2dCanvas(String value)
  {
    try
    {
      this.editor.putInt("key_android_accelerated_2d_canvas", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAndroidEnableQua1(String value)
  {
    // Set before parsing, so the next getAndroidEnableQua1 re-reads preferences even when the
    // parse fails; in batch mode that read sees the committed value, not the staged one.
    this.qua1Loaded = true;
    try
    {
      this.editor.putInt("key_android_enable_qua1", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAndroidEnableQua2V3(String value)
  {
    this.qua2Loaded = true;
    try
    {
      this.editor.putInt("key_android_enable_qua2_v3", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAndroidGpuRasterization(String value)
  {
    try
    {
      this.editor.putInt("key_android_gpu_rasterization", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAndroidUploadTextureMode(String value)
  {
    try
    {
      this.editor.putInt("key_android_upload_texture_mode", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setAndroidWebgl(String value)
  {
    try
    {
      this.editor.putInt("key_android_webgl", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setBdhdSupportType(int value)
  {
    this.editor.putInt("key_bdhd_support_type", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  /**
   * Returns the result of the blocking commit, which is false when the write to disk failed.
   */
  public boolean setBeaconUploadEnabled(boolean value)
  {
    return this.prefs.edit().putBoolean("key_beacon_upload_enable", value).commit();
  }

  public void setBuglyEnabled(boolean value)
  {
    this.prefs.edit().putBoolean("key_bugly_enable", value).commit();
  }

  /**
   * Same rule as setNightModeInLongPressSwitch: empty text is skipped and unparsable text becomes
   * 0; setDirectAdblockSwitcherLevel and both download intercept setters follow it too.
   */
  public void setCanConvertGetToPost(String value)
  {
    if ((value == null) || (value.length() < 1))
      return;
    int parsed = 0;
    try
    {
      parsed = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    this.editor.putInt("key_can_convert_get_to_post", parsed);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseAdblockUnderDirect(boolean value)
  {
    this.editor.putBoolean("key_can_use_adblock_under_direct", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseDynamicCanvasGpu(boolean value)
  {
    this.editor.putBoolean("key_can_use_dynamic_canvas_gpu", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCanUseQproxyUnderProxy(boolean value)
  {
    this.editor.putBoolean("key_can_use_qproxy_under_proxy", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCrashInspectionDisableIntervalHours(String value)
  {
    // An unparsable value is still written, as 48 hours; setCrashInspectionDisableMaxTimes does
    // the same with 3.
    int hours = 48;
    try
    {
      hours = Integer.parseInt(value);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    this.editor.putInt("CRASH_INSPECTION_DISABLE_INTERVAL_HOURS", hours);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setCrashInspectionDisableMaxTimes(String value)
  {
    int maxTimes = 3;
    try
    {
      maxTimes = Integer.parseInt(value);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    this.editor.putInt("CRASH_INSPECTION_DISABLE_MAX_TIMES", maxTimes);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDirectAdblockSwitcherLevel(String value)
  {
    if ((value == null) || (value.length() < 1))
      return;
    int level = 0;
    try
    {
      level = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    this.editor.putInt("key_direct_adblock_switcher_level", level);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadInterceptFiletype(String value)
  {
    if ((value == null) || (value.length() < 1))
      return;
    int parsed = 0;
    try
    {
      parsed = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    this.editor.putInt("key_download_intercept_filetype", parsed);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setDownloadInterceptSwitch(String value)
  {
    if ((value == null) || (value.length() < 1))
      return;
    int parsed = 0;
    try
    {
      parsed = Integer.parseInt(value);
    }
    catch (Exception e)
    {
    }
    this.editor.putInt("key_download_intercept_switch", parsed);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setEnableSubresourcePerformance(boolean value)
  {
    this.editor.putBoolean("key_enable_subresource_performance", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setExtendRulePdated(boolean value)
  {
    this.prefs.edit().putBoolean("key_extend_rule_pdated", value).commit();
  }

  public void setExtendRuleMd5(String value)
  {
    this.prefs.edit().putString("key_extend_rule_md5", value).commit();
  }

  public void setFormerTbscoreVersion(String value)
  {
    // Like setPreferenceUpdateTime, this writes all pending shared changes through commitEditor
    // when batch mode is off.
    SharedPreferences.Editor changes = this.editor.putString("key_tbs_former_tbscore_version", value);
    if (!this.batchMode)
      commitEditor(changes);
  }

  public void setHasEverLogin(boolean value)
  {
    this.editor.putBoolean("key_has_ever_login", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setMiniqbPreferenceUpdateTime(int value)
  {
    SharedPreferences.Editor changes = this.editor.putInt("key_miniqb_preference_update_time", value);
    if (!this.batchMode)
      commitEditor(changes);
  }

  public void setMiniqbVideoIsDefaultFullscreen(boolean value)
  {
    LogUtils.logDebug("VideoFullscreen", "setMiniQBVideoIsDefaultFullscreen:" + value);
    this.prefs.edit().putBoolean("key_miniqb_video_is_default_fullscreen", value).commit();
  }

  public void setMiniqbVideoSameLayer(boolean value)
  {
    this.prefs.edit().putBoolean("key_miniqb_video_same_layer", value).commit();
  }

  public void setMyvideoShowGuessYourFav(boolean value)
  {
    this.editor.putBoolean("key_myvideo_show_guess_your_fav", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setOpenWifiProxyWup(boolean value)
  {
    this.editor.putBoolean("key_open_wifi_proxy_wup", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setPluginListLastPullTime(long time)
  {
    this.prefs.edit().putLong("key_pluginlist_last_pull_pluignList", time).commit();
  }

  public void setPluginListMd5(String value)
  {
    this.prefs.edit().putString("key_plugin_list_md5", value).commit();
  }

  public void setPluginListSucc2170(boolean value)
  {
    this.prefs.edit().putBoolean("key_plugin_list_succ2170", value).commit();
  }

  public void setPreferenceEnableRsaAesEncrypt(boolean value)
  {
    this.editor.putBoolean("key_preference_enable_rsa_aes_encrypt", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setReportFailedTbsGuid(String value)
  {
    this.editor.putString("key_report_failed_tbs_guid", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setShouldInterceptJsapiRequest(boolean value)
  {
    this.prefs.edit().putBoolean("key_should_intercept_jsapi_request", value).commit();
  }

  public void setShouldMergeQbGuid(boolean value)
  {
    this.editor.putBoolean("key_should_merger_qb_guid", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setTbsCanQzoneSwitchToMiniqb(boolean value)
  {
    this.editor.putBoolean("key_tbs_can_qzone_switch_to_miniqb", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setTbsGameFwLoginUrl(String value)
  {
    this.prefs.edit().putString("key_tbs_game_fw_login_url", value).commit();
  }

  public void setTbsGameFwPayUrl(String value)
  {
    this.prefs.edit().putString("key_tbs_game_fw_pay_url", value).commit();
  }

  public void setTbsGameFwServiceEnv(int value)
  {
    // Only 0, 1 and 2 are stored; anything else is ignored and the old value stays.
    if ((value > 2) || (value < 0))
      return;
    this.prefs.edit().putInt("key_tbs_game_fw_service_env", value).commit();
  }

  public void setTbsGameFwShareUrl(String value)
  {
    this.prefs.edit().putString("key_tbs_game_fw_share_url", value).commit();
  }

  public void setTbsPageLoadInfoUploadMaxcount(String value)
  {
    try
    {
      this.editor.putInt("key_tbs_page_load_info_upload_maxcount", Integer.parseInt(value));
      if (!this.batchMode)
        this.editor.commit();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setTbsWebviewSearchEngineUrl(String value)
  {
    this.editor.putString("key_tbs_webview_search_engine_url", value);
    if (!this.batchMode)
      this.editor.commit();
  }

  public void setVideoFloatMode(boolean value)
  {
    this.prefs.edit().putBoolean("key_video_float_mode", value).commit();
  }

  public void setVideoIsDefaultFullscreen(boolean value)
  {
    this.prefs.edit().putBoolean("key_video_is_default_fullscreen", value).commit();
  }

  public void setVideoProductJsApi(boolean value)
  {
    LogUtils.logDebug("riceVideo", "setVideoProductJsApi" + value);
    this.prefs.edit().putBoolean("key_video_product_jsapi", value).commit();
  }

  public void setVideoProductOpenQb(boolean value)
  {
    LogUtils.logDebug("riceVideo", "setVideoProductOpenQb" + value);
    this.prefs.edit().putBoolean("key_video_product_openqb", value).commit();
  }

  public void setVideoSameLayer(boolean value)
  {
    this.prefs.edit().putBoolean("key_video_same_layer", value).commit();
  }

  public void setWupRsaAesEncryptType(byte type)
  {
    // Type and timestamp are staged on one fresh editor, so a single apply writes both and
    // restarts the 24-hour window checked by isWupEncryptTimeExpired.
    SharedPreferences.Editor withType = this.prefs.edit().putInt("key_wup_rsa_aes_encrypt_type", type);
    SharedPreferences.Editor withTime = withType.putLong("key_last_modify_wup_encrypt_time", System.currentTimeMillis());
    commitEditor(withTime);
  }

  public int getAndroidEnableQua1()
  {
    // Reads preferences only while qua1Loaded is true, then serves the cached field until
    // setAndroidEnableQua1 marks it again.
    if (this.qua1Loaded)
    {
      this.qua1Value = this.prefs.getInt("key_android_enable_qua1", 0);
      this.qua1Loaded = false;
    }
    return this.qua1Value;
  }

  public int getAndroidEnableQua2V3()
  {
    // Same caching as getAndroidEnableQua1, but the default is 1.
    if (this.qua2Loaded)
    {
      this.qua2Value = this.prefs.getInt("key_android_enable_qua2_v3", 1);
      this.qua2Loaded = false;
    }
    return this.qua2Value;
  }

  // stored value is only valid for the core version it was written with; -1 otherwise
  public int getTbsGeneralFeatureSwitch(String feature)
  {
    // A null core version gives -1 before any lookup. Names are lower-cased as in the setter, so
    // "WebGL" and "webgl" read the same entry.
    String coreVersion = TbsManager.getCoreInfo().getCoreVersion();
    if (coreVersion == null)
      return -1;
    if (!this.prefs.contains("key_tbs_general_feature_switch_" + feature.toLowerCase()))
      return -1;
    if (!this.prefs.contains("key_tbs_general_feature_switch_core_version_" + feature.toLowerCase()))
      return -1;
    if (!coreVersion.equals(this.prefs.getString("key_tbs_general_feature_switch_core_version_" + feature.toLowerCase(), "")))
      return -1;
    return this.prefs.getInt("key_tbs_general_feature_switch_" + feature.toLowerCase(), -1);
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

  public byte getWupRsaAesEncryptType()
  {
    // The stored int is cast to byte; 2 when nothing was stored.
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

  public int getTbsGameFwServiceEnv()
  {
    int env = 0;
    int stored = this.prefs.getInt("key_tbs_game_fw_service_env", 0);
    // Any stored value outside 0 to 2 reads as 0, which matches the setter's range.
    if ((stored <= 2) && (stored >= 0))
      env = stored;
    return env;
  }

  /**
   * Returns the current id and stores the next one modulo 9999, so ids cycle through 0 to 9998;
   * for example 9998 is returned and 0 is saved. The flag picks one of two separate counters.
   */
  public int nextStatDataId(boolean miniqb)
  {
    String key;
    if (miniqb)
      key = "key_wup_miniqb_stat_data_id";
    else
      key = "key_wup_stat_data_id";
    int id = this.prefs.getInt(key, 0);
    SharedPreferences.Editor changes = this.prefs.edit();
    changes.putInt(key, (id + 1) % 9999);
    // apply updates the in-memory value at once, so the next call sees the incremented id even
    // before the disk write finishes.
    commitEditor(changes);
    return id;
  }

  public int nextWupPliDataId()
  {
    // Same cycle as nextStatDataId, on its own key.
    int id = this.prefs.getInt("key_wup_pli_data_id", 0);
    SharedPreferences.Editor changes = this.prefs.edit();
    changes.putInt("key_wup_pli_data_id", (id + 1) % 9999);
    commitEditor(changes);
    return id;
  }

  public boolean shouldMergeQbGuid()
  {
    // Only committed values are seen, so a value staged by setShouldMergeQbGuid in batch mode is
    // not read here until flush(); false when unset.
    return this.prefs.getBoolean("key_should_merger_qb_guid", false);
  }
}
