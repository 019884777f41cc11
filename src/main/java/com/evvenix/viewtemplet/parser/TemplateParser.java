/*
 * Builds the module-and-entrance structure for template screens from a JSON file read through
 * FileUtils at a fixed path. The parsed template's entrance-to-module relations are overlaid with
 * values saved as JSON in SharedPreferences. Each relation then gets a cloned module, and the
 * modules are grouped by entrance id. The getters form a chain: getTempalteItemData calls
 * getEntranceModuleDetailMap, which calls getAllEntranceDetail and getModuleDetailBeanList; that
 * calls getModuleEntranceRelations, which calls getGameTemplateData. Each result is cached in a
 * field until resetAll clears every cache, and the next call rebuilds from the file and
 * preferences.
 */
package com.evvenix.viewtemplet.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.BaseGameParser;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.viewtemplet.bean.ApiModuleRelationBean;
import com.evvenix.viewtemplet.bean.GameTemplateBean;
import com.evvenix.viewtemplet.bean.TemplateDetailItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateParser extends BaseGameParser {
    /**
     * Serves both as the SharedPreferences file name and as the key of the saved relations JSON
     * inside it.
     */
    public static String RELATION_KEY = "relation_key";
    /**
     * Lazy caches; null means not yet built, and they are filled by the getters below.
     */
    private GameTemplateBean gameTemplateBean;
    private List<GameTemplateBean.ModuleEntranceBean.EntranceDetailBean> entranceDetailList;
    private List<GameTemplateBean.ModuleEntranceRelationsBean> relationsList;
    private List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList;
    private Map<String, List<GameTemplateBean.ModuleDetailBean>> entranceModuleDetailMap;

    private static String GUID_DATA_PATH = "guide/guideListData.json";
    private Context mContxt;

    public TemplateParser() {
        mContxt = AppEngine.getInstance().getApp();
    }

    public GameTemplateBean getGameTemplateData() {
        // A parse failure is swallowed and leaves the field null, so the next call reads and
        // parses the file again.
        if (gameTemplateBean == null) {
            String json = FileUtils.getTextFromLocal(mContxt, GUID_DATA_PATH);
            try {
                gameTemplateBean = JSON.parseObject(json, GameTemplateBean.class);
                return gameTemplateBean;
            } catch (Exception e) {

            }
        }
        return gameTemplateBean;
    }

    /**
     * Returns null when the template has no module-entrance section. Returns an empty list for an
     * enum value other than NEWS or STRATEGY, or when the chosen entrance list is absent.
     */
    public List<TemplateDetailItemBean> getTempalteItemData(EntranceEnum entranceEnum) {
        List<GameTemplateBean.ModuleEntranceBean.EntranceDetailBean> moduleEntrance = null;
        List<TemplateDetailItemBean> itemList = new ArrayList<>();
        GameTemplateBean.ModuleEntranceBean moduleEntranceBean = getGameTemplateData()
                .getModuleEntrance();
        if (moduleEntranceBean == null) {
            return null;
        }
        // Called for its side effect of filling entranceModuleDetailMap, which the loop below
        // reads directly.
        getEntranceModuleDetailMap();
        switch (entranceEnum) {
            case NEWS:
                moduleEntrance = moduleEntranceBean.getHomePage();
                break;
            case STRATEGY:
                moduleEntrance = moduleEntranceBean.getDiscover();
                break;
            default:
                break;
        }
        if (moduleEntrance == null) {
            return itemList;
        }
        for (GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetail : moduleEntrance) {
            if (entranceDetail != null) {
                String entranceDetailId = entranceDetail.getModuleEntranceId();
                if (!TextUtils.isEmpty(entranceDetailId)) {
                    //模块列表
                    List<GameTemplateBean.ModuleDetailBean> moduleDetailBeanList = entranceModuleDetailMap.get
                            (entranceDetailId);
                    // Entrances with an empty id or without any module are dropped, so each item
                    // holds at least one module.
                    if (moduleDetailBeanList != null && moduleDetailBeanList.size() > 0) {
                        TemplateDetailItemBean templateDetailItemBean = new TemplateDetailItemBean();
                        templateDetailItemBean.setEntranceDetailBean(entranceDetail);
                        templateDetailItemBean.setModuleDetailBeanList(moduleDetailBeanList);
                        itemList.add(templateDetailItemBean);
                    }
                }

            }
        }
        return itemList;
    }

    /**
     * Concatenates homepage entrances and then discover entrances, once. Later calls return the
     * same cached list until resetAll.
     */
    public List<GameTemplateBean.ModuleEntranceBean.EntranceDetailBean> getAllEntranceDetail() {
        GameTemplateBean.ModuleEntranceBean moduleEntrance = getGameTemplateData().getModuleEntrance();
        if (moduleEntrance == null) {
            return null;
        }
        if (entranceDetailList == null) {
            entranceDetailList = new ArrayList<>();
            if (moduleEntrance.getHomePage() != null) {
                entranceDetailList.addAll(moduleEntrance.getHomePage());
            }
            if (moduleEntrance.getDiscover() != null) {
                entranceDetailList.addAll(moduleEntrance.getDiscover());
            }
        }

        return entranceDetailList;
    }

    public List<GameTemplateBean.ModuleEntranceRelationsBean> getModuleEntranceRelations() {
        if (relationsList == null) {
            SharedPreferences sharedPreferences = mContxt.getSharedPreferences
                    (RELATION_KEY, Context.MODE_PRIVATE);
            // An empty default means no saved data; then, or when parsing or reading its data
            // throws, savedRelationsList stays null and the template's relations are used
            // unchanged.
            String json = sharedPreferences.getString(RELATION_KEY, "");
            List<GameTemplateBean.ModuleEntranceRelationsBean> savedRelationsList = null;
            try {
                ApiModuleRelationBean savedRelationBean = JSONObject.parseObject(json, ApiModuleRelationBean.class);
                savedRelationsList = savedRelationBean.getData();
            } catch (Exception e) {

            }
            // Returning before relationsList is assigned keeps the cache empty, so a later call
            // tries again.
            if (getGameTemplateData() == null) {
                return null;
            }
            // The template's own list is used, not a copy, so the overrides below change
            // gameTemplateBean's data in place.
            relationsList = gameTemplateBean.getModuleEntranceRelations();

            if (savedRelationsList != null) {
                for (GameTemplateBean.ModuleEntranceRelationsBean apiBean : savedRelationsList) {
                    if (apiBean != null) {
                        String apiGuideId = apiBean.getGuideId();
                        String apiEntranceId = apiBean.getEntranceId();
                        if (!TextUtils.isEmpty(apiGuideId) && !TextUtils.isEmpty(apiEntranceId)) {
                            // A saved entry matches on both guideId and entranceId. Every matching
                            // local entry is updated, and a later saved entry with the same pair
                            // overwrites an earlier one.
                            for (GameTemplateBean.ModuleEntranceRelationsBean localBean : relationsList) {
                                if (localBean != null && apiGuideId.equals(localBean.getGuideId()) && apiEntranceId
                                        .equals(localBean.getEntranceId())) {
                                    String apiToolId = apiBean.getId();
                                    String apiIcon = apiBean.getIcon();
                                    String apiName = apiBean.getName();
                                    String apiDescribe = apiBean.getDescribe();
                                    String apiHotText = apiBean.getHotText();
                                    String apiWeight = apiBean.getWeight();
                                    //设置后台修改的值
                                    localBean.setHotText(apiHotText);
                                    if (!TextUtils.isEmpty(apiToolId)) {
                                        localBean.setId(apiToolId);
                                    }
                                    if (!TextUtils.isEmpty(apiIcon)) {
                                        localBean.setIcon(apiIcon);
                                    }
                                    if (!TextUtils.isEmpty(apiName)) {
                                        localBean.setName(apiName);
                                    }
                                    if (!TextUtils.isEmpty(apiDescribe)) {
                                        localBean.setDescribe(apiDescribe);
                                    }
                                    if (!TextUtils.isEmpty(apiWeight)) {
                                        localBean.setWeight(apiWeight);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        return relationsList;
    }

    public Map<String, List<GameTemplateBean.ModuleDetailBean>> getEntranceModuleDetailMap() {
        // The map is assigned before the null check, so after one null return later calls get an
        // empty map, not null.
        if (entranceModuleDetailMap == null) {
            entranceModuleDetailMap = new HashMap<>();
            getAllEntranceDetail();
            // Must run before the loop, which reads the moduleDetailBeanList field that this call
            // fills.
            getModuleDetailBeanList();
            if (entranceDetailList == null) {
                return null;
            }
            for (GameTemplateBean.ModuleEntranceBean.EntranceDetailBean entranceDetail : entranceDetailList) {
                if (entranceDetail == null) {
                    continue;
                }
                List<GameTemplateBean.ModuleDetailBean> moduleList = new ArrayList<>();
                String moduleEntranceId = entranceDetail.getModuleEntranceId();
                // For entrance id "a" this collects, in relation order, every module whose
                // entranceId is "a". An entrance id present on both pages maps to the same module
                // list.
                for (GameTemplateBean.ModuleDetailBean detailBean : moduleDetailBeanList) {
                    if (detailBean != null && !TextUtils.isEmpty(moduleEntranceId) && moduleEntranceId.equals
                            (detailBean.getEntranceId())) {
                        moduleList.add(detailBean);
                    }
                }
                if (moduleList.size() > 0) {
                    entranceModuleDetailMap.put(moduleEntranceId, moduleList);
                }
            }

        }

        return entranceModuleDetailMap;
    }

    public List<GameTemplateBean.ModuleDetailBean> getModuleDetailBeanList() {
        // As in the map getter, the empty list is assigned before the null return, so later calls
        // return it instead of null.
        if (moduleDetailBeanList == null) {
            getModuleEntranceRelations();
            moduleDetailBeanList = new ArrayList<>();
            if (relationsList == null || gameTemplateBean.getData() == null) {
                return null;
            }
            // Each relation clones every template module whose id equals its guideId. Two
            // relations with guideId "g1" and entrances "home" and "find" therefore yield two "g1"
            // clones that differ in entranceId.
            for (GameTemplateBean.ModuleEntranceRelationsBean relationBean : relationsList) {
                for (GameTemplateBean.ModuleDetailBean data : gameTemplateBean.getData()) {
                    if (relationBean == null || relationBean.getGuideId() == null) {
                        continue;
                    }
                    if (relationBean.getGuideId().equals(data.getId())) {
                        // Cloning keeps the template's module data unchanged while
                        // relation-specific values are written onto the copy.
                        GameTemplateBean.ModuleDetailBean moduleDetailBean = data.clone();
                        moduleDetailBean.setToolId(relationBean.getId());
                        moduleDetailBean.setIcon(relationBean.getIcon());
                        moduleDetailBean.setEntranceId(relationBean.getEntranceId());
                        moduleDetailBean.setName(relationBean.getName());
                        moduleDetailBean.setDescribe(relationBean.getDescribe());
                        moduleDetailBean.setHotText(relationBean.getHotText());
                        moduleDetailBean.setWeight(relationBean.getWeight());
                        moduleDetailBeanList.add(moduleDetailBean);
                    }
                }
            }
        }
        return moduleDetailBeanList;
    }

    @Override
    public void resetAll() {
        gameTemplateBean = null;
        entranceDetailList = null;
        relationsList = null;
        moduleDetailBeanList = null;
        entranceModuleDetailMap = null;
    }
}
