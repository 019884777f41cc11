/* Stand-in for the TBS daily GUID report policy (Tencent, not served): at most one GUID report a
 * day; the day of the last report is kept in preferences. */
package com.tencent.x5gamesdk.tbs.common.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DailyGuidPolicy {

    private static DailyGuidPolicy sInstance;
    private boolean mStarted;

    public static synchronized DailyGuidPolicy getInstance() {
        if (sInstance == null) {
            sInstance = new DailyGuidPolicy();
        }
        return sInstance;
    }

    public void start() {
        mStarted = true;
    }

    /** True the first time it is asked on a calendar day (and records the day). */
    public synchronized boolean isNewDay() {
        Context context = TbsManager.getAppContext();
        if (context == null) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharedPreferences prefs = context.getSharedPreferences("mgame_guid_policy", 0);
        if (today.equals(prefs.getString("last_report_day", ""))) {
            return false;
        }
        prefs.edit().putString("last_report_day", today).commit();
        return true;
    }
}
