/*
 * Collects process-wide constants and mutable statics: preference and intent keys, push type
 * codes, image and text size limits, cache directory paths, and Universal Image Loader display
 * options plus loading listeners. Most options are built once when the class loads. Four are built
 * on the first getter call and then reused, so the Context passed to later calls has no effect.
 * Path fields are concatenated from APP_PATH during class initialization, so assigning APP_PATH
 * afterwards leaves them unchanged unless each is reassigned. Several public statics are not final
 * and keep their default until code outside this class assigns them.
 */
package com.evvenix;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.evvenix.custom.widget.OldRoundedBitmapDisplayer;
import com.evvenix.moduledepend.R;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 常量定义
 *
 */
public class GlobalDefine {
    /**
     * Key strings; changing a value changes the key that every reader and writer of that entry
     * looks up.
     */
    public static final String ACTIVITY_START_FROM_GETUI = "GetuiReceiver";

    public static final String CONFIG_GAME_NAME = "f_confi_game_name";

    public static final String CONFIG_GAME_URL = "f_confi_game_url";

    public static final String CONFIG_OPEN_BAIDU_UPDATE = "f_open_baidu_update";

    public static final String CONFIG_HIDDEN_SQAURE = "f_hidden_square";


    public final static String APP_LOCAL_DATA_VERSION = "APP_LOCAL_DATA_VERSION";

    /**
     * 货币系统名称
     */
    public static String CURRENCY_SYSTEM_A_NAME;
    /**
     * Each currency pairs a mutable display name, null until assigned, with a fixed one-letter
     * type code; type e has no name field.
     */
    public final static String CURRENCY_SYSTEM_A_TYPE = "a";
    public static String CURRENCY_SYSTEM_B_NAME;
    public final static String CURRENCY_SYSTEM_B_TYPE = "b";
    public static String CURRENCY_SYSTEM_C_NAME;
    public final static String CURRENCY_SYSTEM_C_TYPE = "c";
    public final static String CURRENCY_SYSTEM_E_TYPE = "e";

    /**
     * 注册事件SP Key
     */
    public final static String USER_TAG = "USER_TAG";
    /**
     * 当前版本添加性别特征
     */
    public final static String USER_VER_SEX = "100";
    /**
     * 男
     */
    public final static int MALE = 1;
    /**
     * 女
     */
    public final static int FEMALE = 2;

    public final static String ACTIVITY_START_FROM_PARAM = "start_from";

    public final static String START_MAIN_ACTIVITY_CLOSE_ADVERT = "close_advert";

    public final static String ACTIVITY_START_IS_TIPS = "is_tips";

    public final static String TIPS_CLICK_ACTION = "click_tips";

    public final static String DEVICE_ID = "DEVICE_ID";

    /**
     * Not final and with no default, so it holds null until a caller assigns it.
     */
    public static String downloadingSourceUrl;

    public final static String DOWNLOAD_DIR_TAG = "DOWNLOAD_DIR_TAG";

    /* ************************推送*************************** */
    public static final String PUSH_TYPE_GET_REWARD = "151";

    public static final String PUSH_TYPE_SEND_REWARD = "152";

    /**
     * 视频直播
     */
    public static final String PUSH_TYPE_VIDEO_LIVE = "3";
    /* ************************推送*************************** */
    public static final String CONFIG_STRATEGY_OFF = "f_ch_strategy_mobgame_off";

    public final static int MID_IMAGE_WIDTH = 200;
    public final static int BIG_IMAGE_WIDTH = 320;

    public final static int INPUT_SMILE_COUNT = 8;
    /**
     * Not final and with no initializer, so it reads 0 until assigned at runtime.
     */
    public static int FACE_SIZE;

    /**
     * 表情页数
     */
    public final static int EMOJI_PAGE_NUM = 20;

