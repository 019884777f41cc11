/* Stand-in for the Baidu location SDK (not served): a plain host. No location service is here, so no fix is ever delivered. */
package com.baidu.location;

public class LocationClientOption {
    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    private String mProdName;
    private boolean mOpenGps;
    private int mPriority;
    private String mAddrType;
    private boolean mDisableCache;

    public void setProdName(String prodName) {
        mProdName = prodName;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public void setAddrType(String addrType) {
        mAddrType = addrType;
    }

    public void disableCache(boolean disable) {
        mDisableCache = disable;
    }
}
