/*
 * Keeps one device id for the app. getLocalDeviceId reads it from three stores in turn: a system
 * settings key, a file on external storage and the default shared preferences. When found, the id
 * is written to the other two stores, and init publishes it to AppEngine's user info and
 * AppContext. When none has it, getDeviceIdFromNet posts CPU serial, IMEI, MAC or IP and operator
 * to the server, and the returned id is published and written to all three stores. init must run
 * first, because every other method uses mContext.
 */
package com.evvenix.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.evvenix.AppContext;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.bean.DeviceBean;
import com.evvenix.report.dao.GetDeviceIdDao;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备上报管理器
 */
public class DevInfoCollectManager {

    /**
     * Key of the id in the default shared preferences.
     */
    private static final String DEVICE_ID = "device_id";
    /**
     * Key of the id in Settings.System.
     */
    private static final String ZHANGYOUBAO_ID = "zhangyoubaoId";
    /**
     * File name under SdCardUtil.getDeviceIdPath(); the read and the write use the same path and
     * name.
     */
    private static final String DEVICE_FILE_NAME = "device_id";
    /**
     * Network type for which getMac sends the MAC address instead of an IP.
     */
    private static final String WIFI_NET_TYPE = "WIFI";
    /**
     * These values say in which store the id was found; saveDecieId then writes it to the other
     * stores. FOUND_NOWHERE means none, so it writes all three.
     */
    private static final int FOUND_NOWHERE = 0;
    private static final int FOUND_IN_SETTINGS = 1;
    private static final int FOUND_ON_SD_CARD = 2;
    private static final int FOUND_IN_PREFERENCES = 3;

    /**
     * Set by init and held for the singleton's lifetime.
     */
    private Context mContext;

    private static DevInfoCollectManager sInstance;

