/*
 * Runs the app's one-time startup from init. It registers activity lifecycle tracking and reads
 * the bundled appConfig.json to choose service URLs by API type. It then wires activity-class
 * lookup tables into the SNS, user and guess helpers held by AppEngine, and starts image loading,
 * IM, download, advert and pay setup. Steps run in order inside one try block, so a throw in any
 * step skips all later ones. Slow file work (removing a folder, resolving the video folder,
 * copying Lua assets) runs on new threads, and cache-folder creation is posted to a Handler. A
 * lazily built emoji bitmap table is also served here, and foreground state is read through the
 * lifecycle callback created in init.
 */
package com.evvenix.corelib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.androlua.LuaDao;
import com.androlua.LuaFileUtils;
import com.androlua.LuaParserManage;
import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.SNSHelper;
import com.evvenix.advert.activity.AdvertDownLoadManager;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.base.AppEngine;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.InitHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.UserManager;
import com.evvenix.component.utils.DownloadStoreManager;
import com.evvenix.corelib.ui.AboutUsActivity;
import com.evvenix.corelib.ui.ChangeEnvironmentActivity;
import com.evvenix.corelib.ui.MainActivity;
import com.evvenix.corelib.ui.ServerChooseActivity;
import com.evvenix.corelib.ui.UserInviteActivity;
import com.evvenix.corelib.ui.UserLocalConfigActivity;
import com.evvenix.crash.CrashHandler;
import com.evvenix.feedback.ui.activity.FeedBackActivity;
import com.evvenix.feedback.ui.activity.FeedBackContentActivity;
import com.evvenix.lib.pay.Pay;
import com.evvenix.module.guess.ui.activity.GuessBetActivity;
import com.evvenix.module.guess.ui.activity.GuessListActivity;
import com.evvenix.module.guess.ui.activity.GuessRankSingleActivity;
import com.evvenix.module.guess.ui.activity.GuessRankTotalActivity;
import com.evvenix.module.guess.ui.activity.GuessRecordActivity;
import com.evvenix.module.guess.ui.activity.GuessWebViewActivity;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.sns.match.MatchDetailActivity;
import com.evvenix.module.sns.match.MatchListActivity;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.news.NewsTabFragment;
import com.evvenix.module.sns.tim.Activity.BlackListActivity;
import com.evvenix.module.sns.tim.TIMHelper;
import com.evvenix.module.sns.topic.activity.ImagePagerActivity;
import com.evvenix.module.sns.topic.activity.MessageActivity;
import com.evvenix.module.sns.topic.activity.PhotoChooseActivity;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.activity.TopicFilterActivity;
import com.evvenix.module.sns.topic.activity.UserCenterActivity;
import com.evvenix.module.sns.topic.activity.UserCommentActivity;
import com.evvenix.module.sns.topic.activity.UserFavActivity;
import com.evvenix.module.sns.videolive.VideoLiveCommentsActivity;
import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.ui.activity.GameBindActivity;
import com.evvenix.module.user.ui.activity.UserAccountActivity;
import com.evvenix.module.user.ui.activity.UserFanAndAttentionActivity;
import com.evvenix.module.user.ui.activity.UserInfoActivity;
import com.evvenix.module.user.ui.activity.VipIntroduceActivity;
import com.evvenix.module.user.ui.activity.VipPayActivity;
import com.evvenix.module.user.ui.fragment.UserFragment;
import com.evvenix.report.ui.GameCenterActvity;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.MockUtil;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.util.XZip;
import com.evvenix.support.lib.chatwidget.SmileyMap;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.task.ui.activity.TaskDetailActivity;
import com.evvenix.task.ui.activity.UserTaskActivity;
import com.evvenix.ui.ActivityLifecycleCallback;
import com.evvenix.videoLive.activity.AnchorDetailActivity;
import com.evvenix.videoLive.activity.MyAnchorsActivity;
import com.evvenix.videoLive.activity.VideoLiveRoomsActivity;
import com.evvenix.wallet.ui.activity.BuyGameMemberActivity;
import com.evvenix.wallet.ui.activity.DiscoverShopActivity;
import com.evvenix.wallet.ui.activity.GameMemberActivity;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.ui.activity.MyWalletActivity;
import com.evvenix.wallet.ui.activity.VipExperenceBuyActivity;
import com.evvenix.wallet.wallet.diamond.DiamondRechargeActivity;
import com.evvenix.wallet.wallet.gold.GoldRechargeActivity;
import com.nius.bird.data.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.typlug.Metro;

