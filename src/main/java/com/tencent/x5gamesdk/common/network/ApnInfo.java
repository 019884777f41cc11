package com.tencent.x5gamesdk.common.network;

/**
 * Apn简单信息
 *
 */
public class ApnInfo {
    private String apn;
    private String proxy;
    private String port;

    public ApnInfo() {
    }

    public ApnInfo(String apn, String proxy, String port) {
        this.apn = apn;
        this.proxy = proxy;
        this.port = port;
    }

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Returns null when apn is unset. Otherwise gives "apn/proxy", e.g. "a/p". Port is left
        // out. A null proxy is shown as "null".
        return (null != apn) ? apn.concat("/").concat(String.valueOf(proxy)) : null;

    }
}
