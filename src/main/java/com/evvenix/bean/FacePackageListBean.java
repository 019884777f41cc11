/*
 * Carries the list of face packages from an answer. For each package it holds the server's fields
 * and also state that the app fills in itself while downloading or paging. The outer bean only
 * wraps the list, and each item is a flat record of strings, ints and booleans, so it serializes
 * whole. Nothing here computes anything: screens read and write these fields directly through the
 * accessors.
 */
package com.evvenix.bean;

import java.util.ArrayList;

/**
 * The face packages offered (stageproperty.facepackagelist / vip.facepackagelist).
 */
public class FacePackageListBean extends BaseBean {
    /**
     * Has no initial value, so getData returns null until a parsed answer or setData fills it;
     * check for null before iterating.
     */
    private ArrayList<FacePackageItemBean> data;

    public ArrayList<FacePackageItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<FacePackageItemBean> data) {
        this.data = data;
    }

    /**
     * One face package: what it costs, whether the user has it, and (locally) its download state
     * and the page of faces last shown.
     */
    public static class FacePackageItemBean implements java.io.Serializable {
        private String id;
        private String pkg_name;
        private String pkg_md5;
        /**
         * pkg_type, score and user_have are ints, so a key missing from the answer leaves them at
         * 0 rather than null.
         */
        private int pkg_type;
        private String cover_url;
        private String icon_url;
        private String file_url;
        private int score;
        private String score_name_type;
        private int user_have;
        private boolean free;
        /**
         * Under JavaBean naming, the accessors isDefault() and setDefault() name the property
         * default, not isDefault; renaming either accessor changes the name that name-based
         * binding sees.
         */
        private boolean isDefault;
        /**
         * downloading, downloadSize and pkgTotleSize start at false and 0 and change only through
         * their setters. The two sizes are plain ints with no range check: 512 of 2048 means a
         * quarter is done, but a total of 0 must be handled before dividing.
         */
        private boolean downloading;
        private int downloadSize;
        private int pkgTotleSize;
        /**
         * cur_page starts at 0 and lives only in this object, so a freshly parsed list does not
         * keep a page stored on an earlier one unless the answer itself carries it.
         */
        private int cur_page;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPkg_name() {
            return pkg_name;
        }

        public void setPkg_name(String pkg_name) {
            this.pkg_name = pkg_name;
        }

        public String getPkg_md5() {
            return pkg_md5;
        }

        public void setPkg_md5(String pkg_md5) {
            this.pkg_md5 = pkg_md5;
        }

        public int getPkg_type() {
            return pkg_type;
        }

        public void setPkg_type(int pkg_type) {
            this.pkg_type = pkg_type;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getScore_name_type() {
            return score_name_type;
        }

        public void setScore_name_type(String score_name_type) {
            this.score_name_type = score_name_type;
        }

        public int getUser_have() {
            return user_have;
        }

        public void setUser_have(int user_have) {
            this.user_have = user_have;
        }

        public boolean isFree() {
            return free;
        }

        public void setFree(boolean free) {
            this.free = free;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public boolean isDownloading() {
            return downloading;
        }

        public void setDownloading(boolean downloading) {
            this.downloading = downloading;
        }

        public int getDownloadSize() {
            return downloadSize;
        }

        public void setDownloadSize(int downloadSize) {
            this.downloadSize = downloadSize;
        }

        public int getPkgTotleSize() {
            return pkgTotleSize;
        }

        public void setPkgTotleSize(int pkgTotleSize) {
            this.pkgTotleSize = pkgTotleSize;
        }

        public int getCur_page() {
            return cur_page;
        }

        public void setCur_page(int cur_page) {
            this.cur_page = cur_page;
        }
    }
}
