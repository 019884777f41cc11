/*
 * Decides whether each advert slot may show ads, requests adverts in the background, fires
 * tracking beacons and routes taps on adverts. The decision combines remote switches, the
 * pure-channel check, VIP status and whether the device is on Wi-Fi. A request carries a large
 * device, user and location parameter map. Each request key is the manifest meta-data value for
 * the slot plus a running counter, placementPos, and getAdvertData rebuilds the same key to read
 * adverts back from the cache. The constructor starts a Baidu location client whose fixes fill the
 * geo fields read by getParams, so onDestroy must be called on the same instance. Show, load and
 * click beacons get their placeholders filled and are retried a limited number of times; a click
 * opens a download, a web page or an in-app page, and a one-shot login receiver replays the last
 * advert opened.
 */
package com.evvenix.advert.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvenix.GlobalDefine;
import com.evvenix.advert.bean.AdvertConfigBean;
import com.evvenix.advert.bean.AdvertCpsResult;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.BeaconsDetailBean;
import com.evvenix.advert.bean.DownLoadAppInfo;
import com.evvenix.advert.bean.DownLoadDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.ReportInfoBean;
import com.evvenix.advert.bean.RequestDetailObject;
import com.evvenix.advert.dao.AdvertDao;
import com.evvenix.advert.utils.AdvertPerference;
import com.evvenix.base.AdvertHelper;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GDTSpecialDownloadInfo;
import com.evvenix.permission.PermissionManager;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.ChannelUtil;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance owns the location client, the download receiver and the login receiver, so each
 * register call must be paired with its unregister or destroy call on that same instance.
 * mContext, advertCloseListener, setShowingAd and getSiteParams are inherited from AdvertHelper.
 */
public class AdvertManager extends AdvertHelper {
    public static final int ZERO_POS = 0;
    public static final String TAG = AdvertManager.class.getSimpleName();
    /**
     * Every getUA call overwrites this shared static. GetAdvertDataTask declares its own field
     * with the same name, which hides this one inside the task.
     */
    public static String uaValue;
    /**
     * These are the values a beacon's type field is compared against in the private
     * sendAdvertReport. GET and HEADER are both sent through sendGetAdvertReport, and a beacon
     * whose type matches none of the three is never sent.
     */
    public static String REPORT_METHOD_GET = "url_get";
    public static String REPORT_METHOD_POST = "url_post";
    public static String REPORT_METHOD_HEADER = "url_header";
    /**
     * Material type values. In this class only MATERIALS_IMAGE is checked, by getOneIamgePath,
     * which ignores the other material types.
     */
    public static String MATERIALS_IMAGE = "img";
    public static String MATERIALS_MULTI_IMAGE = "multi_img";
    public static String MATERIALS_TXT = "txt";
    public static String MATERIALS_MULTI_TXT = "multi_txt";
    public static String MATERIALS_VIDEO = "video";
    public static String MATERIALS_FEEDS = "feeds";
    public static String MATERIALS_HTML = "html";
    /**
     * Target type values that goToAdvertDetail dispatches on. A target type outside this list
     * opens nothing, but it still sends a click report.
     */
    public static String TARGET_DOWNLOAD = "download";
    public static String TARGET_INNERURL = "inner_url";
    public static String TARGET_OUTTERURL = "outter_url";
    public static String TARGET_TOPIC = "topic";
    public static String TARGET_LIVE_SHOW = "liveshow";
    public static String TARGET_RAID = "raid";
    public static String TARGET_X5_INNERURL = "x5_inner_url";
    /**
     * dst_type values of a download target. "app" downloads directly, and only when the URL looks
     * like an APK; "app_req" opens AdvertTargetActivity with the URL instead.
     */
    public static String DOWNLOAD_TYPE_COMMON = "app";
    public static String DOWNLOAD_TYPE_REQ = "app_req";
    /**
     * getParams compares its placements argument against these two values to decide which slot
     * width and height to send; any other value sends no size.
     */
    public static String ADVERT_FEEDS_TAG = "advert_feeds_tag";
    public static String ADVERT_SPLASH_TAG = "advert_splash_tag";
    /**
     * 请求广告参数
     */
    private static final String API = "ads.get";
    /**
     * Form keys in bracket notation for the ads request assembled by getParams. Each key carries
     * one app, geo, user, device or slot attribute.
     */
    private static final String APP_NAME = "params[app][name]";
    private static final String APP_VERSION = "params[app][version]";
    private static final String APP_PACKAGE = "params[app][package_name]";
    private static final String GEO_LONGITUDE = "params[geo][longitude]";
    private static final String GEO_LATITUDE = "params[geo][latitude]";
    private static final String GEO_ALTITUDE = "params[geo][altitude]";
    private static final String GEO_ACCU = "params[geo][accu]";
    private static final String GEO_TYPE = "params[geo][type]";
    private static final String GEO_GDT_LAT = "params[geo][gdt_lat]";
    private static final String GEO_GDT_LNG = "params[geo][gdt_lng]";
    private static final String GEO_GDT_COORDTIME = "params[geo][gdt_coordtime]";
    private static final String USER_ID = "params[user][id]";
    private static final String USER_GENDER = "params[user][gender]";
    private static final String DEVICE_ANDROID_ID = "params[device][android_id]";
    private static final String DEVICE_AAID = "params[device][aaid]";
    private static final String DEVICE_BN = "params[device][bn]";
    private static final String DEVICE_CARRIER = "params[device][carrier]";
    private static final String DEVICE_ICCID = "params[device][iccid]";
    private static final String DEVICE_IMEI = "params[device][imei]";
    private static final String DEVICE_IMSI = "params[device][imsi]";
    private static final String DEVICE_JB = "params[device][jb]";
    private static final String DEVICE_KST = "params[device][kst]";
    private static final String DEVICE_RM = "params[device][rm]";
    private static final String DEVICE_RS = "params[device][rs]";
    private static final String DEVICE_SD = "params[device][sd]";
    private static final String DEVICE_MANU = "params[device][manu]";
    private static final String DEVICE_MCC = "params[device][mcc]";
    private static final String DEVICE_MNC = "params[device][mnc]";
    private static final String DEVICE_MT = "params[device][mt]";
    private static final String DEVICE_NET = "params[device][network]";
    private static final String DEVICE_OS = "params[device][os]";
    private static final String DEVICE_OS_VER = "params[device][os_version]";
    private static final String DEVICE_DN = "params[device][dn]";
    private static final String DEVICE_UA = "params[device][ua]";
    private static final String DEVICE_SCREEN_WIDTH = "params[device][screen_wight]";
    private static final String DEVICE_SCREEN_HIGHT = "params[device][screen_height]";
    private static final String DEVICE_DENSITY = "params[device][density]";
    private static final String DEVICE_EXT_LOCALE = "params[device][ext][locale]";
    private static final String DEVICE_EXT_ORIENTATION = "params[device][ext][orientation]";
    private static final String OS = "android";
    private static final String ADVERT_POS = "params[ads_position_info][position]";
    private static final String ADVERT_NUM = "params[ads_position_info][nums]";
    private static final String ADVERT_WIDTH = "params[ads_position_info][width]";
    private static final String ADVERT_HIGHT = "params[ads_position_info][height]";
    private static final String ADVERT_SUPPORT_CHANNEL = "params[ads_position_info][support_ads_channel]";
    /**
     * Compared with the result of AndroidApiUtils.GetNetworkType in getNetType, which reports "1"
     * for Wi-Fi and "0" otherwise.
     */
    public static final String WIFI_NET_TYPE = "WIFI";
    public static final String WIFI = "WIFI";
    //Feeds
    public static final String FEEDS_TITLE = "标题";
    public static final String FEEDS_CONTENT = "描述";
    public static final String FEEDS_PIC = "封面";
    /**
     * Slot size sent when placements equals ADVERT_FEEDS_TAG. The splash pair below is sent for
     * ADVERT_SPLASH_TAG.
     */
    public static final String FEEDS_WIDTH = "308";
    public static final String FEEDS_HIGHT = "230";
    //Splash
    public static final String SPLASH_WIDTH = "540";
    public static final String SPLASH_HIGHT = "960";
    //Video
    public static final String VIDEO_PIC = "图片";
    //FlashBox
    public static final String FLASH_TITLE = "标题";
    public static final String FLASH_PIC = "图片";
    //News_Detail
    public static final String NEWS_DETAIL_ATTR_TITLE = "标题";
    public static final String NEWS_DETAIL_ATTR_PIC = "图片";
    //Feeds_Comments
    public static final String FEEDS_ATTR_CONTENT = "内容";
    public static final String FEEDS_ATTR_NICKNAME = "昵称";
    public static final String FEEDS_ATTR_AVATAR_PIC = "头像";

