package com.evvenix.module.user.templet.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the game-binding data of the data package (or the assets): the form
 * (config/gameUserInfoBindConfig.json) and the data tables its fields are picked from
 * (guide/&lt;table&gt;/total/total.json, {"data":[{"id","name","icon_ossdata"}...]}).
 */
public class GameBindDataHelper {

    private static final String BIND_CONFIG = "config/gameUserInfoBindConfig.json";

    /** The data table parsed as the given bean class, or null when it is missing. */
    public static BaseBean getDataFromAssets(Context context, String table, Class<?> clazz) {
        return BaseDao.parseJsonObject(FileUtils.getTextFromLocal(context, tablePath(table)), clazz);
    }

    /** The binding form (a GameBindBean), or null when it is missing. */
    public static BaseBean getGameBindInfoBean(Context context) {
        return BaseDao.parseJsonObject(FileUtils.getTextFromLocal(context, BIND_CONFIG), GameBindBean.class);
    }

    /** The items of a table as a GridTempletBean (never null; no items when the table is missing). */
    public static BaseBean getOtherRolesData(Context context, String table) {
        GridTempletBean bean = (GridTempletBean) getDataFromAssets(context, table, GridTempletBean.class);
        if (bean == null) {
            bean = new GridTempletBean();
        }
        if (bean.getData() == null) {
            bean.setData(new ArrayList<GridTempletBean.GridItemBean>());
        }
        return bean;
    }

    /**
     * A two-stage list: the rows of the table are the first stage, the rows of the sub-table
     * whose "pid" is a first-stage id are its children.
     */
    public static BaseBean buildDataBySourceAndSubSource(Context context, String table, String subTable) {
        TwoStageListTempletBean result = new TwoStageListTempletBean();
        List<TwoStageListTempletBean.TwoStageItemBean> stageOne = new ArrayList<TwoStageListTempletBean.TwoStageItemBean>();
        result.setData(stageOne);
        JSONArray parents = readRows(context, table);
        JSONArray children = readRows(context, subTable);
        for (int i = 0; i < parents.size(); i++) {
            JSONObject parent = parents.getJSONObject(i);
            TwoStageListTempletBean.TwoStageItemBean item = toItem(parent);
            List<TwoStageListTempletBean.TwoStageItemBean> stageTwo = new ArrayList<TwoStageListTempletBean.TwoStageItemBean>();
            for (int j = 0; j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                if (item.getId() != null && item.getId().equals(child.getString("pid"))) {
                    stageTwo.add(toItem(child));
                }
            }
            item.setChildren(stageTwo);
            stageOne.add(item);
        }
        return result;
    }

    private static TwoStageListTempletBean.TwoStageItemBean toItem(JSONObject row) {
        TwoStageListTempletBean.TwoStageItemBean item = new TwoStageListTempletBean.TwoStageItemBean();
        item.setId(row.getString("id"));
        item.setName(row.getString("name"));
        return item;
    }

    private static JSONArray readRows(Context context, String table) {
        JSONArray rows = null;
        if (!TextUtils.isEmpty(table)) {
            try {
                JSONObject json = JSON.parseObject(FileUtils.getTextFromLocal(context, tablePath(table)));
                rows = json == null ? null : json.getJSONArray("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rows == null ? new JSONArray() : rows;
    }

    private static String tablePath(String table) {
        return "guide/" + table + "/total/total.json";
    }
}
