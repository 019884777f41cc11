/*
 * Calls the game API for hot-fix patches. checkPatchUpdate posts the stored patch version under
 * api hotfix.detail and passes the parsed PatchDetailBean, or null for an empty body, to the
 * mIRequestStatusListener from BaseDao. sendPatchErrorReport first updates stored patch info
 * according to the result, then builds a report of patch ids, network type, manufacturer and
 * message that uploadPatchErrorReport posts under api hotfix.add.
 */
package com.evvenix.tinker.dao;

import android.os.Build;
import android.text.TextUtils;

import com.evvenix.base.AppEngine;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.tinker.PatchErrorCode;
import com.evvenix.tinker.bean.PatchDetailBean;
import com.evvenix.tinker.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class PatchDao extends BaseDao {
    private String TAG = "PatchDao";

    /**
     * 上传补丁是否成功
     * @param result
     * @param errorMessage
     */
    public void sendPatchErrorReport(String result, String errorMessage) {
        LogTool.d("sendPatchErrorReport"+result+"errorMessage="+errorMessage);
        try {
            // Needs PatchBeanManage.mPatchDetailBean set beforehand; if it is null the exception
            // lands in the catch below and no report is sent.
            if (PatchErrorCode.SUCCESS_PATCH_MERGE.equals(result)) {
                PreferenceUtils.savePatchInfo(PatchBeanManage.mPatchDetailBean.getData());
            } else {
                // A load success keeps the stored version; every other result, e.g.
                // ERROR_DOWNLOAD, clears it.
                if (!PatchErrorCode.SUCCESS_PATCH_LOAD.equals(result)) {
                    PreferenceUtils.clearPatchVer();
                }
            }
            LogTool.d("sendPatchErrorReport111");
            // The save or clear above runs first, so the values read from PreferenceUtils below
            // are the updated ones.
            HashMap<String, String> map = new HashMap<>();
            map.put("params[hotfixId]", PreferenceUtils.getPatchId());
            map.put("params[hotfixExtId]", PreferenceUtils.getPatchExtId());
            map.put("params[pluginVersion]", PreferenceUtils.getPatchVer());
            // The wifi entry is left out when no app instance is available.
            if (AppEngine.getInstance().getApp() != null) {
                map.put("params[wifi]", NetworkUtils.getCurrentNetType(AppEngine.getInstance().getApp()));
            }
            map.put("params[model]", Build.MANUFACTURER);
            map.put("params[result]", result);
            map.put("params[errorMessage]", errorMessage);
            // requestCode -1 is what the listener receives with this upload's response.
            uploadPatchErrorReport(map, -1);
        } catch (Exception e) {
            LogTool.d("sendPatchErrorReport e = "+e.getMessage());
        }
    }

    public void uploadPatchErrorReport(Map<String, String> map, final int requestCode) {
        // Adds the api key into the caller's map, changing it in place.
        map.put("api", "hotfix.add");
        GameApiClient.post(map, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                // An empty or null body gives the listener null instead of a parsed bean.
                if (!TextUtils.isEmpty(response)) {
                    PatchDetailBean patchDetailBean = parseJsonObject(response,
                            PatchDetailBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, patchDetailBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            // Upload errors are dropped: the listener is not told, unlike in checkPatchUpdate.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, false);
    }


    /**
     * requestCode is passed back unchanged in onSuccess or onError, so one listener can tell its
     * requests apart.
     */
    public void checkPatchUpdate(final int requestCode) {
        HashMap<String, String> map = new HashMap<>();
        map.put("params[patchVersion]", PreferenceUtils.getPatchVer());
        map.put("api", "hotfix.detail");
        GameApiClient.post(map, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    LogTool.e("TinkerPatchDownloadService", "接口返回结果 ： " + response);
                    PatchDetailBean patchDetailBean = parseJsonObject(response,
                            PatchDetailBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, patchDetailBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures reach the listener through onError, with the same requestCode.
                mIRequestStatusListener.onError(volleyError, requestCode);
                LogTool.e("TinkerPatchDownloadService", "接口失败 ： " + volleyError.getMessage());
            }
        }, false);
    }
}
