/*
 * Posts a report to the report API. sendReportParam adds the api name to the caller's map and
 * sends it with GameApiClient to REPORT_API_URL. Start and error events are relayed to
 * mIRequestStatusListener together with requestCode, so the caller can tell its requests apart.
 */
package com.evvenix.parser.video;

import android.text.TextUtils;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class VideoDao extends BaseDao {
    public void sendReportParam(final int requestCode, final Map<String, String> map) {
        // The caller's map is changed in place, so it must be mutable, and any existing "api"
        // entry is replaced.
        map.put("api", "video.reportinfo");
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not used; only start and error reach the listener.
                if (!TextUtils.isEmpty(response)) {

                }
            }

            @Override
            public void onStart() {
                // mIRequestStatusListener, inherited from BaseDao, must be non-null before
                // sending, or these callbacks throw.
                mIRequestStatusListener.onStart(requestCode);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        };

        GameApiClient.postReqWithUrl(map, "app_report", listener, errorListener, false, URLHelper.REPORT_API_URL);
    }
}
