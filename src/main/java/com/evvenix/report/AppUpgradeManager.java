/*
 * Checks a server for a newer app package and walks the user through the upgrade in a dimmed
 * popup. checkUpdate posts the current version code and channel, parses the reply into
 * mUpdateInfoBean, and hands it to showUpdateDialog. That method inflates the layout, fills it,
 * and wires three click handlers that drive a small state machine kept as the confirm button's
 * tag. A forced package is downloaded in-process by DownloadTask and installed from mDownloadPath.
 * A channel package is passed to the notification download helper. One singleton holds every view
 * and response field, so each new dialog rebinds them.
 */
package com.evvenix.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.report.bean.AppUpgradeApkBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.SdCardUtil;
import com.evvenix.support.component.util.SecurityUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton; all state lives in instance fields shared by the request callbacks, the
 * click handlers and the download task.
 */
public class AppUpgradeManager {

    /**
     * Values stored as the confirm button's tag by updateDialogStatus and read back in its click
     * handler: 1 offers the update, 2 shows download progress with a cancel button, 3 offers a
     * retry after a failed download.
     */
    private static final int DIALOG_STATUS_CONFIRM = 1;
    private static final int DIALOG_STATUS_CANCEL  = 2;
    private static final int DIALOG_STATUS_RETRY   = 3;

    private AppUpgradeManager()
    {
    }

    /**
     * Recomputed by every checkUpdate from isReadyForCheck. The forced flow (no ignore option,
     * quit exits the process, in-app download) needs this flag and the server's getForce to both
     * be true.
     */
    private boolean isForce;
    /**
     * Checkbox state flipped by the ignore row. The quit button reads it to decide whether to
     * persist the ignored version.
     */
    private boolean isIgnore;

    /**
     * Name of the SharedPreferences file that setIgnoreData writes and getIgnoreData reads.
     */
    private String  spFileName;
    private Context mApp;
    private Dialog dialog;
    /**
     * Directory used for the download's temporary file, for the renamed package, and for the
     * free-space and path checks.
     */
    private String mDownloadPath;
    private TextView text_update_title;
    private TextView text_update_Titlecontent;
    private TextView text_update_content;

    private TextView mQuitButton;
    private TextView mConfirmButton;
    private ProgressBar mProgressBar;
    private View mDividerView;
    private TextView text_update_size;
    private TextView text_update_NewVersion;
    private TextView text_update_version;
    private RelativeLayout layout_update_ignore;
    private ImageView img_update_ignore;
    private View updateSrollView;
    private PopupWindow mUpdateWindow;

    /**
     * Most recently started download, kept so the cancel state can stop it.
     */
    private DownloadTask mDownloadTask;

    /**
     * Reply from the last successful check. The dialog builder, the click handlers, the status
     * switcher and the download helpers all read from it.
     */
    private AppUpgradeApkBean mUpdateInfoBean;

    private static AppUpgradeManager sInstance;

    /**
     * Double-checked creation under the class lock. The instance initializer runs on first
     * creation and takes the app context from AppEngine, so AppEngine must already hold the app by
     * then.
     */
    public static AppUpgradeManager getInstance() {
        if (sInstance == null) {
            synchronized (AppUpgradeManager.class) {
                if (sInstance == null) {
                    sInstance = new AppUpgradeManager();
                }
            }
        }
        return sInstance;
    }

    {
        // Instance initializer, run once inside the private constructor: clears both flags and
        // fixes the preferences file name, app context and download directory for the life of the
        // singleton.
        isForce = false;
        isIgnore = false;

        spFileName = "ignore";
        mApp = AppEngine.getInstance().getApp();
        mDownloadPath = GlobalDefine.APP_PATH;

    }

    /**
     * True only when the network is connected, the remote config key f_config_upgradeApp is
     * exactly "1", and SdCardUtil accepts the download path. Its result becomes isForce.
     */
    private boolean isReadyForCheck() {
        return NetworkUtils.isConnect(mApp) && "1".equals(UcmManager.getInstance().getConfig("f_config_upgradeApp"))
                && SdCardUtil.checkPath(mDownloadPath);
    }

