package com.evvenix.report.dao;

import android.content.Context;

import com.evvenix.base.URLHelper;
import com.evvenix.bean.BaseBean;

import java.util.Map;

/**
 * Reports the device's advert identifiers (IMEI and MAC) to the report server.
 */
public class AppReportDao extends ReportDao {

    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * API report.deviceinfo with params[data], the identifiers as one JSON text.
     */
    public void sendReportParam(int requestCode, Map<String, String> params) {
        // Goes to the report server, uncached. The answer is read only as a plain BaseBean for its
        // code.
        post(URLHelper.REPORT_API_URL, "report.deviceinfo", params, requestCode, BaseBean.class, "AppReportDao", false);
    }
}
