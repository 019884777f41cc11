/*
 * Sends a one-time report of the device IMEI and MAC through AppReportDao, then records success in
 * the private "reporter" preferences so later calls send nothing. The object listens to its own
 * request: onStart marks a report as in flight, and onSuccess sets the persisted flag and clears
 * that mark.
 */
package com.evvenix.report;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.report.dao.AppReportDao;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AdvertReporter implements IRequestStatusListener {
    /**
     * Request code that ties the callbacks back to the report request.
     */
    private final static int REQUEST_REPORT = 100;
    /**
     * Blocks a second send while one is in flight. It is set in onStart and cleared only in
     * onSuccess, so after an error later reportParam calls on the same instance send nothing.
     */
    private boolean isReporting;
    private Activity activity;
    private AppReportDao appReportDao;
    private SharedPreferences mReportPreferences;

    /**
     * activity is dereferenced in initReport, so it must be non-null here.
     */
    public AdvertReporter(Activity activity) {
        this.activity = activity;
        initReport();
    }

    public void initReport() {
        isReporting = false;
        appReportDao = new AppReportDao();
        appReportDao.setContext(activity);
        appReportDao.setListener(this);
        mReportPreferences = activity.getSharedPreferences("reporter", Context.MODE_PRIVATE);
    }

    public void reportParam() {
        if(!mReportPreferences.getBoolean("isReport",false)&&!isReporting &&activity!=null){
        Map<String, String> params = new HashMap<>();
        Map<String, String> deviceInfo = new HashMap<>();
        String imei= AndroidApiUtils.getIMEI(activity);
        String mac= AndroidApiUtils.getMacAddress(activity);
        deviceInfo.put("imei",imei);
        deviceInfo.put("mac", mac);
        // fastjson turns the map into a string like {"imei":"…","mac":"…"}, which is sent as the
        // form field "params[data]".
        JSONObject jsonObject = (JSONObject) JSONObject.toJSON(deviceInfo);
        params.put("params[data]", jsonObject.toString());
        appReportDao.sendReportParam(REQUEST_REPORT, params);
    }}

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        switch (requestCode) {
            case REQUEST_REPORT:
                SharedPreferences.Editor editor=mReportPreferences.edit();
                editor.putBoolean("isReport",true);
                // commit writes synchronously, so the flag is on disk before isReporting is
                // cleared.
                editor.commit();
                isReporting = false;
                Log.e("reportResult", "ok");
                break;

            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        isReporting = true;
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
    }
}
