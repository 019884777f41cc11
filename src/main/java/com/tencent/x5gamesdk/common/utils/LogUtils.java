/*
 * Routes log messages to logcat, to a plain-text file, or to an encrypted file, chosen by the
 * static logLevel. File writes are queued as Messages to a LogHandler running on a background
 * HandlerThread. initHandler creates that thread lazily, from the static initializer and again
 * from each sendLog, but only when logLevel is above 1. Message what 0 means encrypt and write, 1
 * means write plain text, and 2 means open or rotate the output file. In encrypted mode, rotation
 * names each file after the shared static date and prunes the archive directory down to the newest
 * ten log files.
 */
package com.tencent.x5gamesdk.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogUtils {
    /**
     * The zero-padded, largest-unit-first pattern makes dated file names sort by time as plain
     * strings, which the name-ordered pruning in zipOldLogs depends on.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy_MM_dd_HH_mm_ss_SSS");
    // 输出方式：1 终端，2 文件，3 终端和文件，4 按过滤条件加密写入文件
    private static byte logLevel = 1;
    /**
     * Stays null while logLevel is 1 or when thread start-up fails; sendLog drops every message
     * while it is null.
     */
    private static LogHandler handler = null;
    private static Map cache = new HashMap();
    /**
     * Shared by rotateLogFile and getDatedLogFile. Rotation resets it to the current time before
     * asking for a new dated name; before any reset it holds the class-load time.
     */
    private static Date date = new Date();
    /**
     * Lowest level code a message needs in mode 4 (D is 1, I 2, W 3, E 4). With 0, every level
     * passes.
     */
    public static int logLevelThreshold = 0;
    /**
     * Regex that a tag must match in full (String.matches) in mode 4; null accepts every tag.
     */
    public static String tagPattern = null;
    public static boolean fileLogEnabled = false;
    public static HandlerThread handlerThread = null;


    /**
     * 发送日志
     *
     * @param level 日志类型<br/>
     *              DEBUG INFO WARN ERROR等等
     * @param tag   日志标记<br/>
     *              便于日志过滤和日志错误排查
     * @param msg   日志内容<br/>
     *              记录下日志标记以外的日志信息
     * @param sign  打印哪些日志
     */
    public static void log(char level, String tag, String msg, int sign) {
        if (msg == null) {
            msg = "NULL MSG";
        }
        // An unknown level character keeps code 0, which passes the mode 4 filter only when
        // logLevelThreshold is 0. For example, 'W' maps to 3 and is dropped when the threshold is
        // 4.
        int levelCode = 0;
        switch (level) {
            case 'I':
                levelCode = 2;
                break;
            case 'W':
                levelCode = 3;
                break;
            case 'E':
                levelCode = 4;
                break;
            case 'D':
                levelCode = 1;
                break;
        }
        // Sign values outside 1 to 4 drop the message. Modes 2 and 3 queue plain-text writes (what
        // 1); mode 4 goes through the filters and encryption. Logcat output always uses Log.d,
        // whatever the level.
        switch (sign) {
            default:
                break;
            case 1:
                Log.d(tag, msg);
                break;
            case 2:
                sendLog(level, tag, msg, 1);
                break;
            case 3:
                Log.d(tag, msg);
                sendLog(level, tag, msg, 1);
                break;
            case 4:
                logIfEnabled(level, tag, msg, levelCode);
                break;
        }
    }

    public static void logInfo(String i, String msg) {
        LogUtils.log('I', i, msg, LogUtils.logLevel);
    }


    /**
     * 记录 Throwable 及其堆栈信息
     *
     * @param tag tag
     * @param e   Throwable
     */
    public static void logException(String tag, Throwable e) {
        // 如果检测到“e”不为空，则继续执行
        if (e != null) {
            // 获取调用者所在位置
            StackTraceElement[] currentStackTrack = new Throwable()
                    .getStackTrace();
            // Frame [1] of a fresh Throwable is the method that called logException, so the
            // message names that caller's class and line. With a shorter trace, errorMsg stays
            // null.
            String errorMsg = null;
            if (currentStackTrack.length > 1) {
                StackTraceElement lastStackTraceElement = currentStackTrack[1];
                StringBuilder sb = new StringBuilder();
                sb.append("class : ").append(lastStackTraceElement.getClassName())
                        .append("; line : ")
                        .append(lastStackTraceElement.getLineNumber());
                errorMsg = sb.toString();
            }
            // 终端打印异常错误
            Log.e(tag, errorMsg, e);
            // 文件打印错误堆栈信息
            if (logLevel == 2
                    || logLevel == 3
                    || (logLevel == 4 && fileLogEnabled
                    && logLevelThreshold <= 4 && tag != null
                    && (tagPattern == null || tag.matches(tagPattern)))) {
                // The condition above repeats logIfEnabled's mode 4 filter with level code 4 and
                // also requires a non-null tag. Mode 4 sends with what 0 (encrypted), and modes 2
                // and 3 send with what 1 (plain). Mode 1 reaches logcat only.
                sendLog('E', tag,
                        errorMsg + "\n" + Log.getStackTraceString(e),
                        logLevel == 4 ? 0 : 1);
            }
        }
    }

    /**
     * Handles queued messages on the log thread. It holds the current plain and encrypted files
     * and their append streams. enabled is read once at construction, so when it is false every
     * message, rotation included, is ignored.
     */
    private static class LogHandler extends Handler {
        private FileOutputStream plainStream;
        private File plainFile;
        private FileOutputStream encryptedStream;
        private File encryptedFile;
        private boolean enabled = true;

        public LogHandler(Looper looper) {
            super(looper);
            this.enabled = FileUtils2.isLogEnabled();
        }


        /**
         * Reused for every message, which works because the looper hands messages over one at a
         * time.
         */
        Time time = new Time();

        private void writeLog(Message msg, int sign) {
            try {
                // Expects the exact array built by sendLog: message, time in milliseconds, thread
                // id, level, tag. Any other shape throws inside the try and is only printed.
                Object[] lst = (Object[]) msg.obj;
                String message = (String) (lst[0]);
                long timeInMilliSeconds = (Long) (lst[1]);
                long threadID = (Long) (lst[2]);
                char level = (Character) (lst[3]);
                String tag = (String) (lst[4]);
                time.set(timeInMilliSeconds);

                // Keeps milliseconds within 0 to 999 for negative times too, where Java's % gives
                // a negative remainder; for example, -1500 % 1000 is -500, and adding 1000 gives
                // 500.
                long remainder = timeInMilliSeconds % 1000;
                long milliSeconds = (remainder < 0 ? 1000 : 0) + remainder;
                String prefix = String.format(
                        "%s.%03d\t%s\t%c\t%s\t",
                        time.format("%Y-%m-%d %H:%M:%S"), milliSeconds,
                        Long.toHexString(threadID), level, tag);
                // Each non-blank line gets its own tab-separated prefix (time, milliseconds, hex
                // thread id, level, tag), so each line of a multi-line message such as a stack
                // trace can be filtered on its own. Blank lines are dropped.
                String lines[] = message.split("\\n");
                StringBuilder log = new StringBuilder();
                for (String string : lines) {
                    if (string != null && !string.trim().isEmpty()) {
                        log.append(prefix).append(string).append("\n");
                    }
                }
                if (log != null) {
                    // 0: 加密写入，1: 明文写入
                    if (sign == 0) {
                        // Each batch is encrypted separately and appended, so the file holds one
                        // encrypted chunk per message. getBytes uses the platform default charset.
                        byte[] encryptedLog = CryptUtils.encrypt(log.toString(),
                                "LOG_KEY_PLACEHOLDER").getBytes();
                        getEncryptedStream().write(
                                encryptedLog, 0, encryptedLog.length);
                    } else if (sign == 1) {
                        byte[] plainLog = log.toString().getBytes();
                        getPlainStream().write(plainLog, 0,
                                plainLog.length);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        /**
         * Queues what 2 so that rotateLogFile runs on the log thread rather than on the caller's
         * thread.
         */
        public void scheduleRotate() {
            Message msg = obtainMessage();
            msg.obj = "";
            msg.what = 2;
            sendMessage(msg);
        }

        /**
         * In mode 4, a new dated file is started when none exists yet, when the current file has
         * been deleted, or when it exceeds 5 * 1024 * 1024 = 5,242,880 bytes; old logs are then
         * pruned without zipping. In other modes, the fixed log.dat is opened once and never
         * rotated. Rotation runs only when a what 2 message arrives.
         */
        public void rotateLogFile() {
            if (logLevel == 4) {
                if (encryptedFile != null) {
                    if (!encryptedFile.exists()) {
                        date = new Date();
                        encryptedFile = getDatedLogFile();
                        try {
                            encryptedFile.createNewFile();
                            encryptedStream = new FileOutputStream(
                                    encryptedFile, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (encryptedFile.length() > 5 * 1024 * 1024) {
                            date = new Date();
                            encryptedFile = getDatedLogFile();
                            try {
                                encryptedFile.createNewFile();
                                encryptedStream = new FileOutputStream(
                                        encryptedFile, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    encryptedFile = getDatedLogFile();
                    try {
                        encryptedFile.createNewFile();
                        encryptedStream = new FileOutputStream(encryptedFile,
                                true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                zipOldLogs(false);
            } else {
                if (plainFile == null) {
                    plainFile = getLogFile();
                    try {
                        plainFile.createNewFile();
                        plainStream = new FileOutputStream(plainFile, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Opens the stream lazily in append mode. If plainFile is still null because no rotate has
         * run or the log directory was missing, the constructor throws, and writeLog prints the
         * error and loses that batch.
         */
        FileOutputStream getPlainStream() throws Exception {
            if (plainStream == null) {
                plainStream = new FileOutputStream(plainFile, true);
            }
            return plainStream;
        }

        FileOutputStream getEncryptedStream() throws Exception {
            if (encryptedStream == null) {
                encryptedStream = new FileOutputStream(encryptedFile, true);
            }
            return encryptedStream;
        }

        /**
         * what both selects the action and serves as the write sign, so 0 and 1 go to writeLog
         * unchanged.
         */
        public void handleMessage(Message msg) {
            if (enabled) {
                int sign = msg.what;
                switch (msg.what) {
                    case 0:
                        writeLog(msg, sign);
                        break;
                    case 1:
                        writeLog(msg, sign);
                        break;
                    case 2:
                        rotateLogFile();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Returns null when the log directory is missing; otherwise creates the fixed subdirectory if
     * needed and returns its log.dat.
     */
    public static File getLogFile() {
        File dir = FileUtils2.getLogDir();
        File file = null;
        if ((dir != null) && (dir.exists())) {
            dir = new File(dir, "QQBrowser");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            file = new File(dir, "log.dat");
        }
        return file;
    }

    /**
     * Works on the directory from FileUtils2.getArchiveDir. Name order puts the oldest dated files
     * first, and all but the last 10 are deleted, zips included; for example, 13 files lose the
     * first 3. Of the rest, .zip files are kept, and the others are zipped to name + ".zip" only
     * when zipLogs is true. An original is deleted only if its zip succeeded.
     */
    public static void zipOldLogs(boolean zipLogs) {
        File dir = FileUtils2.getArchiveDir();
        if ((dir != null) && (dir.exists())) {
            File files[] = dir.listFiles(new LogFileFilter());
            if ((files != null) && (files.length > 0)) {
                Arrays.sort(files, new FileNameComparator());
                int keepLogsCount = 10;
                keepLogsCount = files.length - keepLogsCount >= 0 ? files.length
                        - keepLogsCount
                        : 0;
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (i < keepLogsCount) {
                        f.delete();
                    } else {
                        boolean deleteOriginFile = true;
                        if (f.getName().endsWith(".zip")) {
                            continue;
                        }
                        if (!zipLogs) {
                            continue;
                        }
                        File zipFile = new File(f.getAbsoluteFile() + ".zip");
                        try {
                            JarVerifier.zip(f, zipFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                            deleteOriginFile = false;
                        } finally {
                            if (deleteOriginFile) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The name comes from the shared date field, so two calls without a date reset between them
     * return the same file.
     */
    public static File getDatedLogFile() {
        File dir = FileUtils2.getLogDir();
        File file = null;
        if ((dir != null) && (dir.exists())) {
            dir = new File(dir, "QQBrowser");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = dateFormat.format(date) + ".log.dat";
            file = new File(dir, name);
        }
        return file;
    }

    // what: 0 加密写入，1 明文写入
    private static void sendLog(char level, String tag, String msg, int what) {
        // With no handler the message is dropped. Time and thread id are captured here on the
        // caller's thread, so the file records when and where the log call happened, not when the
        // background thread wrote it.
        if (!initHandler()) {
            return;
        }
        long timeInMilliSeconds = System.currentTimeMillis();
        long threadID = Thread.currentThread().getId();
        Message message = handler.obtainMessage();
        message.obj = new Object[]{msg, timeInMilliSeconds, threadID, level, tag};
        message.what = what;
        handler.sendMessage(message);
    }

    public static void logDebug(String tag, String msg) {
        LogUtils.log('D', tag, msg, logLevel);
    }

    private static void logIfEnabled(char level, String tag, String msg, int levelCode) {
        if (fileLogEnabled
                && logLevelThreshold <= levelCode
                && (tagPattern == null || (tagPattern != null && tag
                .matches(tagPattern)))) {
            // Queues an encrypted write only when file logging is on, levelCode is at or above the
            // threshold, and the tag matches tagPattern (or no pattern is set).
            sendLog(level, tag, msg, 0);
        }
    }

    public static void logErrorMessage(String tag, String msg) {
        LogUtils.log('E', tag, msg, logLevel);
    }

    static {
        // With logLevel at its initial 1 this creates no handler; sendLog calls initHandler again
        // on each message, so a handler appears once logLevel is above 1.
        initHandler();
    }

    /**
     * Any failure starting the thread is swallowed and leaves handler null. The return value says
     * whether a handler exists, whether it was made now or earlier.
     */
    public static boolean initHandler() {
        if (handler == null && logLevel > 1) {
            try {
                handlerThread = new HandlerThread("LogUtils-Handler-Thread");
                handlerThread.start();
                handler = new LogHandler(handlerThread.getLooper());
                if (FileUtils2.isLogEnabled()) {
                    handler.scheduleRotate();
                }
            } catch (Throwable e) {
            }
        }
        if (handler == null)
            return false;
        return true;
    }
}
