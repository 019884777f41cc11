/*
 * Requests a user's game binding info from the game API and reports start, success and error to
 * the listener inherited from BaseDao, tagged with requestCode so one listener can tell requests
 * apart.
 */
package com.evvenix.module.sns.topic;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.GameBindInfoBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

public class SnsGameBindDao extends BaseDao {

    private String tag="SnsGameBindDao";
    public SnsGameBindDao(Context context) {
    }

    /**
     * Writes the api name into the caller's param map before posting, so the map also changes for
     * the caller. isRefresh is passed through unchanged to GameApiClient.post.
     */
    public void getGameBindData(HashMap<String, String> param, String API, final int requestCode, boolean isRefresh) {
        param.put("api", "user.getgamebindinfo");
        GameApiClient.post(param, API, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i(tag,"getGameBindData:" + response);
                GameBindInfoBean game = new GameBindInfoBean();
                // A body that fails to parse is only printed. onSuccess still fires, with a bean
                // whose data was never set.
                try {
                    JSONObject json = JSON.parseObject(response);
                    game.setData(json.getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mIRequestStatusListener.onSuccess(requestCode, game);
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        }, isRefresh);
    }

}
