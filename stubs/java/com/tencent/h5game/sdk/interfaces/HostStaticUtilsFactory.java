/* Stand-in for the Tencent H5 game SDK (not served): the host's advert helpers; this host shows no in-game adverts, so adverts are off and an advert URL opens nothing. */
package com.tencent.h5game.sdk.interfaces;

public class HostStaticUtilsFactory {

    private static IHostStaticUtils sImpl = null;

    public static IHostStaticUtils getHostStaticUtils() {
        if (sImpl == null) {
            sImpl = new IHostStaticUtils() {
                @Override
                public boolean isAdSupported() {
                    return false;
                }

                @Override
                public void openAdUrl(String url) {
                }
            };
        }
        return sImpl;
    }
}
