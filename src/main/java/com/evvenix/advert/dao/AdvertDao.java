/*
 * Issues advert-related HTTP calls and reports each outcome to the status listener inherited from
 * BaseDao, passing the caller's request code through so one listener can tell calls apart. Advert
 * list, configuration and CPS lookups go through GameApiClient.postReqWithUrl with an api name
 * added to the parameters, while target and report requests are built here as AdvertStringRequest
 * objects on a lazily created queue shared by every instance. A fetched advert list is saved
 * before the listener hears of it: the first material is hashed, the whole reply serialized, and
 * its image URLs handed to a download task. The constructor also reads and caches a WebView
 * user-agent string.
 */
package com.evvenix.advert.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppContext;
import com.evvenix.advert.AdvertStringRequest;
import com.evvenix.advert.activity.AdvertFileUitl;
import com.evvenix.advert.activity.AdvertManager;
import com.evvenix.advert.bean.AdvertConfigBean;
import com.evvenix.advert.bean.AdvertCpsResult;
import com.evvenix.advert.bean.AdvertDetailBean;
import com.evvenix.advert.bean.AdvertListBean;
import com.evvenix.advert.bean.FeedsDetailBean;
import com.evvenix.advert.bean.GDTTargetContent;
import com.evvenix.advert.bean.ImageDetailBean;
import com.evvenix.advert.bean.MaterialsDetailBean;
import com.evvenix.advert.bean.MultiImageDetailBean;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.toolbox.HurlStack;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AdvertDao extends BaseDao {

    /**
     * Context used only to build the WebView for the user-agent lookup; when it is null, getUA
     * returns an empty string.
     */
    private Context mActivity;

    /**
     * Cached user-agent; it stays empty until a lookup succeeds, so a failed lookup is tried again
     * on the next getUA call.
     */
    private String uaValue = "";

    /**
     * Static, so one queue serves all instances; it is created on first use by getRequestQueue.
     */
    private static RequestQueue mVolleyQueue = null;

    public static final String UA_AGENT = "User-Agent";

    public AdvertDao(Context activity) {
        mActivity = activity;
        // Fills the user-agent cache at construction time; the returned value is not used here.
        this.getUA();
    }

    /**
     * <p>
     * Title: requestTargetContent
     * </p>
     * <p>
     * Description: 请求广告的targetStr
     * </p>
     * 
     * @param url
     */
    public void requestTargetContent(String url, final int requestCType) {
        // Sends a GET with empty parameter and header maps. A non-empty reply counts as success
        // only when it parses and its ret field equals 0; an empty reply, a parse failure or any
        // other ret goes to onError with a null error, so listeners must accept a null
        // VolleyError.
        advertGetReport(new HashMap<String, String>(), new HashMap<String, String>(),
                AdvertDao.class.getSimpleName(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            GDTTargetContent gdtContent = parseJsonObject(response,
                                    GDTTargetContent.class);
                            if (gdtContent != null && gdtContent.getRet() == 0) {
                                mIRequestStatusListener.onSuccess(requestCType, gdtContent);
                            } else {
                                mIRequestStatusListener.onError(null, requestCType);
                            }
                        } else {
                            mIRequestStatusListener.onError(null, requestCType);
                        }

                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestCType);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIRequestStatusListener.onError(error, requestCType);
                    }

                }, url);
    }

    /**
     * <p>
     * Title: requestAdvertContent
     * </p>
     * <p>
     * Description: 请求自有广告接口
     * </p>
     */
    public void requestAdvertContent(Map paramsMap, String url, final int requestType,
            final String path) {

        // Puts the api name into the caller's own map, so the map passed in is changed and a
        // reused map keeps this entry.
        paramsMap.put("api", URLHelper.METHOD_APP_OWN_ADVERT);
        GameApiClient.postReqWithUrl(paramsMap, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    AdvertListBean advertContent = parseJsonObject(response, AdvertListBean.class);
                    // Saving runs before onSuccess and swallows its own failures, so the listener
                    // is notified even when nothing was saved; an empty reply reaches onSuccess
                    // with null rather than onError.
                    saveAdvertData(advertContent, path);
                    mIRequestStatusListener.onSuccess(requestType, advertContent);
                } else {
                    mIRequestStatusListener.onSuccess(requestType, null);
                }
            }
            
            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }
        }, false, URLHelper.ADVERT_API_URL);
    }

    /**
     * <p>
     * Title: saveAdvertData
     * </p>
     * <p>
     * Description: 保存广告数据文件和图片
     * </p>
     * 
     * @param advertContent
     * @param path
     */
    public void saveAdvertData(AdvertListBean advertContent, String path) {
        // Every failure below, such as an empty advert or material list whose get(0) throws, is
        // caught by the outer handler, so saving is best effort and never throws into the response
        // callback.
        try {

            if (advertContent == null || advertContent.getData() == null) {
                return;
            }

            List<AdvertDetailBean> dataAlist = advertContent.getData();
            if (dataAlist == null) {
                return;
            }
            // 只取第一个广告
            AdvertDetailBean advertDetail = dataAlist.get(0);
            // Stamps the start time in whole seconds by integer division: 12,345 ms since the
            // epoch becomes 12.
            advertDetail.setAdvertStartTime(System.currentTimeMillis() / 1000);
            if (advertDetail == null) {
                return;
            }
            // Only the first material is used, and its type decides where the images come from.
            MaterialsDetailBean materialsDetail = advertDetail.getMaterials().get(0);
            String materialsTypeStr = materialsDetail.getType();
            List<ImageDetailBean> imgList = new ArrayList<>();

            // Image materials give their image list directly, while multi-image and feeds
            // materials give the images of their first entry; any other type leaves the list
            // empty, and the download task still runs with no URLs.
            if (AdvertManager.MATERIALS_IMAGE.equals(materialsTypeStr)) {
                imgList.addAll(materialsDetail.getImg());
            } else if (AdvertManager.MATERIALS_MULTI_IMAGE.equals(materialsTypeStr)) {
                MultiImageDetailBean multiImgDetail = materialsDetail.getMulti_img().get(0);
                imgList.addAll(multiImgDetail.getImgs());
            } else if (AdvertManager.MATERIALS_FEEDS.equals(materialsTypeStr)) {
                FeedsDetailBean feedsDetail = materialsDetail.getFeeds().get(0);
                imgList.addAll(feedsDetail.getImgs());
            }
            // material数据的SHA值
            String sha1 = "";
            try {
                // If hashing fails, the empty default is passed on as the hash.
                sha1 = AdvertManager.getSHA(JSONObject.toJSONString(materialsDetail));
            } catch (Exception e) {
            }
            // 整个json串
            String json = "";
            try {
                // If serializing fails, an empty string is passed on as the json.
                json = JSONObject.toJSONString(advertContent);
            } catch (Exception e) {
            }

            // 收集图片地址并下载保存
            List<String> urlList = new ArrayList<String>();
            // Entries with a null or empty URL are skipped, so three images with one blank URL
            // yield two URLs to download.
            for (ImageDetailBean imgdetail : imgList) {
                String url = imgdetail.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    urlList.add(url);
                }
            }
            // Hands the URLs, target path, full reply JSON and material hash to the download task,
            // which does the writing.
            AdvertFileUitl.FileDownloadTask(urlList, path, json, sha1);
        } catch (Exception e) {
            Log.e("", "");
        }

    }

    /**
     * <p>
     * Title: sendPostAdvertReport
     * </p>
     * <p>
     * Description: 发送广告数据（post请求）
     * </p>
     * 
     * @param paramsMap
     * @param url
     */
    public void sendPostAdvertReport(Map paramsMap, Map<String, String> headerMap, String url,
            final int requestCode) {
        // Any non-empty reply is parsed as a BaseBean and given to onSuccess, an empty reply gives
        // onSuccess null, and onError is reached only through the error listener.
        advertPostReport(paramsMap, headerMap, AdvertDao.class.getSimpleName(), 
                new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, baseBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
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

        }, url);
    }

    /**
     * <p>
     * Title: sendGetAdvertReport
     * </p>
     * <p>
     * Description: 发送广告数据(get请求)
     * </p>
     * 
     * @param paramsMap
     * @param url
     */
    public void sendGetAdvertReport(Map paramsMap, Map<String, String> headerMap, String url,
            final int requestType) {
        // Same reply handling as sendPostAdvertReport, but the request goes out with the GET
        // method.
        advertGetReport(paramsMap, headerMap, AdvertDao.class.getSimpleName(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseBean baseBean = parseJsonObject(response, BaseBean.class);
                    mIRequestStatusListener.onSuccess(requestType, baseBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestType, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }

        }, url);
    }
    
    /**
     * 
     * <p>Title: advertPostReport</p>
     * <p>Description: Post请求发送广告信息</p>
     * @param params
     * @param tag
     * @param listener
     * @param errorListener
     * @param url
     */
    public static void advertPostReport(Map<String, String> params, Map<String, String> headerMap,
            String tag, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String url) {
        // Passes the parameters through GameApiClient.getAuthorizeParam before building the
        // request, attaches the application context and the headers, and adds it to the shared
        // queue; every caller in this class tags it with the simple name AdvertDao.
        AdvertStringRequest request = new AdvertStringRequest(Request.Method.POST, url, listener,
                errorListener, GameApiClient.getAuthorizeParam(params), AppContext.getInstance().getApp(),
                headerMap);
        request.setTag(tag);
        getRequestQueue().add(request);
    }
    
    
    /**
     * 
     * <p>Title: advertGetReport</p>
     * <p>Description: Get请求发送广告信息</p>
     * @param params
     * @param tag
     * @param listener
     * @param errorListener
     * @param url
     */
     public static void advertGetReport(Map<String, String> params, Map<String, String> headerMap,
            String tag, Response.Listener<String> listener, Response.ErrorListener errorListener,
            String url) {
        // Differs from advertPostReport only in using the GET method.
        AdvertStringRequest request = new AdvertStringRequest(Request.Method.GET, url, listener,
                errorListener, GameApiClient.getAuthorizeParam(params), AppContext.getInstance().getApp(),
                headerMap);
        request.setTag(tag);
        getRequestQueue().add(request);
    }
    
    /**
     * Synchronized so concurrent first calls create only one queue. The first attempt uses an
     * HurlStack with the TLS socket factory below; if that throws, a default queue is created
     * instead, and either result is kept for all later calls.
     */
    public synchronized static RequestQueue getRequestQueue() {
        if (mVolleyQueue == null) {
            try {
                HurlStack hs = new HurlStack(null, createSslSocketFactory());
                mVolleyQueue = Volley.newRequestQueue(AppContext.getInstance().getApp(), hs);
            } catch (Exception e) {
                mVolleyQueue = Volley.newRequestQueue(AppContext.getInstance().getApp());
            }
        }
        return mVolleyQueue;
    }
    
    private static SSLSocketFactory createSslSocketFactory() {
        // Stays null, and is returned as null, when the TLS context cannot be obtained or
        // initialized.
        SSLSocketFactory ssfFactory = null;
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Default trust managers verify the server certificate chain
            sslContext.init(null, null, new SecureRandom());
            ssfFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
        }
        return ssfFactory;
    }

    public String getUA() {
        if (TextUtils.isEmpty(uaValue)) {
            try {
                if (mActivity == null)
                    return "";
                // A WebView is created only to read the user-agent string from its settings; any
                // exception leaves the cache empty.
                final WebView view = new WebView(mActivity);
                view.layout(0, 0, 0, 0);
                WebSettings settings = view.getSettings();
                uaValue = settings.getUserAgentString();
            } catch (Exception e) {

            }

        }
        return uaValue;

    }

    /**
     * 请求广告配置数据
     * 
     * @param requestType
     * @param url
     * @param v
     */
    public void getAdvertConfig(final int requestType, String url, String v) {
        // Posts the version and api name; an empty reply reaches onSuccess with null, and a
        // non-empty one reaches it with the parsed configuration.
        Map params = new HashMap();
        params.put("version", v);
        params.put("api", URLHelper.METHOD_APP_ADVERT_CONFIG);
        GameApiClient.postReqWithUrl(params, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    AdvertConfigBean bean = parseJsonObject(response, AdvertConfigBean.class);
                    mIRequestStatusListener.onSuccess(requestType, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestType, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }

        }, false, URLHelper.ADVERT_API_URL);
    }

    /**
     * Builds the same version and api parameters as getAdvertConfig, but with the CPS api name.
     */
    public void getAdvertCps(final int requestType, String url, String v) {
        Map params = new HashMap();
        params.put("version", v);
        params.put("api", URLHelper.METHOD_APP_ADVERT_CPS);
        GameApiClient.postReqWithUrl(params, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)) {
                    // Only the nested data record goes to onSuccess, and it may itself be null; if
                    // the whole reply fails to parse, no listener method runs for this request.
                    AdvertCpsResult cpsResult = parseJsonObject(s, AdvertCpsResult.class);
                    if (cpsResult != null) {
                        AdvertCpsResult.AdvertCpsBean cpsBean = cpsResult.getData();
                        mIRequestStatusListener.onSuccess(requestType, cpsBean);
                    }
                } else {
                    mIRequestStatusListener.onSuccess(requestType, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestType);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestType);
            }

        }, false, URLHelper.ADVERT_API_URL);
    }
}
