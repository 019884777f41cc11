package com.evvenix.module.sns.helper;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.GameBindBean;
import com.evvenix.module.sns.topic.bean.GridTempletBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;

/**
 * The local game-binding templates (assets/guide/...): which field of a bound role shows as
 * career, level, server, name, and the icon tables those values look up.
 */
public class GameBindDataHelper {
    private static final String BIND_INFO_PATH = "config/gameUserInfoBindConfig.json";

    private GameBindDataHelper() {
    }

    /** The field map of the bound role (a GameBindBean), or null without the template. */
    public static BaseBean getGameBindInfoBean(Context context) {
        return read(context, BIND_INFO_PATH, GameBindBean.class);
    }

    /** The icon table of that name (a GridTempletBean), or null without it. */
    public static BaseBean getOtherRolesData(Context context, String table) {
        // A null or empty name returns null without reading anything.
        if (TextUtils.isEmpty(table)) {
            return null;
        }
        // Example: table "abc" reads guide/abc/total/total.json.
        return read(context, "guide/" + table + "/total/total.json", GridTempletBean.class);
    }

    private static BaseBean read(Context context, String path, Class<? extends BaseBean> clazz) {
        String json = FileUtils.getTextFromLocal(context, path);
        return GameApiClient.parseJsonObject(json, clazz);
    }
}