    public final static String VIEWTEMPLET = "VIEWTEMPLET";
    public final static String VIEWTEMPLET_API = "VIEWTEMPLET_API";
    public final static String VIEWTEMPLET_FLAG = "VIEWTEMPLET_FLAG";
    public final static String VIEWTEMPLET_DATA_LIST = "VIEWTEMPLET_DATA_LIST";
    public final static String VIEWTEMPLET_DATA_FLAG = "VIEWTEMPLET_DATA_FLAG";
    public final static String VIEWTEMPLET_ITEM_VIEW = "VIEWTEMPLET_ITEM_VIEW";
    public final static String VIEWTEMPLET_NEXT_TEMPLET = "VIEWTEMPLET_NEXT_TEMPLET";
    public final static String VIEWTEMPLET_VIEW_TEMPLET_NAME = "VIEWTEMPLET_VIEW_TEMPLET_NAME";
    /**
     * Ends with a dot, so appending a simple class name yields a fully qualified name in that
     * package.
     */
    public final static String VIEWTEMPLET_PATH = "com.evvenix.viewtemplet.ui.activity.";
    public final static String VIEWTEMPLET_PARAM_PIC = "VIEWTEMPLET_PARAM_PIC";
    public final static String VIEWTEMPLET_PARAM_TITLE = "VIEWTEMPLET_PARAM_TITLE";
    public final static String VIEWTEMPLET_PARAM_ID = "VIEWTEMPLET_PARAM_ID";
    public final static String VIEWTEMPLET_PARAM_WEBURL = "VIEWTEMPLET_PARAM_WEBURL";
    public final static String VIEWTEMPLET_PARAM_VIEWTEMPLETNAME = "VIEWTEMPLET_PARAM_VIEWTEMPLETNAME";
    public final static String VIEWTEMPLET_NATIVE_VIEW = "VIEWTEMPLET_NATVIE_VIEW";
    public final static String VIEWTEMPLET_TYPE_UMENG = "VIEWTEMPLET_TYPE_UMENG";
    public final static String VIEWTEMPLET_LOCAL_DATA_PATH = "VIEWTEMPLET_LOCAL_DATA_PATH";
    public final static String VIEWTEMPLET_PLUG_ID = "VIEWTEMPLET_PLUG_ID";


    /**
     * Mutable flags that start false; any code can flip them, and readers see the last value
     * written.
     */
    public static boolean S_FOCUS_CHANGED = false;

    // 模板上传method
    public final static String TEMPLATE_MOBCLICK = "f_config_template_mobclick";

    public static boolean isNoRelease = false;
    public static boolean isScreen = false;

    /**
     * 下载线程缓冲区
     */
    public final static int THREAD_DOWNLOAD_BUFFER_SIZE = 1024;
    /**
     * 缩放图片大小
     */
    public final static int ZOOMABLE_IMAGE_SIZE = 0;
    /**
     * 上传时的最大宽度
     */
    public final static int UPLOAD_IMAGE_MAX_WIDTH = 560;
    /**
     * Upload bounds are 560 wide by 2400 high, while topic images use 1200 wide and 1080 high, so
     * an image that fits one pair can exceed the other.
     */
    public final static int UPLOAD_IMAGE_MAX_HEIGHT = 2400;

    /**
     * 上传时的最大宽度
     */
    public final static int TOPIC_SEND_MAX_WIDTH = 1200;
    /**
     * 帖子图最大高度
     */
    public final static int TOPIC_IMAGE_MAX_HEIGHT = 1080;

