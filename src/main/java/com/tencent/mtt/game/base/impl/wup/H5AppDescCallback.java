/*
 * Converts a getH5AppDesc reply into an H5AppDesc for the GameCallback that WupRequestProxy
 * attached. Transport errors go to onFailure, a nonzero resultCode goes to onError, and an absent
 * or wrongly typed "stRsp" entry goes to onSuccess with a null result. On success it copies the
 * app info, config, URL list, tags and menu entries field by field. It then derives a
 * GameDescription, resourceList and tips from those copies, so readers get both the raw groups and
 * a run-oriented view.
 */
package com.tencent.mtt.game.base.impl.wup;

import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.mtt.game.base.a.ConfigItem;
import com.tencent.mtt.game.base.model.GameEventData;
import com.tencent.mtt.game.base.a.H5AppDesc;
import com.tencent.mtt.game.base.callback.GameCallback;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebH5AppDescRsp;
import com.tencent.mtt.game.base.impl.wup.MTT.QBOpenWebMenuInfo;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.common.wup.WUPRequestBase;
import com.tencent.x5gamesdk.common.wup.WUPResponseBase;
import com.tencent.x5gamesdk.common.wup.WupCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

class H5AppDescCallback implements WupCallback {
    final WupRequestProxy owner;
    final GameCallback callback;
    final GameEventData request;
    /**
     * While false, the override block never opens the file, because the flag is tested before
     * file.exists().
     */
    private static final boolean DEBUG_CUS_URL = false;

    H5AppDescCallback(WupRequestProxy owner, GameCallback callback, GameEventData request) {
        this.owner = owner;
        this.callback = callback;
        this.request = request;

    }


    @Override
    public void onError(WUPRequestBase req) {
        if (req != null) {
            callback.onFailure(request,req.getErrorCode(),req.getFailedReason());
        }
    }

