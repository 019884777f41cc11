package com.evvenix.base;

/**
 * The server addresses the app posts to, one for each back-end service, and the api method names
 * that are shared between parts. The addresses are set at start-up by the InitHelper.init*Url
 * methods from assets/appConfig.json (the column picked by the API type).
 */
public class URLHelper {
    /**
     * Not final: each holds "" until its InitHelper.init*Url call sets it at start-up.
     */
    public static String SERVER_API_URL = "";
    public static String UCM_API_URL = "";
    public static String USER_API_URL = "";
    public static String BET_API_URL = "";
    public static String RAID_API_URL = "";
    public static String UPLOAD_API_URL = "";
    public static String LUA_VIDEO_PARSER_URL = "";
    public static String VIDEO_WORK_API_URL = "";
    public static String FEEDBACK_API_URL = "";
    public static String ADVERT_API_URL = "";
    public static String OPEN_SDK_API_URL = "";
    public static String BARRAGE_API_URL = "";
    public static String GAME_CENTER_API_URL = "";
    public static String LUA_API_URL = "";
    public static String REPORT_API_URL = "";
    public static String MOCK_PROJECT_ID = "";

    /**
     * 自有广告
     */
    public static final String METHOD_APP_OWN_ADVERT = "ads.get";
    /**
     * 广告配置
     */
    public static final String METHOD_APP_ADVERT_CONFIG = "ads.config";
    /**
     * CPS广告
     */
    public static final String METHOD_APP_ADVERT_CPS = "ads.cps";
    /**
     * 广告任务数据上报
     */
    public static final String METHOD_ADVERT_TASK_REPORTEDATA = "ads.taskreportdata";
}
