/*
 * Base activity for template screens. In onCreate it reads template parameters from intent extras,
 * using either a parcelable ViewTemplet or one assembled from the individual extras. It then sets
 * the title and loads the local JSON named by the template into mJsonString. Static helpers open
 * the next screen based on the template's flag: "2" opens a native class by name, "3" opens a web
 * URL through the topic helper, and otherwise a next template is looked up through
 * ViewTempletUtils.
 */
package com.evvenix.viewtemplet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;

/**
 * 用于展示ViewTemplet的基类
 */
public class BaseViewTemplet extends BaseActivity {


    protected ViewTempletListBean.ViewTemplet mViewTemplet;
    protected String localDataPath;
    protected String id;
    protected String title;
    protected String pic;
    protected String dataFlag;
    protected String api;
    protected String itemView;
    protected String nextTemplet;
    protected String viewTempletName;

    protected String mJsonString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The parcelable takes precedence. The separate extras below are still kept in fields that
        // getJsonStr uses as fallbacks.
        mViewTemplet = getIntent().getParcelableExtra("VIEWTEMPLET");

        id = getIntent().getStringExtra("VIEWTEMPLET_PARAM_ID");
        title = getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        pic = getIntent().getStringExtra("VIEWTEMPLET_PARAM_PIC");
        localDataPath = getIntent().getStringExtra("VIEWTEMPLET_LOCAL_DATA_PATH");
        dataFlag = getIntent().getStringExtra("VIEWTEMPLET_DATA_FLAG");
        api = getIntent().getStringExtra("VIEWTEMPLET_API");
        itemView = getIntent().getStringExtra("VIEWTEMPLET_ITEM_VIEW");
        nextTemplet = getIntent().getStringExtra("VIEWTEMPLET_NEXT_TEMPLET");

        viewTempletName = getIntent().getStringExtra("VIEWTEMPLET_VIEW_TEMPLET_NAME");
        String webUrl = getIntent().getStringExtra("VIEWTEMPLET_PARAM_WEBURL");
        String nativeView = getIntent().getStringExtra("VIEWTEMPLET_NATVIE_VIEW");
        // A local that shadows the field of the same name; both read the same extra.
        String nextTemplet = getIntent().getStringExtra("VIEWTEMPLET_NEXT_TEMPLET");
        String flag = getIntent().getStringExtra("VIEWTEMPLET_FLAG");

        // Runs only without a parcelable, building the template from the individual extras.
        if (mViewTemplet == null) {
            mViewTemplet = new ViewTempletListBean.ViewTemplet();
            mViewTemplet.setDataFlag(dataFlag);
            mViewTemplet.setFlag(flag);
            mViewTemplet.setId(id);
            mViewTemplet.setWebUrl(webUrl);
            mViewTemplet.setNativeView(nativeView);
            mViewTemplet.setNextTemplet(nextTemplet);
            mViewTemplet.setLocalDataPath(localDataPath);
            mViewTemplet.setApi(api);
            mViewTemplet.setItemView(itemView);
            mViewTemplet.setNextTemplet(nextTemplet);
            mViewTemplet.setViewTempletName(viewTempletName);
        }
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // Loaded right after super.onCreate, so subclasses can check isLocalDataReady in their own
        // onCreate.
        mJsonString = getJsonStr();

