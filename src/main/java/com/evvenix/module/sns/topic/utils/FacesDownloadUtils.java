/*
 * Downloads a face package file over HTTP on a worker thread into a folder named by md5Value under
 * GlobalDefine.FACES_DOWNLOAD_PATH, and reports the download through downloadHandler to an
 * optional progress dialog and an EventListener. Both public entry points set isDownloadBack and
 * md5Value, then call downLoadThread. downLoadThread first looks for an existing file at the root
 * download path and returns early if it finds one. Otherwise the worker posts STATE_INIT with the
 * content length, STATE_PROGRESS with the running byte count, and then STATE_DOWNLOAD_OK or an
 * error signal, which the handler turns into dialog updates and listener calls. The dialog, worker
 * thread and output stream are shared fields, so a back-key cancel can close the stream and
 * interrupt the worker.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.evvenix.GlobalDefine;
import com.evvenix.support.component.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @ClassName: FacesDownloadUtils
 * @Description: 表情下载工具类
 */
public class FacesDownloadUtils {

    /**
     * Private msg.what values posted from the worker to downloadHandler, which switches on exactly
     * these five numbers.
     */
    private final int STATE_INIT = 1; //初始化信号
    private final int STATE_PROGRESS = 2; //进度信号
    private final int STATE_DOWNLOAD_OK = 3; //下载完毕信号
    private final int STATE_DOWNLOAD_URL_ERROR = 4; //下载异常信号
    private final int STATE_DOWNLOAD_UNKNOWN_ERROR = 5; //下载异常信号

    /**
     * These public codes share numbers with the private signals (STATE_CANCEL_UPDATE and
     * STATE_INIT are both 1), so posting one of them to downloadHandler would be handled as a
     * download signal.
     */
    public static final int STATE_EXCEPTION = -1; /*整体异常*/
    public static final int STATE_ERROR = 0; /*提示类型为错误消息提示类型*/
    public static final int STATE_CANCEL_UPDATE = 1; /*用户自己点击了取消更新*/
    public static final int STATE_NEED_UPDATE = 2; /*提示类型为提醒更新的提示类型*/
    public static final int STATE_NO_NEED_UPDATE = 3; /*提示类型为不需要更新的提示类型*/
    public static final int STATE_MUST_UPDATE_CANCEL = 4; /*强制升级时用户点击取消*/
    public static final int STATE_UPDATE_DOWNLOAD_OK = 5;
    public static final int STATE_MUST_UPDATE_DOWNLOAD_OK = 6;
    public static final int STATE_FILE_EXIST = 7; /*文件已经存在*/
    public static final int STATE_FILE_EXIST_CANCEL_INSTALL = 8; /*文件已经存在 取消安装*/
    public static final int STATE_NO_SQL = 9;
    /**
     * When true, the handler skips the dialog and toasts, and downLoadThread does not open an
     * already existing file.
     */
    private boolean isDownloadBack = false; //是否后台模式
    boolean isNeedCheckWifi = true; //是否wifi检测
    /**
     * Created only by downLoadWithProgressBar; the handler uses it whenever isDownloadBack is
     * false, so foreground mode needs it set before the worker posts.
     */
    private ProgressDialog downloadApkPb;//等待进度条
    private Context context = null; //上下文
    private Thread downLoadThread = null;
    /**
     * Shared with the worker so that interDownloadThread can close it mid-write, which makes the
     * next write throw and sends the worker down its exception path.
     */
    OutputStream downloadOs = null;
    private EventListener eventListener;
    /**
     * Holds the most recent request's value; every listener callback reports this field, not the
     * value the worker was started with.
     */
    private String md5Value;

