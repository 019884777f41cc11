/*
 * Keeps a downloadable parser script in step with a remote config. checkUpdate reads the on/off
 * switch and then the config's version and url through getUcmVersion. On a background thread it
 * compares that version with the stored one and, if the config is newer, clears old script files,
 * creates the temp directory and calls download. When the download completes, the zip is unpacked
 * and handScript reloads the parse module from script.spp. The copy is kept and the version
 * recorded only when init returns 0. ucmVersion and downloadUrl are shared fields set by
 * getUcmVersion and read later by the thread, download and handScript, so getUcmVersion has to run
 * first.
 */
package com.evvenix.parser.video;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.base.DataVersionManager;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.VersionEnum;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.XZip;
import com.evvenix.support.lib.ucm.UcmManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DolitScriptManager {

    private static DolitScriptManager dolitScriptManager;
    public static final String UCM_VIDEO_KEY = "f_config_video_parser";
    public static final String UCM_DOLIT_SWITCH = "f_switch_dolit_script";
    public static final String UCM_DOLIT_SWITCH_ON = "1";
    /**
     * Set by getUcmVersion; if config parsing fails it keeps its previous value, 0 before any
     * successful parse.
     */
    private int ucmVersion;
    private String downloadUrl;
    /**
     * Both paths are built once, at class load, from the application context, so that context must
     * already be set when this class is first touched.
     */
    public static String DOLIT_SCRIPT_DIRECT = GameApplicationContext.mContext.getFilesDir() + "/temp";
    public static String DOLIT_SCRIPT_PATH = DOLIT_SCRIPT_DIRECT + "/script.zip";

    public static DolitScriptManager getInstance() {
        // Created on the first call and reused by every later call.
        if (dolitScriptManager == null) {
            synchronized (DolitParserManager.class) {
                dolitScriptManager = new DolitScriptManager();
            }
        }
        return dolitScriptManager;
    }

    /**
     * 点量脚本检测更新
     */
    public void checkUpdate() {
        LogTool.e("开始检测脚本更新 checkUpdate");
        // The default parse module is initialised on every call, even when the switch is off.
        DolitParserManager.getInstance().initParseModule();
        if (UCM_DOLIT_SWITCH_ON.equals(UcmManager.getInstance().getConfig(UCM_DOLIT_SWITCH))) {
            // Read on the calling thread so ucmVersion and downloadUrl are set before the worker
            // thread and download use them.
            final int ucmVer = getUcmVersion();
            Thread mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String mVersion = DataVersionManager.getInstance().getVersionValue(VersionEnum.DOLIT_SCRIPT_VERSION);
                    int mOldVersion = 0;
                    try {
                        // A missing or non-numeric stored version leaves mOldVersion at 0, so any
                        // config version above 0 triggers an update; for example, stored "3" and
                        // config 5 gives 3 < 5, so the script is downloaded.
                        mOldVersion = Integer.valueOf(mVersion);
                    } catch (Exception e) {
                    }

                    if (mOldVersion < ucmVer) {
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            // Old spp and zip files are removed so that the unzip and the
                            // existence check in handScript see only files from this download.
                            String spPath = DolitScriptManager.DOLIT_SCRIPT_DIRECT + "/script.spp";
                            File mFile = new File(spPath);
                            if (mFile.exists()) {
                                mFile.delete();
                            }

                            String zipPath = DolitScriptManager.DOLIT_SCRIPT_DIRECT + "/script.zip";
                            File mZipFile = new File(zipPath);
                            if (mZipFile.exists()) {
                                mZipFile.delete();
                            }

                            File mFileDirect = new File(DolitScriptManager.DOLIT_SCRIPT_DIRECT);
                            if (mFileDirect != null) {
                                mFileDirect.mkdirs();
                            }

                            // Runs only when the url parsed from the config is non-empty.
                            download();
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * 处理解析模块并替换脚本
     */
    private void handScript() {
        try {
            String spPath = DOLIT_SCRIPT_DIRECT + "/script.spp";
            File mFile = new File(spPath);
            if (mFile != null && mFile.exists()) {
                // The running module is torn down before initialising from the new script, and a
                // return value of 0 is taken as success.
                DolitParserManager.getInstance().uninit();
                int dInit = DolitParserManager.getInstance().initParseModule(spPath);
                if(dInit == 0){
                    // The copy and the version are saved only on success, so after a failed init
                    // the stored version stays old and the next checkUpdate downloads again.
                    FileUtils.copyFile(spPath,GameApplicationContext.mContext.getFilesDir() + "/script.spp");
                    DataVersionManager.getInstance().saveVersion(VersionEnum.DOLIT_SCRIPT_VERSION, "" + ucmVersion);
                } else{
                    // A non-zero init result puts the default module back.
                    DolitParserManager.getInstance().initParseModule();
                }
            }
        } catch (Exception e) {
            // Any exception during the swap also falls back to the default module.
            DolitParserManager.getInstance().initParseModule();
            LogTool.e("点量脚本校验更新失败");
        }
    }

    /**
     * 清理文件夹
     */
    public void recursionDeleteFile(File file) {
        try {
            // Deletes depth-first: files directly, and directories only after their children; any
            // exception ends the walk silently.
            if (file.isFile()) {
                file.delete();
                return;
            }

            if (file.isDirectory()) {
                File[] childFiles = file.listFiles();
                // A null from listFiles is treated like an empty directory.
                if (childFiles == null || childFiles.length == 0) {
                    file.delete();
                    return;
                }

                for (File childFile : childFiles) {
                    recursionDeleteFile(childFile);
                }
                file.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取ucm版本信息
     */
    public int getUcmVersion() {
        try {
            // Expects config JSON with a "dolit_script" object holding "version" and "url"; a
            // parse failure or missing object leaves both fields unchanged.
            JSONObject jSonObject = JSON.parseObject(UcmManager.getInstance().getConfig(UCM_VIDEO_KEY));
            JSONObject doLitJSONObject = jSonObject.getJSONObject("dolit_script");
            ucmVersion = doLitJSONObject.getIntValue("version");
            downloadUrl = doLitJSONObject.getString("url");
        } catch (Exception e) {

        }
        return ucmVersion;
    }

    /**
     * 下载点量脚本的zip文件到本地，并解压zip文件
     */
    public void download() {
        BaseDownloadTask mTask = FileDownloader.getImpl().create(downloadUrl);
        // Writes to temp/script.zip, the same file checkUpdate deletes beforehand.
        mTask.setPath(DOLIT_SCRIPT_PATH);
        mTask.setListener(new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask mBaseDownloadTask) {
                // nRet becomes -1 if unzipping throws; handScript is then skipped and only the log
                // line runs.
                int nRet = 0;
                try {
                    XZip.unZip(DOLIT_SCRIPT_PATH, DOLIT_SCRIPT_DIRECT + "/");
                } catch (Exception e) {
                    e.printStackTrace();
                    nRet = -1;
                }

                if (nRet == 0) {
                    // The swap waits while a parse runs, because handScript uninitialises the
                    // parse module.
                    if (!VideoParserManager.getInstance().isParsing()) {
                        handScript();
                    } else {
                        // retry twice, 3 seconds apart, while a parse is running
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!VideoParserManager.getInstance().isParsing()){
                                    handScript();
                                } else {
                                    // The handlers take no looper argument, so they use the looper
                                    // of the thread running completed. If a parse is still running
                                    // at the second check, about 6 seconds after completion, the
                                    // update is dropped until a later checkUpdate.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(!VideoParserManager.getInstance().isParsing()){
                                                handScript();
                                            }
                                        }
                                    }, 3 * 1000);
                                }
                            }
                        }, 3 * 1000);
                    }
                }
                LogTool.e("点量脚本下载完成");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            // An empty error callback leaves the version unsaved, so a failed download is retried
            // on the next check.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
        mTask.start();
    }
}
