/*
 * Runs at most one patch check at a time. onStartCommand starts a check, the answer arrives in
 * onSuccess or onError, and a patch that passes is downloaded on a background thread. done posts
 * the outcome back to the main thread through mHandler, where it is reported or handed to Tinker.
 * Each outcome of the check ends in finish, which clears mChecking and stops the service.
 */
package com.evvenix.tinker.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.evvenix.GlobalDefine;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.tinker.PatchErrorCode;
import com.evvenix.tinker.bean.PatchDetailBean;
import com.evvenix.tinker.dao.PatchBeanManage;
import com.evvenix.tinker.dao.PatchDao;
import com.evvenix.tinker.utils.PreferenceUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The hot-fix patch download, started by the main screen when UCM "f_android_patch_usable" is 1.
 * Asks the server for the patch of this build (hotfix.detail, with the patch version it has);
 * a patch that is not blocked and newer than the one it has is downloaded to GlobalDefine.PATCH_DIR,
 * its MD5 checked, and handed to Tinker, which merges it for the next start. A failed check,
 * download or MD5 is reported (hotfix.add). The service stops when it is done.
 */
public class TinkerPatchDownloadService extends Service implements IRequestStatusListener {

    private static final String TAG = "TinkerPatchDownloadService";
    private static final int REQUEST_CHECK = 1;
    /**
     * The value of is_forbidden that blocks a patch; any other value lets it through.
     */
    private static final String FORBIDDEN = "1";

    private PatchDao mPatchDao;
    /**
     * Set by the first start command and cleared by finish, so start commands that arrive while a
     * check runs start no second one.
     */
    private boolean mChecking;
    private Handler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mChecking) {
            mChecking = true;
            // A new handler and dao are made for each check. The handler lets the download thread
            // post back to the main thread.
            mHandler = new Handler(Looper.getMainLooper());
            mPatchDao = new PatchDao();
            mPatchDao.setListener(this);
            mPatchDao.checkPatchUpdate(REQUEST_CHECK);
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        // Answers with another request code are ignored here.
        if (requestCode != REQUEST_CHECK) {
            return;
        }
        PatchDetailBean bean = (PatchDetailBean) data;
        PatchDetailBean.PatchBean patch = bean == null ? null : bean.getData();
        // Skips the download, with a log, when there is no data, the code is not "200", the path
        // is empty, the patch is blocked, or its version equals the stored patch version. For
        // example, server version 3 with stored 3 stops here, while server 4 with stored 3 goes
        // on.
        if (patch == null || !"200".equals(bean.getCode()) || TextUtils.isEmpty(patch.getHotfix_path())
                || FORBIDDEN.equals(patch.getIs_forbidden())
                || TextUtils.equals(patch.getHotfix_version(), PreferenceUtils.getPatchVer())) {
            LogTool.e(TAG, "no patch to download");
            finish();
            return;
        }
        PatchBeanManage.mPatchDetailBean = bean;
        download(patch);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode == REQUEST_CHECK) {
            // error may be null, and String.valueOf then sends "null" as the message.
            mPatchDao.sendPatchErrorReport(PatchErrorCode.ERROR_NETWORK_CHECK, String.valueOf(error));
            finish();
        }
    }

    private void download(final PatchDetailBean.PatchBean patch) {
        // The network and file work runs on a new thread, away from the main thread where the
        // callbacks arrive.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name carries the version, e.g. version 4 gives patch_4.apk in
                // PATCH_DIR, so downloading the same version again overwrites it.
                final File file = new File(GlobalDefine.PATCH_DIR, "patch_" + patch.getHotfix_version() + ".apk");
                String error = save(patch.getHotfix_path(), file);
                if (error != null) {
                    // A failed download or an MD5 mismatch deletes the file so it is never handed
                    // to Tinker. The MD5 failure sends the expected hash as its message.
                    file.delete();
                    done(PatchErrorCode.ERROR_DOWNLOAD, error, null);
                } else if (!SharePatchFileUtil.verifyFileMd5(file, patch.getHotfix_md5())) {
                    file.delete();
                    done(PatchErrorCode.MD5_CHECK_ERROR, patch.getHotfix_md5(), null);
                } else {
                    done(null, null, file);
                }
            }
        }).start();
    }

    /**
     * Back on the main thread: reports the failure, or hands the downloaded patch to Tinker.
     */
    private void done(final String failure, final String message, final File patch) {
        // Posting to the main-looper handler keeps the report, the Tinker call and finish on the
        // main thread, like the check callbacks.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    mPatchDao.sendPatchErrorReport(failure, message);
                } else {
                    TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), patch.getAbsolutePath());
                }
                finish();
            }
        });
    }

    /**
     * Downloads the url to the file; null when it worked, else why not.
     */
    private static String save(String url, File file) {
        HttpURLConnection connection = null;
        try {
            // Makes the parent folders first. Any exception in the steps below is returned as text
            // instead of being thrown, so the download thread gets a message rather than an
            // exception.
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 30-second connect and read timeouts, so a stalled server ends in a timeout exception
            // whose text is returned.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns text such as "HTTP 404" and writes no file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams close even when a write fails, and the file is closed before the
                // MD5 check reads it.
                out.close();
                in.close();
            }
            return null;
        } catch (Exception e) {
            return String.valueOf(e);
        } finally {
            // disconnect runs on every path, including the early return for a bad HTTP status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish() {
        // Cleared before stopSelf so that a later start command begins a fresh check.
        mChecking = false;
        stopSelf();
    }
}
