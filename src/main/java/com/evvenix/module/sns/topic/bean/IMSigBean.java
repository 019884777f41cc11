package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * The answer of im.getimsig: the user's IM id and the signature the IM login takes.
 */
public class IMSigBean extends BaseBean {
    /**
     * No default object: null until set, so check it before reading im_id or sig.
     */
    private IMSigDataBean data;

    public IMSigDataBean getData() {
        return data;
    }

    public void setData(IMSigDataBean data) {
        this.data = data;
    }

    /**
     * Both values are kept as the server's text; nothing here checks or trims them.
     */
    public static class IMSigDataBean {
        private String im_id;
        private String sig;

        public String getIm_id() {
            return im_id;
        }

        public void setIm_id(String im_id) {
            this.im_id = im_id;
        }

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }

    }
}
