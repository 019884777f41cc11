/* Stand-in for the Baidu location SDK (not served): a plain host. No location service is here, so no fix is ever delivered. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;

    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private float mRadius;
    private String mCity;
    private int mLocType = TypeNone;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getAltitude() {
        return mAltitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getCity() {
        return mCity;
    }

    public int getLocType() {
        return mLocType;
    }
}
