/*
 * Reaches download classes that are not referenced at compile time: it maps four integer type ids
 * to fully qualified class names and loads them by name with reflection. gotoPage resolves a type
 * id to a class and hands it to ActivityUtils.next. invokeMethod builds a fresh instance with the
 * no-arg constructor and calls a named declared method on it. offlineVideo fills a new
 * download-info object field by field from the URL, size and VideoBean, then on the UI thread
 * creates the download controller and passes that object to its startDownloadTaskWithCheck method.
 * Reflection lookups run inside try blocks, so a missing class or member stops the work without
 * throwing to the caller.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.bean.VideoBean;
import com.evvenix.support.component.util.ActivityUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DownloadHelper {
    /**
     * offlineVideo flags a video URL with 2 when it contains this name and contains neither "m3u8"
     * nor "mp4".
     */
    public static final String MUTIL_VIDEO_INDEX_FILE_NAME = "index.concat";

    /**
     * The type ids below are the keys of mExternalClasses, and each one is paired with one of the
     * class-name constants further down.
     */
    public static final int EXTERNAL_PAGE_DOWNLOAD_LIST = 0;

    public static final int EXTERNAL_PAGE_DOWNLOAD_CTRL = 1;

    public static final int EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE = 2;

    public static final int EXTERNAL_PAGE_DOWNLOAD_INFO = 3;

    /**
     * Maps a type id to a class name. The constructor fills it once and it is only read
     * afterwards, so a type outside 0..3 yields null.
     */
    private HashMap<Integer, String> mExternalClasses;

    // 外部page 类型定义

    public static final String EXTERNAL_PAGE_DOWNLOAD_LIST_CLASS = "com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity";

    public static final String EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS = "com.evvenix.component.controler.DownLoadLogicCtrl";

    public static final String EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE_CLASS = "com.evvenix.component.controler.VideoDownloadInfoDataManager";

    public static final String EXTERNAL_PAGE_DOWNLOAD_INFO_CLASS = "com.evvenix.component.data.VideoDownloadInfo";

    public DownloadHelper() {
        mExternalClasses = new HashMap<Integer, String>();
        try {
            mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_LIST, EXTERNAL_PAGE_DOWNLOAD_LIST_CLASS);
            mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_CTRL, EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS);
            mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE, EXTERNAL_PAGE_DOWNLOAD_INFO_DATA_MANAGE_CLASS);
            mExternalClasses.put(EXTERNAL_PAGE_DOWNLOAD_INFO, EXTERNAL_PAGE_DOWNLOAD_INFO_CLASS);
        } catch (Exception e) {
        }

    }

    public void gotoPage(Activity act, int type, Bundle bundle) {
        // An unknown type gives null here and the method does nothing. A name that fails to load
        // leaves classz null and is ignored without logging.
        String pageName = mExternalClasses.get(type);
        Class classz = null;
        if (!TextUtils.isEmpty(pageName)) {
            try {
                classz = Class.forName(pageName);
            } catch (Exception e) {

            }
            if (classz != null) {
                ActivityUtils.next(act, classz, bundle);
            }
        }
    }

    /**
     * Returns the invoked method's return value, or the empty string when the type is unknown or
     * any lookup fails; a void target gives null from invoke. parameterType must match the
     * declared signature exactly, and getDeclaredMethod sees only methods declared on that class,
     * not inherited ones.
     */
    public Object invokeMethod(String methodName, int type, Object[] parameter, Class[] parameterType) {
        Object result = "";
        String pageName = mExternalClasses.get(type);
        Class classz = null;
        if (!TextUtils.isEmpty(pageName)) {
            try {
                classz = Class.forName(pageName);
            } catch (Exception e) {

            }
            try {
                // A new instance is made on every call, so no state carries over between
                // invocations. If forName failed above, classz is null and this line throws; the
                // catch below prints that while result stays "".
                Constructor ct = classz.getConstructor();
                Object object = ct.newInstance();
                if (classz != null && object != null) {
                    Method method = classz.getDeclaredMethod(methodName, parameterType);
                    method.setAccessible(true);
                    result = method.invoke(object, parameter);
                } else {
                    result = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * totalSize is a decimal string parsed as an int. mVideoBean and vUrl are dereferenced, so
     * null for either ends in the outer catch and no task starts.
     */
    public void offlineVideo(final Activity act, String vUrl, String mTitle, String totalSize, String quality, String name, VideoBean mVideoBean, Map<String, String> mHeader) {
        try {
            // infoDataClass and infoDateData are final so that the Runnable below can capture
            // them.
            final Class infoDataClass = Class.forName(EXTERNAL_PAGE_DOWNLOAD_INFO_CLASS);
            final Object infoDateData = infoDataClass.getConstructor().newInstance();
            // Each field name must exist on the loaded class with a compatible type. A missing
            // name throws NoSuchFieldException, which skips all later fields and the download
            // start.
            Field nameField = infoDataClass.getDeclaredField("mName");
            nameField.setAccessible(true);
            nameField.set(infoDateData, name);

            Field videoIdField = infoDataClass.getDeclaredField("mVideoId");
            videoIdField.setAccessible(true);
            videoIdField.set(infoDateData, mVideoBean.getId());

            Field qualityField = infoDataClass.getDeclaredField("mQuality");
            qualityField.setAccessible(true);
            qualityField.set(infoDateData, quality);

            Field headerField = infoDataClass.getDeclaredField("mHeader");
            headerField.setAccessible(true);
            headerField.set(infoDateData, mHeader);

            // The checks run in the order m3u8, mp4, index.concat. "a/b.m3u8" gets 1, "a/b.mp4"
            // gets 0, "a/index.concat" gets 2, and any other URL gets 0.
            Field flagField = infoDataClass.getDeclaredField("mFlag");
            flagField.setAccessible(true);
            //若包含m3u8,则为m3u8格式的下载
            if (vUrl.contains("m3u8")) {// 若为m3u8文件
                //mFlag: m3u8为1,mp4为0,index.concat为2
                flagField.set(infoDateData, 1);
            } else if (vUrl.contains("mp4")) {// 若为mp4文件
                flagField.set(infoDateData, 0);
            } else if (vUrl.contains(MUTIL_VIDEO_INDEX_FILE_NAME)) {
                flagField.set(infoDateData, 2);
            } else {// 若为其他格式
                flagField.set(infoDateData, 0);
            }

            // Empty or non-numeric text, or a value outside int range, leaves 0 and the field
            // keeps its default. For example, "2048" sets mTotalSize to 2048, while "12.5" throws,
            // is printed, and sets nothing.
            int totalSizeValue = 0;
            try {
                if (!TextUtils.isEmpty(totalSize)) {
                    totalSizeValue = Integer.parseInt(totalSize);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (totalSizeValue != 0) {
                Field totalSizeField = infoDataClass.getDeclaredField("mTotalSize");
                totalSizeField.setAccessible(true);
                totalSizeField.set(infoDateData, totalSizeValue);
            }

            Field videoUrlField = infoDataClass.getDeclaredField("mVideoUrl");
            videoUrlField.setAccessible(true);
            videoUrlField.set(infoDateData, vUrl);

            Field imageUrlField = infoDataClass.getDeclaredField("mImageUrl");
            imageUrlField.setAccessible(true);
            imageUrlField.set(infoDateData, mVideoBean.getImage_url());

            Field sourceUrlField = infoDataClass.getDeclaredField("mSourceUrl");
            sourceUrlField.setAccessible(true);
            sourceUrlField.set(infoDateData, mVideoBean.getSource_url());

            Field parseTypeField = infoDataClass.getDeclaredField("mParseType");
            parseTypeField.setAccessible(true);
            parseTypeField.set(infoDateData, mVideoBean.getSource_url());

            // mParseType ends up holding the bean's parse type, or "0" when that is null or empty.
            if (TextUtils.isEmpty(mVideoBean.getParse_type())) {
                parseTypeField.set(infoDateData, "0");
            } else {
                parseTypeField.set(infoDateData, mVideoBean.getParse_type());
            }

            Field stateField = infoDataClass.getDeclaredField("mState");
            stateField.setAccessible(true);
            // Every new record starts in state 0.
            stateField.set(infoDateData, 0);

            // Only the controller call runs on the UI thread; the info object is built on whatever
            // thread called offlineVideo. When the caller is already on the UI thread,
            // runOnUiThread runs the task at once.
            act.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 以下是逻辑部分
                    try {

                        Class downloadCtrlClass = Class.forName(EXTERNAL_PAGE_DOWNLOAD_CTRL_CLASS);
                        Constructor downloadCtrlCt = downloadCtrlClass.getConstructor();
                        Object downloadCtrlObject = downloadCtrlCt.newInstance();

                        // The lookup uses the info class as the single parameter type, so the
                        // controller's declared method must take exactly that type.
                        Method method = downloadCtrlClass.getDeclaredMethod("startDownloadTaskWithCheck", infoDataClass);
                        method.setAccessible(true);
                        method.invoke(downloadCtrlObject, infoDateData);
                    } catch (Exception e) {
                        // Failures here are only printed, and offlineVideo may already have
                        // returned, so its caller is not told.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
