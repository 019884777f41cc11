/*
 * A BaseBean whose data holds one string, the device id; both data and device_id stay null until
 * set, so a reader checks each level.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of device.getdeviceid: the id the server gives this device.
 */
public class DeviceBean extends BaseBean {
    private DeviceData data;

    public DeviceData getData() {
        return data;
    }

    public void setData(DeviceData data) {
        this.data = data;
    }

    public static class DeviceData implements java.io.Serializable {
        private String device_id;

        public String getDevice_id() {
            return device_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }
    }
}
