/*
 * Builds and runs the user settings screen: it shows rows for profile, account binding, blacklist,
 * night mode, hardware playback, data saving, cache cleanup, feedback, update check, invite and
 * about. Which rows appear depends on login state, the user's privilege value and remote config
 * switches read in initViews. Clicks go through one onClick dispatcher that records an event and
 * then opens another page, flips a stored preference, or starts a dialog flow. Cache cleanup and
 * logout use confirm dialogs that share one dialog field. Cache cleanup deletes on a background
 * thread and reports back through mHandler. Theme changes re-colour every row and label in
 * onThemeChange.
 */
package com.evvenix.module.user.ui.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvenix.ConfigDefine;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.URLHelper;
import com.evvenix.database.NetCacheDBTask;
import com.evvenix.dialogs.AnzoUiDialog2Fragment;
import com.evvenix.feedback.ui.activity.FeedBackActivity;
import com.evvenix.gamebind.UserBindInfoManager;
import com.evvenix.helper.SaveNetworkEnableHelper;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.user.R;
import com.evvenix.permission.PermissionManager;
import com.evvenix.push.PushHelper;
import com.evvenix.report.AppUpgradeManager;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;
import com.meituan.android.walle.WalleChannelReader;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener of every row in initViews, so all row taps land in onClick,
 * which branches on the view id.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Path suffix appended to getFilesDir(); getCacheTotal measures it and clearWebViewCache
     * deletes it, so both must use the same value.
     */
    private static final String APP_CACAHE_DIR = "/webcache";
    /**
     * Path suffix appended to getCacheDir(); it is shared by size measuring and deletion in the
     * same way as APP_CACAHE_DIR.
     */
    private static final String WEBVIEW_CACAHE_DIR = "/webviewCache";

    TextView logout;
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity, the
     * main thread. The cleanup thread can therefore send it message 1 to show the toast and close
     * the progress dialog safely on the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Sent only by the cache-clear worker once all deletion steps have run. The null check
            // covers a message arriving when no progress dialog was ever created.
            case 1:
                ToastUtil.showToast(getApplicationContext(), "清理成功");
                if (mPD != null) {
                    mPD.dismiss();
                }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Spinner shown while the cache is cleared. It is set in the clear-cache confirm handler and
     * dismissed by mHandler or onDestroy.
     */
    private ProgressDialog mPD;
    /**
     * Time in milliseconds of the last accepted update check. checkUpdate uses it to ignore repeat
     * taps within one second.
     */
    private long updatetimer = 0;
    /**
     * Holds whichever confirm dialog (logout or clear cache) was shown last; each show method
     * dismisses a visible one first so the two never stack.
     */
    private AnzoUiDialog2Fragment mStyle2Dialog;
    View mPersonalRl;
    View mHardWareRl;
    View mAccountRl;
    View mBlackRl;
    View mNightRl;
    View mClearCacheRl;
    View mFeedBackRl;
    View mDataUpateRl;
    View mUpateRl;
    View mAboutRl;
    View mRootRl;
    View mSaveNetworkR1;
    View changeEnviroR1;
    View showUcmConfigR1;
    View showOtherConfigR1;
    View inviteView;
    /**
     * Name of the private SharedPreferences file that holds the hardware playback flag under key
     * "P_HARDWARE".
     */
    protected static final String PLAY_SETTING = "PLAY_SETTING";

    private TextView mDataVersion;
    private TextView mVersion;
    private TextView mClearCacheTV;
    private View mNightMode;
    private View mHardWareMode;
    private View mSaveNetwork;

    private long dataUpdate = 0L;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_setting));
        // The layout must be set before initViews, because every findViewById there would
        // otherwise return null.
        setContentView(R.layout.activity_setting);
        setActionBar();
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this screen, asks the window to keep the soft keyboard hidden so it does
        // not reappear on its own.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onDestroy() {
        // Closes the cleanup spinner if the activity ends while it is showing, so its window is
        // not left attached to a destroyed activity.
        if (mPD != null) {
            mPD.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Finds each row, attaches this activity as listener, and sets visibility from login state,
     * privilege and remote config. It also seeds the toggle arrows' selected state from stored
     * settings and fills the version and cache-size text.
     */
    private void initViews() {
        logout = (TextView) findViewById(R.id.logout);
        // Logged-out users do not see the personal settings block or the logout button. Both are
        // still looked up, so later code that uses logout is not given null.
        if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
            findViewById(R.id.personal_setting).setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }

        logout.setOnClickListener(this);

        mPersonalRl = findViewById(R.id.personal_info_setting);
        mPersonalRl.setOnClickListener(this);
        mHardWareRl = findViewById(R.id.hard_ware_setting);
        mHardWareRl.setOnClickListener(this);
        mAccountRl = findViewById(R.id.account_setting);
        mAccountRl.setOnClickListener(this);
        mBlackRl = findViewById(R.id.black_list_setting);
        mBlackRl.setOnClickListener(this);
        mNightRl = findViewById(R.id.night_modle_setting);
        mNightRl.setOnClickListener(this);
        // The day/night row is hidden only when the remote config value is exactly "0"; a missing
        // value or any other string leaves it visible.
        if ("0".equals(UcmManager.getInstance().getConfig("f_daynight_switch"))) {
            mNightRl.setVisibility(View.GONE);
        } else {
            mNightRl.setVisibility(View.VISIBLE);
        }
        mSaveNetworkR1 = findViewById(R.id.save_network_setting);
        mSaveNetworkR1.setOnClickListener(this);
        mClearCacheRl = findViewById(R.id.clear_cache);
        mClearCacheRl.setOnClickListener(this);
        mFeedBackRl = findViewById(R.id.feedback);
        mFeedBackRl.setOnClickListener(this);
        mDataUpateRl = findViewById(R.id.data_update);
        mUpateRl = findViewById(R.id.update);
        mUpateRl.setOnClickListener(this);
        mAboutRl = findViewById(R.id.about);
        mAboutRl.setOnClickListener(this);
        mRootRl = findViewById(R.id.evvenix_root);
        mRootRl.setOnClickListener(this);

        // The root-tools row is shown only when a user object exists and its privilege string
        // equals "1"; a null user hides it.
        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null
                && "1".equals(AppEngine.getInstance().getUserInfoHelper().getUser().getPrivilege())) {
            mRootRl.setVisibility(View.VISIBLE);
        } else {
            mRootRl.setVisibility(View.GONE);
        }

        if ("0".equals(UcmManager.getInstance().getConfig("f_daynight_switch"))) {
            mNightRl.setVisibility(View.GONE);
        }

        mNightMode = findViewById(R.id.night_modle_setting_arrow);
        mNightMode.setSelected(ThemeUtil.isNight());

        mHardWareMode = findViewById(R.id.hard_ware_setting_arrow);
        // The stored value is a string, so the arrow is selected only for the exact text "true".
        // The default "false" leaves it unselected.
        mHardWareMode.setSelected("true".equals(getDefaultHardWare()));

        mSaveNetwork = findViewById(R.id.save_network_setting_arrow);
        mSaveNetwork.setSelected(SaveNetworkEnableHelper.getSaveNetworkEnable(this, false));
        inviteView = findViewById(R.id.invite_layout);
        inviteView.setOnClickListener(this);
        // The invite row follows the same rule as the night row: hidden only for config value "0".
        inviteView.setVisibility("0".equals(UcmManager.getInstance().getConfig("f_config_user_invite")) ? View.GONE : View.VISIBLE);

        changeEnviroR1 = findViewById(R.id.changeEnvir);
        showUcmConfigR1 = findViewById(R.id.showUcmConfig);
        showOtherConfigR1 = findViewById(R.id.showOtherConfig);

        changeEnviroR1.setOnClickListener(this);
        showUcmConfigR1.setOnClickListener(this);
        showOtherConfigR1.setOnClickListener(this);

        // The same privilege check as for the root row controls the environment, UCM config and
        // other-config rows. Without privilege they are set to GONE only if the first of them is
        // visible, so they keep whatever visibility the layout gave them when it is not.
        if (AppEngine.getInstance().getUserInfoHelper().getUser() != null
                && "1".equals(AppEngine.getInstance().getUserInfoHelper().getUser().getPrivilege())) {
            changeEnviroR1.setVisibility(View.VISIBLE);
            showUcmConfigR1.setVisibility(View.VISIBLE);
            showOtherConfigR1.setVisibility(View.VISIBLE);
        } else if (changeEnviroR1.getVisibility() == View.VISIBLE) {
            changeEnviroR1.setVisibility(View.GONE);
            showUcmConfigR1.setVisibility(View.GONE);
            showOtherConfigR1.setVisibility(View.GONE);
        }
        // In data-update mode the row shows the current data version and takes clicks; otherwise
        // the row is hidden and gets no listener.
        if (ConfigDefine.isDataUpdateMode()) {
            mDataVersion = (TextView) findViewById(R.id.data_version);
            mDataVersion.setText("当前版本" + AndroidApiUtils.getDataVersion(this));
            mDataUpateRl.setOnClickListener(this);
        } else {
            mDataUpateRl.setVisibility(View.GONE);
        }

        mVersion = (TextView) findViewById(R.id.version);
        mVersion.setText("v" + AndroidApiUtils.getVersionName(this));
        mClearCacheTV = (TextView) findViewById(R.id.clear_cache_tv);
        // With a zero total the label keeps its layout text. Otherwise it shows the formatted
        // size, and the directories are walked a second time to build it.
        if (getCacheTotal() != 0)
            mClearCacheTV.setText(FileUtils.formateFileSizeDesc(getCacheTotal()));
    }

    /**
     * Reads the hardware playback flag from PLAY_SETTING; it returns the string "false" when the
     * key has never been written.
     */
    public String getDefaultHardWare() {
        SharedPreferences setting = getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE);
        return setting.getString("P_HARDWARE", "false");
    }

    /**
     * Stores the flag synchronously with commit, so the read in the next click sees the new value
     * at once.
     */
    public void setHardWare(String speed) {
        SharedPreferences.Editor editor = getSharedPreferences(PLAY_SETTING, Context.MODE_PRIVATE).edit();
        editor.putString("P_HARDWARE", speed);
        editor.commit();
    }

    /**
     * Builds the logout confirm dialog. Only the right button has a handler; it sends the server
     * logout, clears local state and closes the dialog.
     */
    private void showExitDialog() {
        if (mStyle2Dialog != null && mStyle2Dialog.isShowing()) {
            mStyle2Dialog.dismiss();
        }
        mStyle2Dialog = AnzoUiDialogManager.initDialog2();
        mStyle2Dialog.setContentMessage("提示");
        mStyle2Dialog.setDescribtionMessage("确定要退出登录吗？");
        mStyle2Dialog.setLeftButtonMessage("取消");
        mStyle2Dialog.setRightButtonMessage("确认");
        mStyle2Dialog.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLogoutReq();
                logout();
                mStyle2Dialog.dismiss();
            }
        });

        mStyle2Dialog.showStyleDialog(this);
    }

    /**
     * Each branch that records an analytics event does so before acting, so the event is logged
     * even if the action then returns early.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.logout) {
            MtaAgent.onEvent(this, "e_zybtj_setting_logout");
            // The dialog opens only while logged in. For a logged-out user the tap is recorded but
            // nothing else happens.
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) showExitDialog();

        } else if (id == R.id.personal_info_setting) {
            MtaAgent.onEvent(this, "e_zybtj_setting_userInfo");
            ActivityUtils.next(this, UserInfoActivity.class);

        } else if (id == R.id.hard_ware_setting) {
            MtaAgent.onEvent(this, "hard_ware_setting");
            // Both lines read the old stored value before anything is written. If the value was
            // "false", the arrow becomes selected and "true" is stored; the second read still sees
            // "false" because setHardWare runs after it.
            mHardWareMode.setSelected("true".equals(getDefaultHardWare()) ? false : true);
            setHardWare("true".equals(getDefaultHardWare()) ? "false" : "true");

        } else if (id == R.id.account_setting) {
            MtaAgent.onEvent(this, "e_zybtj_setting_bind");
            ActivityUtils.next(this, UserAccountActivity.class);

        } else if (id == R.id.black_list_setting) {
            MtaAgent.onEvent(this, "e_zybtj_setting_blacklist");
            AppEngine.getInstance().getTopicHelper().gotoPage(this, 8, null);

        } else if (id == R.id.feedback) {
            MtaAgent.onEvent(this, "e_zybtj_setting_feedback");
            ActivityUtils.next(this, FeedBackActivity.class);

        } else if (id == R.id.about) {
            MtaAgent.onEvent(this, "e_zybtj_setting_aboutme");
            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(this, 0, null);

        } else if (id == R.id.evvenix_root) {
            // The privilege is checked again on click, so the root page opens only for privilege
            // "1" even if the row were made visible some other way.
            if (AppEngine.getInstance().getUserInfoHelper().getUser() != null
                    && "1".equals(AppEngine.getInstance().getUserInfoHelper().getUser().getPrivilege()))
                ActivityUtils.next(getCurrentActivity(), RootActivity.class);

        } else if (id == R.id.clear_cache) {
            MtaAgent.onEvent(this, "e_zybtj_setting_clean");
            showClearCache();
        } else if (id == R.id.update) {

            // The update check runs only after storage permission is granted; a denial shows a
            // toast and no check is made.
            PermissionManager.Storage(SettingActivity.this, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                    checkUpdate();
                }

                @Override
                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                    ToastUtil.showToast(SettingActivity.this, "未授权存储权限，无法检测更新");
                }
            });

        } else if (id == R.id.changeEnvir) {
            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(this, 2, null);// 切换环境
        } else if (id == R.id.showUcmConfig) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_config_type", 0);
            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(this, 4, bundle);// 本地UCM配置
        } else if (id == R.id.showOtherConfig) {
            Bundle bundle = new Bundle();
            bundle.putInt("extra_config_type", 1);
            AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(this, 4, bundle);// 其他配置
        } else if (id == R.id.invite_layout) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                AppEngine.getInstance().getUserInfoHelper().gotoExternalPage(this, 3, null);
            } else {
                // A logged-out user is sent to a page opened for a result with request code 0x321
                // instead of the invite page.
                AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(this, 0, null, 0x321);
            }
        } else if (id == R.id.data_update) {
            // 数据更新项点击不做处理
        } else if (R.id.night_modle_setting == id) {
            // Flips the stored theme to the opposite of the current one, then notifies listeners,
            // which ends up in onThemeChange re-colouring this screen.
            ThemeUtil.changeTheme(this, !ThemeUtil.isNight());
            notifyThemeChange();
        } else if (R.id.save_network_setting == id) {
            // The helper flips the stored setting and returns the new value, which the arrow then
            // shows.
            boolean enable = SaveNetworkEnableHelper.setSaveNetworkEnable(this);
            MtaAgent.onEvent(this, "e_zybtj_setting_saving");
            mSaveNetwork.setSelected(enable);
        }
    }

    /**
     * Static, so the one-second tap guard lasts across instances of this screen for the life of
     * the process.
     */
    public static long mClearCacheTime;

    /**
     * Ignores taps less than one second apart. For example, with mClearCacheTime 5000 a tap at
     * 5600 gives 600, which is not over 1000, so nothing happens; a tap at 6100 gives 1100 and
     * proceeds. The confirm dialog opens only when the formatted total is not the string "0";
     * otherwise a "no cache" toast is shown.
     */
    public void showClearCache() {
        long time = System.currentTimeMillis();
        if ((time - mClearCacheTime) > 1000) {
            mClearCacheTime = time;
            if (!FileUtils.formateFileSizeDesc(getCacheTotal()).equals("0")) {
                showClearCacheDialog();
            } else {
                ToastUtil.showToast(this, this.getResources().getString(R.string.no_cache));
            }
        }
    }

    /**
     * Adds the byte sizes of seven locations: the image, cache and JSON directories, the net-cache
     * database file, both WebView cache paths and Glide's photo cache directory. These match what
     * the clear flow deletes, so the shown size should drop after a clean.
     */
    private long getCacheTotal() {
        long cacheTotal = 0;
        long imageSize = FileUtils.getDirectorySize(GlobalDefine.IMAGE_DIR);
        long cacheSize = FileUtils.getDirectorySize(GlobalDefine.CACHE_DIR);// 自己做的缓存
        long jsonSize = FileUtils.getDirectorySize(GlobalDefine.JSON_DIR);// 自己做的缓存
        long dbCacheSize = FileUtils.getFileSize(GlobalDefine.DB_DIR + "netcache.db");// 数据库缓存
        long webviewCacheSize = FileUtils.getFileSize(getCacheDir().getAbsolutePath() + WEBVIEW_CACAHE_DIR);// webivew生成的缓存
        long webviewAppCacheSize = FileUtils.getFileSize(getFilesDir().getAbsolutePath() + APP_CACAHE_DIR);// webivew生成的缓存
        long glideImageCacheSize = FileUtils.getDirectorySize(Glide.getPhotoCacheDir(this).getAbsolutePath()); // glide图片缓存
        cacheTotal += imageSize;
        cacheTotal += cacheSize;
        cacheTotal += jsonSize;
        cacheTotal += dbCacheSize;
        cacheTotal += webviewCacheSize;
        cacheTotal += webviewAppCacheSize;
        cacheTotal += glideImageCacheSize;
        return cacheTotal;

    }

    /**
     * The dialog text embeds the current formatted total. On confirm it blanks the size label,
     * shows a non-cancelable spinner and starts a worker thread, then closes the confirm dialog
     * right away while the worker keeps running.
     */
    private void showClearCacheDialog() {
        if (mStyle2Dialog != null && mStyle2Dialog.isShowing()) {
            mStyle2Dialog.dismiss();
        }
        mStyle2Dialog = AnzoUiDialogManager.initDialog2();
        mStyle2Dialog.setContentMessage("提示");
        mStyle2Dialog.setDescribtionMessage("确定要清理缓存(" + FileUtils.formateFileSizeDesc(getCacheTotal()) + ")吗?");
        mStyle2Dialog.setLeftButtonMessage("取消");
        mStyle2Dialog.setRightButtonMessage("确认");
        mStyle2Dialog.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearCacheTV.setText("");
                mPD = new ProgressDialog(SettingActivity.this, R.style.clear_progress_dialog);
                mPD.setMessage("清理中...");
                mPD.setCancelable(false);
                mPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mPD.setIndeterminate(true);
                mPD.show();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Deletion runs off the UI thread so large directory walks do not
                            // block the screen. Glide's directory goes first, then the app caches,
                            // the database cache and the WebView files.
                            FileUtils.delete(Glide.getPhotoCacheDir(SettingActivity.this).getAbsoluteFile());
                            FileUtils.cleanCaches(SettingActivity.this);
                            NetCacheDBTask.clearCache(SettingActivity.this);//清理数据库缓存
                            clearWebViewCache();
                        } catch (Exception e) {

                        } catch (OutOfMemoryError obe) {

                        }
                        // This is reached whether the deletions finish or throw an Exception or
                        // OutOfMemoryError, so the spinner is always closed and the success toast
                        // is shown either way.
                        mHandler.sendEmptyMessage(1);
                    }
                }).start();
                mStyle2Dialog.dismiss();
            }
        });
        mStyle2Dialog.showStyleDialog(this);
    }

    /**
     * Clears push alias binding, user session, share info, the cached face package list, bind info
     * and IM login. It then returns RESULT_OK to the caller and closes this screen.
     */
    private void logout() {
        // The alias is unbound with the user id read before the user helper's logout, while that
        // id is still available.
        PushHelper.unBindAlias(this, AppEngine.getInstance().getUserInfoHelper().getUserId());
        AppEngine.getInstance().getUserInfoHelper().logout();
        new ShareManager(this).clearInfo();
        AppEngine.mFacePackageListBean = null;
        UserBindInfoManager.resetBindInfo();
        AppEngine.getInstance().getTopicHelper().logoutIM();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Posts the "user.logout" API call to the user API URL. Both the success and the error
     * callback run logout(), so local sign-out happens whatever the server returns.
     */
    private void sendLogoutReq() {
        Map<String, String> map = new Hashtable<String, String>();
        map.put("api", "user.logout");
        GameApiClient.postReqWithUrl(map, "LoginActivity", new Response.Listener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                logout();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logout();
            }
        }, false, URLHelper.USER_API_URL);
    }

    /**
     * Removes the two WebView databases and the two WebView cache directories. Database deletion
     * failures are caught and printed so the directory deletion still runs.
     */
    public void clearWebViewCache() {

        // WebView 缓存文件
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIR);
        LogTool.e("SettingActivity_webview_cache", "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + WEBVIEW_CACAHE_DIR);
        LogTool.e("SettingActivity_webview_cache", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {

        // Walks depth-first: the children of a directory are deleted before the directory itself,
        // because a non-empty directory cannot be removed. A path that does not exist is only
        // logged.
        LogTool.i("SettingActivity_webview_cache", "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            // For a plain file this is a second delete after the one above; for a directory it
            // removes the folder once its children are gone.
            file.delete();
        } else {
            LogTool.e("SettingActivity_webview_cache", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * The toolbar home button behaves like the back key: a logged-in user gets RESULT_OK returned,
     * and the event is reported handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isSuper = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                setResult(RESULT_OK);
            }
            ActivityUtils.goBack(this);
            isSuper = true;
            break;
        default:
            isSuper = super.onOptionsItemSelected(item);
            break;
        }
        return isSuper;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuper = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                setResult(RESULT_OK);
            }
            ActivityUtils.goBack(this);
            isSuper = true;
        } else {
            isSuper = super.onKeyDown(keyCode, event);
        }
        return isSuper;
    }

    /**
     * 修改夜间模式模式
     */
    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_3, findViewById(R.id.root_view_rl));

        // The night-mode arrow is re-synced here because the theme flag changed after the click
        // that triggered it.
        mNightMode.setSelected(ThemeUtil.isNight());

        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mPersonalRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mHardWareRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mAccountRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mBlackRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mNightRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mClearCacheRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mFeedBackRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mDataUpateRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mUpateRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, inviteView);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mAboutRl);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, mSaveNetworkR1);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, changeEnviroR1);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, showUcmConfigR1);
        ThemeUtil.setBackGroundResource(R.attr.global_corner_item_middle_selector, showOtherConfigR1);

        int labelColor = ThemeUtil.getTextColor(this, R.attr.t_3);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.personal_info_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.hard_ware_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.account_setting_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.black_list_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.night_modle_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.save_network_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.clear_cache_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.feedback_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.data_update_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.update_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.invite_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.about_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.share_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.changeEnvir_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.showUcmConfig_label), labelColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.showOtherConfig_label), labelColor);

        // Tips use the same t_3 attribute as the labels, so both resolve to one colour in each
        // theme.
        int tipColor = ThemeUtil.getTextColor(this, R.attr.t_3);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.personal_info_tip), tipColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.account_setting_tip), tipColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.clear_cache_tv), tipColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.data_version), tipColor);
        ThemeUtil.setTextColor((TextView) findViewById(R.id.version), tipColor);

        // The divider colour comes from the l_2 attribute through getTextColor and is then applied
        // as a plain background colour to each of the fourteen dividers.
        int divColor = ThemeUtil.getTextColor(this, R.attr.l_2);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div1), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div2), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div3), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div4), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div5), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div6), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div7), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div8), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div9), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div10), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div11), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div12), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div13), divColor);
        ThemeUtil.setBackGroundColor(findViewById(R.id.div14), divColor);

        ThemeUtil.setTextColor(R.attr.t_4, logout);
        ThemeUtil.setBackGroundResource(R.attr.bt1_normal, logout);
    }

    /**
     * Ignores a call within one second of the last accepted one; for example, a call 400 ms after
     * the previous one returns at once. The channel comes from the APK channel reader and decides
     * which update path runs.
     */
    private void checkUpdate() {
        if (System.currentTimeMillis() - updatetimer < 1000) {
            return;
        }
        updatetimer = System.currentTimeMillis();
        String channelId = WalleChannelReader.getChannel(this);
        // The app's own upgrade manager is used when the remote switch is "1" or when the channel
        // is anything other than the named market. Only that market with the switch off goes to
        // the market's own checker.
        if ("1".equals(UcmManager.getInstance().getConfig("f_switch_baidu_auto_update")) || !"baiduMartket".equals(channelId)) {
            // 非百度渠道 ， 或者 开关打开 都是用自己的更新策略
            AppUpgradeManager.getInstance().checkUpdate(this, new AppUpgradeManager.AppUdateListener() {
                @Override
                public void isUpdating(boolean isUpdating) {

                }
            }, true);

        } else {
            // 百度渠道 走百度更新策略
            try {
                // The market checker is called only if it exists; if it is null, no check runs at
                // all.
                if (AppUpgradeManager.getInstance().getBaiduManager() != null) {
                    AppUpgradeManager.getInstance().getBaiduManager().baiduCheckUpdate();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the market checker throws, the app falls back to its own upgrade check so the
                // user still gets a result.
                AppUpgradeManager.getInstance().checkUpdate(this, new AppUpgradeManager.AppUdateListener() {
                    @Override
                    public void isUpdating(boolean isUpdating) {

                    }
                }, true);
            }
        }
    }

}
