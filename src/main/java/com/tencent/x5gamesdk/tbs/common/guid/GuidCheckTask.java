/*
 * Callable that tells whether the factory's guid is valid. It waits on the factory's load lock
 * until a load has finished. It then validates the loaded guid bytes, alt and version under the
 * check lock.
 */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.common.utils.LogUtils;
import java.util.concurrent.Callable;

/**
 * 带返回值的task，获取guid有效性
 * 先等待guid加载完成，再校验
 */
class GuidCheckTask implements Callable
{


    GuidCheckTask(GuidFactory factory) {
        this.factory = factory;
    }

    public Boolean checkGuid() throws Exception
    {
        synchronized(factory.loadLock){
            LogUtils.logDebug("GUIDFactory", "check guid validate begin");
            try {
                // This loops rather than waiting once, so a wakeup that comes before loaded is set
                // just waits again.
                while (!factory.loaded)
                    factory.loadLock.wait();
            }
            catch(InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized(factory.checkLock){
            // Validation runs only while the cached flag is false; once it is true, later calls
            // return it directly. GuidLoadTask also writes the guid fields under checkLock, so
            // they cannot change during a check.
            if (!factory.guidValid)
                factory.guidValid = factory.validateGuid(factory.guidBytes,factory.guidAlt,factory.guidVersion);
            LogUtils.logDebug("GUIDFactory", "do check guid validate ok=" + factory.guidValid);
            return factory.guidValid;
        }
    }

    @Override
    public Object call() throws Exception {
        return checkGuid();
    }

    final GuidFactory factory;
}
