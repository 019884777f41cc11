/*
 * Tinker entry application naming CoreApplicationLike as delegate and TinkerLoader as loader.
 */
package com.evvenix.corelib;

import com.tencent.tinker.loader.app.TinkerApplication;

public class GameApplication extends TinkerApplication {
    public GameApplication() {
        super(7, "com.evvenix.corelib.CoreApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
