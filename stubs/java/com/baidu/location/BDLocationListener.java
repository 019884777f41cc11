/* Stand-in for the Baidu location SDK (not served): a plain host. No location service is here, so no fix is ever delivered. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
