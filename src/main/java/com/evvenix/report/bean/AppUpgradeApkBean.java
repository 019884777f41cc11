/*
 * A BaseBean answer whose single data object holds two independent parts, the channel package and
 * the force package, each a plain Serializable holder of its fields. Nothing here parses, checks
 * or defaults values beyond Java's own: strings and objects stay null, size stays 0 and force
 * stays false until set.
 */
package com.evvenix.report.bean;

import com.evvenix.bean.BaseBean;

/**
 * Answer of pkgupgrade.getallpkginfo: the newer package of the app's channel (an update the user
 * may skip) and the package every user below a version must install (force true).
 */
public class AppUpgradeApkBean extends BaseBean {
    /**
     * Null until set, so a reader of getData().getChannelPkg() must check both levels before using
     * a package.
     */
    private AppUpgradeData data;

    public AppUpgradeData getData() {
        return data;
    }

    public void setData(AppUpgradeData data) {
        this.data = data;
    }

    /**
     * Either part may be null without the other; nothing in this class ties the channel package to
     * the force package.
     */
    public static class AppUpgradeData implements java.io.Serializable {
        private ChannelPkg channelPkg;
        private ForcePkg forcePkg;

        public ChannelPkg getChannelPkg() {
            return channelPkg;
        }

        public void setChannelPkg(ChannelPkg channelPkg) {
            this.channelPkg = channelPkg;
        }

        public ForcePkg getForcePkg() {
            return forcePkg;
        }

        public void setForcePkg(ForcePkg forcePkg) {
            this.forcePkg = forcePkg;
        }
    }

    /**
     * The channel's newest package; size in bytes.
     */
    public static class ChannelPkg implements java.io.Serializable {
        private String apk_name;
        private String apk_url;
        /**
         * The name vsersion_name is used as it stands by its getter and setter.
         */
        private String vsersion_name;
        private String update_description;
        /**
         * A long, so byte counts past the int range fit; 0 when the answer gave no size.
         */
        private long size;

        public String getApk_name() {
            return apk_name;
        }

        public void setApk_name(String apk_name) {
            this.apk_name = apk_name;
        }

        public String getApk_url() {
            return apk_url;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public String getVsersion_name() {
            return vsersion_name;
        }

        public void setVsersion_name(String vsersion_name) {
            this.vsersion_name = vsersion_name;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public void setUpdate_description(String update_description) {
            this.update_description = update_description;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    public static class ForcePkg implements java.io.Serializable {
        /**
         * False when never set; getForce uses the get prefix rather than is.
         */
        private boolean force;
        /**
         * May be null even when force is true, since nothing here checks it.
         */
        private PackageInfo package_info;

        public boolean getForce() {
            return force;
        }

        public void setForce(boolean force) {
            this.force = force;
        }

        public PackageInfo getPackage_info() {
            return package_info;
        }

        public void setPackage_info(PackageInfo package_info) {
            this.package_info = package_info;
        }
    }

    /**
     * Version name, download address and update point are all free strings with no format check,
     * each null when unset.
     */
    public static class PackageInfo implements java.io.Serializable {
        private String version_name;
        private String download_address;
        private String update_point;

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getDownload_address() {
            return download_address;
        }

        public void setDownload_address(String download_address) {
            this.download_address = download_address;
        }

        public String getUpdate_point() {
            return update_point;
        }

        public void setUpdate_point(String update_point) {
            this.update_point = update_point;
        }
    }
}
