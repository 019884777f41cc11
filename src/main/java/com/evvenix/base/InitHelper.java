package com.evvenix.base;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;

import java.io.File;

/**
 * Sets the server addresses (URLHelper) and the app's paths and modes from the values read out of
 * assets/appConfig.json at start-up.
 */
public class InitHelper {
    /**
     * The domain of the app's own web pages. A URL written with another domain is moved onto this
     * one by replaceServerDomain; UCM may change it at run time.
     */
    public static String DEFAULT_DOMAIN = "game-portal.example";

    /**
     * The init*Url methods only assign: a null or empty value is stored as given and replaces the
     * empty default.
     */
    public static void initServerUrl(String url) {
        URLHelper.SERVER_API_URL = url;
    }

    public static void initUcmUrl(String url) {
        URLHelper.UCM_API_URL = url;
    }

    public static void initUserUrl(String url) {
        URLHelper.USER_API_URL = url;
    }

    public static void initBetUrl(String url) {
        URLHelper.BET_API_URL = url;
    }

    public static void initRaidUrl(String url) {
        URLHelper.RAID_API_URL = url;
    }

    public static void initUpLoadUrl(String url) {
        URLHelper.UPLOAD_API_URL = url;
    }

    public static void initLuaVideoUrl(String url) {
        URLHelper.LUA_VIDEO_PARSER_URL = url;
    }

    public static void initVideoWorkerUrl(String url) {
        URLHelper.VIDEO_WORK_API_URL = url;
    }

    public static void initFeedBackUrl(String url) {
        URLHelper.FEEDBACK_API_URL = url;
    }

    public static void initAdvertURL(String url) {
        URLHelper.ADVERT_API_URL = url;
    }

    public static void initOpenSdkURL(String url) {
        URLHelper.OPEN_SDK_API_URL = url;
    }

    public static void initBarrageUrl(String url) {
        URLHelper.BARRAGE_API_URL = url;
    }

    public static void initGameCenterUrl(String url) {
        URLHelper.GAME_CENTER_API_URL = url;
    }

    public static void initLuaUrl(String url) {
        URLHelper.LUA_API_URL = url;
    }

    public static void initReportUrl(String url) {
        URLHelper.REPORT_API_URL = url;
    }

    public static void initMockUrl(String projectId) {
        URLHelper.MOCK_PROJECT_ID = projectId;
    }

    /**
     * "1" or "true" turns the mock mode on, anything else off.
     */
    public static void initMockMode(String mode) {
        // Both checks are null-safe, so null turns mock mode off.
        GlobalDefine.MOCK_MODE = "1".equals(mode) || "true".equalsIgnoreCase(mode);
    }

    public static void initAppName(String appName) {
        GlobalDefine.APP_NAME = appName;
    }

    /**
     * "show" turns the gradient titles on (FontGradientHelper); an empty value keeps "hide".
     */
    public static void initFontGradient(String fontGradient) {
        // Null as well as empty keeps whatever value is already set.
        if (!TextUtils.isEmpty(fontGradient)) {
            GlobalDefine.FontGradient = fontGradient;
        }
    }

    /**
     * Sets the folder name on external storage that holds the app's caches, images and downloads,
     * and every folder built from it. The data and database folders are in the app's own storage.
     */
    public static void initAppPathName(String pathName) {
        GlobalDefine.APP_PATH_NAME = pathName;
        String root;
        Context context = GameApplicationContext.mContext;
        // Falls back to the app's files folder when there is no external storage, and to ""
        // without a context, which makes APP_PATH start at "/".
        File external = Environment.getExternalStorageDirectory();
        if (external != null) {
            root = external.getAbsolutePath();
        } else {
            root = context != null ? context.getFilesDir().getAbsolutePath() : "";
        }
        // APP_PATH always ends in "/", so the folders below append their name directly; an empty
        // pathName puts them straight under root.
        GlobalDefine.APP_PATH = root + "/" + (TextUtils.isEmpty(pathName) ? "" : pathName + "/");
        GlobalDefine.IMAGE_DIR = GlobalDefine.APP_PATH + "image/";
        GlobalDefine.VERSION_IMAGE_DIR = GlobalDefine.IMAGE_DIR + "version/";
        GlobalDefine.JSON_DIR = GlobalDefine.APP_PATH + "json/";
        GlobalDefine.CACHE_DIR = GlobalDefine.APP_PATH + "cache/";
        GlobalDefine.PLAY_INDEX_DIR = GlobalDefine.APP_PATH + "index/";
        GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = GlobalDefine.APP_PATH + "Video/";
        GlobalDefine.PLUG_INDEX_DIR = GlobalDefine.APP_PATH + "plugs/";
        GlobalDefine.PLUG_BAK_INDEX_DIR = GlobalDefine.APP_PATH + "plug_bak/";
        GlobalDefine.PATCH_DIR = GlobalDefine.APP_PATH + "patch/";
        GlobalDefine.TMP_DIR = GlobalDefine.APP_PATH + ".temp/";
        GlobalDefine.AUDIO_DIR = GlobalDefine.APP_PATH + "audio/";
        GlobalDefine.TALENT_DIR = GlobalDefine.APP_PATH + "talent/";
        GlobalDefine.DOWNLOAD_DIR = GlobalDefine.APP_PATH + "download/";
        GlobalDefine.PHOTO_FILE_TMP = GlobalDefine.CACHE_DIR + "photo.tmp";
        // The same folder as CACHE_DIR.
        GlobalDefine.PHOTO_FILE = GlobalDefine.APP_PATH + "cache/";
        GlobalDefine.FACES_DOWNLOAD_PATH = GlobalDefine.APP_PATH + "faces/";
        // Without a context DATA_DIR_ROM and DB_DIR keep their earlier values, so mContext must be
        // set before this call.
        if (context != null) {
            GlobalDefine.DATA_DIR_ROM = context.getFilesDir().getAbsolutePath() + "/data/";
            // The parent of the database file is the app's databases folder.
            GlobalDefine.DB_DIR = context.getDatabasePath("netcache.db").getParent() + "/";
        }
    }

    /**
     * Moves a URL onto DEFAULT_DOMAIN: the last two labels of its host are replaced, the
     * sub-domain, path and query stay. A URL without a host comes back unchanged.
     */
    public static String replaceServerDomain(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(DEFAULT_DOMAIN)) {
            return url;
        }
        // Without "://" the host is read from the start of the url.
        int schemeEnd = url.indexOf("://");
        int hostStart = schemeEnd == -1 ? 0 : schemeEnd + 3;
        int hostEnd = hostStart;
        // The host ends at the first "/", "?", "#" or ":", so a port stays in the tail.
        while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) == -1) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        int last = host.lastIndexOf('.');
        // With no dot, or only a leading one, the host is not a domain and nothing is replaced.
        if (last <= 0) {
            return url;
        }
        int domainStart = host.lastIndexOf('.', last - 1) + 1;
        return url.substring(0, hostStart + domainStart) + DEFAULT_DOMAIN + url.substring(hostEnd);
    }
}