    /**
     * Lazily creates the single instance, checking again inside the class lock so concurrent first
     * calls build only one.
     */
    public static DevInfoCollectManager getInstance() {
        if (sInstance == null) {
            synchronized (DevInfoCollectManager.class) {
                if (sInstance == null) {
                    sInstance = new DevInfoCollectManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        /**获取本地设备ID***/
        String deviceId = getLocalDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            getDeviceIdFromNet();
        } else {
            AppEngine.getInstance().getUserInfoHelper().setDeviceId(deviceId);
            AppContext.getInstance().setDeviceId(deviceId);
        }
    }

    /**
     * 返回本地设备id
     * @return 本地设备ID，可能为空
     */
    public String getLocalDeviceId() {
        // May return "" if the first read throws, or null when every store is empty, since both
        // the settings lookup and the preferences default can give null; callers test with
        // TextUtils.isEmpty, which treats both as empty.
        String deviceId = "";
        try {
            deviceId = Settings.System.getString(mContext.getContentResolver(), ZHANGYOUBAO_ID);
            // countType names the last store consulted. If settings are empty and the file holds
            // "abc", it ends as FOUND_ON_SD_CARD, and settings and preferences are then written.
            int countType = FOUND_IN_SETTINGS;
            if (TextUtils.isEmpty(deviceId)) {
                String filePath = SdCardUtil.getDeviceIdPath();
                deviceId = FileUtils.getStringFromSd(filePath + DEVICE_FILE_NAME);
                countType = FOUND_ON_SD_CARD;
                if (TextUtils.isEmpty(deviceId)) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    deviceId = sharedPreferences.getString(DEVICE_ID, null);
                    countType = FOUND_IN_PREFERENCES;
                }
            }
            if (!TextUtils.isEmpty(deviceId)) {
                saveDecieId(deviceId, countType);
            }
        } catch (Exception e) {
            // On any exception, the method returns whatever value deviceId held when it failed.
            LogTool.d("");
        }
        return deviceId;
    }

    /**
     * 保存设备ID到系統表，SharedPreferences，sdcard中
     * @param deviceId 设备id
     * @param countType 设备id已经保存到哪些表
     */
    public void saveDecieId(final String deviceId, final int countType) {
        // new Handler() binds to the calling thread's Looper, so the writes run later on that
        // thread, and the caller needs a Looper; from getLocalDeviceId a failure here is caught by
        // its catch.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                switch (countType) {
                    case FOUND_NOWHERE:
                        saveSettingDeviceId(deviceId);
                        saveSpDeviceId(deviceId);
                        saveSDCardDeviceId(deviceId);
                        break;
                    case FOUND_IN_SETTINGS:
                        saveSpDeviceId(deviceId);
                        saveSDCardDeviceId(deviceId);
                        break;
                    case FOUND_ON_SD_CARD:
                        saveSettingDeviceId(deviceId);
                        saveSpDeviceId(deviceId);
                        break;
                    case FOUND_IN_PREFERENCES:
                        saveSettingDeviceId(deviceId);
                        saveSDCardDeviceId(deviceId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 保存设备ID到系統表中
     * @param deviceId 设备id
     */
    public void saveSettingDeviceId(String deviceId) {
        try {
            // Writing system settings can throw, for example without permission to write them; the
            // exception is dropped so that the other store writes in the same run still happen.
            Settings.System.putString(mContext.getContentResolver(), ZHANGYOUBAO_ID, deviceId);
        } catch (Exception e) {
        }
    }

    /**
     * 保存设备ID到SharedPreferences中
     * @param deviceId 设备id
     */
    public void saveSpDeviceId(String deviceId) {
        //SharedPreferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(DEVICE_ID, deviceId);
        // commit writes synchronously on the handler's thread.
        editor.commit();
    }

    /**
     * 保存设备ID到Sdcard中
     * @param deviceId 设备id
     */
    public void saveSDCardDeviceId(String deviceId) {
        //SD
        String filePath = SdCardUtil.getDeviceIdPath();
        FileUtils.writeString2Sd(deviceId, filePath, DEVICE_FILE_NAME);
    }

    /**
     * 获取设备id
     */
    public void getDeviceIdFromNet() {
        GetDeviceIdDao getDeviceIdDao = new GetDeviceIdDao();
        getDeviceIdDao.setListener(new IRequestStatusListener() {

            @Override
            public void onSuccess(int what, BaseBean baseBean) {
                // 1000 matches the request code passed to getDeviceIdNet below; responses for
                // other codes are ignored.
                if (what == 1000) {
                    try {
                        // A failed cast or a missing field ends silently, leaving the id unset.
                        DeviceBean deviceBean = (DeviceBean) baseBean;
                        if (deviceBean != null && deviceBean.getData() != null) {
                            String deviceId = deviceBean.getData().getDevice_id();
                            if (!TextUtils.isEmpty(deviceId)) {
                                AppEngine.getInstance().getUserInfoHelper().setDeviceId(deviceId);
                                AppContext.getInstance().setDeviceId(deviceId);
                                // FOUND_NOWHERE: a server id is in none of the stores yet, so all
                                // three are written.
                                saveDecieId(deviceId, FOUND_NOWHERE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError, int what) {
            }

            @Override
            public void onStart(int what) {
            }
        });
        Map<String, String> postParams = new HashMap<String, String>();
        String cpu = AndroidApiUtils.getCPUSerial();
        String imei = AndroidApiUtils.getIMEI(mContext);
        // MAC address on WIFI, IP address on other networks, "" when the type is unknown.
        String mac = getMac();
        String operator = AndroidApiUtils.getOperators(mContext);
        postParams.put("cpu", cpu);
        postParams.put("imei_idfa", imei);
        postParams.put("mac", mac);
        postParams.put("operator", operator);
        // Errors are ignored in the listener, so a failed request leaves no id until init runs
        // again.
        getDeviceIdDao.getDeviceIdNet(1000, postParams);
    }

    private String getMac() {
        String type = AndroidApiUtils.GetNetworkType(mContext);
        String info = "";
        if (!TextUtils.isEmpty(type)) {
            if (WIFI_NET_TYPE.equals(type)) {
                info = AndroidApiUtils.getLocalMacAddress(mContext);
            } else {
                info = AndroidApiUtils.getIpAddress();
            }
        }
        return info;
    }
}