        LogTool.e("id=" + id + ",title=" + title + ",localDataPath=" + localDataPath + ",dataFlag" + dataFlag + "mViewTemplet=" + mViewTemplet);
    }

    /**
     * 获取本地json
     */
    public String getJsonStr() {
        // Template values win over the intent fields, which fill in only when the template's value
        // is empty.
        String json = null;
        try {
            String localDataPath = "";
            if (mViewTemplet != null)
                localDataPath = mViewTemplet.getLocalDataPath();
            if (TextUtils.isEmpty(localDataPath)) {
                localDataPath = this.localDataPath;
            }
            String dataFlag = "";
            if (mViewTemplet != null)
                dataFlag = mViewTemplet.getDataFlag();
            if (TextUtils.isEmpty(dataFlag)) {
                dataFlag = this.dataFlag;
            }
            // With dataFlag "1" the path is a format string filled with id as an integer, e.g.
            // "data/%d.json" with id "7" gives "data/7.json". A non-numeric id throws here.
            if (!TextUtils.isEmpty(dataFlag) && dataFlag.equals("1")) {
                localDataPath = String.format(localDataPath, Integer.valueOf(id));
            }
            json = FileUtils.getTextFromLocal(this, localDataPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean isLocalDataReady() {
        return !TextUtils.isEmpty(mJsonString);
    }


    /**
     * 跳转到下一个
     */
    public static void next(Activity activity, ViewTempletListBean.ViewTemplet viewTemplet, Bundle extras) {
        String nextClass = "";
        if (viewTemplet != null) {
            // Flag "2" uses the native view string itself as the fully qualified class name to
            // start.
            if (viewTemplet.getFlag().equals("2") && !TextUtils.isEmpty(viewTemplet.getNativeView())) {//本地页面
                nextClass = viewTemplet.getNativeView();
            } else {
                if (viewTemplet.getFlag().equals("3") && !TextUtils.isEmpty(viewTemplet.getWebUrl())) {//网页
                    // The web branch returns right after opening the external page, so no activity
                    // is started below.
                    extras.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
                    AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 2, extras);
                    return;
                }
                // The next activity is named by the looked-up template's viewTempletName in the
                // fixed activity package. That template is passed as "VIEWTEMPLET", so the next
                // screen's onCreate uses it instead of the separate extras.
                if (!TextUtils.isEmpty(viewTemplet.getNextTemplet()) && ViewTempletUtils.getViewTemplet(activity, viewTemplet.getNextTemplet()) != null) {
                    nextClass = "com.evvenix.viewtemplet.ui.activity." + ViewTempletUtils.getViewTemplet(activity, viewTemplet.getNextTemplet()).getViewTempletName();
                    extras.putParcelable("VIEWTEMPLET", ViewTempletUtils.getViewTemplet(activity, viewTemplet.getNextTemplet()));
                }
            }
        }
        if (nextClass != null) {
            try {
                ActivityUtils.next(activity, Class.forName(nextClass), extras, -1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    public static void nextTemplet(Activity activity, ViewTempletListBean.ViewTemplet viewTemplet, Bundle extras) {
        // Checks in the same order as next, but a matched next template always opens
        // AlbumDetailListActivity. When no branch matches, nothing is started.
        if (viewTemplet.getFlag().equals("2") && !TextUtils.isEmpty(viewTemplet.getNativeView())) {//本地页面
            nextClass(activity,viewTemplet.getNativeView(),extras);
        } else if (viewTemplet.getFlag().equals("3") && !TextUtils.isEmpty(viewTemplet.getWebUrl())) {//网页
            extras.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity, 2, extras);
        } else if (!TextUtils.isEmpty(viewTemplet.getNextTemplet()) && ViewTempletUtils.getViewTemplet(activity, viewTemplet.getNextTemplet()) != null) {
            String nextTemplet = "com.evvenix.viewtemplet.ui.activity.AlbumDetailListActivity";
            extras.putParcelable("VIEWTEMPLET", ViewTempletUtils.getViewTemplet(activity, viewTemplet.getNextTemplet()));
            nextClass(activity,nextTemplet,extras);
        }
    }

    /**
     * Resolves the class reflectively by fully qualified name and starts it through ActivityUtils
     * with -1. A class that is not found is printed rather than thrown.
     */
    public static void nextClass(Activity activity, String nextClass, Bundle extras) {
        if (nextClass != null) {
            try {
                ActivityUtils.next(activity, Class.forName(nextClass), extras, -1);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
