/*
 * Keeps the app's local chat session records in an in-memory list, loaded once from the default
 * SharedPreferences as a JSON array when the singleton is built. Lookups and updates work only on
 * that cached list, and changes reach storage only when save() rewrites the whole list. An update
 * either merges into the entry with the same IM id or appends a new one, dropping the front entry
 * once the list is over MAX_SESSION_SIZE.
 */
package com.evvenix.module.sns.tim;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.module.sns.topic.bean.LocalSessionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:本地会话信息helper
 */

public class LocalSessionInfoHelper {

    /**
     * Created lazily by getInstance; the constructor loads the cache, so the first call reads
     * preferences on the calling thread.
     */
    private static LocalSessionInfoHelper sInstence = null;

    /**
     * Field initializers run before the constructor body, so this is set before initLocalSession
     * reads it; GameApplicationContext.mApp must already be set on the first getInstance call.
     */
    private SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(GameApplicationContext.mApp);

    // 为了减少解析，使用缓存
    private List<LocalSessionBean> mDataList;

    private static final String LOCAL_SESSIONS = "LocalSessions";

    public static final int MAX_SESSION_SIZE = 100;

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized LocalSessionInfoHelper getInstance() {
        if (sInstence == null) {
            sInstence = new LocalSessionInfoHelper();
        }
        return sInstence;
    }

    private LocalSessionInfoHelper() {
        initLocalSession();
    }

    /**
     * Linear scan that returns the first cached entry whose IM id matches; callers get the cached
     * object itself, so editing it changes what save() writes.
     */
    public LocalSessionBean getSessionInfo(String imId) {
        if (mDataList == null || imId == null) {
            return null;
        }
        for (LocalSessionBean lSessionBean : mDataList) {
            if (imId.equals(lSessionBean.getImId())) {
                return lSessionBean;
            }
        }
        return null;
    }

    /**
     * A match keeps its list position and gets five fields copied over; an unmatched bean is
     * appended. Nothing is persisted until save() is called.
     */
    public void updateSessionInfo(LocalSessionBean sessionBean) {
        if (mDataList == null || sessionBean == null) {
            return;
        }
        for (LocalSessionBean lSessionBean : mDataList) {
            if (sessionBean.getImId().equals(lSessionBean.getImId())) {
                lSessionBean.setUserId(sessionBean.getUserId());
                lSessionBean.setAvatar(sessionBean.getAvatar());
                lSessionBean.setUsername(sessionBean.getUsername());
                lSessionBean.setTime(sessionBean.getTime());
                lSessionBean.setLastMsg(sessionBean.getLastMsg());
                return;
            }
        }
        // 如果会话超过100 就删除最上边的 就是最旧的那条
        if (mDataList.size() > MAX_SESSION_SIZE) {
            mDataList.remove(0);
        }
        // 新会话就添加
        mDataList.add(sessionBean);
    }

    /**
     * Whether the stored JSON is missing, unparsable or parses to null, mDataList ends up
     * non-null, which the null checks elsewhere rely on.
     */
    private void initLocalSession(){
        try {
            mDataList = JSON.parseArray(mPreferences.getString(LOCAL_SESSIONS, ""), LocalSessionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    /**
     * commit() writes synchronously on the calling thread and replaces the whole stored array with
     * the current list.
     */
    public void save() {
        if (mDataList == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(LOCAL_SESSIONS, JSON.toJSONString(mDataList));
        editor.commit();
    }
}
