package com.evvenix.advert.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of a download advert's target link (dst_type "app_req"): ret 0 means success and
 * data holds the real download link and the click id to report with.
 */
public class GDTTargetContent extends BaseBean {
    /**
     * Defaults to -1, so an answer without ret counts as a failure, not a success.
     */
    private int ret = -1;
    /**
     * Read data only when ret is 0; otherwise it may be null.
     */
    private DataBean data;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String dstlink;
        private String clickid;

        public String getDstlink() {
            return dstlink;
        }

        public void setDstlink(String dstlink) {
            this.dstlink = dstlink;
        }

        public String getClickid() {
            return clickid;
        }

        public void setClickid(String clickid) {
            this.clickid = clickid;
        }
    }
}
