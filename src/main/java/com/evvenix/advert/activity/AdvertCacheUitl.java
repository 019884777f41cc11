/*
 * Keeps, per ad slot alias, a list of up to 15 ad JSON payloads in a SharedPreferences file named
 * after the alias, and picks a usable one back out. saveData posts dataOpration to a Handler,
 * which parses the stored list, replaces an entry with the same sha1 or appends, evicts the oldest
 * entry when full and schedules deletion of its images that no remaining entry mentions.
 * getCacheData walks the list newest first and returns the first ad that isOverdue reports as
 * current and whose images picIsRead can decode from local files.
 */
package com.evvenix.advert.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.evvenix.advert.bean.AdvertCacheBean;
import com.evvenix.advert.bean.AdvertCacheListBean;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.MultiImageDetailBean;
import com.evvenix.base.AppEngine;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.LogTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdvertCacheUitl {
    /**
     * Application context captured once when the class loads; when it is null, saveData and
     * getCacheData return without touching storage.
     */
    private static Context mContext = AppEngine.getInstance().getApp();
    // 每个广告位最大的缓存数量
    private static final int MAX_CACHE = 15;

    /**
     * Key under which each alias's preference file holds the serialized AdvertCacheListBean.
     */
    private static final String DATA = "data";

    /**
     * 写数据
     *
     * @param alias
     * @param dataJson
     * @param sha1
     */
    public static void saveData(final String alias, final String dataJson, final String sha1) {
        if (mContext == null || TextUtils.isEmpty(alias) || TextUtils.isEmpty(dataJson)) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so saveData must be called on a
        // thread that has one; the write then runs later on that same thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    dataOpration(alias, dataJson, sha1);
                } catch (Exception e) {
                    LogTool.d("");
                }
            }
        });

    }

    public static void dataOpration(String alias, String dataJson, String sha1) {
        SharedPreferences sp = mContext.getSharedPreferences(alias, Context.MODE_PRIVATE);
        String dataString = sp.getString(DATA, "");
        List<AdvertCacheBean> mList;
        AdvertCacheListBean data;
        // An empty or unparsable stored value starts a fresh list, so unreadable data is discarded
        // on the next write.
        if (!TextUtils.isEmpty(dataString)) {
            try {
                data = JSON.parseObject(dataString, AdvertCacheListBean.class);
                mList = data.getData();
            } catch (Exception e) {
                data = new AdvertCacheListBean();
                mList = new ArrayList<>();
                data.setData(mList);
            }
        } else {
            data = new AdvertCacheListBean();
            mList = new ArrayList<>();
            data.setData(mList);
        }
        // 每个广告位默认最多缓存15个数据源
        // 先进先出 原则，剔除老数据。
        AdvertCacheBean newBean = new AdvertCacheBean();
        newBean.setDataJson(dataJson);
        newBean.setSha1(sha1);
        // Example with 15 stored entries: a sha1 already present is removed and the new bean
        // appended, keeping 15; an unknown sha1 removes index 0, the oldest, appends the new bean
        // and keeps 15. Either way the newest entry sits at the end, which getCacheData relies on.
        if (mList.size() != 0) {
            AdvertCacheBean existing = null;
            for (AdvertCacheBean mAdvertCacheBean : mList) {
                // An empty sha1 never matches, so such payloads always go through the append or
                // evict path.
                if (!TextUtils.isEmpty(sha1) && sha1.equals(mAdvertCacheBean.getSha1())) {
                    existing = mAdvertCacheBean;
                    break;
                }
            }
            if (null != existing) {
                mList.remove(existing);
                mList.add(newBean);
            } else {
                if (mList.size() < MAX_CACHE) {
                    mList.add(newBean);
                } else {
                    // 剔除老数据
                    AdvertCacheBean remove = mList.get(0);
                    mList.remove(remove);
                    mList.add(newBean);
                    // The remaining list, already holding the new bean, is passed so images it
                    // still references are kept.
                    deletePicdata(remove, mList);
                }
            }
        } else {
            mList.add(newBean);
        }

        if (mList != null && mList.size() > 0) {
            try {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(DATA, JSON.toJSONString(data));
                editor.apply();
            } catch (Exception e) {

            } catch (OutOfMemoryError m) {

            }
        }
    }

    /**
     * 获取缓存数据
     *
     * @param alias
     * @return
     */
    public static AdvertDetailBean getCacheData(String alias) {
        AdvertDetailBean advert = null;
        if (mContext == null) return advert;

        try {
            SharedPreferences sp = mContext.getSharedPreferences(alias, Context.MODE_PRIVATE);
            String dataString = sp.getString(DATA, "");
            if (TextUtils.isEmpty(dataString)) {
                return null;
            }
            AdvertCacheListBean dataList = JSON.parseObject(dataString, AdvertCacheListBean.class);
            List<AdvertCacheBean> mList = dataList.getData();
            if (mList == null || mList.size() == 0) return null;

            // 获取能用的一个缓存，从后往前遍历,优先获取最后一条更新的
            for (int j = (mList.size() - 1); j >= 0; j--) {
                AdvertCacheBean mAdvertCacheBean = mList.get(j);
                String json = mAdvertCacheBean.getDataJson();
                // A payload that fails to parse or has an empty data list throws, which ends the
                // whole search and returns null rather than trying older entries.
                AdvertListBean mAdvertListBean = JSON.parseObject(json, AdvertListBean.class);
                advert = mAdvertListBean.getData().get(0);
                if (!isOverdue(advert) && picIsRead(advert)) {
                    return advert;
                }
            }

        } catch (Exception e) {
            LogTool.d("");
        }
        return null;
    }

    /**
     * 判断数据是否超出有效期
     *
     * @param advert
     * @return
     */
    public static boolean isOverdue(AdvertDetailBean advert) {
        // Times are compared in seconds: with a start time of 1000 and a valid_period of 600, the
        // ad is current up to 1600 and overdue from 1601; a null advert counts as overdue.
        if (null != advert) {
            long validPeriod = advert.getValid_period();
            //不设对应有效时长 --> 永不过期
            if (0 == validPeriod)
                return false;
            //投放开始时间 + 有效时长 > 当前时刻 --> 在有效时长内--> 有效!!
            if (System.currentTimeMillis() / 1000 <= advert.getAdvertStartTime() + validPeriod) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断图片是否缓存完成
     *
     * @param advert
     * @return
     */
    public static boolean picIsRead(AdvertDetailBean advert) {
        try {
            // Every image must have a stored local path whose file decodes to a Bitmap; an empty
            // path from getAdvertPic fails decoding and makes the ad not ready.
            List<ImageDetailBean> list = getPicList(advert);
            for (ImageDetailBean mImageDetailBean : list) {
                String url = mImageDetailBean.getUrl();
                String localPath = AdvertFileUitl.getAdvertPic(url);
                boolean isOk;
                try {
                    isOk = BitmapFactory.decodeFile(localPath) != null;
                } catch (OutOfMemoryError e) {
                    isOk = false;
                }
                if (!isOk) {
                    return false;
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Collects the images of the first material only: image types contribute their img list,
     * multi-image and feeds types the imgs of their first entry; any other type gives an empty
     * list, and a null advert gives null.
     */
    public static List<ImageDetailBean> getPicList(AdvertDetailBean advert) {
        List<ImageDetailBean> list = null;
        if (advert != null) {
            MaterialsDetailBean mMaterialsDetailBean = advert.getMaterials().get(0);
            String type = mMaterialsDetailBean.getType();
            list = new ArrayList<>();
            if (AdvertManager.MATERIALS_IMAGE.equals(type)) {
                list.addAll(mMaterialsDetailBean.getImg());
            } else if (AdvertManager.MATERIALS_MULTI_IMAGE.equals(type)) {
                list.addAll(mMaterialsDetailBean.getMulti_img().get(0).getImgs());
            } else if (AdvertManager.MATERIALS_FEEDS.equals(type)) {
                list.addAll(mMaterialsDetailBean.getFeeds().get(0).getImgs());
            }
        }
        return list;
    }

    public static void deletePicdata(final AdvertDetailBean advert, final List<AdvertCacheBean> mList) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImageDetailBean> list = getPicList(advert);
                    for (ImageDetailBean mImageDetailBean : list
                            ) {
                        String localUrl = mImageDetailBean.getUrl();
                        // 只删除其余缓存都不再引用的图片
                        boolean inUse = false;
                        for (AdvertCacheBean cacheBean : mList
                                ) {
                            if (null != cacheBean) {
                                String json = cacheBean.getDataJson();
                                // The check is a plain substring search for the image URL in each
                                // remaining entry's raw JSON, so an image shared with any other
                                // cached ad is not deleted.
                                if (!TextUtils.isEmpty(json) && json.contains(localUrl)) {
                                    inUse = true;
                                    break;
                                }
                            }
                        }
                        if (!inUse) {
                            AdvertFileUitl.clearAdvertPicData(localUrl);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Parses the evicted entry's JSON on a later Handler turn and hands its first ad to the other
     * overload, which posts once more before deleting.
     */
    public static void deletePicdata(final AdvertCacheBean advertCacheBean, final List<AdvertCacheBean> mList) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertDetailBean advert = JSON.parseObject(advertCacheBean.getDataJson(), AdvertListBean.class).getData().get(0);
                    deletePicdata(advert, mList);
                } catch (Exception e) {

                }
            }
        });
    }
}
