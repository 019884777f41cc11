/*
 * Runnable that clears the factory's loader and fetches a guid response, copying its guid, alt and
 * version into the factory. It then marks loading done and wakes every thread waiting on loadLock.
 */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.tbs.common.MTT.GuidRsp;

class GuidLoadTask implements Runnable
{

    GuidLoadTask(GuidFactory factory) {
        this.factory =factory;
    }

    @Override
    public void run() {
        synchronized (factory.checkLock) {
            factory.loader.clear();
            GuidRsp guidRsp = factory.loader.fetch();

            // A null response leaves the earlier fields unchanged, but loaded is still set below.
            if (null != guidRsp) {
                factory.guidBytes = guidRsp.guid;
                factory.guidAlt = guidRsp.guidAlt;
                factory.guidVersion = guidRsp.guidVersion;
            }
        }

        synchronized(factory.loadLock){
            factory.loaded = true;
            factory.loadLock.notifyAll();
        }
    }

    final GuidFactory factory;
}