    /**
     * 广告请求位置标识
     */
    public static final String SPLASH = "SPLASH_MODE";
    /**
     * Slot tags are the shared vocabulary of this class. They select the on/off switch in
     * getAdvertEnabled, the position list in getAdvertPosition and the manifest meta-data key in
     * getConfigValue.
     */
    public static final String NEWS = "NEWS_MODE";
    public static final String NEWS_DETAIL = "NEWS_DETAIL_MODE";
    public static final String FLASH_BOX = "FLASH_BOX_MODE";
    public static final String VIDEO = "VIDEO_MODE";
    public static final String FEEDS = "FEEDS_MODE";
    public static final String ADMIN_MESSAGE = "ZYXB_MODE";
    public static final String BANNER_FAXIAN = "BANNER_FAXIAN_MODE";
    public static final String ADVERT_SPLASH = "advert_splash";
    /**
     * 广告总开关
     */
    private static final String ADVERT_SWITCH_ENABLE = "1";
    /**
     * Keys of the on/off switches. Most are read from UcmManager, while the two not-Wi-Fi switches
     * are read from AdvertPerference.
     */
    public static final String UCM_SWITCH_ADVERT_SPLASH = "f_switch_advert_splash";
    public static final String UCM_SWITCH_ADVERT_SQUARE = "f_switch_advert_guangchang";
    public static final String UCM_SWITCH_ADVERT_NEWS = "f_switch_advert_zixun";
    public static final String UCM_SWITCH_ADVERT_NEWS_DETAIL = "f_switch_advert_zixun_xiangqing";
    public static final String UCM_SWITCH_ADVERT_NEWS_FLASHBOX = "f_switch_advert_zixun_flashbox";
    public static final String UCM_SWITCH_ADVERT_VIDEO = "f_switch_advert_video";
    public static final String UCM_SWITCH_ADVERT_NOT_WIFI = "f_switch_advert_not_wifi";
    public static final String UCM_SWITCH_SPLASH_ADVERT_NOT_WIFI = "f_switch_splash_advert_not_wifi";
    public static final String UCM_SWITCH_WIFI_DOWNLOAD_DIALOG = "f_advert_wifi_download_dialog";
    public static final String COMMON_NOT_WIFI = "not_wifi";
    public static final String SPLASH_NOT_WIFI = "splash_not_wifi";
    /**
     * Duration config keys read by getAdvertTime. When a value fails to parse, DEFAULT_SPLASH_TIME
     * (3) or DEFAULT_SPLASH_BACKGROUND_TIME (600) is used instead.
     */
    public static final String UCM_ADVERT_SPLASH_TIME = "f_advert_splash_time";
    public static final String UCM_ADVERT_SPLASH_BACKGROUND_TIME = "f_advert_splash_background";
    public static final String UCM_CONFIG_NEWS_PRELOAD_COUNT = "f_config_preload_count";
    public static final int NEWS_PRLOAD_COUNT = 5;
    public static final int NEWS_PAGE_LIST = 20;

    public static final int DEFAULT_SPLASH_TIME = 3;
    public static final int DEFAULT_SPLASH_BACKGROUND_TIME = 600;
    public static final String UCM_SWITCH_ADVERT_GAME_BANNER = "f_switch_advert_faxian_banner";
    public static final String UCM_SWITCH_ADMIN_MESSAGE = "f_switch_advert_zyxb";
    /**
     * 广告位
     */
    public static final String UCM_ADVERT_SQUARE_POSITION = "f_advert_xinxiliu_guanchang";
    public static final String UCM_ADVERT_NEWS_POSITION = "f_advert_xinxiliu_zixun";
    public static final String UCM_ADVERT_FlASHBOX_POSITION = "f_advert_flashbox";
    public static final String DEFAULT_SQUARE_POSITION = "6,14,26,38,50";
    public static final String DEFAULT_NEWS_POSITION = "6,14,26,38,50";
    public static final String DEFAULT_FLASHBOX_POSITION = "9";
    /**
     * Subtracted from every configured position to turn the 1-based config values into 0-based
     * list indices.
     */
    public static final int UCM_POSITION_START_INDEX = 1;
    /**
     * Listener request codes. ONE is the advert content request, TWO is every beacon report
     * (SendReportTask checks it), THREE is the config request and FOUR is the cps request.
     */
    public static final int REQUEST_CODE_ONE = 100;
    public static final int REQUEST_CODE_TWO = 101;
    public static final int REQUEST_CODE_THREE = 102;
    public static final int REQUEST_CODE_FOUR = 103;
    /**
     * 广告上报参数
     */
    public static final String INFO_ID = "info_id";
    public static final String TYPE = "type";
    public static final String TYPE_ADVERT = "4";
    public static final String CONTENT_ID = "topic_id";
    public static final String APP_START_TIME = "app_start_time";
    public static final String ADVERT_DOWNLOAD_POS = "pos";
    public static final String REPORT_SHOW = "report_show";
    public static final String REPORT_LOAD = "report_load";
    public static final String REPORT_SUCCESS = "report_success";
    public static final String REPORT_FAILED = "report_failed";
    public static final String REPORT_CLICK = "report_click";
    public static final String REPORT_DOWNLOAD = "report_download";
    public static final String REPORT_WATCH = "report_watch";
    /**
     * URL and parameter placeholders. getEndUrl replaces them inside URLs, and reportURL replaces
     * them when they are whole query or header values. The screen and advert coordinate
     * placeholders are filled from getSiteParams, and only for click reports or when opening an
     * advert target.
     */
    public static final String SCR_DOWN_X = "${scr-down-x}";

    public static final String SCR_DOWN_Y = "${scr-down-y}";

    public static final String SCR_UP_X = "${scr-up-x}";

    public static final String SCR_UP_Y = "${scr-up-y}";

    public static final String TIME = "${time}";

    public static final String TIMESTAMP = "${timestamp}";//unix timestamp value,precision :millisecond

    public static final String UTC = "${utc}";
    public static final String MICROTIME = "${microtime}";

    public static final String AD_DOWN_X = "${ad-down-x}";

    public static final String AD_DOWN_Y = "${ad-down-y}";

    public static final String AD_UP_X = "${ad-up-x}";

    public static final String AD_UP_Y = "${ad-up-y}";
    /**
     * Show status set while a show report is in flight. reportShowEvent skips an advert whose
     * status is REPORTING or REPORT_SUCCESS, so a show is reported at most once unless it failed.
     */
    public static final String REPORTING = "reporting";
    /**
     * 闪屏广告控制
     */
    private SplashAdvertControll advertControll;
    /**
     * 区分游戏
     */
    public static final String LOL_GAME = "lol";
    /**
     * DELETE_FILE_TIME
     */
    public static final int DEFAULT_DELETE_TIME = 48;
    public static final String UCM_CONFIG_DELETE_TIME = "f_config_delete_time";
    /**
     * Name of the preferences file and the key inside it that hold the first-run timestamp used by
     * autoDeleteFile.
     */
    public static final String DELETE_TIME = "delete_file_TIME";
    public static final String DELETE_FILE = "delete_file";
    /**
     * * 腾讯广点通广告.
     */
    public static final String GDT_ADVERT = "gdt";

    public static final String UCM_FLASH_JUMP_TIME = "f_config_flash_jump_time";
    private Activity mActivity;
    private LoginResultReceiveBroadCast mLoginResultReceiveBroadCast;
    /**
     * The advert last opened by goToAdvertDetail. LoginResultReceiveBroadCast opens it again after
     * a login.
     */
    private AdvertDetailBean advertDetail;
    /**
     * Total number of send attempts for one report, counting the first send (see the trace in
     * SendReportTask).
     */
    public static final int MAX_REPORT_COUNT = 3;//尝试发送3次
    private LocationClient mLocationClient;
    private MyLocationListener myLocationListener;
    private AdvertDownloadReceiver receiver;
    /**
     * These geo fields are written by MyLocationListener and read by getParams on a worker thread.
     * Until the first location fix arrives they all stay 0.
     */
    private double mLatitude, mLongtitude;
    private double accu;
    private double altitude;
    private int locationType;
    private long mGeoGetTimeStamp;
    /**
     * Stays empty until a fix arrives that carries a city. While it is empty, MyLocationListener
     * keeps accepting new fixes.
     */
    private String mCity = "";
    /**
     * Running counter appended to NEWS and FEEDS placement keys. The requstAdvertData variants
     * reset it to 0 and simulateRequstAdvertData advances it.
     */
    private int placementPos = ZERO_POS;

