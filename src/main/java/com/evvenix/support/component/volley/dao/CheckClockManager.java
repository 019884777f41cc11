/*
 * Measures how far the device clock is from the API server's clock and stores the difference in
 * DateUtils and in preferences. init restores the saved difference and creates a request queue;
 * checkClock calls init first when needed. It then sends a GET and reads the HTTP "Date" header,
 * from a 2xx answer or from the response an error carries.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvenix.base.URLHelper;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.Request;
import com.evvenix.support.component.volley.RequestQueue;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.toolbox.StringRequest;
import com.evvenix.support.component.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Compares the device clock with the API server's (the HTTP "Date" header of its answer) and keeps
 * the difference, so {@link DateUtils#getUTCTime()} gives server time even when the device clock
 * is off. The last difference is kept in preferences for the next start.
 */
public class CheckClockManager {

    private static final String TAG = "CheckClockManager";
    private static final String PREFS = "check_clock";
    private static final String KEY_OFFSET = "server_time_offset";

    private final Context mContext;
    /**
     * Created in init; stays null until init or checkClock runs.
     */
    private RequestQueue mQueue;

    public CheckClockManager(Context context) {
        mContext = context;
    }

    /** Restores the difference measured last time. */
    public void init() {
        mQueue = Volley.newRequestQueue(mContext);
        // Without a saved value the offset is 0, so device time is used as it is.
        DateUtils.setServerTimeOffset(getPrefs().getLong(KEY_OFFSET, 0));
    }

    public void checkClock() {
        if (mQueue == null) {
            init();
        }
        // The send time is captured before queueing, so time spent waiting in the queue counts as
        // part of the round trip.
        final long sentAt = System.currentTimeMillis();
        StringRequest request = new StringRequest(Request.Method.GET, URLHelper.SERVER_API_URL, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // any HTTP answer still carries the server's date
                        if (error.networkResponse != null) {
                            onServerDate(error.networkResponse.headers.get("Date"), sentAt);
                        }
                    }
                }, mContext) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Runs on a queue worker thread, while the error path runs on the main thread, so
                // onServerDate can be called from either.
                final String date = response.headers.get("Date");
                onServerDate(date, sentAt);
                return super.parseNetworkResponse(response);
            }
        };
        request.setTag(TAG);
        mQueue.add(request);
    }

    private void onServerDate(String date, long sentAt) {
        if (date == null) {
            return;
        }
        try {
            // The pattern is the HTTP date form in GMT. Locale.US lets English day and month names
            // parse under any device locale.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            long serverTime = format.parse(date).getTime();
            // The server time is compared with the midpoint of the round trip, e.g. sent at 1000
            // ms, answered at 1400 ms, server 5200 ms gives 5200 - 1200 = 4000 ms.
            long offset = serverTime - (sentAt + System.currentTimeMillis()) / 2;
            DateUtils.setServerTimeOffset(offset);
            // apply() writes the preference without blocking the calling thread.
            getPrefs().edit().putLong(KEY_OFFSET, offset).apply();
            LogTool.d(TAG + " offset " + offset + " ms");
        } catch (Exception e) {
            // A header that does not parse leaves the previous offset in place.
            LogTool.e(TAG, "bad date " + date);
        }
    }

    private SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void cancel() {
        if (mQueue != null) {
            // Only this manager's own queue is searched, so requests on other queues are not
            // affected.
            mQueue.cancelAll(TAG);
        }
    }
}
