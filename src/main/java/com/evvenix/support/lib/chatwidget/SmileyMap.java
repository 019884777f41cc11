package com.evvenix.support.lib.chatwidget;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoji sets. Each set is described by a "faces.json" ({"pkg_name":..., "faces":[{"icon_url",
 * "file_name", "file_type", "send_code"}...]}): the general set in the assets at
 * emoji/faces.json, a default package at emoji/&lt;package&gt;/faces.json, a downloaded package at
 * &lt;faces download path&gt;&lt;package&gt;/faces.json.
 */
public class SmileyMap {

    private static final String TAG = "SmileyMap";
    private static SmileyMap sInstance;

    /**
     * Read once, then kept even when empty, so a missing or bad file is not read again.
     */
    private LinkedHashMap<String, String> mGeneral;

    public static synchronized SmileyMap getInstance() {
        if (sInstance == null) {
            sInstance = new SmileyMap();
        }
        return sInstance;
    }

    /** The general set: the asset path of each face's image to the code sent for it, in order. */
    public synchronized Map<String, String> getGeneral(Context context) {
        if (mGeneral == null) {
            LinkedHashMap<String, String> general = new LinkedHashMap<String, String>();
            FacesPackageBean bean = parse(FileUtils.getTextFromAssets(context,
                    GlobalDefine.EMOJI_GENERAL_PATH + GlobalDefine.EMOJI_GENERAL_JSON_NAME.substring(1)));
            if (bean != null && bean.getFaces() != null) {
                for (FaceBean face : bean.getFaces()) {
                    // A repeated image path keeps its first place but takes the later code.
                    general.put(face.getIcon_url(), face.getSend_code());
                }
            }
            mGeneral = general;
        }
        return mGeneral;
    }

    /** The description of a package: from the assets for a default package, else from its download folder. */
    public FacesPackageBean getGeneralByPkgName(Context context, String pkgName, boolean isDefault) {
        String json;
        if (isDefault) {
            json = FileUtils.getTextFromAssets(context, GlobalDefine.EMOJI_GENERAL_PATH + pkgName + GlobalDefine.EMOJI_GENERAL_JSON_NAME);
        } else {
            json = FileUtils.getStringFromSd(GlobalDefine.FACES_DOWNLOAD_PATH + pkgName + GlobalDefine.EMOJI_GENERAL_JSON_NAME);
        }
        return parse(json);
    }

    /**
     * Parse errors are logged and give null, the same as a missing file.
     */
    private static FacesPackageBean parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json, FacesPackageBean.class);
        } catch (Exception e) {
            LogTool.e(TAG, "bad faces.json: " + e.getMessage());
            return null;
        }
    }
}
