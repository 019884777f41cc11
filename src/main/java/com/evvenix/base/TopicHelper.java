/*
 * Maps integer page types to Activity classes and opens them, keeping one table for internal pages
 * and one for external pages. Callers fill both tables with init and can swap the news-detail
 * entry with updateNewsDetailActivityByHardwareEnable. They then navigate with gotoPage or
 * gotoExternalPage, which launch through ActivityUtils.next. The two tables use overlapping
 * numbers: the int 0 means INTERNAL_PAGE_TOPIC_DETAIL in one table and EXTERNAL_PAGE_LOGIN in the
 * other, so the method called decides which page opens.
 */
package com.evvenix.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvenix.support.component.util.ActivityUtils;

import java.util.HashMap;

/**
 * 1. 初始化所有页面类，抛去Type之外的所有项目信息
 *
 */
public class TopicHelper {

    /**
     * Changed by init, by updateNewsDetailActivityByHardwareEnable and through the map returned by
     * getmInternalClasses; a type with no entry makes navigation do nothing.
     */
    private HashMap<Integer, Class> mInternalClasses = new HashMap<>();
    private HashMap<Integer, Class> mExternalClasses = new HashMap<>();

    public static final int INTERNAL_PAGE_TOPIC_DETAIL = 0;// 话题详情
    public static final int INTERNAL_PAGE_USER_TOPIC = 1;// 用户自己发表的话题
    public static final int INTERNAL_PAGE_USER_COMMNET = 2;// 用户自己发表的评论
    public static final int INTERNAL_PAGE_NEWS_DETAIL = 3;// 新闻资讯详情
    public static final int INTERNAL_PAGE_USER_FANS = 4;// 用户粉丝列表
    public static final int INTERNAL_PAGE_USER_EDITE = 5;// 编辑用户基本信息
    public static final int INTERNAL_PAGE_TOPIC_FILTER = 6;// 话题过滤
    public static final int INTERNAL_PAGE_BLACK_LIST = 8;// 黑名单
    public static final int INTERNAL_PAGE_MAIN = 9;// 主页面

    public static final int EXTERNAL_PAGE_LOGIN = 0;// 登录界面
    public static final int EXTERNAL_PAGE_USERHOME = 1;// 用户个人信息
    public static final int EXTERNAL_PAGE_WEBPLAY = 2;// 游戏login
    public static final int EXTERNAL_PAGE_GAMEBIND = 3;// 游戏绑定
    public static final int EXTERNAL_PAGE_VIDEO_LIVE = 4;// 视频直播
    public static final int EXTERNAL_PAGE_ANCHOR = 5;// 主播
    public static final int EXTERNAL_PAGE_MATCH_DETAIL = 6;// 赛事详情
    public static final int EXTERNAL_PAGE_IMAGE_PAGER = 7;// 图片大图查看模式
    public static final int EXTERNAL_PAGE_ROOM_DETAIL = 8;// 房间详情
    public static final int EXTERNAL_PAGE_ROOMS_LIST = 9;// 房间列表
    public static final int EXTERNAL_PAGE_WALLET = 10;// 我的钱包
    public static final int EXTERNAL_PAGE_USERACCOUNT = 11;// 账号详情
    public static final int EXTERNAL_PAGE_GOODSDETAIL = 12;// 商品详情页
    public static final int EXTERNAL_PAGE_DISCOVER_SHOP = 13;// 商品商店列表页
    public static final int EXTERNAL_PAGE_FEEDBACK = 14;// 反馈界面
    public static final int EXTERNAL_PAGE_LUCKY_RECORD = 15;// 幸运币记录界面
    public static final int EXTERNAL_PAGE_DIAMOD_RECHARGE = 16;// 钻石充值界面
    public static final int EXTERNAL_PAGE_GOLD_RECHARGE = 17;// 金币充值界面
    public static final int EXTERNAL_PAGE_GAME_CENTER = 18;// 游戏中心列表
    public static final int EXTERNAL_PAGE_VIP_INFO = 19;// vip信息
    public static final int EXTERNAL_PAGE_VIP_RECHARGE = 20;// vip充值
    public static final int EXTERNAL_PAGE_GUESS_WEB = 21;// 中奖详情webview
    public static final int EXTERNAL_PAGE_GET_VERTIFYCODE = 22;// 获取游戏帐号验证码
    public static final int EXTERNAL_PAGE_BUY_VIP_EXPERIENCE = 23;// 开通会员领取体验卡
    public static final int EXTERNAL_PAGE_MESSAGE_ACTIVITY = 24;// 推送消息落地页

    /**
     * Entries are copied into this helper's own maps, so later changes to colin or colex have no
     * effect here; a type already present takes the class from the new map.
     */
    public void init(HashMap<Integer, Class> colin, HashMap<Integer, Class> colex) {
        mInternalClasses.putAll(colin);
        mExternalClasses.putAll(colex);
    }

    /**
     * An unregistered type does nothing rather than throwing, so the caller gets no signal that no
     * page opened.
     */
    public void gotoPage(Activity cx, int type, Bundle bundle) {
        Class cls = mInternalClasses.get(type);
        if (cls != null) {
            ActivityUtils.next(cx, cls, bundle);
        }
    }

    public void gotoPage(Activity cx, int type, Bundle bundle, int requestCode) {
        Class cls = mInternalClasses.get(type);
        if (cls != null) {
            ActivityUtils.next(cx, cls, bundle, requestCode);
        }
    }

    public void gotoExternalPage(Activity activity, int type, Bundle bundle) {
        Class cls = mExternalClasses.get(type);
        if (cls != null) {
            ActivityUtils.next(activity, cls, bundle);
        }
    }
    public void gotoExternalPageForResult(Activity activity, int type, Bundle bundle,int requestCode) {
        Class cls = mExternalClasses.get(type);
        if (cls != null) {
            ActivityUtils.next(activity, cls, bundle,requestCode);
        }
    }

    /**
     *  初始化后，根据判断硬件加速做替换方案
     */
    public void updateNewsDetailActivityByHardwareEnable(boolean useHardware) {
        // Both classes are loaded by name before the map is changed; if either fails to load, the
        // exception is swallowed and the INTERNAL_PAGE_NEWS_DETAIL entry keeps whatever init put
        // there.
        try {
            Class newNews = Class
                    .forName("com.evvenix.module.sns.news.NewsDetailActivity");
            Class softNews = Class
                    .forName("com.evvenix.module.sns.news.NewsDetailSoftWareActivity");
            mInternalClasses.put(INTERNAL_PAGE_NEWS_DETAIL, useHardware ? newNews : softNews);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller change where gotoPage
     * navigates.
     */
    public HashMap<Integer, Class> getmInternalClasses() {
        return mInternalClasses;
    }

    public void loginIM() {
    }

    public void forceLoginIM() {
    }

    public void logoutIM() {
    }


    /**
     * Returns null for a type that was never registered.
     */
    public Class getInternalPage(int type) {
        return mInternalClasses.get(type);
    }

    public Class getExternalPage(int type) {
        return mExternalClasses.get(type);
    }
    
}
