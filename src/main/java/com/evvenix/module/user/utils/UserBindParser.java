/*
 * Reads three bundled JSON configurations by relative path through FileUtils.getTextFromLocal and
 * turns each into its bean with GameApiClient.parseJsonObject. Each static getter reads and parses
 * its file again on every call. It returns null when reading or parsing throws, when parsing gives
 * null, or when the bean's data list is empty, so callers get either null or a bean with at least
 * one entry. The singleton carries no state of its own, and the getters share only the static
 * context.
 */
package com.evvenix.module.user.utils;

import android.content.Context;

import com.evvenix.BaseGameParser;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.module.user.bean.GameBindBean;
import com.evvenix.module.user.bean.GameFactionBean;
import com.evvenix.module.user.bean.GameMouldBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.volley.GameApiClient;

public class UserBindParser extends BaseGameParser {
    /**
     * Volatile so that a thread seeing a non-null instance in the unlocked check of getInstance
     * also sees it fully constructed.
     */
    private static volatile UserBindParser instance;
    /**
     * Copied once when the class initializes, so later changes to GameApplicationContext.mContext
     * are not seen here.
     */
    private static Context mContext = GameApplicationContext.mContext;

    public static UserBindParser getInstance() {
        if (instance == null) {
            synchronized (UserBindParser.class) {
                if (instance == null) {
                    instance = new UserBindParser();
                }
            }
        }
        return instance;
    }

    public static GameBindBean getGameBindBean() {
        try {
            GameBindBean mGameBindBean = GameApiClient.parseJsonObject(FileUtils.getTextFromLocal(mContext, "config/gameUserInfoBindConfig.json"), GameBindBean.class);
            // A null data list would throw here and be caught, which also ends in null.
            if (mGameBindBean != null && mGameBindBean.getData().size() > 0) {
                return mGameBindBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static GameMouldBean getGameMouldBean() {
        try {
            GameMouldBean mGameMouldBean = GameApiClient.parseJsonObject(FileUtils.getTextFromLocal(mContext, "guide/game_userinfo_bind_rolemodel/total/total.json"), GameMouldBean.class);
            if (mGameMouldBean != null && mGameMouldBean.getData().size() > 0) {
                return mGameMouldBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static GameFactionBean getGameFactionBean() {
        try {
            GameFactionBean mGameFactionBean = GameApiClient.parseJsonObject(FileUtils.getTextFromLocal(mContext, "guide/game_userinfo_bind_tong/total/total.json"), GameFactionBean.class);
            if (mGameFactionBean != null && mGameFactionBean.getData().size() > 0) {
                return mGameFactionBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void resetAll() {

    }
}
