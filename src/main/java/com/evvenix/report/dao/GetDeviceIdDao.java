package com.evvenix.report.dao;

import com.evvenix.base.URLHelper;
import com.evvenix.report.bean.DeviceBean;

import java.util.Map;

/**
 * Asks the server for this device's id from its hardware details (cpu, imei_idfa, mac, operator).
 */
public class GetDeviceIdDao extends ReportDao {

    /**
     * API device.getdeviceid, answered as DeviceBean.
     */
    public void getDeviceIdNet(int requestCode, Map<String, String> params) {
        // Goes to the main API server, not the report server, uncached. Success carries a
        // DeviceBean.
        post(URLHelper.SERVER_API_URL, "device.getdeviceid", params, requestCode, DeviceBean.class, "GetDeviceIdDao", false);
    }
}