    /**
     * Location updates begin as soon as the object is built, and they run until onDestroy stops
     * them.
     */
    public AdvertManager(Context context) {
        mContext = context;
        initBaiduLoc();
    }

    /**
     * 获取广告位
     *
     * @param tag
     * @return
     */
    public String[] getAdvertPosition(String tag) {
        String ucmKey;
        String defaultValue;
        // Only NEWS, FEEDS and FLASH_BOX have position config. Any other tag logs an error and
        // returns null, which callers treat as having no positions.
        switch (tag) {
            case NEWS:
                ucmKey = UCM_ADVERT_NEWS_POSITION;
                defaultValue = DEFAULT_NEWS_POSITION;
                break;
            case FEEDS:
                ucmKey = UCM_ADVERT_SQUARE_POSITION;
                defaultValue = DEFAULT_SQUARE_POSITION;
                break;
            case FLASH_BOX:
                ucmKey = UCM_ADVERT_FlASHBOX_POSITION;
                defaultValue = DEFAULT_FLASHBOX_POSITION;
                break;
            default:
                LogTool.e(String.format("Unknown advert tag:%s!", tag));
                return null;
        }
        return parsePositionArrayInner(ucmKey, defaultValue);
    }

    /**
     * 获取广告位
     *
     * @return
     */
    public int[] getAdvertPositionInt(String tag) {
        // For example, a stored NEWS value "6,14" gives the strings ["6","14"] and then the ints
        // [5,13]. A null string array stays null.
        String[] position = getAdvertPosition(tag);
        return parseIntArrayInner(position);
    }

    /**
     * One entry that is not a number, including one with a space such as " 14", makes the whole
     * result null. The array is sorted ascending so that getAdvertPosition(tag, index) can scan
     * positions in order.
     */
    private int[] parseIntArrayInner(@Nullable String[] strings) {
        int[] positions = null;
        try {
            if (strings != null) {
                positions = new int[strings.length];
                for (int i = 0; i < strings.length; i++) {
                    positions[i] = Integer.parseInt(strings[i]) - UCM_POSITION_START_INDEX;
                }
                Arrays.sort(positions);
            }

        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            positions = null;
        }
        return positions;
    }

    private String[] parsePositionArrayInner(String ucmKey, String defaultValue) {
        String[] positinsInner = null;
        // The default value is parsed only if splitting the stored value throws. An empty or blank
        // stored value leaves the result null, and that is then logged.
        String positions = AdvertPerference.getAdvertConfig(ucmKey);
        if (!TextUtils.isEmpty(positions) && !TextUtils.isEmpty(positions.trim())) {
            try {
                positinsInner = splitPositionArray(positions);
            } catch (Exception exception) {
                positinsInner = splitPositionArray(defaultValue);
                exception.printStackTrace();
            }
        }
        if (positinsInner == null) {
            LogTool.e(String.format("Config array parsed as null!, config=%s, default=%s", positions, defaultValue));
        }
        return positinsInner;
    }

    private String[] splitPositionArray(@NonNull String position) {
        // Trailing empty entries are dropped by String.split, but an empty middle entry such as
        // the one in "6,,14" stays in the array and later fails the integer parse.
        return position.split(",");
    }

    /**
     * 获取广告服务配置
     */
    public void getAdvertConfig() {
        // Sends the locally stored config version along with the request. On success the returned
        // adv_info and version replace the stored pair; on an error or an empty body the stored
        // config is left as it was.
        AdvertDao dao = new AdvertDao(mContext);
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean info) {
                if (info != null) {
                    AdvertConfigBean cBean = (AdvertConfigBean) info;
                    AdvertConfigBean.AdvertConfigInfo bean = cBean.getData();
                    if (bean != null) {
                        String msg = bean.getAdv_info();
                        String version = bean.getVersion();
                        AdvertPerference.saveAdertConfig(msg, version);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {

            }
        });
        dao.getAdvertConfig(REQUEST_CODE_THREE, TAG, AdvertPerference.getConfigVersion());
    }

