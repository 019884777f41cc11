/* Stand-in for the H5 game SDK storage service (Tencent, not served): the SDK's storage folder. */
package com.tencent.mtt.game.base.service;

import android.content.Context;

import java.io.File;

public interface GameStorageService {

    File getStorageDir(Context context);

    long getStorageSize(Context context);

    boolean createDir(File directory);
}