    /**
     * 提供对外接口 检查应用更新
     *
     * @param mActivity 当前activity 对象
     * @param listener  更新监听
     * @param isToast   是否提示 true 提示 false不提示
     */
    public void checkUpdate(final Activity mActivity, final AppUdateListener listener, final boolean isToast,
            String... tag) {
        // The optional trailing argument overrides the default "v1"; only its first element is
        // used, and it is passed as the last argument of GameApiClient.post.
        String mTag = "v1";
        if (tag.length > 0) {
            mTag = tag[0];
        }
        // Evaluated before the request is sent, so the readiness state at call time decides
        // whether a forced package in the reply is honoured.
        isForce = isReadyForCheck();
        Map<String, String> params = new HashMap<String, String>();
        params.put("api", "pkgupgrade.getallpkginfo");
        params.put("params[version_code]", String.valueOf(AndroidApiUtils.getVersionCode(mActivity)));
        params.put("params[channel]", WalleChannelReader.getChannel(mActivity));
        // The name "appUpdate" given here is the same one every dismissal path passes to
        // GameApiClient.cancelPost.
        GameApiClient.post(params, "appUpdate", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The reply can arrive after the activity has finished; it is dropped then, so no
                // toast or dialog is attached to a dead window.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                mUpdateInfoBean = GameApiClient.parseJsonObject(response, AppUpgradeApkBean.class);
                // On a manual check (isToast true), a reply without a channel package APK URL only
                // shows the "no update found" toast. The listener is not called on this path.
                if (isToast && (mUpdateInfoBean == null || mUpdateInfoBean.getData() == null
                        || mUpdateInfoBean.getData().getChannelPkg() == null
                        || mUpdateInfoBean.getData().getChannelPkg().getApk_url() == null)) {
                    ToastUtil.showToast(mActivity, "未检测到更新的版本！");

                } else {
                    // The dialog is attempted when either package is present. The return below
                    // skips the listener when a forced package arrived while isForce is true, or
                    // when there is no listener. Otherwise the caller gets isUpdating(false) after
                    // the dialog is shown, and also when nothing was offered.
                    if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null
                            && (mUpdateInfoBean.getData().getChannelPkg() != null
                            || mUpdateInfoBean.getData().getForcePkg() != null)) {
                        showUpdateDialog(mActivity, isToast);
                        if ((mUpdateInfoBean.getData().getForcePkg() != null && isForce) || listener == null) {
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.isUpdating(false);
                    }

                }

            }

            @Override
            public void onStart() {

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same finished-activity guard as the success path. A failed request toasts only
                // on a manual check, but always clears the listener's updating state.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                if (isToast) {
                    ToastUtil.showToast(mActivity, "网络环境差，请稍候重试！");
                }
                if (listener != null) {
                    listener.isUpdating(false);
                }
            }
        }, mTag);

    }

    /**
     * Builds and shows the upgrade popup over a translucent, dimmed Dialog. Every view field is
     * rebound to the new layout each time, so the handlers and updateDialogStatus always act on
     * the latest dialog.
     */
    private void showUpdateDialog(Context context, boolean isToast) {
        // The dialog is offered on a manual check, for a forced package while isForce holds, when
        // there is no channel package, or when the channel version is not the one the user
        // ignored. For example, if "2.3.0" was ignored, a later automatic check offering "2.3.0"
        // shows nothing, while one offering "2.4.0" does.
        if (isToast
                || (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg().getForce()
                && isForce) || mUpdateInfoBean.getData() == null
                || (mUpdateInfoBean.getData().getChannelPkg() == null || !getIgnoreData(context,
                mUpdateInfoBean.getData().getChannelPkg().getVsersion_name()))) {

            boolean hasForceApk = mUpdateInfoBean.getData().getForcePkg() != null
                    && mUpdateInfoBean.getData().getForcePkg().getPackage_info() != null
                    && mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address() != null;
            boolean hasChannelApk = mUpdateInfoBean.getData().getChannelPkg() != null
                    && mUpdateInfoBean.getData().getChannelPkg().getApk_name() != null;
            // With isForce true either a downloadable forced package or a named channel package is
            // enough. Otherwise only a channel package counts, so a forced package alone never
            // shows a dialog while the app is not ready for checks.
            if (isForce ? !(hasForceApk || hasChannelApk) : !hasChannelApk) {
                return;
            }

            try {
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_new, null);
                layout_update_ignore = (RelativeLayout) view.findViewById(R.id.layout_update_ignore);
                text_update_content = (TextView) view.findViewById(R.id.text_update_content);
                text_update_size = (TextView) view.findViewById(R.id.text_update_size);
                text_update_NewVersion = (TextView) view.findViewById(R.id.text_update_NewVersion);
                text_update_version = (TextView) view.findViewById(R.id.text_update_version);
                mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
                mQuitButton = (TextView) view.findViewById(R.id.btn_quit);
                mConfirmButton = (TextView) view.findViewById(R.id.btn_confirm);
                mDividerView = view.findViewById(R.id.divider);
                text_update_Titlecontent = (TextView) view.findViewById(R.id.text_update_Titlecontent);
                img_update_ignore = (ImageView) view.findViewById(R.id.img_update_ignore);
                updateSrollView = view.findViewById(R.id.updateSrollView);
                text_update_title = (TextView) view.findViewById(R.id.text_update_title);
                //默认状态为1
                updateDialogStatus(DIALOG_STATUS_CONFIRM);
                updateDlgContent(context);

                mQuitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The popup is closed first because it is a separate window from the
                        // dimming Dialog.
                        if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                            mUpdateWindow.dismiss();
                            mUpdateWindow = null;
                        }
                        // In the forced flow, declining ends the app: the process kills itself and
                        // exits instead of just closing the dialog.
                        if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg()
                                .getForce() && isForce) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        } else {
                            String newVersionName;
                            // The ignore record is written only when the checkbox is ticked and a
                            // channel package exists. It stores that package's version name with
                            // the flag "1", which getIgnoreData later compares against.
                            if (isIgnore) {
                                if (mUpdateInfoBean.getData() != null) {
                                    if (mUpdateInfoBean.getData().getChannelPkg() != null && isIgnore) {
                                        newVersionName = mUpdateInfoBean.getData().getChannelPkg().getVsersion_name();
                                        setIgnoreData(context, newVersionName, "1");
                                    }
                                }
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // Drops any request still queued under "appUpdate", so a pending reply
                            // cannot reopen the dialog.
                            GameApiClient.cancelPost("appUpdate");
                        }
                    }
                });
                mConfirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clicks count only while the popup is visible, and the action depends on
                        // the status tag last set by updateDialogStatus.
                        if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                            switch ((Integer) mConfirmButton.getTag()) {
                                case DIALOG_STATUS_CONFIRM:
                                    // Forced flow: if a file named after the encrypted download
                                    // address is already in mDownloadPath, it is installed at
                                    // once. Otherwise the dialog switches to progress and the
                                    // in-app download starts.
                                    if (mUpdateInfoBean.getData().getForcePkg() != null && isForce && mUpdateInfoBean.getData().getForcePkg()
                                            .getForce()) {
                                        if (isApkExist()) {
                                            installApk();
                                        } else {
                                            updateDialogStatus(DIALOG_STATUS_CANCEL);
                                            startDownloadApk();
                                        }
                                    } else {
                                        // Non-forced flow: the channel URL goes to the
                                        // notification download helper when non-empty, and the
                                        // popup and Dialog close straight away, so progress shows
                                        // outside this dialog.
                                        String url = mUpdateInfoBean.getData().getChannelPkg().getApk_url();
                                        String newVersionName = mUpdateInfoBean.getData().getChannelPkg()
                                                .getVsersion_name();
                                        if (!TextUtils.isEmpty(url)) {
                                            downloadAPK(mUpdateInfoBean.getData().getChannelPkg()
                                                    .getApk_url(), context, newVersionName);
                                        }
                                        if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                                            mUpdateWindow.dismiss();
                                            mUpdateWindow = null;
                                        }
                                        if (dialog != null) {
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                        GameApiClient.cancelPost("appUpdate");
                                    }
                                    break;
                                // A click in the progress state cancels the running download and
                                // returns to the offer state.
                                case DIALOG_STATUS_CANCEL:
                                    updateDialogStatus(DIALOG_STATUS_CONFIRM);
                                    cancleDownloadApk();
                                    break;
                                // A click in the retry state goes back to the progress state and
                                // starts a fresh DownloadTask.
                                case DIALOG_STATUS_RETRY:
                                    updateDialogStatus(DIALOG_STATUS_CANCEL);
                                    startDownloadApk();
                                    break;
                            }

                        }

                    }

                });
                layout_update_ignore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Swaps the checkbox image to match the state it is about to take, then
                        // flips the flag.
                        if (isIgnore) {
                            img_update_ignore.setBackgroundResource(R.drawable.selection_box);
                        } else {
                            img_update_ignore.setBackgroundResource(R.drawable.selected);
                        }
                        isIgnore = !isIgnore;

                    }
                });

                mUpdateWindow = new PopupWindow();
                mUpdateWindow.setContentView(view);
                // Width is the screen width minus 30 dp, height wraps the content. The cast needs
                // an Activity context, and any failure here is caught by the block's catch.
                mUpdateWindow.setWidth(UiUtils.getScreenWidth((Activity) context) - UiUtils.dip2px(context, 30));
                mUpdateWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                // A non-focusable popup that ignores outside touches. The non-cancelable Dialog
                // behind it stops touches from reaching the activity.
                mUpdateWindow.setFocusable(false);
                mUpdateWindow.setOutsideTouchable(false);

                // The Dialog shows only an empty layout. It dims the screen to 0.7 and provides
                // the anchor view for the popup.
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                final View emptyView = LayoutInflater.from(context).inflate(R.layout.empty, null);
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.dimAmount = 0.7f;
                dialog.getWindow().setAttributes(windowParams);
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.setContentView(emptyView);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The popup is shown from onShow so that emptyView is attached and has a window
                // token when showAtLocation uses it.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (mUpdateWindow != null)
                            mUpdateWindow.showAtLocation(emptyView, Gravity.CENTER, 0, 0);

                    }
                });
                dialog.show();
                // Registered after show. It clears the popup and Dialog fields and cancels the
                // pending request if the Dialog is ever cancelled.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
                            mUpdateWindow.dismiss();
                            mUpdateWindow = null;
                        }
                        if (dialog != null) {
                            dialog = null;
                        }
                        GameApiClient.cancelPost("appUpdate");
                    }
                });

            } catch (Exception e) {
                // Any failure while inflating or showing is only printed, leaving the user without
                // a dialog.
                e.printStackTrace();
            }

        }
    }

    /**
     * Fills the texts for the forced package when it has package info, getForce is true and
     * isForce holds. Otherwise it uses the channel package. The forced case hides the size and the
     * ignore row and labels the quit button as a close action.
     */
    private void updateDlgContent(Context context) {
        if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg()
                .getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg()
                .getForce() && isForce) {
            AppUpgradeApkBean.ForcePkg mForcePackage = mUpdateInfoBean.getData().getForcePkg();
            text_update_content.setText(mForcePackage.getPackage_info().getUpdate_point());
            text_update_size.setVisibility(View.GONE);
            text_update_NewVersion.setText("最新版本: " + mForcePackage.getPackage_info().getVersion_name());
            text_update_version.setText("当前版本: " + AndroidApiUtils.getVersionName(context));
            layout_update_ignore.setVisibility(View.GONE);
            mQuitButton.setText("关闭");
        } else if (mUpdateInfoBean.getData().getChannelPkg() != null) {
            AppUpgradeApkBean.ChannelPkg mChannelPackage = mUpdateInfoBean.getData().getChannelPkg();
            text_update_content.setText(mChannelPackage.getUpdate_description());
            // The channel size is divided by 1024 * 1024 to show megabytes.
            double fileSize = mChannelPackage.getSize() / (1024 * 1024);
            text_update_size.setText("新版本大小: " + String.valueOf(fileSize) + "M");
            text_update_NewVersion.setText("最新版本: " + mChannelPackage.getVsersion_name());
            text_update_version.setText("当前版本: " + AndroidApiUtils.getVersionName(context));
        }
    }

    /**
     * Switches the layout between the three states by visibility alone, so the same views serve
     * offer, progress and retry. The progress and retry states share one layout, reset the bar to
     * 0 and differ only in the confirm label.
     */
    private void updateDialogStatus(int dialogStatus) {
        switch (dialogStatus) {
            case DIALOG_STATUS_CONFIRM:
                text_update_content.setVisibility(View.VISIBLE);
                text_update_size.setVisibility(View.VISIBLE);
                text_update_NewVersion.setVisibility(View.VISIBLE);
                text_update_version.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mQuitButton.setVisibility(View.VISIBLE);
                mDividerView.setVisibility(View.VISIBLE);
                // The ignore row is hidden under the same forced condition that updateDlgContent
                // uses.
                if (mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg()
                        .getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getForce() && isForce) {
                    layout_update_ignore.setVisibility(View.GONE);
                } else {
                    layout_update_ignore.setVisibility(View.VISIBLE);
                }
                updateSrollView.setVisibility(View.VISIBLE);
                text_update_title.setVisibility(View.GONE);
                mConfirmButton.setText("立即更新");
                break;
            case DIALOG_STATUS_CANCEL:
                text_update_content.setVisibility(View.GONE);
                layout_update_ignore.setVisibility(View.GONE);
                text_update_size.setVisibility(View.GONE);
                text_update_NewVersion.setVisibility(View.GONE);
                text_update_version.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mQuitButton.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                text_update_title.setText("正在升级");
                text_update_title.setVisibility(View.VISIBLE);
                updateSrollView.setVisibility(View.GONE);
                mConfirmButton.setText("取消");
                break;
            case DIALOG_STATUS_RETRY:
                text_update_content.setVisibility(View.GONE);
                layout_update_ignore.setVisibility(View.GONE);
                text_update_size.setVisibility(View.GONE);
                text_update_NewVersion.setVisibility(View.GONE);
                text_update_version.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                mQuitButton.setVisibility(View.GONE);
                mDividerView.setVisibility(View.GONE);
                mProgressBar.setProgress(0);
                text_update_title.setText("正在升级");
                text_update_title.setVisibility(View.VISIBLE);
                updateSrollView.setVisibility(View.GONE);
                mConfirmButton.setText("重试");
                break;

        }

        // The tag is written last. The confirm handler's switch reads it, so it must match the
        // layout just applied.
        mConfirmButton.setTag(dialogStatus);
    }

    /**
     * Looks in mDownloadPath for a file named from SecurityUtil.encrypt of the forced download
     * address plus ".apk". Missing data or an encryption error gives false.
     */
    private boolean isApkExist() {
        boolean isExist = false;
        if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg()
                .getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info()
                .getDownload_address() != null) {
            try {
                String address = SecurityUtil.encrypt(mUpdateInfoBean.getData().getForcePkg().getPackage_info()
                        .getDownload_address());
                File savePath = new File(mDownloadPath, address + ".apk");
                if (savePath != null) {
                    isExist = savePath.exists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExist;
    }

    /**
     * Builds the same file name as isApkExist and opens it with the package-archive MIME type.
     * FLAG_ACTIVITY_NEW_TASK is needed because it starts from the application context, not an
     * activity. Errors are only printed.
     */
    private void installApk() {
        if (mUpdateInfoBean != null && mUpdateInfoBean.getData() != null && mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData().getForcePkg()
                .getPackage_info() != null && mUpdateInfoBean.getData().getForcePkg().getPackage_info()
                .getDownload_address() != null) {
            try {
                String address = SecurityUtil.encrypt(mUpdateInfoBean.getData().getForcePkg().getPackage_info()
                        .getDownload_address());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(mDownloadPath, address + ".apk")),
                        "application/vnd.android.package-archive");
                mApp.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Takes the forced package's download address. Only an http or https URL starts a task, so a
     * missing address leaves the dialog in the progress state.
     */
    private void startDownloadApk() {
        String url = "";
        if (TextUtils.isEmpty(url) && mUpdateInfoBean.getData().getForcePkg() != null && mUpdateInfoBean.getData()
                .getForcePkg().getPackage_info() != null) {
            url = mUpdateInfoBean.getData().getForcePkg().getPackage_info().getDownload_address();
        }
        if (URLUtil.isNetworkUrl(url)) {
            mDownloadTask = new DownloadTask(url);
            mDownloadTask.execute();
        }
    }

    /**
     * cancel(true) may interrupt the worker thread. The read loop also stops at its next
     * isCancelled check and deletes the temporary file.
     */
    private void cancleDownloadApk() {
        if (mDownloadTask != null && !mDownloadTask.isCancelled()) {
            mDownloadTask.cancel(true);
        }
    }

    /**
     * Overwrites a single ignore record. The key "version_code" actually holds the version name,
     * and only one version can be ignored at a time. commit writes synchronously.
     */
    private void setIgnoreData(Context context, String newVersionName, String isIgnore) {
        SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version_code", newVersionName);
        editor.putString("isIgnore", isIgnore);
        editor.commit();
    }

    /**
     * A null version name counts as ignored. Otherwise the result is true only if the stored flag
     * is "1" and the stored name equals this one. For example, a stored "2.3.0" with "1" matches
     * only "2.3.0".
     */
    private boolean getIgnoreData(Context context, String newVersionName) {
        boolean isToIgnore = true;

        if (newVersionName != null) {
            SharedPreferences sp = context.getSharedPreferences(spFileName, Activity.MODE_PRIVATE);
            String version_code = sp.getString("version_code", "");
            String ignoreTag = sp.getString("isIgnore", "");
            isToIgnore = "1".equals(ignoreTag) && newVersionName.equals(version_code);
        }

        return isToIgnore;
    }

    /**
     * Downloads the forced package off the main thread. The result code is 0 on success, -1 for a
     * non-200 reply, an exception or a network failure, and -2 when free space is not larger than
     * the reported content length.
     */
    private class DownloadTask extends AsyncTask<Void, Integer, Integer> {

        private String mUrl;

        public DownloadTask(String url) {
            this.mUrl = url;
        }

        @Override
        protected Integer doInBackground(Void... unused) {
            HttpURLConnection connection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            int statusCode = 0;

            try {
                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Only the connect phase has a 30-second timeout. Reads use the connection's
                // default.
                connection.setConnectTimeout(30000);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    int allSize = connection.getContentLength();
                    long size = SdCardUtil.getAvailableSize(mDownloadPath);
                    // Free space must be strictly greater than the reported size. If they are
                    // equal, the download is refused with -2.
                    if (size <= allSize) {
                        statusCode = -2; // 空间不足
                        return statusCode;
                    }

                    is = connection.getInputStream();
                    if (is != null) {
                        // Data first goes to a fixed temporary name, deleting any leftover from an
                        // earlier attempt, so a partial file is never taken for a finished
                        // package.
                        String filePath = mDownloadPath + "update_tmp.apk";
                        File tmpFile = new File(filePath);
                        if (tmpFile.exists()) {
                            tmpFile.delete();
                        }
                        fos = new FileOutputStream(tmpFile);

                        int downSize = 0;
                        byte[] bs = new byte[1024];
                        int len = 0;

                        // Reads 1 KB at a time and checks for cancellation before writing each
                        // chunk.
                        while ((len = is.read(bs, 0, bs.length)) != -1) {
                            if (isCancelled()) {
                                break;
                            }
                            fos.write(bs, 0, len);
                            downSize += len;
                            // Uses long arithmetic to avoid int overflow. For example, 524288
                            // bytes of a 2097152-byte file gives 524288 * 100 / 2097152 = 25
                            // percent.
                            int progress = (int) (downSize * 100L / allSize);
                            publishProgress(progress);
                        }

                        // A cancelled download deletes its partial file. A completed one is
                        // renamed to the encrypted URL plus ".apk", the name that isApkExist and
                        // installApk look for.
                        if (isCancelled()) {
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                        } else {
                            fos.flush();
                            // 下载后修改文件名，去掉"tmp"标志
                            if (tmpFile != null) {
                                File file = new File(mDownloadPath + SecurityUtil.encrypt(mUrl) + ".apk");
                                tmpFile.renameTo(file);
                            }

                        }
                    }
                } else {
                    statusCode = -1;
                }

            } catch (IOException e) {
                statusCode = -1;
            } catch (Exception e) {
                statusCode = -1;
            } finally {
                // Always disconnects and closes both streams, ignoring close errors, whether the
                // task finished, failed or returned early with -2.
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                    }
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                }
            }

            return statusCode;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread with each value from publishProgress, moving the dialog's
            // progress bar.
            mProgressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Integer statusCode) {
            // Ignores results from a cancelled task, because the cancel click has already moved
            // the dialog back to the offer state.
            if (isCancelled()) {
                return;
            }

            // On success it installs and resets the dialog to the offer state, so a later confirm
            // click finds the file and installs again. On failure it picks a toast: a -1 with no
            // network gets the disconnected message, -2 gets the storage message, anything else
            // the generic one. Then it shows the retry state.
            if (statusCode == 0) {
                installApk();
                updateDialogStatus(DIALOG_STATUS_CONFIRM);
            } else {
                String msg = "下载失败，请稍后尝试";
                if (statusCode == -1) {
                    if (!NetworkUtils.isConnect(mApp)) {
                        msg = "网络已断开，请连接后重试";
                    }
                } else if (statusCode == -2) {
                    msg = "存储空间不足，请清理后重试";
                }
                ToastUtil.showToast(mApp, msg);
                updateDialogStatus(DIALOG_STATUS_RETRY);
            }

            super.onPostExecute(statusCode);
        }

    }

    /**
     * Starts a download through the app's notification helper, titled with the app name, two
     * spaces and the new version name.
     */
    private void downloadAPK(String apk_url, Context context, String newVersionName) {
        String apkTitle = GlobalDefine.APP_NAME + "  " + newVersionName;
        AppEngine.getInstance().getNotificationDownloadHelper().download(context, apk_url, apkTitle, "moblie_mode");
    }

    /** 百度版本市场管理器委托对象 */
    private IBaiduMarketManager mBaiduManager;

    /**
     * Holds whatever delegate a caller registers; getBaiduManager returns it unchanged.
     */
    public void setBaiduManager(IBaiduMarketManager baiduManager) {
        mBaiduManager = baiduManager;
    }

    public IBaiduMarketManager getBaiduManager() {
        return this.mBaiduManager;
    }

    public interface IBaiduMarketManager {

        /**
         * 百度市场检查更新
         */
        public void baiduCheckUpdate();
    }

    /**
     * Callback through which checkUpdate reports isUpdating(false) once a check ends, except when
     * a forced package is being offered.
     */
    public static interface AppUdateListener {
        public void isUpdating(boolean isUpdating);
    }

}
