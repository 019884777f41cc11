/*
 * Posts a server list request with api set to "server.list" and reports its start, its parsed
 * result and any failure to the listener held by BaseDao. Each report carries the caller's request
 * code, so one listener can tell requests apart.
 */
package com.evvenix.corelib.dao;

import android.content.Context;

import com.evvenix.bean.ServerBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * Fetches the game servers to choose from (api "server.list", answered as ServerBean).
 */
public class ServerChooseDao extends BaseDao {
    private static final String TAG = "ServerChooseDao";

    public ServerChooseDao(Context context) {
    }

    public void getServerList(final int requestCode, HashMap<String, String> params) {
        // The caller's map is changed in place, and a null map throws here.
        params.put("api", "server.list");
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // Each callback checks the listener first, so a dao with no listener set still
                // sends the request but drops the answer.
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onSuccess(requestCode, parseJsonObject(result, ServerBean.class));
                }
            }

            @Override
            public void onStart() {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        }, false);
    }
}
