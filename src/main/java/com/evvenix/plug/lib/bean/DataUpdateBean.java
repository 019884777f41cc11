/*
 * Holds the parsed answer of a plug-in and data-package update check. data wraps the push way, the
 * data package's status and the plug-ins to fetch. Each nested class is a plain holder whose
 * getters and setters store values as given, with no checks.
 */
package com.evvenix.plug.lib.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of plug.updateplug: how to update (plugPushWay "1" in the foreground, "2" at once in
 * the background), the data package (datapkgData: needUpdate "1" and the package's version and
 * url) and the plug-ins to download.
 */
public class DataUpdateBean extends BaseBean {
    /**
     * Stays null when the answer carries no data.
     */
    private DataAndPlugUpdate data;

    public DataAndPlugUpdate getData() {
        return data;
    }

    public void setData(DataAndPlugUpdate data) {
        this.data = data;
    }

    public static class DataAndPlugUpdate {
        /**
         * Kept as text, so it is compared as a string ("1" or "2"), not as a number.
         */
        private String plugPushWay;
        private DataUpdate datapkgData;
        /**
         * Starts as an empty list, so getPlug gives null only after setPlug(null).
         */
        private List<PlugDataBean> plug = new ArrayList<PlugDataBean>();

        public String getPlugPushWay() {
            return plugPushWay;
        }

        public void setPlugPushWay(String plugPushWay) {
            this.plugPushWay = plugPushWay;
        }

        public DataUpdate getDatapkgData() {
            return datapkgData;
        }

        public void setDatapkgData(DataUpdate datapkgData) {
            this.datapkgData = datapkgData;
        }

        public List<PlugDataBean> getPlug() {
            return plug;
        }

        public void setPlug(List<PlugDataBean> plug) {
            this.plug = plug;
        }
    }

    public static class DataUpdate {
        /**
         * A string flag, where "1" means the package needs updating.
         */
        private String needUpdate;
        private DataBean dataPkg;

        public String getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(String needUpdate) {
            this.needUpdate = needUpdate;
        }

        public DataBean getDataPkg() {
            return dataPkg;
        }

        public void setDataPkg(DataBean dataPkg) {
            this.dataPkg = dataPkg;
        }
    }

    /**
     * The data package (data.zip): its version and download url.
     */
    public static class DataBean {
        private String version;
        /**
         * The url the data package is downloaded from.
         */
        private String ossUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getOssUrl() {
            return ossUrl;
        }

        public void setOssUrl(String ossUrl) {
            this.ossUrl = ossUrl;
        }
    }

    /**
     * One plug-in (a .pkg file): its name, version, url and size in bytes.
     */
    public static class PlugDataBean {
        private String plugName;
        private String plugVersion;
        private String plugUrl;
        /**
         * The size in bytes is kept as a string and must be parsed before any arithmetic.
         */
        private String size;

        public String getPlugName() {
            return plugName;
        }

        public void setPlugName(String plugName) {
            this.plugName = plugName;
        }

        public String getPlugVersion() {
            return plugVersion;
        }

        public void setPlugVersion(String plugVersion) {
            this.plugVersion = plugVersion;
        }

        public String getPlugUrl() {
            return plugUrl;
        }

        public void setPlugUrl(String plugUrl) {
            this.plugUrl = plugUrl;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }
}
