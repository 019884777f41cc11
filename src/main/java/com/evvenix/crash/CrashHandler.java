/*
 * Installs itself as the default uncaught exception handler and keeps the previous handler, so
 * each crash is passed on after it is logged. saveCrashInfo builds a report of the time, version
 * code, device model, SDK level and stack trace. It writes the report to a file named by the time,
 * inside the crash folder under GlobalDefine.APP_PATH, or under the app's files folder when that
 * path is null or empty.
 */
package com.evvenix.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.evvenix.GlobalDefine;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack of an uncaught exception, with the app and device versions, to a file under
 * the app folder (crash/), then hands the exception on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String SP_NAME = "crash_handler";
    public static final String KEY_SWITCH = "switch";
    private static CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    /**
     * Whether crash logs are written; on unless the preference turned it off.
     */
    public static boolean getCrashHanlderSwitch(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
    }

    /**
     * Must run before saveCrashInfo falls back to the files folder, since mContext is set only
     * here.
     */
    public void init(Application application) {
        mContext = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init does not chain this handler to itself, which would otherwise make each
        // crash call uncaughtException again without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before the crash is passed on, because the system's handler ends
        // the process.
        saveCrashInfo(ex);
        // With no earlier handler, the crash is only written to the file here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Writes the report to crash-&lt;time&gt;.log; returns the file, or null when it could not be
     * written.
     */
    public File saveCrashInfo(Throwable ex) {
        StringWriter stack = new StringWriter();
        ex.printStackTrace(new PrintWriter(stack));
        // Names have one-second resolution, so two crashes within the same second share one file,
        // and FileWriter overwrites it with the later report.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(time).append('\n');
        sb.append("versionCode=").append(GlobalDefine.APP_VERSION_CODE).append('\n');
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append(stack.toString());
        File dir = new File(getCrashDir());
        // If the folder is missing and cannot be created, no report is written and null is
        // returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crash-" + time + ".log");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(sb.toString());
            return file;
        } catch (Exception e) {
            // Write failures return null instead of throwing, so a failing disk does not raise a
            // second exception inside the handler.
            return null;
        } finally {
            // The writer is closed on both the success and failure paths, and errors on close are
            // ignored.
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private String getCrashDir() {
        // APP_PATH is used as a prefix just as it stands, so it must end with a path separator.
        if (GlobalDefine.APP_PATH != null && GlobalDefine.APP_PATH.length() > 0) {
            return GlobalDefine.APP_PATH + "crash/";
        }
        return mContext.getFilesDir().getAbsolutePath() + "/crash/";
    }
}