import fzcom.rowboat.RowBoatManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationInitHelper {
    /**
     * Single shared instance, created on the first getmInstance call and returned on every later
     * one; the constructor is public, so other instances can still be made.
     */
    private static ApplicationInitHelper  mInstance;
    /**
     * Set by init; later methods read assets, preferences and package info through it, so they
     * need init to have run first.
     */
    private Application                   mApplication;
    /**
     * Created and registered in init; isBackground and isForeground delegate to it, so they need
     * init to have run first.
     */
    private ActivityLifecycleCallback     mActivityLifecycleCallback;

    /**
     * Emoji bitmaps grouped by an outer key; only the key "-1" is ever written or read here,
     * holding the general smiley set built by getEmotionsTask.
     */
    private LinkedHashMap<String, LinkedHashMap<String, Bitmap>> emotionsPic;
    /**
     * UCM config key checked in init; Metro starts only when its value equals SWITCH_METRO_ON.
     */
    private static final String SWITCH_METRO="f_swtich_metro";
    private static final String SWITCH_METRO_ON="1";

    /**
     * The outer emoji map is created here, so getEmotionsPics never sees it as null and only has
     * to test its size.
     */
    public ApplicationInitHelper() {
        emotionsPic = new LinkedHashMap<String, LinkedHashMap<String, Bitmap>>();
    }

    public static ApplicationInitHelper getmInstance() {
        if (mInstance == null) {
            mInstance = new ApplicationInitHelper();
        }
        return mInstance;
    }

    /**
     * Entry point for startup, given the Application; stores it, runs each setup step in a fixed
     * order, and logs the elapsed milliseconds of the whole run.
     */
    public void init(Application ctx) {
        mApplication = ctx;
        try {
            // One try covers every step, so an exception from any step is only printed and all
            // steps after it are skipped; keep each step after the steps it relies on.
            long startTime = System.currentTimeMillis();

            // This tracker is what isBackground and isForeground read, so it is registered before
            // anything else.
            mActivityLifecycleCallback = new ActivityLifecycleCallback(mApplication);
            mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);


            // Adds a second lifecycle listener that keeps GameApplicationContext.appCount as a
            // count of started activities.
            registerCallacks(mApplication);
            //无用文件夹删除
            deletePushDir();
            // Fills GlobalDefine.APP_VERSION_CODE before AppEngine and the libraries below start.
            initAppInfo();
            AppEngine.getInstance().init(GameApplicationContext.mApp);
            // Sets the API type and all service URLs in InitHelper; it runs before the library
            // setups below, so those URLs are already set when they start.
            initCoreLib();

            // The crash handler is installed only when its stored switch, read through the app
            // context, is on.
            if (CrashHandler.getCrashHanlderSwitch(GameApplicationContext.mContext)) {
                CrashHandler.getInstance().init(mApplication);
            }

            // Registers the light and night themes, each with and without a title bar, in that
            // order.
            ThemeUtil.init(GameApplicationContext.mContext, R.style.Evvenix_Theme_Light, R.style.Evvenix_Theme_Night,
                    R.style.Evvenix_Theme_Light_NoTitle, R.style.Evvenix_Theme_Night_NoTitle);
            initUserInfoHelper(GameApplicationContext.mContext);
            initUcmConfig(GameApplicationContext.mContext);
            initTopicHelper();
            initGuessHelper();
            // Only posts the folder creation; the folders are made later on this thread's looper,
            // not before the next lines run.
            checkCacheDir();
            // The video folder is resolved on a background thread, so GlobalDefine.VIDEO_DIR may
            // still hold its earlier value right after this call.
            checkVideoDir(GameApplicationContext.mContext);
            // Universal Image Loader gets its default configuration built from the Application.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mApplication));
            copyAssertLua(GameApplicationContext.mContext);
            TIMHelper.getInstance().init(GameApplicationContext.mContext);
            initNotifiDownloadHelper(GameApplicationContext.mContext);
            initAdvertManager(GameApplicationContext.mContext);
            Pay.init(GameApplicationContext.mContext);

            LogTool.e("ApplicationInitHelper");
            // The switch is read from UCM at this moment; with the constant on the left, a null
            // value compares false, so a missing or empty value leaves Metro off.
            if(SWITCH_METRO_ON.equals(UcmManager.getInstance().getConfig(SWITCH_METRO))) {
                Metro.start(mApplication);
            }
            RowBoatManager.QualityInit(GameApplicationContext.mContext);
            // Elapsed time is logged only when every step finished; after an exception the catch
            // prints the stack trace instead.
            long endTime = System.currentTimeMillis();
            LogTool.e("ApplicationInitHelper time=" + (endTime - startTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up UCM only in the main process, identified by a process name equal to the package
     * name; other processes of the app, or a lookup that yields the empty name, skip UCM entirely.
     */
    private void initUcmConfig(Context ctx) {
        if(getCurProcessName(ctx).equals(ctx.getPackageName())) {
            // Registered before UcmManager.init, so the listener is already attached when loading
            // begins.
            UcmManager.getInstance().addLoadUcmFinishListener(new UcmManager.LoadUcmFinishListener() {

                @Override
                public void loadFinish() {
                    // When loading finishes, the service domain is switched first, then
                    // f_config_service is read to rebuild endpoints.
                    UcmManager.getInstance().changeServiceDomain();
                    String service = UcmManager.getInstance().getConfig("f_config_service");
                    // With an empty or missing service value, every endpoint field below keeps its
                    // earlier value.
                    if(!TextUtils.isEmpty(service)) {
                        // The report endpoint for Constants and MainActivity is built from the
                        // same service value, so both get the same string.
                        Constants.SERVICE_ENDPOINT = "http://report.quality." + service + "/apple/proxy.php";
                        MainActivity.BIRD_QUALITY = "http://report.quality." + service + "/apple/proxy.php";
                        // The game, news and user page URLs are built from
                        // InitHelper.DEFAULT_DOMAIN rather than from service, but they are only
                        // rebuilt on this non-empty path.
                        GameCenterActvity.MOBILE_URL = "http://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";
                        GameCenterActvity.WEBPAGE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/index";
                        NewsTabFragment.MOBILE_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/hand/game";
                        UserFragment.GAME_URL = "https://game." + InitHelper.DEFAULT_DOMAIN + "/h5/user";
                    }
                }
            });
            UcmManager.getInstance().init(ctx);
            UcmManager.getInstance().addDefaultMap("g_ad_game_switch", "0");

        }
    }

    /**
     * Finds this process's name by matching the current pid against the running app processes;
     * returns the empty string when no entry matches, which makes initUcmConfig skip setup.
     */
    public String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    /**
     * Counts started activities in GameApplicationContext.appCount: plus one on each start, minus
     * one on each stop. For example, starting A then B gives 2, and stopping A leaves 1; a value
     * of 0 means no activity is started. The other callbacks do nothing.
     */
    public void registerCallacks(Application mApplication){
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                GameApplicationContext.appCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                GameApplicationContext.appCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }


    /**
     * Removes the libs folder at the root of external storage on a new thread, so startup does not
     * wait on disk I/O.
     */
    private void deletePushDir() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = Environment.getExternalStorageDirectory() + "/libs";
                    File file = new File(path);

                    if (file.exists()) {
                        if (file.isDirectory()) {
                            // Only direct children are deleted; File.delete does not remove a
                            // non-empty subfolder, and the folder itself goes only if it ends up
                            // empty.
                            File files[] = file.listFiles();
                            for (File childFile : files) {
                                childFile.delete();
                            }
                        }
                        file.delete();
                    }
                } catch (Exception e) {
                    // A null listing from listFiles, such as when the folder can't be read, or a
                    // storage permission error lands here and is only printed.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void setDetection() {
    }

    /**
     * 初始化App信息
     */
    private void initAppInfo() {
        // Reads the versionCode of this app's own package; if the lookup fails, APP_VERSION_CODE
        // keeps its prior value.
        PackageManager manager = mApplication.getPackageManager();
        try {
            GlobalDefine.APP_VERSION_CODE = manager.getPackageInfo(mApplication.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /***
     * 初始化ZGCoreLib相应配置
     */
    public void initCoreLib() {


        // Reads appConfig.json through MockUtil; each optString below returns an empty string for
        // a missing key, so absent entries become empty URLs rather than errors.
        String appConfig = MockUtil.readConfig(mApplication, "appConfig.json");
        try {
            // Text that is not a JSON object throws JSONException here, which skips every setting
            // below.
            JSONObject configObject = new JSONObject(appConfig);

            // Most services come in up to four variants, keyed with _test, _pp, _publish and
            // _tester; the server_name keys follow the same idea with their own suffixes.
            String server_name_test = configObject.optString("server_name_test");
            String server_name = configObject.optString("server_name");
            String server_name_publish = configObject.optString("server_name_publish");
            String server_name_tester = configObject.optString("server_name_tester");


            String video_worker_publish = configObject.optString("video_worker_publish");
            String video_worker_test = configObject.optString("video_worker_test");
            String video_worker_api_type = configObject.optString("video_worker_api_type");
            String videoworker_tester = configObject.optString("videowoker_tester");

            String  ucm_test_url = configObject.optString("ucm_test");
            String  ucm_api_pt_url = configObject.optString("ucm_pp");
            String  ucm_release_url = configObject.optString("ucm_publish");
            String  ucm_api_matrix_url = configObject.optString("ucm_tester");

            String  user_test_url = configObject.optString("user_test");
            String  user_api_pt_url = configObject.optString("user_pp");
            String  user_release_url = configObject.optString("user_publish");
            String  user_api_matrix_url = configObject.optString("user_tester");


            String  bet_test_url = configObject.optString("bet_test");
            String  bet_api_pt_url = configObject.optString("bet_pp");
            String  bet_release_url = configObject.optString("bet_publish");


            String  raid_test_url = configObject.optString("raid_test");
            String  raid_api_pt_url = configObject.optString("raid_pp");
            String  raid_release_url = configObject.optString("raid_publish");


            String  upload_test_url = configObject.optString("upload_test");
            String  upload_api_pt_url = configObject.optString("upload_pp");
            String  upload_release_url = configObject.optString("upload_publish");
            String  upload_api_matrix_url = configObject.optString("upload_tester");


            String  lua_video_test_url = configObject.optString("lua_video_test");
            String  lua_video_api_pt_url = configObject.optString("lua_video_pp");
            String  lua_video_release_url = configObject.optString("lua_video_publish");
            String  lua_video_tester_url = configObject.optString("lua_video_tester");


            String  video_worker_test_url = configObject.optString("videowoker_test");
            String  video_worker_api_pt_url = configObject.optString("videowoker_pp");
            String  video_worker_release_url = configObject.optString("videowoker_publish");


            String report_url = configObject.optString("report_url");

            String  feedback_test_url = configObject.optString("feedback_test");
            String  feedback_api_pt_url = configObject.optString("feedback_pp");
            String  feedback_release_url = configObject.optString("feedback_publish");
            String  feedback_tester_url = configObject.optString("feedback_tester");

            String mock_mode = configObject.optString("mock_mode");
            String mock_project_id = configObject.optString("mock_project_id");

            String app_path_name = configObject.optString("app_path_name");
            String app_name = configObject.optString("app_name");

            // data_update defaults to "0", so only an explicit "1" turns data update mode on.
            String  data_update = configObject.optString("data_update", "0");
            String  server_api_type = configObject.optString("server_api_type");
            String font_gradient = configObject.optString("font_gradient");
            String lua_api = configObject.optString("lua_api");

            String  advert_test_url = configObject.optString("advert_test");
            String  advert_api_pt_url = configObject.optString("advert_pp");
            String  advert_release_url = configObject.optString("advert_publish");

            String  open_sdk_test_url = configObject.optString("open_sdk_test");
            String  open_sdk_api_pt_url = configObject.optString("open_sdk_pp");
            String  open_sdk_release_url = configObject.optString("open_sdk_publish");

            String  barrage_test_url = configObject.optString("barrage_test");
            String  barrage_api_pt_url= configObject.optString("barrage_pp");
            String  barrage_release_url = configObject.optString("barrage_publish");
            String barrage_tester_url = configObject.optString("barrage_tester");

            String game_center_test_url = configObject.optString("game_center_test");
            String game_center_api_pt_url = configObject.optString("game_center_pp");
            String game_center_release_url = configObject.optString("game_center_publish");

            // The type from the file is the default; an empty value leaves ConfigDefine's current
            // type unchanged.
            if(!TextUtils.isEmpty(server_api_type)){
                ConfigDefine.setAPI_TYPE(server_api_type);
            }
            if(data_update.equals("1")){
                ConfigDefine.setDataUpdateMode(true);
            }else {
                ConfigDefine.setDataUpdateMode(false);
            }

            // A type saved in the API_TYPE preferences overrides the file's type, and "haveNoType"
            // marks that nothing was saved. For example, file type "2" with a saved "0" selects
            // the test URLs.
            String apiType = mApplication.getSharedPreferences("API_TYPE",Context.MODE_PRIVATE).getString("api_type","haveNoType");
            if(!"haveNoType".equals(apiType)){
                ConfigDefine.setAPI_TYPE(apiType);
            }

            // Each type picks one URL set: "0" the test keys, "1" the _pp keys, "2" the publish
            // keys, "3" the tester keys. Any other value calls none of these setters.
            if("0".equals(ConfigDefine.getAPI_TYPE())){
                InitHelper.initServerUrl(server_name_test);
                InitHelper.initUcmUrl(ucm_test_url);
                InitHelper.initUserUrl(user_test_url);
                InitHelper.initBetUrl(bet_test_url);
                InitHelper.initRaidUrl(raid_test_url);
                InitHelper.initUpLoadUrl(upload_test_url);
                InitHelper.initLuaVideoUrl(lua_video_test_url);
                InitHelper.initVideoWorkerUrl(video_worker_test_url);
                InitHelper.initFeedBackUrl(feedback_test_url);
                InitHelper.initAdvertURL(advert_test_url);
                InitHelper.initOpenSdkURL(open_sdk_test_url);
                InitHelper.initBarrageUrl(barrage_test_url);
                InitHelper.initGameCenterUrl(game_center_test_url);
            }else if("1".equals(ConfigDefine.getAPI_TYPE())){
                InitHelper.initServerUrl(server_name);
                InitHelper.initUcmUrl(ucm_api_pt_url);
                InitHelper.initUserUrl(user_api_pt_url);
                InitHelper.initBetUrl(bet_api_pt_url);
                InitHelper.initRaidUrl(raid_api_pt_url);
                InitHelper.initUpLoadUrl(upload_api_pt_url);
                InitHelper.initLuaVideoUrl(lua_video_api_pt_url);
                InitHelper.initVideoWorkerUrl(video_worker_api_pt_url);
                InitHelper.initFeedBackUrl(feedback_api_pt_url);
                InitHelper.initOpenSdkURL(open_sdk_api_pt_url);
                InitHelper.initAdvertURL(advert_api_pt_url);
                InitHelper.initBarrageUrl(barrage_api_pt_url);
                InitHelper.initGameCenterUrl(game_center_api_pt_url);
            }
            else if("2".equals(ConfigDefine.getAPI_TYPE())){
                InitHelper.initServerUrl(server_name_publish);
                InitHelper.initUcmUrl(ucm_release_url);
                InitHelper.initUserUrl(user_release_url);
                InitHelper.initBetUrl(bet_release_url);
                InitHelper.initRaidUrl(raid_release_url);
                InitHelper.initOpenSdkURL(open_sdk_release_url);
                InitHelper.initUpLoadUrl(upload_release_url);
                InitHelper.initLuaVideoUrl(lua_video_release_url);
                InitHelper.initVideoWorkerUrl(video_worker_release_url);
                InitHelper.initFeedBackUrl(feedback_release_url);
                InitHelper.initAdvertURL(advert_release_url);
                InitHelper.initBarrageUrl(barrage_release_url);
                InitHelper.initGameCenterUrl(game_center_release_url);
            }else if ("3".equals(ConfigDefine.getAPI_TYPE())){
                InitHelper.initServerUrl(server_name_tester);
                InitHelper.initUcmUrl(ucm_api_matrix_url);
                InitHelper.initUserUrl(user_api_matrix_url);
                InitHelper.initBetUrl(bet_test_url);
                InitHelper.initRaidUrl(raid_test_url);
                InitHelper.initOpenSdkURL(open_sdk_release_url);
                InitHelper.initLuaVideoUrl(lua_video_tester_url);
                InitHelper.initVideoWorkerUrl(videoworker_tester);
                InitHelper.initFeedBackUrl(feedback_tester_url);
                InitHelper.initAdvertURL(advert_test_url);
                InitHelper.initBarrageUrl(barrage_tester_url);
            }


            // The Lua and report URLs are shared by all API types and are set only when non-empty.
            if(!TextUtils.isEmpty(lua_api)){
                InitHelper.initLuaUrl(lua_api);
            }
            if(!TextUtils.isEmpty(report_url)){
                InitHelper.initReportUrl(report_url);
            }

            // These values are passed on even when empty.
            InitHelper.initMockUrl(mock_project_id);
            InitHelper.initAppPathName(app_path_name);
            InitHelper.initAppName(app_name);

            InitHelper.initFontGradient(font_gradient);
            InitHelper.initMockMode(mock_mode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the general emoji bitmaps, building them on first use. Being synchronized,
     * concurrent first calls wait, so the assets are decoded once. After the first build
     * emotionsPic holds the "-1" entry even when it is empty, so an empty smiley table is never
     * rebuilt.
     */
    public synchronized Map<String, Bitmap> getEmotionsPics() {
        Map<String, Bitmap> pics = null;

        if (emotionsPic != null && emotionsPic.size() > 0) {
            pics = emotionsPic.get("-1");
        } else {
            getEmotionsTask();
            pics = emotionsPic.get("-1");
        }

        return pics;
    }

    /**
     * Loads the general smiley table from SmileyMap and stores its decoded bitmaps under "-1".
     */
    private void getEmotionsTask() {
        Map<String, String> faceMaps = SmileyMap.getInstance().getGeneral(mApplication);
        emotionsPic.put("-1", getEmotionsTask(faceMaps));
    }

    /**
     * Each key of maps is an asset path, and each value is the name its bitmap is stored under.
     * Every asset is decoded and scaled with filtering to a 28dp square, and the result keeps the
     * key order of maps.
     */
    private LinkedHashMap<String, Bitmap> getEmotionsTask(Map<String, String> maps) {
        List<String> keyString = new ArrayList<String>();
        keyString.addAll(maps.keySet());
        LinkedHashMap<String, Bitmap> gifs = new LinkedHashMap<String, Bitmap>();
        for (String key : keyString) {
            Bitmap bitmap = null;
            AssetManager assetManager = mApplication.getAssets();
            InputStream istr = null;
            try {
                // An asset that can't be opened, or that decodes to null, is skipped without a
                // log, so the result can have fewer entries than maps.
                istr = assetManager.open(key);
                bitmap = BitmapFactory.decodeStream(istr);
                if (bitmap != null) {
                    Bitmap bm = Bitmap.createScaledBitmap(bitmap, UiUtils.dip2px(mApplication, 28.0F), UiUtils.dip2px(mApplication, 28.0F), true);
                    // createScaledBitmap can return the same object when the size already matches;
                    // the source is recycled only when a new bitmap was made, so the kept bitmap
                    // is never a recycled one.
                    if (bitmap != bm) {
                        bitmap.recycle();
                        bitmap = bm;
                    }
                    // If two paths share a value, the later bitmap replaces the earlier one under
                    // that name.
                    gifs.put(maps.get(key), bitmap);
                }

            } catch (IOException e) {
            } finally {
                // The stream is closed on every path, and close errors are ignored.
                if (istr != null) {
                    try {
                        istr.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return gifs;
    }

    /**
     * 初始化帖子库
     */
    private void initTopicHelper() {
        // Builds two tables from integer codes to activity classes and hands them to a new
        // SNSHelper through init. Code 7 is absent from maps and code 6 from webMaps; insertion
        // order does not matter in a HashMap.
        HashMap<Integer, Class> maps = new HashMap<Integer, Class>();
        HashMap<Integer, Class> webMaps = new HashMap<Integer, Class>();
        maps.put(0, TopicDetailActivity.class);
        maps.put(2, UserCommentActivity.class);
        maps.put(1, UserFavActivity.class);
        maps.put(3, NewsDetailActivity.class);
        maps.put(4, UserFanAndAttentionActivity.class);
        maps.put(5, UserInfoActivity.class);
        maps.put(6, TopicFilterActivity.class);
        maps.put(9, MainActivity.class);
        maps.put(8, BlackListActivity.class);


        webMaps.put(9, VideoLiveRoomsActivity.class);
        webMaps.put(0, LoginActivity.class);
        webMaps.put(1, UserCenterActivity.class);
        webMaps.put(3, GameBindActivity.class);
        webMaps.put(2, WebViewActivity.class);
        webMaps.put(18, GameCenterActvity.class);
        webMaps.put(4, MyAnchorsActivity.class);
        webMaps.put(8, VideoLiveCommentsActivity.class);
        webMaps.put(5, AnchorDetailActivity.class);
        webMaps.put(7, ImagePagerActivity.class);
        webMaps.put(10, MyWalletActivity.class);
        webMaps.put(12, GoodsDetailActivity.class);
        webMaps.put(13, DiscoverShopActivity.class);
        webMaps.put(11, UserAccountActivity.class);
        webMaps.put(14, FeedBackActivity.class);
        webMaps.put(15, LuckyRecordActivity.class);
        webMaps.put(16, DiamondRechargeActivity.class);
        webMaps.put(17, GoldRechargeActivity.class);
        webMaps.put(19, VipIntroduceActivity.class);
        webMaps.put(20, VipPayActivity.class);
        webMaps.put(21, GuessWebViewActivity.class);
        webMaps.put(22, GetVertifyCodeActivity.class);
        webMaps.put(23, VipExperenceBuyActivity.class);
        webMaps.put(24, MessageActivity.class);

        // The helper is stored in AppEngine first and then initialized through AppEngine's getter,
        // so init runs on whatever AppEngine returns for it.
        SNSHelper topicHelper = new SNSHelper();
        AppEngine.getInstance().setTopicHelper(topicHelper);
        AppEngine.getInstance().getTopicHelper().init(maps, webMaps);
    }

    /**
     * 初始化用户库
     */
    private void initUserInfoHelper(Context context) {
        // User screens keyed 0 to 10 with 6 absent; UserManager is initialized with them before
        // AppEngine receives it.
        HashMap<Integer, Class> maps = new HashMap<Integer, Class>();
        maps.put(0, AboutUsActivity.class);
        maps.put(1, ServerChooseActivity.class);
        maps.put(2, ChangeEnvironmentActivity.class);
        maps.put(3, UserInviteActivity.class);
        maps.put(4, UserLocalConfigActivity.class);
        maps.put(5, PhotoChooseActivity.class);
        maps.put(7, FeedBackContentActivity.class);
        maps.put(8, UserInfoActivity.class);
        maps.put(9, GameMemberActivity.class);
        maps.put(10, BuyGameMemberActivity.class);

        UserManager userHelper = new UserManager(context);
        userHelper.init(maps);
        AppEngine.getInstance().setUserHelper(userHelper);
    }

    /**
     * 初始化竞猜库
     */
    private void initGuessHelper() {
        // No new guess helper is created here; the tables configure the one AppEngine already
        // holds after AppEngine.init. maps uses 0 to 4, and webMaps skips 4.
        HashMap<Integer, Class> maps = new HashMap<Integer, Class>();
        HashMap<Integer, Class> webMaps = new HashMap<Integer, Class>();

        maps.put(0, GuessBetActivity.class);
        maps.put(1, MyGuessActivity.class);
        maps.put(2, GuessRecordActivity.class);

        maps.put(3, GuessRankSingleActivity.class);
        maps.put(4, GuessRankTotalActivity.class);
        webMaps.put(0, LoginActivity.class);
        webMaps.put(1, MatchListActivity.class);
        webMaps.put(2, MatchDetailActivity.class);
        webMaps.put(3, UserTaskActivity.class);

        webMaps.put(5, TaskDetailActivity.class);
        webMaps.put(6, GuessListActivity.class);

        AppEngine.getInstance().getGuessHelper().init(maps, webMaps);
    }

    /**
     * 初始化下载库
     */
    public void initNotifiDownloadHelper(Context context) {
        // The download helper is initialized with the context before it is registered with
        // AppEngine.
        AdvertDownLoadManager downloadHelper = new AdvertDownLoadManager();
        downloadHelper.init(context);
        AppEngine.getInstance().setNotificationDownloadHelper(downloadHelper);
    }

    /**
     * 初始化广告库
     */
    public void initAdvertManager(Context context) {
        // Registered with AppEngine before the config and CPS requests start.
        AdvertManager advertHelper = new AdvertManager(context);
        AppEngine.getInstance().setAdvertHelper(advertHelper);
        advertHelper.getAdvertConfig();
        advertHelper.getAdvertCps();
    }

    /**
     * 确定视频存储目录并在不存在时创建
     */
    protected void checkVideoDir(Context context) {
        // Resolves the video folder on a new thread: the saved DOWNLOAD_PATH, or "" when none is
        // saved, is passed through SdCardUtil.getUsefulVideoPath.
        new Thread(new Runnable() {
            @Override
            public void run() {


                String newVideoDir = DownloadStoreManager.getInstance(context).getExtraInfo(GlobalDefine.DOWNLOAD_PATH, "");
                newVideoDir = SdCardUtil.getUsefulVideoPath(context, newVideoDir);
                if (!TextUtils.isEmpty(newVideoDir)) {
                    // If the path contains the fixed video marker segment, everything from the
                    // marker on is replaced by getVideoSubDir. For example, a marker found at
                    // index 12 keeps the first 12 characters and appends the sub folder; without
                    // the marker the path is used unchanged.
                    int index = newVideoDir.indexOf("/AnZoLOL/video/");
                    newVideoDir = index == -1 ? newVideoDir : newVideoDir.substring(0, index) + SdCardUtil.getVideoSubDir(context);

                }
                // A non-empty result becomes both VIDEO_DIR and VIDEO_DOWNLOAD_INDEX_DIR, is saved
                // back as DOWNLOAD_PATH, and is created if missing; an empty result changes
                // nothing.
                if (!TextUtils.isEmpty(newVideoDir)) {
                    GlobalDefine.VIDEO_DIR = newVideoDir;
                    GlobalDefine.VIDEO_DOWNLOAD_INDEX_DIR = newVideoDir;
                    DownloadStoreManager.getInstance(context).setExtraInfo(GlobalDefine.DOWNLOAD_PATH, newVideoDir);
                    File file = new File(newVideoDir);
                    if (file != null && !file.exists()) {
                        file.mkdirs();
                    }
                }
            }
        }).start();
    }

    /**
     * Copies two bundled Lua resources when absent, each on its own thread, so init continues at
     * once.
     */
    private void copyAssertLua(Context context) {
        // The Lua update files are copied from the luaupdate asset only when the Lua path is
        // missing; copy errors are ignored, and the next start copies again while the path is
        // still missing.
        if (!new File(LuaDao.getLuaPath(context)).exists()) {
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        LuaFileUtils.coppyAssert(context, "luaupdate", LuaDao.getLuaFileName());
                    } catch (Exception e) {

                    }
                }
            }).start();
        }

        // The default parser archive is copied into the app's files folder and then unzipped
        // there. Once the archive file exists, neither the copy nor the unzip runs again, even if
        // the unzip failed.
        final String DATAROOT = context.getFilesDir().getAbsolutePath() + "/";
        final String DEFAULT_LUA_PARSER = LuaParserManage.getInstance().DEFAULT_LUA_PARSER;
        File parseFile = new File(DATAROOT + DEFAULT_LUA_PARSER);
        if (parseFile != null && !parseFile.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.copyAssets(context, DEFAULT_LUA_PARSER, DATAROOT + DEFAULT_LUA_PARSER);
                    extractDataFile(DATAROOT);
                }
            }).start();
        }
    }

    /**
     * Unzips the parser archive under toPath into toPath; returns true when XZip.unZip returns
     * without throwing, and false after printing the exception. The caller ignores the result.
     */
    private boolean extractDataFile(String toPath) {
        int result = -1;
        String path = toPath + LuaParserManage.getInstance().DEFAULT_LUA_PARSER;
        try {
            XZip.unZip(path, toPath);
            result = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result == 0) {
            return true;
        }
        return false;
    }

    /***
     * 检测缓存目录是否存在，不存在则进行创建
     */
    protected void checkCacheDir() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; the runnable runs later on that thread, after the current work returns.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // Each GlobalDefine folder is created only if missing. An exception, such as
                    // from a null path, silently ends the remaining checks and skips the folders
                    // after it.
                    File appDir = new File(GlobalDefine.APP_PATH);
                    if (appDir != null && !appDir.exists()) {
                        appDir.mkdirs();
                    }
                    File cacheDir = new File(GlobalDefine.CACHE_DIR);
                    if (cacheDir != null && !cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }

                    File imageDir = new File(GlobalDefine.IMAGE_DIR);
                    if (imageDir != null && !imageDir.exists()) {
                        imageDir.mkdirs();
                    }

                    File versionImageDir = new File(GlobalDefine.VERSION_IMAGE_DIR);
                    if (versionImageDir != null && !versionImageDir.exists()) {
                        versionImageDir.mkdirs();
                    }

                    File patchDir = new File(GlobalDefine.PATCH_DIR);
                    if (patchDir != null && !patchDir.exists()) {
                        patchDir.mkdirs();
                    }

                    File talentDir = new File(GlobalDefine.TALENT_DIR);
                    if (talentDir != null && !talentDir.exists()) {
                        talentDir.mkdirs();
                    }

                    File audioDir = new File(GlobalDefine.AUDIO_DIR);
                    if (audioDir != null && !audioDir.exists()) {
                        audioDir.mkdirs();
                    }

                    File download = new File(GlobalDefine.DOWNLOAD_DIR);
                    if (download != null && !download.exists()) {
                        download.mkdirs();
                    }
                    File data_dir_rom = new File(GlobalDefine.DATA_DIR_ROM);
                    if (data_dir_rom != null && !data_dir_rom.exists()) {
                        data_dir_rom.mkdirs();
                    }
                    File plug_index_dir = new File(GlobalDefine.PLUG_INDEX_DIR);
                    if (plug_index_dir != null && !plug_index_dir.exists()) {
                        plug_index_dir.mkdirs();
                    }
                    File plug_bak_index_dir = new File(GlobalDefine.PLUG_BAK_INDEX_DIR);
                    if (plug_bak_index_dir != null && !plug_bak_index_dir.exists()) {
                        plug_bak_index_dir.mkdirs();
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Delegates to the tracker registered in init, so init must have run before this is called.
     */
    public boolean isBackground(){
        return mActivityLifecycleCallback.isBackground();
    }

    /**
     * Delegates to the same tracker as isBackground and has the same need for init to have run.
     */
    public boolean isForeground(){
        return mActivityLifecycleCallback.isForeground();
    }
}
