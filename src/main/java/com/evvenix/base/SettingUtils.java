/*
 * Persists video-playback preferences in Android SharedPreferences through static methods that
 * each open a preferences file from GameApplicationContext.mContext, so that context must be
 * non-null before any call. Lasting settings and per-URL resume positions live in the PLAY_SETTING
 * file. These settings are the hardware flag, the quality, the tip and guide flags and the network
 * choice. The quality-and-URL choice for each item lives in PLAY_SETTING_TMP. Keeping the two
 * files apart lets clearCurrentPlayUrl wipe every current-play entry without touching the lasting
 * settings. Every write uses commit, which saves synchronously before returning.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.evvenix.support.component.util.StringUtils;

public class SettingUtils {
	// 播放相关
	protected static final String PLAY_SETTING = "PLAY_SETTING";

	/**
	 * Separate file holding only "quality#url" entries keyed by the hashed item key;
	 * clearCurrentPlayUrl empties it as a whole.
	 */
	protected static final String PLAY_SETTING_TMP = "PLAY_SETTING_TMP";
	// 默认硬件加速
	protected static final String KEY_PLAY_SETTING_HARDWARE = "KEY_HARDWARE";
	// 默认清晰度
	protected static final String KEY_PLAY_SETTING_QUALITY = "KEY_QUALITY";

	protected static final String KEY_PLAY_SETTING_HARDWARE_TIP = "KEY_HARDWARE_TIP";

	protected static final String KEY_PLAY_SETTING_PLAY_POS = "KEY_PLAY_POS";

	protected static final String KEY_PLAY_SETTING_VIDEO_GUIDE = "KEY_VIDEO_GUIDE";
	protected static final String KEY_PLAY_SETTING_VIDEO_USER_NETWORK = "KEY_USE_NETWORK";
	protected static final String QUALYT_SD = "标清";
	protected static final String QUALYT_HD = "高清";
	protected static final String QUALYT_SHD = "超清";

	private SettingUtils() {

	}

	/**
	 * The hardware flag is stored as a String, not a boolean, so with nothing saved the result is
	 * the string "false".
	 */
	public static String getDefaultHardWare() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_PLAY_SETTING_HARDWARE, "false");
	}

	public static void setHardWare(String hardWare) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_PLAY_SETTING_HARDWARE, hardWare);
		editor.commit();
	}

	public static String getDefaultQuality() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		return sp.getString(KEY_PLAY_SETTING_QUALITY, "sd");
	}

	/**
	 * Maps the stored quality code with the same rules as getDefaultQualityTitleByQuality: "sd",
	 * "hd" and "shd" give their titles, and a missing or any other code, e.g. "4k", gives
	 * QUALYT_SD.
	 */
	public static String getDefaultQualityTitle() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		String cuqaulity = sp.getString(KEY_PLAY_SETTING_QUALITY, "sd");
		String qualtiyTitle = "";
		if ("sd".equals(cuqaulity)) {
			qualtiyTitle = QUALYT_SD;
		} else if ("hd".equals(cuqaulity)) {
			qualtiyTitle = QUALYT_HD;
		} else if ("shd".equals(cuqaulity)) {
            qualtiyTitle = QUALYT_SHD;
        } else {
			qualtiyTitle = QUALYT_SD;
		}
		return qualtiyTitle;

	}

	/**
	 * A null code is accepted because each comparison calls equals on the literal, and null falls
	 * through to QUALYT_SD.
	 */
	public static String getDefaultQualityTitleByQuality(String cuqaulity) {
		String qualtiyTitle = "";
		if ("sd".equals(cuqaulity)) {
			qualtiyTitle = QUALYT_SD;
		} else if ("hd".equals(cuqaulity)) {
			qualtiyTitle = QUALYT_HD;
		} else if ("shd".equals(cuqaulity)) {
            qualtiyTitle = QUALYT_SHD;
        } else {
            qualtiyTitle = QUALYT_SD;
        }
		return qualtiyTitle;

	}

	public static void setQuality(String quality) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(KEY_PLAY_SETTING_QUALITY, quality);
		editor.commit();
	}

	public static boolean isHardWareTip() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PLAY_SETTING_HARDWARE_TIP, false);
	}

	public static void setHardWareTips(boolean useHardWare) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_PLAY_SETTING_HARDWARE_TIP, useHardWare);
		editor.commit();
	}

	/**
	 * Looks up the resume position under StringUtils.getMD5Str(playUrl) in PLAY_SETTING; a null,
	 * empty or never-saved URL gives 0, and a stored negative value is clamped to 0.
	 */
	public static int getPlayPos(String playUrl) {
		int pos = 0;
		if (!TextUtils.isEmpty(playUrl)) {
			SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
					Context.MODE_PRIVATE);
			pos = sp.getInt(StringUtils.getMD5Str(playUrl), 0);
		}
		if (pos < 0) {
			pos = 0;
		}
		return pos;
	}

	public static void setPlayPos(String playUrl, int stopTimes) {
		// A stopTimes of 0 is never written, so saving 0 leaves any earlier position in place:
		// after setPlayPos(url, 5000) then setPlayPos(url, 0), getPlayPos(url) still returns 5000.
		// Negative values are written but read back as 0.
		if (stopTimes != 0) {
			if (!TextUtils.isEmpty(playUrl)) {
				SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
						Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putInt(StringUtils.getMD5Str(playUrl), stopTimes);
				editor.commit();
			}
		}
	}

	public static boolean isGuide() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_PLAY_SETTING_VIDEO_GUIDE, false);
	}

	public static void setGuide(boolean isGuide) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean(KEY_PLAY_SETTING_VIDEO_GUIDE, isGuide);
		editor.commit();
	}

	/**
	 * Splits the "quality#url" entry from setCurrentPlayUrl; with exactly two parts the stored URL
	 * is returned only if its quality equals defaultQuality, so "hd#u1" gives "u1" for "hd" and
	 * defaultUrl for "sd". An entry not splitting into two parts, as when the URL contains '#', is
	 * returned whole. defaultQuality must be non-null once a two-part entry exists.
	 */
	public static String getCurrentPlayUrl(String key, String defaultUrl, String defaultQuality) {
		String tmpPlayUrl = defaultUrl;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING_TMP,
					Context.MODE_PRIVATE);
			String currentPlayUrl = sp.getString(StringUtils.getMD5Str(key), "");
			if (!TextUtils.isEmpty(currentPlayUrl)) {
				String[] temp = currentPlayUrl.split("#");
				if (temp != null && temp.length == 2) {
					if (defaultQuality.equals(temp[0])) {
						tmpPlayUrl = temp[1];
					}
				} else {
					tmpPlayUrl = currentPlayUrl;
				}
			}
		}

		return tmpPlayUrl;
	}

	/**
	 * With a two-part entry the result always equals the stored quality, since a match returns
	 * defaultQuality, the same string; e.g. "shd#u1" with default "sd" gives "shd". Other entries
	 * are returned whole.
	 */
	public static String getCurrentPlayQuality(String key, String defaultQuality) {
		String tmpQuality = defaultQuality;
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING_TMP,
					Context.MODE_PRIVATE);
			String currentPlayQuality = sp.getString(StringUtils.getMD5Str(key), "");
			if (!TextUtils.isEmpty(currentPlayQuality)) {
				String[] temp = currentPlayQuality.split("#");
				if (temp != null && temp.length == 2) {
					if (!defaultQuality.equals(temp[0])) {
						tmpQuality = temp[0];
					}
				} else {
					tmpQuality = currentPlayQuality;
				}
			}
		}

		return tmpQuality;
	}

	public static void setCurrentPlayUrl(String key, String playUrl, String quality) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING_TMP,
					Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// The order "quality#url" must stay as is, since both getters read part 0 as the
			// quality and part 1 as the URL.
			editor.putString(StringUtils.getMD5Str(key), quality + "#" + playUrl);
			editor.commit();
		}
	}

	public static void clearCurrentPlayUrl() {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING_TMP,
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Both branches return the stored flag: when the two differ the stored one is returned, and
	 * when they match isWifiNetwork equals it, so with nothing saved the result is false whatever
	 * isWifiNetwork is.
	 */
	public static boolean isUseNetworkPlay(boolean isWifiNetwork) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		boolean isUseNetworkPlay = sp.getBoolean(KEY_PLAY_SETTING_VIDEO_USER_NETWORK, false);
		if (isUseNetworkPlay != isWifiNetwork) {
			return isUseNetworkPlay;
		} else {
			return isWifiNetwork;
		}
	}

	public static void setUseNetworkPlay(boolean isUseNetworkPlay) {
		SharedPreferences sp = GameApplicationContext.mContext.getSharedPreferences(PLAY_SETTING,
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(KEY_PLAY_SETTING_VIDEO_USER_NETWORK, isUseNetworkPlay);
		edit.commit();
	}

	public static void clearShareData() {
		clearCurrentPlayUrl();
	}

}
