/* Stand-in for the H5 game SDK storage paths (Tencent, not served): the internal files folder and
 * the external one, both ending with "/". The callers' other names hand on to these two. */
package com.tencent.mtt.game.base.service;

public interface GameUiService extends com.tencent.mtt.game.base.b.GameUiService {

    String getFilesPath();

    String getExternalPath();

    default String getDataRoot() {
        return getFilesPath();
    }

    default String getDataDir() {
        return getFilesPath();
    }

    default String getInternalRoot() {
        return getFilesPath();
    }

    default String getCacheRoot() {
        return getFilesPath();
    }

    default String getSdcardDir() {
        return getExternalPath();
    }

    default String getExternalRoot() {
        return getExternalPath();
    }
}