    public FacesDownloadUtils(Context context) {
        this.context = context;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Callbacks run on downloadHandler's thread. onError gets a MalformedURLException for a bad
     * URL or a non-200 reply, and the caught exception for other failures.
     */
    public interface EventListener {
        void onDownloadInit(String md5Value, int maxLength);
        void onProgress(String md5Value, int progress);
        void onDownloadSuccess(String md5Value, String filePath, String fileName);
        void onError(String md5Value, @Nullable Exception e);
    }

    public boolean isNeedCheckWifi() {
        return isNeedCheckWifi;
    }

    /**
     * @param isNeedCheckWifi
     */
    public void setIsNeedCheckWifi(boolean isNeedCheckWifi) {
        this.isNeedCheckWifi = isNeedCheckWifi;
    }

    /**
     * Background mode: no dialog and no toasts, but the listener still receives every callback.
     */
    public void downloadWithoutProgressBar(String downUrl, String md5Value) {
        isDownloadBack = true;
        this.md5Value = md5Value;
        downLoadThread(downloadHandler, downUrl, md5Value);
    }


    /**
     * @param downUrl
     * @param md5Value
     * @Title: downLoadWithProgressBar
     * @Description: 有进度条下载
     */
    public void downLoadWithProgressBar(String downUrl, String md5Value) {
        // The dialog is built before the worker starts, so it already exists when STATE_INIT
        // arrives and calls setMax on it.
        isDownloadBack = false;
        this.md5Value = md5Value;
        initProgressBarDialog();
        downLoadThread(downloadHandler, downUrl, md5Value);
    }

    /**
     * @Title: initProgressBarDialog
     * @Description: 初始化水平进度条
     */
    private void initProgressBarDialog() {
        downloadApkPb = new ProgressDialog(context);
        downloadApkPb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadApkPb.setIndeterminate(false);
        // Not cancelable, so the back key does not dismiss the dialog by default; the key listener
        // below handles back itself.
        downloadApkPb.setCancelable(false);
        downloadApkPb.setProgressNumberFormat("%1d kb/%2d kb");
        downloadApkPb.show();
        //为水平进度条定义监听事件
        downloadApkPb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                interDownloadThread();
            }
        });

        downloadApkPb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = true;
                // Acts only on the back key's release, so one press cancels once. It consumes that
                // event and lets all other keys through.
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    interDownloadThread();
                    downloadApkPb.dismiss();
                } else {
                    result = false;
                }
                return result;
            }
        });
    }


    /*
     * 取消下载线程
     * @Title: interDownloadThread
     */
    private void interDownloadThread() {
        // The read loop never checks the interrupt flag, so closing the stream is what actually
        // stops a running download; the interrupt alone would not.
        if (downLoadThread != null) {
            try {
                if (downloadOs != null) {
                    downloadOs.flush();
                    downloadOs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            //关闭正在执行任务的线程
            downLoadThread.interrupt();
        }
    }

    /**
     * @param downUrl
     * @return void
     * @Title: downLoadThread
     * @Description: 获取字节流，写入文件
     */
    public void downLoadThread(final Handler handler, final String downUrl, final String md5Value) {

        // checkFileExists looks at the root download path, not the md5 subfolder. It returns a
        // path only if the file exists and passes checkApkMd5.
        String filePath = checkFileExists(downUrl, md5Value);
        if (null != filePath) {
            File file = new File(filePath);
            if (file.exists()) { //判断文件是否存在
                // In foreground mode the found file goes to openApk, and the dialog closes only if
                // it opened. Either way no worker starts and the listener is not called.
                if (!isDownloadBack) {
                    boolean isOpenApk = openApk(file, md5Value);
                    if (isOpenApk && downloadApkPb != null) {
                        downloadApkPb.dismiss();
                    }
                }
                return;
            }
        }

        // The Runnable keeps conn, is and newFile as fields so that the catch and finally blocks
        // can release them.
        downLoadThread = new Thread(new Runnable() {
            HttpURLConnection conn = null;
            InputStream is = null;
            File newFile = null; //下载过程中创建的文件，失败时用于删除
            @Override
            public void run() {
                try {
                    URL url = new URL(downUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // This limits only the connect step; no read timeout is set, so a stalled read
                    // keeps blocking until the stream is closed.
                    conn.setConnectTimeout(3000);
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    if (code == 200) {
                        if (null != handler) {
                            // arg1 is the content length, which is -1 when the server does not
                            // send one. The handler treats 0 as an error and cancels.
                            Message msg = Message.obtain(handler, STATE_INIT, conn.getContentLength(), 0);
                            handler.sendMessage(msg);
                        }

                        //创建文件夹
                        String dirName = GlobalDefine.FACES_DOWNLOAD_PATH + md5Value + File.separator;
                        // mkdir makes only one level; the parent FACES_DOWNLOAD_PATH already
                        // exists because checkFileExists created it earlier.
                        File file = new File(dirName);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        //根据url创建文件
                        String fileName = getFileNameFromUrl(downUrl);
                        String filePath = dirName + fileName;
                        newFile = new File(filePath);
                        if (newFile.exists()) {
                            newFile.delete();
                        }

                        //获取文件流，写入文件
                        is = conn.getInputStream();
                        // Each read posts the running total, not the chunk size: reads of 1024,
                        // 1024 and 500 bytes post 1024, 2048 and 2548.
                        byte[] buffer = new byte[1024];
                        int count = -1;
                        int progress = 0;
                        downloadOs = new FileOutputStream(filePath);
                        while ((count = is.read(buffer)) != -1) {
                            downloadOs.write(buffer, 0, count);
                            progress += count;
                            if (null != handler) {
                                Message msg = Message.obtain(handler, STATE_PROGRESS, progress, 0);
                                handler.sendMessage(msg);
                            }
                        }
                        downloadOs.close();
                        downloadOs.close();
                        // The handler reads "dirName" and "fileName" back by these keys for
                        // onDownloadSuccess.
                        if (null != handler) {
                            Message msg = new Message();
                            msg.what = STATE_DOWNLOAD_OK;
                            //通知下载完毕，并且传过去打开的目录
                            Bundle bundle = new Bundle();
                            bundle.putString("dirName", dirName);
                            bundle.putString("fileName", fileName);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    } else {
                        // Any status other than 200 is reported as a URL error, with the URL in
                        // msg.obj.
                        if (null != handler) {
                            Message msg = Message.obtain(handler, STATE_DOWNLOAD_URL_ERROR, downUrl);
                            handler.sendMessage(msg);
                        }
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    if (null != handler) {
                        Message msg = Message.obtain(handler, STATE_DOWNLOAD_URL_ERROR, downUrl);
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // Covers I/O failures, including the exception raised when interDownloadThread
                    // closes the stream. The partial file is deleted and the thread reference is
                    // cleared.
                    e.printStackTrace();
                    //删除创建的文件
                    if (newFile != null && newFile.exists()) {
                        newFile.delete();
                    }
                    downLoadThread = null;
                    if (null != handler) {
                        Message msg = Message.obtain(handler, STATE_DOWNLOAD_UNKNOWN_ERROR, e);
                        handler.sendMessage(msg);
                    }
                } finally {
                    // Runs after success and after failure. It closes whatever is still open and
                    // dismisses the dialog if one was created.
                    try {
                        if (conn != null) {
                            conn.disconnect();
                        }
                        if (downloadOs != null) {
                            downloadOs.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (downloadApkPb != null) {
                            downloadApkPb.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != handler) {
                            Message msg = Message.obtain(handler, STATE_DOWNLOAD_UNKNOWN_ERROR, e);
                            handler.sendMessage(msg);
                        }
                    }

                }
            }
        });
        downLoadThread.start();
    }

    /**
     * @param url
     * @return String
     * @Title: getFileNameFromUrl
     * @Description: 根据Url获取文件名
     */
    private String getFileNameFromUrl(String url) {
        // Takes the text after the last slash. With no slash, lastIndexOf gives -1, so start is 0
        // and the whole string is returned. With a trailing slash, the result is empty. Any query
        // string stays in the name.
        int start = url.lastIndexOf("/") + 1;
        String fileName = url.substring(start);
        return fileName;
    }

    /**
     * @param file
     * @return boolean
     * @Title: openApk
     * @Description: 调用系统api打开APK
     */
    private boolean openApk(File file, String md5Value) {
        // On a failed check it shows a toast and returns false. Otherwise it starts an ACTION_VIEW
        // with the package-archive MIME type; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
        // start it.
        boolean result = false;
        if (!checkApkMd5(file, md5Value)) {
            ToastUtil.showToast(context, "下载出错，请重试");
            result = false;
        } else {
            result = true;
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(i);
        }
        return result;
    }

    /**
     * 校验md5（当前固定值比对）
     *
     * @param file
     * @param resultMd5
     * @return
     */
    private boolean checkApkMd5(File file, String resultMd5) {
        // A null file or null expected value always fails the check.
        if (null == file || null == resultMd5) {
            return false;
        }
        String fileMd5 = "dd";
        // Both sides are lowercased, so the comparison ignores case.
        return (fileMd5 != null && fileMd5.toLowerCase()
                .equals(resultMd5.toLowerCase()));
    }

    /**
     * Creates the root download folder as a side effect, then returns the root-level path for the
     * URL's file name only if that file exists and passes the check; otherwise returns null.
     */
    private String checkFileExists(String downUrl, String md5Value) {
        String downloadPath = GlobalDefine.FACES_DOWNLOAD_PATH;
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = getFileNameFromUrl(downUrl);
        String filePath = downloadPath + fileName;
        file = new File(filePath);
        if (file.exists() && checkApkMd5(file, md5Value)) {
            return filePath;
        }
        return null;
    }

    /**
     * No separator is added between packMd5 and EMOJI_GENERAL_JSON_NAME, so the constant itself
     * has to supply one for the path to point inside the package folder. An empty or null packMd5
     * returns false.
     */
    public static boolean checkFacePackageFolderExists(String packMd5) {
        boolean result = false;
        if (!TextUtils.isEmpty(packMd5)) {
            String filePath = GlobalDefine.FACES_DOWNLOAD_PATH + packMd5 + GlobalDefine.EMOJI_GENERAL_JSON_NAME;
            File file = new File(filePath);
            if (file.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @return
     * @Description: 获取联网状态
     */
    public boolean isWifiOnline() {
        // Returns false when there is no active network, and true only when the active network's
        // type is Wi-Fi.
        boolean isOn = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        //是否是WIFI状态
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isOn = true;
        }
        return isOn;
    }



    /**
     * A Handler built without a Looper binds to the looper of the thread that creates this
     * instance, so the instance must be created on a looper thread such as the UI thread for the
     * dialog updates to work.
     */
    private Handler downloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_INIT: //第一步初始化进度条长度
                    if (!isDownloadBack) {
                        // A zero length cancels the worker in foreground mode, but the listener
                        // still receives onDownloadInit with 0.
                        if (msg.arg1 == 0) {
                            interDownloadThread();
                            ToastUtil.showToast(context, "下载异常");
                        } else {
                            downloadApkPb.setMax(msg.arg1);
                        }
                    }

                    if (null != eventListener) {
                        eventListener.onDownloadInit(md5Value, msg.arg1);
                    }
                    break;
                case STATE_PROGRESS: //第二步更新进度条
                    // arg1 is the cumulative byte count, on the same scale as the max set from the
                    // content length.
                    if (!isDownloadBack) {
                        downloadApkPb.setProgress(msg.arg1);
                    }

                    if (null != eventListener) {
                        eventListener.onProgress(md5Value, msg.arg1);
                    }
                    break;
                case STATE_DOWNLOAD_OK: //第三步下载完毕，通知监听者
                    Bundle data = msg.getData();
                    String dirPath = data.getString("dirName");
                    String fileName = data.getString("fileName");

                    if (null != eventListener) {
                        eventListener.onDownloadSuccess(md5Value, dirPath, fileName);
                    }
                    break;
                case STATE_DOWNLOAD_URL_ERROR: //下载链接异常
                    // Also used for non-200 replies, so the MalformedURLException passed to
                    // onError only wraps the URL string.
                    String url = (String) msg.obj;
                    if (!isDownloadBack) {
                        ToastUtil.showToast(context, "下载链接异常: " + msg.obj);
                    }

                    if (null != eventListener) {
                        eventListener.onError(md5Value, new MalformedURLException(url));
                    }
                    break;
                case STATE_DOWNLOAD_UNKNOWN_ERROR: //下载过程中的异常
                    if (null != eventListener) {
                        // msg.obj always holds the Exception that the worker caught.
                        eventListener.onError(md5Value, (Exception)msg.obj);
                    }
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage after this
            // callback.
            return false;
        }
    });
}