    /**
     * Cached on disk and in memory, it shows global_avatar while loading, on failure and for an
     * empty URI; avatarImageOption is configured the same way.
     */
    public final static DisplayImageOptions noLoadingImageOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.global_avatar)
            .showImageOnLoading(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar).build();
    public final static DisplayImageOptions avatarImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.global_avatar).showImageOnLoading(R.drawable.global_avatar).showImageForEmptyUri(R.drawable.global_avatar)
            .build();
    public final static DisplayImageOptions gameIconImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.max_global_game_default_failed).showImageOnLoading(R.drawable.max_global_game_default_failed)
            .showImageForEmptyUri(R.drawable.max_global_game_default_failed).build();
    /**
     * Caches but sets no placeholder drawables for loading, failure or an empty URI.
     */
    public final static DisplayImageOptions topicImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public static DisplayImageOptions circleOption = null;
    /**
     * Builds the rounded-corner option on the first call, with a 3 dp radius converted to pixels
     * for the Context given then. Later calls return the same object and ignore their Context, so
     * the radius stays tied to the first caller's display metrics.
     */
    public static DisplayImageOptions getCircleOption(Context context) {
        if (circleOption == null) {
            circleOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .showImageOnFail(R.drawable.max_global_game_default_failed)
                    .showImageOnLoading(R.drawable.max_global_game_default_failed)
                    .showImageForEmptyUri(R.drawable.max_global_game_default_failed)
                    .displayer(new OldRoundedBitmapDisplayer(UiUtils.dip2px(context, 3.0F))).build();
        }
        return circleOption;
    }
    public final static DisplayImageOptions largePlaceHolderOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.img_placeholder_large)
            .showImageOnLoading(R.drawable.img_placeholder_large).showImageForEmptyUri(R.drawable.img_placeholder_large)
            .build();

    public final static DisplayImageOptions smallPlaceHolderOption = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true).showImageOnFail(R.drawable.img_placeholder_small)
            .showImageOnLoading(R.drawable.img_placeholder_small).showImageForEmptyUri(R.drawable.img_placeholder_small)
            .build();
    public final static DisplayImageOptions emptyOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .build();

    public final static DisplayImageOptions matchOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .showImageOnFail(R.drawable.bg_video_loading_d).showImageOnLoading(R.drawable.bg_video_loading_d).
                    showImageForEmptyUri(R.drawable.bg_video_loading_d).cacheInMemory(true).build();

    /**
     * Caching only; topicImageOption, emptyOption, roleImageOption and both gloablImage options
     * are configured identically.
     */
    public final static DisplayImageOptions roleImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    public final static DisplayImageOptions gloablImageWhiteOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    public final static DisplayImageOptions gloablImageGrayOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();

    public final static DisplayImageOptions gloablVideoOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
            .showImageOnFail(R.drawable.bg_video_defalut_d).showImageForEmptyUri(R.drawable.bg_video_defalut_d).showImageOnLoading(R.drawable.bg_video_defalut_d).build();
    public static DisplayImageOptions recommendImageOption = null;

    public static DisplayImageOptions feedbackImageOption = null;
    public static DisplayImageOptions gameImageOption = null;

    /**
     * Built on the first call and then returned unchanged; it adds caching and no placeholders or
     * displayer.
     */
    public static DisplayImageOptions getRecommendImageOption(Context context) {
        if (recommendImageOption == null) {
            recommendImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .build();
        }
        return recommendImageOption;
    }

    /**
     * Rounded corners of 2 dp, converted with the first caller's Context; the option is built once
     * and shared, so later Contexts do not change the radius.
     */
    public static DisplayImageOptions getFeedbackImageOption(Context context) {
        if (feedbackImageOption == null) {
            feedbackImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(context, 2.0F))).build();
        }
        return feedbackImageOption;
    }

    /**
     * Same lazy pattern with a 5 dp corner radius taken from the first caller's Context.
     */
    public static DisplayImageOptions getGameImageOption(Context context) {
        if (gameImageOption == null) {
            gameImageOption = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                    .displayer(new RoundedBitmapDisplayer(UiUtils.dip2px(context, 5.0F))).build();
        }
        return gameImageOption;
    }

    public final static DisplayImageOptions squareimageOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.small_global_default_failed)
            .showImageOnLoading(R.drawable.small_global_default_failed).
                    showImageForEmptyUri(R.drawable.small_global_default_failed).build();
    /**
     * Unlike squareimageOption, sets no loading image; failure and an empty URI both show
     * small_global_default_failed.
     */
    public final static DisplayImageOptions IgnoreLoadingOption = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageOnFail(R.drawable.small_global_default_failed).showImageForEmptyUri(R.drawable.small_global_default_failed)
            .build();

    /**
     * Returns a new listener on each call. It records load state in the view tag under
     * tag_image_loaded and uses the view background as a placeholder. On start the tag becomes
     * false and the failure drawable becomes the background. On completion the tag becomes true
     * and the background is cleared. On failure the failure background is set again. Cancellation
     * changes nothing, so a cancelled load leaves the tag false and the failure background in
     * place.
     */
    public static ImageLoadingListener getImageLoadingListener() {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, true);
                    // Clearing the background removes the placeholder set in onLoadingStarted, so
                    // it no longer shows behind or around the loaded image.
                    view.setBackgroundDrawable(null);
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    view.setBackgroundResource(R.drawable.mid_global_default_failed);
                }

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, false);
                    view.setBackgroundResource(R.drawable.mid_global_default_failed);
                }
            }

        };
    }

    /**
     * Variant that only tracks the tag_image_loaded flag and never touches the background, so
     * failure and cancellation leave the view as it was, with the flag still false.
     */
    public static ImageLoadingListener getImageLoadingListenerForEmtpy() {
        return new ImageLoadingListener() {

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, true);
                }

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    view.setTag(R.id.tag_image_loaded, false);
                }
            }

        };
    }

    /**
     * 程序版本号
     */
    public static int APP_VERSION_CODE = 1;

    /**
     * 调试模式
     */
    public static boolean MOCK_MODE = false;
    /**
     * 存放路径的名称
     */
    public static String APP_PATH_NAME = "";
    /**
     * 存放路径
     */
    public static String APP_PATH = "";
    /**
     * 包名
     */
    public static String APP_NAME = "";
    public static String USER_AGENT_STRING = "sampleapp supportSampleSdk 2016";
    /**
     * 缓存目录
     */
    public static String IMAGE_DIR = APP_PATH + "image/";
    /**
     * Static fields initialize in declaration order, so with APP_PATH at "" IMAGE_DIR becomes
     * "image/" and this one "image/version/". Both stay relative unless reassigned after APP_PATH
     * is set.
     */
    public static String VERSION_IMAGE_DIR = IMAGE_DIR + "version/";

    /**
     * json缓存目录
     */
    public static String JSON_DIR = APP_PATH + "json/";

    /**
     * 一般文本缓存目录
     */
    public static String CACHE_DIR = APP_PATH + "cache/";

    /**
     * 发现视频存放目录
     */
    public static String PLAY_INDEX_DIR = APP_PATH + "index/";

    /**
     * VIDEO_DIR, DATA_DIR_ROM and DB_DIR have no initializer and stay null until assigned, unlike
     * the derived directories, which hold relative strings.
     */
    public static String VIDEO_DIR;

    public static String VIDEO_DOWNLOAD_INDEX_DIR = APP_PATH + "Video/";

    public static String PLUG_INDEX_DIR = APP_PATH + "plugs/";

    public static String PLUG_BAK_INDEX_DIR = APP_PATH + "plug_bak/";

    /**
     * 补丁下载目录
     */
    public static String PATCH_DIR = APP_PATH + "patch/";

    /**
     * 临时文件夹
     */
    public static String TMP_DIR = APP_PATH + ".temp/";

    public static String AUDIO_DIR = APP_PATH + "audio/";

    /**
     * 才能下载路径
     */
    public static String TALENT_DIR = APP_PATH + "talent/";

    /**
     * 第三方下载缓存目录
     */
    public static String DOWNLOAD_DIR = APP_PATH + "download/";

    public static String DATA_DIR_ROM;

    public static String DB_DIR;

    /**
     * Derived from CACHE_DIR at load time, giving "cache/photo.tmp". PHOTO_FILE names the same
     * "cache/" directory but is built separately, so reassigning one does not move the other.
     */
    public static String PHOTO_FILE_TMP = CACHE_DIR + "photo.tmp";
    public static String PHOTO_FILE = APP_PATH + "cache/";

    public static String TOPIC_TIP_CACHE_KEY = "TOPIC_TIP_CACHE_KEY";

    public static String FACES_DOWNLOAD_PATH = "";
    public static String DOWNLOAD_PATH = "DOWNLOAD_PATH";

    public static String EMOJI_GENERAL_PATH = "emoji/";
    public static String EMOJI_GENERAL_JSON_NAME = "/faces.json";
    public static String EMOJI_SP_PATH = "emoji/sp/emoji";

    /* ***************************UI规范********************************** */
    /**
     * 标题长度
     */
    public static int MAX_TOPIC_TITLE_COUNT = 30;
    /**
     * 动态内容长度
     */
    public static int MAX_FEED_CONTENT_COUNT = 800;
    /**
     * 评论内容长度
     */
    public static int MAX_SECOND_COMMENT_COUNT = 140;
    /**
     * 评论内容长度
     */
    public static int MAX_NEWS_COMMENT_COUNT = 300;
    /*****************************UI规范*************************************/

    public static String LEAN_CLOUND_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static String LEAN_CLOUND_CLIENT_KEY = "YOUR_LEANCLOUD_CLIENT_KEY";

    /**
     * Private; reached only through getGameDes and setGameDes, and starts empty.
     */
    private static String GameDes = "";/* 描述游戏对应 */

    /* 帖子字体渐变设置 */
    public static String FontGradient = "hide";
    public static String mPlayTimeOut = "";
    public static final String CONFIG_AD_GAME_SWITCH = "g_ad_game_switch";

    /**
     * These static user id and token default to "", whereas AppContext's user id and token start
     * null, so code reading either must handle its own empty case.
     */
    public static String mUserId = "";
    public static String mToken = "";

    public static String getGameDes() {
        return GameDes;
    }

    public static void setGameDes(String gameDes) {
        GameDes = gameDes;
    }
}
