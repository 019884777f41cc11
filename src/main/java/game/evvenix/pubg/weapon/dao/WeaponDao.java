/*
 * Wraps five weapon-related POST requests, each sent through GameApiClient.post with parameters
 * and a URL from the caller. Every method follows the same path. The client's onStart is forwarded
 * to listener.onStart(code). A non-empty response string is parsed by BaseDao.parseJsonObject into
 * a bean specific to that method and handed to listener.onSuccess(code, bean). A VolleyError goes
 * to listener.onError(error, code). The integer code is passed back unchanged in every callback,
 * so one listener can serve several requests and tell their results apart. The class keeps no
 * state of its own between calls.
 */
package game.evvenix.pubg.weapon.dao;

import android.text.TextUtils;

import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import game.evvenix.pubg.weapon.entity.WeaponCategoryList;
import game.evvenix.pubg.weapon.entity.WeaponCompareDetailBean;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;
import game.evvenix.pubg.weapon.entity.WeaponListBean;

import java.util.Map;

public class WeaponDao extends BaseDao {

    /**
     * Requests the weapon list, which arrives in onSuccess as a WeaponListBean. Listener and code
     * are final because the anonymous callbacks capture them and run after this method has
     * returned.
     */
    public void getWeaponList(Map<String, String> params, String url, final IRequestStatusListener listener, final int code) {
        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty body skips parsing and calls no listener method at all, so after
                // onStart the caller receives neither onSuccess nor onError for that request. The
                // same holds in the four methods below.
                if (!TextUtils.isEmpty(response)) {
                    WeaponListBean weaponListBean = BaseDao.parseJsonObject(response, WeaponListBean.class);
                    listener.onSuccess(code, weaponListBean);
                }
            }

            @Override
            public void onStart() {
                listener.onStart(code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The argument order here is (error, code), the reverse of onSuccess(code,
                // result).
                listener.onError(error, code);
            }
        });
    }

    /**
     * Requests the weapon categories, which are delivered as a WeaponCategoryList.
     */
    public void getWeaponCategory(Map<String, String> params, String url, final IRequestStatusListener listener, final int code) {
        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    WeaponCategoryList categoryList = BaseDao.parseJsonObject(response, WeaponCategoryList.class);
                    listener.onSuccess(code, categoryList);
                }
            }

            @Override
            public void onStart() {
                listener.onStart(code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        });
    }

    /**
     * Requests extra detail data for a weapon, parsed into a WeaponDataOtherInfoBean.
     */
    public void getWeaponDetailInfo(Map<String, String> params, String url, final IRequestStatusListener listener, final int code) {
        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    WeaponDataOtherInfoBean weaponData = BaseDao.parseJsonObject(response, WeaponDataOtherInfoBean.class);
                    listener.onSuccess(code, weaponData);
                }
            }

            @Override
            public void onStart() {
                listener.onStart(code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        });
    }

    /**
     * Requests strategy content for a weapon. Unlike the other methods, it parses the body into
     * the SNS module's TopicListBean rather than into a weapon entity.
     */
    public void getWeaponDetailStrategy(Map<String, String> params, String url, final IRequestStatusListener listener, final int code) {
        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    TopicListBean weaponData = BaseDao.parseJsonObject(response, TopicListBean.class);
                    listener.onSuccess(code, weaponData);
                }
            }

            @Override
            public void onStart() {
                listener.onStart(code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        });
    }

    /**
     * Requests comparison data, parsed into a WeaponCompareDetailBean whose data list holds
     * DataBean entries with stats, mesh values and a damage table.
     */
    public void getWeaponCompareDetail(Map<String, String> params, String url, final IRequestStatusListener listener, final int code) {
        GameApiClient.post(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    WeaponCompareDetailBean compareDetailBean = BaseDao.parseJsonObject(response, WeaponCompareDetailBean.class);
                    listener.onSuccess(code, compareDetailBean);
                }
            }

            @Override
            public void onStart() {
                listener.onStart(code);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(error, code);
            }
        });
    }
}
