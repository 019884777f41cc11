package com.evvenix.module.sns.topic;

import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.HashMap;

/**
 * Counters of an article that the server keeps (views, shares out, video plays). Nobody waits
 * for the answer.
 */
public class CountDao extends BaseDao {
    private static final String TAG = "CountDao";

    /** API count.newsview: the article params[id] was opened. */
    public void newsViewCount(String newsId) {
        count("count.newsview", newsId);
    }

    /** API count.newsshareout: the article was shared out. */
    public void newsShareoutCount(String newsId) {
        count("count.newsshareout", newsId);
    }

    /** API count.newsvideoplay: the video of the article was played. */
    public void newsVideoPlayCount(String newsId) {
        count("count.newsvideoplay", newsId);
    }

    private void count(String api, String newsId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", api);
        params.put("params[id]", newsId);
        GameApiClient.post(params, TAG, new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
