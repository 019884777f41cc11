/*
 * Holds the response of the hot-fix API: PatchDao parses both the hotfix.detail and the hotfix.add
 * response strings into this type, and the patch details sit in the nested PatchBean under data.
 */
package com.evvenix.tinker.bean;

import com.evvenix.bean.BaseBean;

public class PatchDetailBean extends BaseBean{
    /**
     * Patch details of the response; PatchDao hands this on to PreferenceUtils.savePatchInfo when
     * a merge succeeds.
     */
    private PatchBean data;


    public PatchBean getData() {
        return data;
    }

    public void setData(PatchBean data) {
        this.data = data;
    }

    /**
     * Inner, not static, class, so each PatchBean instance is tied to an enclosing PatchDetailBean
     * instance; every field is a plain String, so callers compare or parse values such as the
     * version and forbidden flag themselves.
     */
    public class PatchBean{
        private String hotfix_description;
        //补丁id
        private String hotfix_ext_id;
        /**
         * Expected md5 of the patch file, as delivered by the server.
         */
        private String hotfix_md5;
        private String hotfix_name;
        //补丁下载地址
        private String hotfix_path;
        private String hotfix_version;
        private String id;
        //是否屏蔽
        private String is_forbidden;
        private String update_time;

        public String getHotfix_description() {
            return hotfix_description;
        }

        public void setHotfix_description(String hotfix_description) {
            this.hotfix_description = hotfix_description;
        }

        public String getHotfix_ext_id() {
            return hotfix_ext_id;
        }

        public void setHotfix_ext_id(String hotfix_ext_id) {
            this.hotfix_ext_id = hotfix_ext_id;
        }

        public String getHotfix_md5() {
            return hotfix_md5;
        }

        public void setHotfix_md5(String hotfix_md5) {
            this.hotfix_md5 = hotfix_md5;
        }

        public String getHotfix_name() {
            return hotfix_name;
        }

        public void setHotfix_name(String hotfix_name) {
            this.hotfix_name = hotfix_name;
        }

        public String getHotfix_path() {
            return hotfix_path;
        }

        public void setHotfix_path(String hotfix_path) {
            this.hotfix_path = hotfix_path;
        }

        public String getHotfix_version() {
            return hotfix_version;
        }

        public void setHotfix_version(String hotfix_version) {
            this.hotfix_version = hotfix_version;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_forbidden() {
            return is_forbidden;
        }

        public void setIs_forbidden(String is_forbidden) {
            this.is_forbidden = is_forbidden;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

}
