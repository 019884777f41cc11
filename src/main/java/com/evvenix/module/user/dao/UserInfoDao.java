/*
 * Sends the signed-in user's profile edits. The avatar goes as a file upload on its own request
 * queue. The nickname, the profile fields and the prop check go through UserApiDao's post, and
 * their answers reach the same status listener with the caller's request code. These posts pass
 * serverCodeIsError as false, so answers whose code is not "200" still reach onSuccess.
 */
package com.evvenix.module.user.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.BaseObjectBean;
import com.evvenix.module.user.bean.UserAvatarInfo;
import com.evvenix.module.user.bean.UserPropBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.toolbox.UploadRequest;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Edits of the user's profile: the avatar picture (the caller's api, user.newavatar, posted as a
 * file to the upload server, answered with its URL), the nickname (user.changenickname), the
 * other fields (user.saveuserinfo: params[birth], [city], [signature], [qq], [sex]), and whether
 * a prop such as a nickname change may be used (user.getpropinfo).
 */
public class UserInfoDao extends UserApiDao {

    private static final String TAG = "UserInfoDao";
    /**
     * Shared by every UserInfoDao and created on the first upload; nothing shown sets it back to
     * null, so later uploads reuse it.
     */
    private static RequestQueue sUploadQueue;

    public void upLoadImage(final int requestCode, File file, Map<String, String> params) {
        final Context context = AppEngine.getInstance().getApp();
        // The api name travels in the caller's params, since this path, unlike post, adds no "api"
        // entry. The params pass through GameApiClient.getAuthorizeParam before being sent with
        // the file.
        UploadRequest request = new UploadRequest(URLHelper.UPLOAD_API_URL, GameApiClient.getAuthorizeParam(params),
                file, new Response.Listener<String>() {
                    @Override
                    public void onStart() {
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onStart(requestCode);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // The answer is read as BaseObjectBean<UserAvatarInfo>. An empty or
                        // unparseable answer gives null, and any code, "200" or not, goes to
                        // onSuccess, so the listener checks it.
                        BaseBean bean = parse(response, new TypeReference<BaseObjectBean<UserAvatarInfo>>() {
                        }.getType());
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onSuccess(requestCode, bean);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (mIRequestStatusListener != null) {
                            mIRequestStatusListener.onError(error, requestCode);
                        }
                    }
                }, context);
        request.setTag(TAG);
        // The class lock keeps two threads from each creating a queue. The add below runs outside
        // the lock because the field, once set, is never replaced.
        synchronized (UserInfoDao.class) {
            if (sUploadQueue == null) {
                sUploadQueue = Volley.newRequestQueue(context);
            }
        }
        sUploadQueue.add(request);
    }

    public void changeUserNickname(HashMap<String, String> params, int requestCode) {
        post("user.changenickname", params, TAG, requestCode, BaseBean.class, false);
    }

    public void saveUserInfo(int requestCode, Map<String, String> params, String tag) {
        // Unlike the other posts here, this one uses the caller's tag, so the caller can cancel it
        // with cancelRequest(tag).
        post("user.saveuserinfo", params, tag, requestCode, BaseBean.class, false);
    }

    public void getUserPropInfo(HashMap<String, String> params, int requestCode, boolean loadFromLocal) {
        post("user.getpropinfo", params, TAG, requestCode, UserPropBean.class, loadFromLocal);
    }
}