    @Override
    public void onResponse(WUPRequestBase req, WUPResponseBase resp) {
        if (req == null) {
            return;
        }
        if (resp == null) {
            callback.onFailure(request,req.getErrorCode(),"response is empty");
            return;
        }
        QBOpenWebH5AppDescRsp wupRsp = null;
        Object tmp = resp.get("stRsp");
        if (tmp != null && tmp instanceof QBOpenWebH5AppDescRsp) {
            wupRsp = (QBOpenWebH5AppDescRsp) tmp;
        } else {
            callback.onSuccess(request,null);
            return;
        }

        // Only resultCode 0 goes on to build a result, and resultMsg is passed through as the
        // error text.
        if (wupRsp.resultCode != 0) {
            callback.onError(request,wupRsp.resultCode, wupRsp.resultMsg);
            return;
        }

        H5AppDesc result = new H5AppDesc();
        // Each group is copied only when present, so appInfo, config and urlList stay null on the
        // result when the reply omits them.
        if(wupRsp.appInfo != null){
            H5AppDesc.AppInfo tmpAppInfo = new H5AppDesc.AppInfo();
            tmpAppInfo.appId = wupRsp.appInfo.appId;
            tmpAppInfo.appName = wupRsp.appInfo.appName;
            tmpAppInfo.version = wupRsp.appInfo.version;
            tmpAppInfo.developer = wupRsp.appInfo.developer;
            tmpAppInfo.description = wupRsp.appInfo.description;
            tmpAppInfo.url = wupRsp.appInfo.url;
            tmpAppInfo.cusUrl = wupRsp.appInfo.cusUrl;
            tmpAppInfo.category = wupRsp.appInfo.category;
            tmpAppInfo.flags = wupRsp.appInfo.flags;
            result.appInfo = tmpAppInfo;

            //用于调试：若开启 DEBUG_CUS_URL 且存在该文件，则用其第一行覆盖 url 和 cusUrl
            try{
                File file = new File("/sdcard/tencent/h5gamesdk/h5game_cusurl");
                if(DEBUG_CUS_URL && file.exists()) {
                    LogUtils.logDebug("TBSGameWupRequestProxy", "has DebugFile");
                    FileReader reader = new FileReader(file);
                    BufferedReader dr = new BufferedReader(reader);
                    String tmpCusUrl = dr.readLine();
                    dr.close();
                    // An empty first line, or an empty file where readLine returns null, leaves
                    // the server's url and cusUrl in place.
                    if(!TextUtils.isEmpty(tmpCusUrl)) {
                        tmpAppInfo.url = tmpCusUrl;
                        tmpAppInfo.cusUrl = tmpCusUrl;
                        LogUtils.logDebug("TBSGameWupRequestProxy", "Debug CusUrl:" + tmpCusUrl);
                    }
                }
            }catch(Exception e){
                // A failed debug read is only printed, so the reply is still delivered with the
                // server values.
                e.printStackTrace();
            }

        }
        if(wupRsp.config != null){
            H5AppDesc.Config tmpConfig = new H5AppDesc.Config();
            tmpConfig.enabled = wupRsp.config.enabled;
            tmpConfig.mode = wupRsp.config.mode;
            tmpConfig.level = wupRsp.config.level;
            tmpConfig.extra = wupRsp.config.extra;
            result.config = tmpConfig;
        }
        if(wupRsp.urlList != null){
            H5AppDesc.UrlList tmpUrlList = new H5AppDesc.UrlList();
            // urls is always a fresh non-null list, empty when the server sends none; flag is
            // copied either way.
            tmpUrlList.urls = new ArrayList<String>();
            if(wupRsp.urlList.urls != null){
                for(String tmpUrl : wupRsp.urlList.urls){
                    tmpUrlList.urls.add(tmpUrl);
                }
            }
            tmpUrlList.flag = wupRsp.urlList.flag;
            result.urlList = tmpUrlList;
        }
        // tags and menuItems are always non-null lists, empty when the reply lacks them.
        ArrayList<String> tmpTags = new ArrayList<String>();
        if(wupRsp.tags != null){
            for(String tmpTag : wupRsp.tags){
                tmpTags.add(tmpTag);
            }
        }
        result.tags = tmpTags;
        result.menuItems = new ArrayList<ConfigItem>();
        if(wupRsp.menuList != null){
            for(QBOpenWebMenuInfo tmpMenuInfo : wupRsp.menuList){
                ConfigItem tmpItem = new ConfigItem();
                // Menu fields are renamed on the way: menuType, menuId, menuFlags, menuUrl and
                // menuTitle become type, id, flags, url and title.
                tmpItem.type = tmpMenuInfo.menuType;
                tmpItem.id = tmpMenuInfo.menuId;
                tmpItem.flags = tmpMenuInfo.menuFlags;
                tmpItem.url = tmpMenuInfo.menuUrl;
                tmpItem.title = tmpMenuInfo.menuTitle;
                result.menuItems.add(tmpItem);
            }
        }

        // The player controller reads the game's description, resources and tips from the result.
        if(result.appInfo != null){
            result.description = new H5AppDesc.GameDescription();
            result.description.name = result.appInfo.appName;
            result.description.gameUrl = result.appInfo.url;
            // runUrl prefers cusUrl. For example, cusUrl "" with url "u" gives runUrl "u", while a
            // non-empty cusUrl wins over url.
            result.description.runUrl = TextUtils.isEmpty(result.appInfo.cusUrl) ? result.appInfo.url : result.appInfo.cusUrl;
            result.description.engineVersion = result.appInfo.version;
            // The answer carries no icon; the run JSON needs the key all the same.
            result.description.iconUrl = "";
            // Engine fields are filled only when both appInfo and config arrived; with config but
            // no appInfo there is no description at all.
            if(result.config != null){
                result.description.engineType = result.config.mode;
                result.description.orientation = result.config.level;
                result.description.engineReady = result.config.enabled;
                result.description.ext = result.config.extra;
            }
        }
        // resourceList is the same list object as urlList.urls and tips is the same object as
        // tags, not copies, so a change through one shows in the other.
        result.resourceList = result.urlList != null ? result.urlList.urls : null;
        result.tips = result.tags;
        callback.onSuccess(request,result);
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