    public void getAdvertCps() {
        // Works like getAdvertConfig, but the response body itself is cast to AdvertCpsBean and
        // saved through AdvertPerference.saveAdertCps.
        AdvertDao dao = new AdvertDao(mContext);
        dao.setListener(new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean info) {
                if (info != null) {
                    AdvertCpsResult.AdvertCpsBean bean = (AdvertCpsResult.AdvertCpsBean) info;
                    if (bean != null) {
                        AdvertPerference.saveAdertCps(bean);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {

            }
        });
        dao.getAdvertCps(REQUEST_CODE_FOUR, TAG, AdvertPerference.getConfigVersion());
    }

    /**
     * 发送广告加载请求
     *
     * @param tag
     */
    public void loadAdvertData(String tag) {
        // A splash request is dropped silently when PermissionManager reports that the app lacks
        // the permission it needs for adverts.
        if (SPLASH.equals(tag) && !PermissionManager.hasPermissionForAD(mContext)) {
            return;
        }
        // For example, if the meta-data value is "abc" and placementPos is 0, the first NEWS load
        // uses "<APP_NAME>_abc1" and the next one "<APP_NAME>_abc2".
        String position = getConfigValue(tag);
        if (NEWS.equals(tag) || FEEDS.equals(tag)) {
            position = position + (++placementPos);
        }
        Log.e("sendRequest", tag + "------" + position);
        // The switch is checked only after the counter has moved, so a disabled NEWS or FEEDS tag
        // still advances placementPos.
        if (getAdvertEnabled(tag)) {
            // execute() uses AsyncTask's default serial executor, so content requests run one at a
            // time. Reports use the thread-pool executor instead.
            new GetAdvertDataTask(tag, position).execute();
        }
    }

    @Override
    public boolean getSplashSwitch() {
        return getAdvertEnabled(AdvertManager.SPLASH);
    }

    /**
     * 根据ucm配置获取广告开关
     *
     * @param tag
     * @return
     */
    public static boolean getAdvertEnabled(String tag) {
        // Returns true only when the build is not a pure channel and the chosen switch text equals
        // "1". An unknown tag leaves enable null, so it returns false.
        boolean result = true;
        String enable = null;
        if (!ChannelUtil.isPureChannel(AppEngine.getInstance().getAdvertHelper().getmContext())) {
            switch (tag) {
                case NEWS:
                    // Logged-in VIP users get no NEWS, NEWS_DETAIL or FEEDS adverts. The other
                    // tags ignore VIP status.
                    if (!isVipCloseAdert()) {
                        enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_NEWS);
                    } else {
                        result = false;
                    }
                    break;
                case NEWS_DETAIL:
                    if (!isVipCloseAdert()) {
                        enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_NEWS_DETAIL);
                    } else {
                        result = false;
                    }
                    break;
                case FLASH_BOX:
                    enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_NEWS_FLASHBOX);
                    break;
                case FEEDS:
                    if (!isVipCloseAdert()) {
                        enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_SQUARE);
                    } else {
                        result = false;
                    }
                    break;
                case VIDEO:
                    enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_VIDEO);
                    break;
                case SPLASH:
                    enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_SPLASH);
                    break;
                case COMMON_NOT_WIFI:
                    enable = AdvertPerference.getAdvertConfig(UCM_SWITCH_ADVERT_NOT_WIFI);
                    break;
                case SPLASH_NOT_WIFI:
                    enable = AdvertPerference.getAdvertConfig(UCM_SWITCH_SPLASH_ADVERT_NOT_WIFI);
                    break;
                case BANNER_FAXIAN:
                    enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADVERT_GAME_BANNER);
                    break;
                case ADMIN_MESSAGE:
                    enable = UcmManager.getInstance().getConfig(UCM_SWITCH_ADMIN_MESSAGE);
                    break;
                default:
                    LogTool.e(String.format("Unknown advert tag:%s!", tag));
                    break;
            }
            if (TextUtils.isEmpty(enable) || !ADVERT_SWITCH_ENABLE.equals(enable)) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * VIP用户屏蔽广告
     *
     * @return
     */
    private static boolean isVipCloseAdert() {
        // Depends on getUser() being non-null whenever isLogin() is true; the && stops getUser()
        // from being called when the user is logged out.
        return AppEngine.getInstance().getUserInfoHelper().isLogin()
                && AppEngine.getInstance().getUserInfoHelper().isVipUser(
                AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip());

    }

    /**
     * 闪屏广告自动删除.
     */
    @Override
    public void autoDeleteFile() {
        // new Handler() binds to the calling thread's Looper, so the deletion runs later on that
        // same thread rather than in the background. The caller must therefore be on a thread that
        // has a Looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every file in the advert folder is deleted on every call, whatever the time
                    // window; only the second block below depends on the timestamp.
                    File file = new File(GlobalDefine.APP_PATH + "advert/");
                    if (file != null && file.exists() && file.isDirectory()) {
                        File[] files = file.listFiles();
                        // If listFiles returns null, the loop throws. The surrounding catch
                        // swallows that, and the timed cleanup below still runs.
                        for (File f : files) {
                            if (f != null && f.exists() && !f.isDirectory()) {

                                f.delete();
                            }
                        }
                    }
                } catch (Exception exception) {

                }
                try {
                    long currentTime = System.currentTimeMillis();//当前的时间戳
                    SharedPreferences sp = mContext.getSharedPreferences(DELETE_FILE, Context.MODE_PRIVATE);
                    long shareTime = sp.getLong(DELETE_TIME, 0);//sp 里面的时间戳
                    // On the first run only the current time is stored and nothing is deleted. The
                    // stored value is never rewritten later, so every later call measures from
                    // that first run.
                    if (shareTime == 0) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putLong(DELETE_TIME, currentTime);
                        editor.apply();
                    } else {
                        int deleteTime = DEFAULT_DELETE_TIME;
                        try {
                            String config = AdvertPerference.getAdvertConfig(UCM_CONFIG_DELETE_TIME);
                            if (!TextUtils.isEmpty(config)) {
                                deleteTime = Integer.valueOf(config);
                            }
                        } catch (Exception e) {

                        }
                        // For example, the default of 48 hours gives 48 × 60 × 60 × 1000 =
                        // 172,800,000 ms. A config value that does not parse keeps the default.
                        long millisecond = deleteTime * 60 * 60 * 1000;//配置的时间
                        long feetTime = shareTime + millisecond;//删除的时间点
                        // Because shareTime is never advanced, once the window has passed every
                        // later call clears DOWNLOAD_PATH again.
                        if (currentTime >= feetTime) {
                            File file = new File(AdvertDownLoadManager.DOWNLOAD_PATH);
                            if (file != null && file.exists() && file.isDirectory()) {

                                File[] files = file.listFiles();
                                for (File fil : files) {
                                    boolean isDelete = fil.delete();
                                    LogTool.e("deleteResult", isDelete + "");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "");
                }
            }
        });

    }

    /**
     * 获取 UA
     *
     * @return
     */
    public String getUA() {
        // A WebView has to be created on the main thread, which is why GetAdvertDataTask calls
        // this from onPreExecute. If creating it fails, "" is returned and stored.
        String ua = "";
        try {
            WebView webView = new WebView(mContext);
            webView.layout(0, 0, 0, 0);
            WebSettings WebViewSettings = webView.getSettings();
            ua = WebViewSettings.getUserAgentString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        uaValue = ua;
        return ua;
    }


    /**
     * SHA1 摘要
     */
    public static String getSHA(String info) {
        // Hashes the text's bytes in the platform default charset and returns 40 lowercase hex
        // characters. Any exception, including a null argument, yields "".
        String encryptStr = "";
        try {
            MessageDigest alg = MessageDigest.getInstance("SHA-1");
            alg.update(info.getBytes());
            byte[] signDigest = alg.digest();
            encryptStr = byte2hex(signDigest);
        } catch (Exception e) {

        }
        return encryptStr;
    }

    /**
     * 字符转换
     */
    public static String byte2hex(byte[] b) {
        // Each byte becomes two hex digits. For example, byte -1 → 0xFF & -1 = 255 → "ff", and
        // byte 10 → "a", which is padded to "0a".
        StringBuilder digest = new StringBuilder();
        for (int index = 0; index < b.length; index++) {
            String sTempt = Integer.toHexString(0xFF & b[index]);
            if (sTempt.length() == 1) {
                digest.append("0").append(sTempt);
            } else {
                digest.append(sTempt);
            }
        }
        return digest.toString();
    }

    /**
     * 从 meta-data 查询广告位配置
     *
     * @param key
     * @return
     */
    public String getConfigValue(String key) {
        // The result is APP_NAME, an underscore and the meta-data value for the key. A missing key
        // appends the text "null", because string concatenation renders null that way; any
        // exception returns "".
        String value = "";
        try {
            String channel = GlobalDefine.APP_NAME;
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            value = channel + "_" + bundle.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 发送广告上报
     *
     * @param report
     */
    public void sendAdvertReport(ReportInfoBean report) {
        // Runs on the thread pool so that reports do not queue behind content requests. The actual
        // send still happens in onPostExecute on the main thread.
        new SendReportTask(report).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 根据时间参数化链接
     *
     * @param url
     * @param timeStamp
     * @param microTimeStamp
     * @return 链接
     */
    public String getEndUrl(String url, String timeStamp, String microTimeStamp, String utc, boolean needSiteParams) {
        // A null or empty URL is returned unchanged. For example, with timeStamp "12" and
        // microTimeStamp "12345", "t=${time}&m=${timestamp}" becomes "t=12&m=12345", because
        // ${timestamp} and ${microtime} both take the millisecond value.
        if (!TextUtils.isEmpty(url)) {
            String end_url = url;
            if (end_url.contains(TIME)) {
                end_url = end_url.replace(TIME, timeStamp);
            }
            if (end_url.contains(MICROTIME)) {
                end_url = end_url.replace(MICROTIME, microTimeStamp);
            }
            if (end_url.contains(UTC)) {
                end_url = end_url.replace(UTC, utc);
            }
            if (end_url.contains(TIMESTAMP)) {
                end_url = end_url.replace(TIMESTAMP, microTimeStamp);
            }
            if (needSiteParams) {
                // The coordinate placeholders are filled only when the caller asks for site
                // parameters, that is, for a click report or when opening an advert target.
                HashMap<String, String> params = AppEngine.getInstance().getAdvertHelper().getSiteParams();
                if (end_url.contains(SCR_DOWN_X)) {
                    end_url = end_url.replace(SCR_DOWN_X, params.get("down_x"));
                }
                if (end_url.contains(SCR_DOWN_Y)) {
                    end_url = end_url.replace(SCR_DOWN_Y, params.get("down_y"));
                }
                if (end_url.contains(SCR_UP_X)) {
                    end_url = end_url.replace(SCR_UP_X, params.get("up_x"));
                }
                if (end_url.contains(SCR_UP_Y)) {
                    end_url = end_url.replace(SCR_UP_Y, params.get("up_y"));
                }
                if (end_url.contains(AD_DOWN_X)) {
                    end_url = end_url.replace(AD_DOWN_X, params.get("ad_down_x"));
                }
                if (end_url.contains(AD_DOWN_Y)) {
                    end_url = end_url.replace(AD_DOWN_Y, params.get("ad_down_y"));
                }
                if (end_url.contains(AD_UP_X)) {
                    end_url = end_url.replace(AD_UP_X, params.get("ad_up_x"));
                }
                if (end_url.contains(AD_UP_Y)) {
                    end_url = end_url.replace(AD_UP_Y, params.get("ad_up_y"));
                }

            }
            return end_url;
        } else {
            return url;
        }
    }

    /**
     * 初始化闪屏广告
     *
     * @param activity 载体Activity
     */
    @Override
    public void showSplashAdvert(Activity activity, boolean isGdt) {
        mActivity = activity;
        try {
            // A GDT splash skips the fresh request. Otherwise a request is sent, but it is
            // asynchronous, so the advert shown right after comes from what the cache already
            // holds.
            if (!isGdt) {
                requstAdvertData(AdvertManager.SPLASH);
            }
            AdvertDetailBean bean = this.getAdvertData(AdvertManager.SPLASH, 0);
            SplashAdvertControll splashAdvertControll = new SplashAdvertControll(activity,
                    advertCloseListener);
            // The show is reported before the view is set up; reportShowEvent does nothing when
            // the bean is null.
            reportShowEvent(bean);
            splashAdvertControll.initAdvert(bean);
        } catch (Exception ex) {
            // Any failure clears the showing flag and calls advertFinsh, so the splash screen
            // moves on instead of waiting.
            setShowingAd(false);
            if (advertCloseListener != null) {
                advertCloseListener.advertFinsh();
            }
        }

    }

    @Override
    public View getVideoAdvertView(Activity activity, View.OnClickListener clickListener) {
        View view = null;
        try {
            // Returns null unless the VIDEO switch is on and the cached advert has a local picture
            // named VIDEO_PIC. The show is reported only when a view will actually be built.
            if (AdvertManager.getAdvertEnabled(AdvertManager.VIDEO)) {
                VideoAdvertController videoAdvertController = new VideoAdvertController(activity);
                AdvertDetailBean bean = getAdvertData(AdvertManager.VIDEO, 0);
                String oneIamgePath = getOneIamgePath(bean, AdvertManager.VIDEO_PIC);
                if (!TextUtils.isEmpty(oneIamgePath)) {
                    reportShowEvent(bean);
                    view = videoAdvertController.getAdvertView(bean, oneIamgePath, clickListener);
                }
            }
        } catch (Exception exception) {
        }
        return view;
    }

    @Override
    public void sendVideoAdvertReq() {
        // Refreshes the VIDEO cache so that a later getVideoAdvertView call can find an advert.
        requstAdvertData(AdvertManager.VIDEO);
    }

    public String getOneIamgePath(AdvertDetailBean bean, String key) {
        try {
            // Only the first material is inspected, and only if its type is img. A null bean or an
            // empty list throws, the exception is caught, and the method returns "".
            MaterialsDetailBean materialsDetailBean = bean.getMaterials().get(0);
            if (materialsDetailBean != null) {
                String type = materialsDetailBean.getType();
                if (AdvertManager.MATERIALS_IMAGE.equals(type)) {
                    List<ImageDetailBean> imgs = materialsDetailBean.getImg();
                    for (ImageDetailBean image : imgs) {
                        if (key.equals(image.getName())) {
                            // Returns whatever AdvertFileUitl.getAdvertPic gives for the remote
                            // URL of the first image whose name matches.
                            return AdvertFileUitl.getAdvertPic(image.getUrl());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 广告显示时长配置.
     *
     * @param tag f_advert_splash_time 或 f_advert_splash_background
     * @return 时间
     */
    @Override
    public int getAdvertTime(String tag) {
        String config = AdvertPerference.getAdvertConfig(tag);
        int time = 0;
        try {
            // An empty or non-numeric config falls back to 3 for the splash time key and 600 for
            // the background key. Any other tag falls back to 0.
            time = Integer.valueOf(config);
        } catch (Exception ex) {
            if (AdvertManager.UCM_ADVERT_SPLASH_TIME.equals(tag)) {
                time = AdvertManager.DEFAULT_SPLASH_TIME;
            } else if (AdvertManager.UCM_ADVERT_SPLASH_BACKGROUND_TIME.equals(tag)) {
                time = AdvertManager.DEFAULT_SPLASH_BACKGROUND_TIME;
            }
        }
        return time;
    }

    private void sendAdvertReport(AdvertDao dao, ReportInfoBean report) {
        String reportMethod = report.getReportMethod();
        Map<String, String> params = report.getParams();
        Map<String, String> header = report.getHeader();
        String url = report.getUrl();
        // The type string comes from the beacon's type field. GET and HEADER share the GET
        // request, and every send carries REQUEST_CODE_TWO, which SendReportTask checks.
        if (AdvertManager.REPORT_METHOD_GET.equals(reportMethod)) {
            dao.sendGetAdvertReport(params, header, url, AdvertManager.REQUEST_CODE_TWO);
        } else if (AdvertManager.REPORT_METHOD_POST.equals(reportMethod)) {
            dao.sendPostAdvertReport(params, header, url, AdvertManager.REQUEST_CODE_TWO);
        } else if (AdvertManager.REPORT_METHOD_HEADER.equals(reportMethod)) {
            dao.sendGetAdvertReport(params, header, url, AdvertManager.REQUEST_CODE_TWO);
        }
    }

    /**
     * @return mobile imsi
     */
    public String imsiStr() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null subscriber id becomes "" so that getMCC, getMNC and getParams receive a string.
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * mcc
     *
     * @return mcc
     */
    public String getMCC() {
        String mcc = "";
        String imsi = imsiStr();
        // For example, an IMSI of "12345678" gives MCC "123". An IMSI of 3 characters or fewer
        // gives "".
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 3) {
            mcc = imsi.substring(0, 3);
        }
        return mcc;
    }

    /**
     * mnc
     *
     * @return mnc
     */
    public String getMNC() {
        String mnc = "";
        String imsi = imsiStr();
        if (!TextUtils.isEmpty(imsi) && imsi.length() > 3) {
            // For example, an IMSI of "12345678" gives MNC "45", which is always two characters.
            mnc = imsi.substring(3, 5);
        }
        return mnc;
    }

    /**
     * jail break api 1: su
     *
     * @return is jail break
     */
    public int isRoot() {
        int flag = 0;
        try {
            // Returns 1 when su exists in either the bin or the xbin system folder, and 0
            // otherwise, including when the check throws.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
            } else {
                flag = 0x01;
            }
            Log.d(AdvertManager.TAG, "bool = " + flag);
        } catch (Exception ex) {
        }
        return flag;
    }

    public long getKST() {
        if (mContext != null) {
            // Reads the launch time stored under APP_START_TIME in the "device_start" preferences.
            // Returns 0 when there is no context or nothing has been stored.
            SharedPreferences sp = mContext.getSharedPreferences("device_start", Context.MODE_PRIVATE);
            return sp.getLong(APP_START_TIME, 0);
        }
        return 0;
    }

    public String getWifiMacAddress() {
        String macAddress = "";
        try {
            if (mContext == null) {
                return macAddress;
            }
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception returns "". What getMacAddress returns depends on the platform
            // version.
            macAddress = info.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    public String getSSID() {
        String ssid = "";
        try {
            if (mContext == null) {
                return ssid;
            }
            WifiManager wifi = (WifiManager) mContext
                    .getSystemService(Context.WIFI_SERVICE);

            WifiInfo info = wifi.getConnectionInfo();
            // Returns the SSID of the current connection, or "" when there is no context or the
            // lookup throws.
            ssid = info.getSSID();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return ssid;
    }


    /**
     * 获取广告请求参数
     *
     * @return
     */
    public Map getParams(String ua, String placements, String position) {
        // Runs in GetAdvertDataTask.doInBackground. If any step throws, the catch returns the map
        // filled so far rather than nothing.
        Map map = new HashMap();
        try {
            map.put(APP_NAME, GlobalDefine.APP_NAME);
            map.put(APP_VERSION, AndroidApiUtils.getVersionCode(mContext)
                    + "");
            map.put(APP_PACKAGE, AndroidApiUtils.getPackageName(mContext));
            map.put(GEO_LONGITUDE, this.mLongtitude + "");
            map.put(GEO_LATITUDE, this.mLatitude + "");
            map.put(GEO_ALTITUDE, this.altitude + "");
            map.put(GEO_ACCU, this.accu + "");
            map.put(GEO_TYPE, this.locationType + "");
            // The geo fields are latitude and longitude scaled by 1E6 and truncated. For example,
            // 30.5 becomes "30500000", and 0 is sent before the first location fix.
            map.put(GEO_GDT_LAT, (long) (mLatitude * 1E6) + "");
            map.put(GEO_GDT_LNG, (long) (mLongtitude * 1E6) + "");
            map.put(GEO_GDT_COORDTIME, this.mGeoGetTimeStamp + "");
            UserInfoHelper userInfoHelper = AppEngine.getInstance().getUserInfoHelper();
            String userId = userInfoHelper.getUserId();
            String userSex = userInfoHelper.getUserSex();
            map.put(USER_ID, userId + "");
            map.put(USER_GENDER, userSex + "");
            map.put(DEVICE_ANDROID_ID, AndroidApiUtils.getAndroidId(mContext));
            map.put(DEVICE_BN, Build.MODEL + "");
            map.put(DEVICE_CARRIER, AndroidApiUtils.getOperators(mContext));
            map.put(DEVICE_IMEI, AndroidApiUtils.getIMEI(mContext) + "");
            map.put(DEVICE_IMSI, imsiStr());
            map.put(DEVICE_JB, isRoot() + "");
            map.put(DEVICE_KST, getKST() + "");
            map.put(DEVICE_RM, getWifiMacAddress() + "");
            map.put(DEVICE_RS, getSSID() + "");
            map.put(DEVICE_SD, "1");
            map.put(DEVICE_AAID, "");
            map.put(DEVICE_UA, ua);
            map.put(DEVICE_ICCID, getIccid() + "");
            map.put(DEVICE_MANU, Build.MANUFACTURER + "");
            map.put(DEVICE_MCC, getMCC());
            map.put(DEVICE_MNC, getMNC());
            map.put(DEVICE_MT, "");
            map.put(DEVICE_NET, getNetType());
            map.put(DEVICE_OS, OS);
            map.put(DEVICE_OS_VER, Build.VERSION.RELEASE + "");
            map.put(DEVICE_DN, "");
            DisplayMetrics dm = mContext.getResources()
                    .getDisplayMetrics();
            map.put(DEVICE_DENSITY, dm.density + "");
            map.put(DEVICE_SCREEN_WIDTH, dm.widthPixels + "");
            map.put(DEVICE_SCREEN_HIGHT, dm.heightPixels + "");
            map.put(DEVICE_EXT_LOCALE, mContext.getResources()
                    .getConfiguration().locale.getCountry()
                    + "");
            map.put(DEVICE_EXT_ORIENTATION, "1");
            map.put(ADVERT_POS, position);
            // Each request asks for exactly one advert for the given position.
            map.put(ADVERT_NUM, "1");
            map.put(ADVERT_SUPPORT_CHANNEL, "ads_v3");
            // loadAdvertData passes slot tags such as NEWS_MODE here. Those match neither value,
            // so such requests carry no width or height.
            if (ADVERT_FEEDS_TAG.equals(placements)) {
                map.put(ADVERT_HIGHT, FEEDS_HIGHT);
                map.put(ADVERT_WIDTH, FEEDS_WIDTH);
            } else if (ADVERT_SPLASH_TAG.equals(placements)) {
                map.put(ADVERT_HIGHT, SPLASH_HIGHT);
                map.put(ADVERT_WIDTH, SPLASH_WIDTH);
            }
        } catch (Exception ex) {
        }
        return map;
    }

    /**
     * iccid
     *
     * @return iccid
     */
    public String getIccid() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getSimSerialNumber();
    }

    public String getNetType() {
        // Returns "1" when AndroidApiUtils reports the network type "WIFI", and "0" otherwise.
        return WIFI.equals(AndroidApiUtils.GetNetworkType(mContext)) ? "1" : "0";
    }

    private List<RequestDetailObject> getReportDetailList(AdvertDetailBean advertDetail, String type) {
        if (advertDetail != null) {
            BeaconsDetailBean beacon = advertDetail.getBeacons();
            if (beacon != null) {
                // Only show, load and click have beacon lists. Watch, download and unknown types
                // return null.
                switch (type) {
                    case REPORT_SHOW:
                        return beacon.getShow();
                    case REPORT_LOAD:
                        return beacon.getLoad();
                    case REPORT_CLICK:
                        return beacon.getClick();
                }
            }
        }
        return null;
    }

    /**
     * @param detail
     * @param type 上报类型
     */
    public void reportURL(AdvertDetailBean detail, String type) {
        List<RequestDetailObject> show = getReportDetailList(detail, type);
        // When no list exists, the show status is set to failed. This happens for every watch and
        // download report too, which lets a later reportShowEvent try again. The detail must not
        // be null; the reportXxxEvent wrappers check that.
        if (show == null) {
            detail.setReportShowStatus(REPORT_FAILED);
        } else {
            for (RequestDetailObject reportShow : show) {
                if (reportShow != null) {
                    // The timestamps are taken for each beacon: seconds, milliseconds and UTC
                    // seconds. All placeholders in one beacon therefore share the same moment.
                    String timeStamp = (System.currentTimeMillis() / 1000) + "";
                    String microTimeStamp = System.currentTimeMillis() + "";
                    String utc = String.valueOf(DateUtils.getUTCTime() / 1000);
                    String url = reportShow.getUri();
                    String method_type = reportShow.getType();
                    String queryParameter = reportShow.getQuery_string_parameters();
                    String headParameter = reportShow.getHeader();
                    Map<String, String> params = new HashMap<>();
                    Map<String, String> head = null;
                    // Screen and advert coordinates are attached only to click reports.
                    boolean needSiteParams = REPORT_CLICK.equals(type);
                    HashMap<String, String> screenParams = needSiteParams ? AppEngine.getInstance().getAdvertHelper().getSiteParams() : null;
                    Map<String, String> mapParameter = null;
                    if (!TextUtils.isEmpty(queryParameter)) {
                        mapParameter = GameApiClient.getURLMap(queryParameter);
                    }
                    if (!TextUtils.isEmpty(headParameter)) {
                        head = GameApiClient.getURLMap(headParameter);
                        if (head != null) {
                            Set<String> set = head.keySet();
                            for (String key : set) {
                                String value = head.get(key);
                                // Header values support only ${time} and ${microtime}; every other
                                // value is kept as it is. Replacing values for existing keys while
                                // iterating the key set is allowed, because it does not change the
                                // map's structure.
                                if (TIME.equals(value)) {
                                    value = timeStamp;
                                } else if (MICROTIME.equals(value)) {
                                    value = microTimeStamp;
                                }
                                head.put(key, value);
                            }
                        }

                    }
                    if (mapParameter != null) {
                        Set<String> set = mapParameter.keySet();
                        for (String key : set) {
                            String value = mapParameter.get(key);
                            // A query value is replaced only when the whole value equals a
                            // placeholder. Coordinate placeholders stay as text when this is not a
                            // click report.
                            if (TIME.equals(value)) {
                                value = timeStamp;
                            } else if (MICROTIME.equals(value)) {
                                value = microTimeStamp;
                            } else if (UTC.equals(value)) {
                                value = utc;
                            } else if (TIMESTAMP.equals(value)) {
                                value = microTimeStamp;
                            } else if (SCR_DOWN_X.equals(value) && screenParams != null) {
                                value = screenParams.get("down_x");
                            } else if (SCR_DOWN_Y.equals(value) && screenParams != null) {
                                value = screenParams.get("down_y");
                            } else if (SCR_UP_X.equals(value) && screenParams != null) {
                                value = screenParams.get("up_x");
                            } else if (SCR_UP_Y.equals(value) && screenParams != null) {
                                value = screenParams.get("up_y");
                            } else if (AD_DOWN_X.equals(value) && screenParams != null) {
                                value = screenParams.get("ad_down_x");
                            } else if (AD_DOWN_Y.equals(value) && screenParams != null) {
                                value = screenParams.get("ad_down_y");
                            } else if (AD_UP_X.equals(value) && screenParams != null) {
                                value = screenParams.get("ad_up_x");
                            } else if (AD_UP_Y.equals(value) && screenParams != null) {
                                value = screenParams.get("ad_up_y");
                            }
                            params.put(key, value);
                        }
                    }
                    String endUrl = getEndUrl(url, timeStamp, microTimeStamp, utc, needSiteParams);
                    //屏幕参数
                    if (screenParams != null) {
                        // The raw coordinate entries (down_x and the rest) are added after
                        // substitution, so they also appear as parameters and replace any query
                        // parameter with the same name.
                        params.putAll(screenParams);
                    }
                    ReportInfoBean reportInfoBean = new ReportInfoBean();
                    reportInfoBean.setAdvertDetailBean(detail);
                    reportInfoBean.setHeader(head);
                    reportInfoBean.setParams(params);
                    reportInfoBean.setUrl(endUrl);
                    reportInfoBean.setReportMethod(method_type);
                    reportInfoBean.setReportType(type);
                    sendAdvertReport(reportInfoBean);
                }
            }
        }
    }

    public void reportLoadEvent(AdvertDetailBean detail) {
        if (detail != null) {
            reportURL(detail, REPORT_LOAD);
        }
    }

    public void reportClickEvent(AdvertDetailBean detail) {
        if (detail != null) {
            reportURL(detail, REPORT_CLICK);
        }
    }

    public void reportShowEvent(AdvertDetailBean detail) {
        if (detail != null) {
            // Skipping REPORTING as well as REPORT_SUCCESS prevents repeat views from sending a
            // second show beacon while the first one is still in flight.
            if (REPORT_SUCCESS.equals(detail.getReportShowStatus()) || REPORTING.equals(detail.getReportShowStatus())) {
                return;
            }
            detail.setReportShowStatus(REPORTING);
            reportURL(detail, REPORT_SHOW);
        }
    }

    public void reportWatchEvent(AdvertDetailBean detail) {
        if (detail != null) {
            reportURL(detail, REPORT_WATCH);
        }
    }

    public void reportDownLoadEvent(AdvertDetailBean detail) {
        if (detail != null) {
            reportURL(detail, REPORT_DOWNLOAD);
        }
    }

    @Override
    public void goToAdvertDetail(Activity activity, BaseBean bean) {
        try {
            // The bean is kept before navigating so that the login receiver can open it again. A
            // bean of another type throws ClassCastException, which the catch below swallows.
            advertDetail = (AdvertDetailBean) bean;
            if (advertDetail != null) {
                String targetContent = advertDetail.getTarget_content();
                long currentTime = System.currentTimeMillis();
                String utc = String.valueOf(DateUtils.getUTCTime() / 1000);
                // Placeholders in the target are filled with the current time and the site
                // coordinates. For live show and raid targets, the raw targetContent is used
                // instead of this result.
                String endUrl = getEndUrl(targetContent, currentTime / 1000 + "", currentTime + "", utc, true);
                String targetType = advertDetail.getTarget_type();
                // An empty target opens nothing and sends no click report.
                if (!TextUtils.isEmpty(endUrl)) {
                    if (GDT_ADVERT.equals(advertDetail.getProvider())) {

                    }
                    if (TARGET_DOWNLOAD.equals(targetType)) {
                        // Only the first download entry is used. An empty list throws, and the
                        // exception is caught, so nothing opens and no click is reported.
                        DownLoadDetailBean downLoadDetailBean = advertDetail
                                .getDownload().get(0);
                        if (downLoadDetailBean != null) {
                            // 下载类型
                            String dstType = downLoadDetailBean.getDst_type();
                            // app 下载信息
                            DownLoadAppInfo appInfo = downLoadDetailBean.getApp_info();
                            GDTSpecialDownloadInfo gdtSpecialDownloadInfo = new GDTSpecialDownloadInfo();
                            if (appInfo != null) {
                                gdtSpecialDownloadInfo.setIcon(appInfo.getIcon_url());
                                gdtSpecialDownloadInfo.setBgUrl(appInfo.getCover_url());
                                gdtSpecialDownloadInfo.setDesc(appInfo.getApp_desc());
                                gdtSpecialDownloadInfo.setName(appInfo.getApp_name());
                            }
                            if (AdvertManager.DOWNLOAD_TYPE_COMMON.equals(dstType)) {
                                // With dst_type "app", the download starts only for an APK URL.
                                // Otherwise the tap does nothing apart from the click report.
                                if (!TextUtils.isEmpty(endUrl) && isAPKURL(endUrl)) {
                                    if (GDT_ADVERT.equals(advertDetail.getProvider())) {
                                        AppEngine.getInstance().getNotificationDownloadHelper().download(activity, endUrl, gdtSpecialDownloadInfo);
                                    } else {
                                        AppEngine.getInstance().getNotificationDownloadHelper().download(activity, endUrl, "");
                                    }
                                }
                            } else if (AdvertManager.DOWNLOAD_TYPE_REQ.equals(dstType)) {
                                // With dst_type "app_req", AdvertTargetActivity receives the URL
                                // and the app info under "url" and "info".
                                Bundle bundle = new Bundle();
                                try {
                                    bundle.putString("url", endUrl);
                                    bundle.putSerializable("info", gdtSpecialDownloadInfo);
                                    ActivityUtils.next(activity, AdvertTargetActivity.class, bundle);
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else if (TARGET_INNERURL.equals(targetType)) {
                        // An inner URL that points to an APK is downloaded. Any other inner URL
                        // opens in WebViewActivity in share-URL-only mode.
                        if (isAPKURL(endUrl)) {
                            AppEngine.getInstance().getNotificationDownloadHelper().download(activity, endUrl, "");
                        } else {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", endUrl);
                            intent.putExtra("isOnlyShareUrl", true);
                            ActivityUtils.next(activity, intent);
                        }
                    } else if (TARGET_OUTTERURL.equals(targetType)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Hands the URL to whatever app handles VIEW for it; if none exists,
                        // startActivity throws and the click is not reported.
                        Uri content_url = Uri.parse(endUrl);
                        intent.setData(content_url);
                        activity.startActivity(intent);
                    } else if (TARGET_TOPIC.equals(targetType)) {
                        Bundle bundle = new Bundle();
                        // The filled target text is passed as topic_id to page code 3.
                        bundle.putString(CONTENT_ID, endUrl);
                        AppEngine.getInstance().getTopicHelper().gotoPage(activity, 3, bundle);
                    } else if (TARGET_LIVE_SHOW.equals(targetType)) {
                        // A room id that is empty or "0" opens page code 9 with no bundle. Any
                        // other value opens page code 8 with the room id.
                        if (!TextUtils.isEmpty(targetContent) && !"0".equals(targetContent)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("room_id", targetContent);
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 8, bundle);
                        } else {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 9, null);
                        }
                    } else if (TARGET_RAID.equals(targetType)) {
                        if (!TextUtils.isEmpty(targetContent) && !"0".equals(targetContent)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("define_id", targetContent);
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 12, bundle);
                        } else {
                            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 13, null);
                        }
                    } else if (TARGET_X5_INNERURL.equals(targetType)) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("VIEWTEMPLET_PARAM_WEBURL", endUrl);
                        intent.putExtra("isOnlyShareUrl", false);
                        ActivityUtils.next(activity, intent);
                    }
                    // Reported only after navigation succeeds; an exception during navigation
                    // skips the report through the outer catch.
                    reportClickEvent(advertDetail);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 请求广告
     */
    public void requstAdvertData(String tag) {
        // Resets the counter so that this batch is numbered from 1, which matches the requestNum
        // keys that getAdvertData reads back.
        placementPos = 0;
        if (getAdvertEnabled(tag) && !notWifiSwitch(tag)) {
            String[] arr = getAdvertPosition(tag);
            // 没有广告位配置时请求一个默认广告位
            if (arr == null) {
                // A tag without position config (SPLASH, VIDEO and the others) still sends exactly
                // one request.
                arr = new String[]{"0"};
            }
            if (arr != null && arr.length > 0) {
                for (String pos : arr) {
                    // Each configured position produces one load. The loop value is not passed on;
                    // loadAdvertData takes the numbering from placementPos instead.
                    loadAdvertData(tag);
                }
            }
        }
    }

    /**
     * Set of 0-based list positions that have already been requested or simulated. It is cleared
     * only by the clear variant, so scrolling back over a list never requests the same position
     * twice.
     */
    private Map<Integer, Boolean> requestedMap;

    public Map<Integer, Boolean> getRequestedMap() {
        if (requestedMap == null) {
            requestedMap = new HashMap<>();
        }
        return requestedMap;
    }

    /**
     * 请求 requestedIndex 之前尚未请求过的广告位
     */
    public void requstAdvertData(String tag, int requestedIndex) {
        if (getAdvertEnabled(tag) && !notWifiSwitch(tag)) {
            List<Integer> positions = getAdvertPosition(tag, requestedIndex);
            for (Integer pos : positions) {
                if (getRequestedMap().get(pos) != null && getRequestedMap().get(pos)) {
                    continue;
                }
                // The position is marked before loading, so a load that is refused by its switch
                // still counts as requested.
                getRequestedMap().put(pos, true);
                loadAdvertData(tag);
            }
        }
    }

    /**
     * 模拟请求, 只记录广告位不发送请求
     */
    public void simulateRequstAdvertData(String tag, int requestedIndex) {
        if (getAdvertEnabled(tag) && !notWifiSwitch(tag)) {
            // Marks the positions and advances placementPos without sending anything. Later real
            // requests then get the next keys, as if these ones had been loaded.
            List<Integer> positions = getAdvertPosition(tag, requestedIndex);
            for (Integer pos : positions) {
                getRequestedMap().put(pos, true);
                if (NEWS.equals(tag) || FEEDS.equals(tag)) {
                    ++placementPos;
                }
            }
        }
    }

    public void requstAdvertData(String tag, int requestedIndex, boolean clear) {
        // Used for a fresh list: it forgets every requested position and restarts the key
        // numbering at 1.
        if (clear) {
            placementPos = 0;
            getRequestedMap().clear();
        }
        requstAdvertData(tag, requestedIndex);
    }


    private List<Integer> getAdvertPosition(String tag, int requestedIndex) {
        List<Integer> result = new ArrayList<>();
        int[] arr = getAdvertPositionInt(tag);
        if (arr != null && arr.length > 0) {
            for (int pos : arr) {
                // Every position added pushes the limit one further. For example, with positions
                // [5,13,25,37,49], nothing requested and an index of 20, 5 is added (the limit
                // becomes 21) and 13 is added (22); 25 is not below 22, so the result is [5,13].
                if (pos < requestedIndex) {
                    if (getRequestedMap().get(pos) == null || !getRequestedMap().get(pos)) {
                        result.add(pos);
                        ++requestedIndex;
                    }
                }
            }
        }
        return result;
    }


    public boolean notWifiSwitch(String advertTag) {
        boolean result = false;
        // Returns true, meaning that adverts are blocked, only off Wi-Fi and only when the
        // matching not-Wi-Fi switch is "1". On Wi-Fi it is always false.
        if (!NetworkUtils.isWifiConnect(mContext)) {
            if (SPLASH.equals(advertTag)) {
                result = getAdvertEnabled(SPLASH_NOT_WIFI);
            } else {
                result = getAdvertEnabled(COMMON_NOT_WIFI);
            }
        }
        return result;
    }


    /**
     * 获取广告数据.
     *
     * @param placements 广告位标识
     * @param requestNum 广告序号, 0 表示不带序号.
     * @return 广告
     */
    @Nullable
    public AdvertDetailBean getAdvertData(String placements, int requestNum) {
        if (getAdvertEnabled(placements) && !notWifiSwitch(placements)) {
            // requestNum 0 reads the plain slot key, and n reads the key with n appended, matching
            // the keys built by loadAdvertData. A negative number returns null.
            if (requestNum >= ZERO_POS) {
                String adPlacement = getConfigValue(placements);
                String key = (requestNum == 0) ? adPlacement : (adPlacement + requestNum);
                return AdvertCacheUitl.getCacheData(key);
            }
        }
        return null;
    }

    //百度定位
    private void initBaiduLoc() {
        // Uses the application context so that the client does not hold the Activity. GPS is off,
        // so fixes come from network positioning.
        mLocationClient = new LocationClient(mContext.getApplicationContext());
        myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setProdName(mContext.getPackageName());
        option.setOpenGps(false);// 关闭gps
        option.setPriority(2);
        option.setAddrType("all");
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        // 开始定位
        mLocationClient.start();
    }

    /**
     * 广播监听广告下载成功
     */
    public class AdvertDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pos = intent.getStringExtra(ADVERT_DOWNLOAD_POS);
        }
    }

    public void registerAdvertReceiver() {
        // 广告下载完成广播监听
        receiver = new AdvertDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GlobalDefine.APP_NAME + ".advert.download");
        mContext.registerReceiver(receiver, filter);
    }

    public void unRegisterAdvertReceiver() {
        if (receiver != null && mContext != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    public void onDestroy() {
        // Stops location updates and the login receiver. The download receiver is separate and
        // needs its own unRegisterAdvertReceiver call.
        if (mLocationClient != null) {
            mLocationClient.stop();
            if (myLocationListener != null) {
                mLocationClient.unRegisterLocationListener(myLocationListener);
            }
        }
        unregisterLoginResultReceiver();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only fixes received while mCity is still empty are stored. The first fix with a
            // non-empty city freezes every geo field for the life of this instance.
            if (location != null && TextUtils.isEmpty(mCity)) {
                altitude = location.getAltitude();
                mLatitude = location.getLatitude();
                mLongtitude = location.getLongitude();
                mGeoGetTimeStamp = System.currentTimeMillis();
                mCity = location.getCity();
                accu = location.getRadius();
                locationType = location.getLocType();
            }
        }
    }

    /**
     * The report is sent from onPostExecute, so the send starts on the main thread. requestCount
     * and the retry logic belong to one task, so each report retries on its own.
     */
    public class SendReportTask extends AsyncTask<String, Integer, Map> {
        private ReportInfoBean reportInfoBean;
        private int requestCount = 0;
        private AdvertDetailBean advertDetailBean;

        public SendReportTask(ReportInfoBean reportInfoBean) {
            this.reportInfoBean = reportInfoBean;
            advertDetailBean = reportInfoBean.getAdvertDetailBean();
        }

        @Override
        protected Map doInBackground(String... strings) {
            // Does no work of its own; all the sending happens in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Map response) {
            //发送请求
            final AdvertDao dao = new AdvertDao(mContext);
            dao.setListener(new IRequestStatusListener() {
                @Override
                public void onStart(int requestCode) {
                }

                @Override
                public void onSuccess(int requestCode, BaseBean info) {
                    // Every report uses REQUEST_CODE_TWO, so any successful beacon, including a
                    // click or load, marks the show status as successful.
                    if (requestCode == AdvertManager.REQUEST_CODE_TWO) {
                        advertDetailBean.setReportShowStatus(REPORT_SUCCESS);
                    }
                }

                @Override
                public void onError(VolleyError error, int requestCode) {
                    // Trace: the first send sets the count to 1; the first error gives 2 and a
                    // resend; the second error gives 3 and a resend; the third error fails because
                    // 3 < 3 is false. That makes MAX_REPORT_COUNT sends in total.
                    if (requestCount < AdvertManager.MAX_REPORT_COUNT) {
                        requestCount++;
                        sendAdvertReport(dao, reportInfoBean);
                    } else {
                        advertDetailBean.setReportShowStatus(REPORT_FAILED);
                    }
                }
            });
            requestCount++;
            sendAdvertReport(dao, reportInfoBean);
        }
    }

    /**
     * The user agent is read on the main thread, the parameter map is built in the background, and
     * the content request is sent back on the main thread.
     */
    public class GetAdvertDataTask extends AsyncTask<String, Integer, Map> {
        private String placement;
        private String position;
        private String uaValue = "";

        public GetAdvertDataTask(String placement, String position) {
            this.placement = placement;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread because getUA creates a WebView.
            uaValue = getUA();
        }

        @Override
        protected Map doInBackground(String... strings) {
            // Reading the device identifiers and the display metrics happens off the main thread
            // here.
            return getParams(uaValue, placement, position);
        }

        @Override
        protected void onPostExecute(Map o) {
            if (o != null) {
                AdvertDao dao = new AdvertDao(mContext);
                dao.setListener(new IRequestStatusListener() {
                    @Override
                    public void onStart(int requestCode) {
                    }

                    @Override
                    public void onSuccess(int requestCode, BaseBean requestObject) {
                        try {
                            AdvertListBean bean = (AdvertListBean) requestObject;
                            // Only the first advert of the response gets a load report. An empty
                            // or mistyped response is swallowed by the catch.
                            AdvertDetailBean detailBean = bean.getData().get(0);
                            reportLoadEvent(detailBean);
                        } catch (Exception ex) {

                        }

                    }

                    @Override
                    public void onError(VolleyError error, int code) {
                    }
                });
                // The position key goes along with the request, which is how the response can be
                // stored under the key that getAdvertData later reads.
                dao.requestAdvertContent(o, TAG, AdvertManager.REQUEST_CODE_ONE, position);
            }
        }
    }

    public void registerLoginResultReceiver() {
        // The receiver object is reused across calls, and unregisterLoginResultReceiver drops it
        // again. Its filter action is the app's package name.
        if (mLoginResultReceiveBroadCast == null) {
            mLoginResultReceiveBroadCast = new LoginResultReceiveBroadCast();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AndroidApiUtils.getPackageName(mContext));
        mContext.registerReceiver(mLoginResultReceiveBroadCast, filter);
    }

    private void unregisterLoginResultReceiver() {
        if (mLoginResultReceiveBroadCast != null) {
            try {
                // The reference is cleared only after a successful unregister, so a failed
                // unregister keeps the receiver object.
                mContext.unregisterReceiver(mLoginResultReceiveBroadCast);
                mLoginResultReceiveBroadCast = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


    public class LoginResultReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Opens the stored advert again only if the user is now logged in. Either way the
            // receiver removes itself, so it reacts to one broadcast only.
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()
                    && advertDetail != null) {
                // The cast requires that the context given to the constructor is an Activity;
                // otherwise the cast throws.
                goToAdvertDetail((Activity) mContext, advertDetail);
            }
            unregisterLoginResultReceiver();
        }
    }

    /**
     * Requires the list to use a LinearLayoutManager. The listener triggers at most one request
     * per scroll after the list has come to rest.
     */
    public void initPreLoadListener(RecyclerView recyclerView, final String tag) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean isScroll;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // isScroll starts false, so nothing is requested until the list has come
                        // to rest once. It is reset after each triggered request.
                        isScroll = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                int childCount = manager.getChildCount();
                // For example, with 10 child views and the last visible item at index 7 (greater
                // than 6), positions below 10 − 2 + 20 = 28 that have not been requested yet are
                // loaded.
                if (isScroll && lastVisibleItemPosition > childCount - 4) {
                    requstAdvertData(tag, childCount - 2 + 20);
                    isScroll = false;
                }
            }

        });
    }

    public int getPreloadCount() {
        // Defaults to 5 when the config is missing or not a number.
        int result = NEWS_PRLOAD_COUNT;
        String config = AdvertPerference.getAdvertConfig(UCM_CONFIG_NEWS_PRELOAD_COUNT);
        if (!TextUtils.isEmpty(config)) {
            try {
                result = Integer.valueOf(config);
            } catch (Exception exception) {

            }
        }
        return result;
    }
}
