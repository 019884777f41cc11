/* Stand-in for the H5 game SDK plug-in handle as the game engine downloader sees it (Tencent, not
 * served): name, remark, size, type, prepare and stop. service.GameRequestService fills these in. */
package com.tencent.mtt.game.base.request;

public interface GameRequestService {

    String getPackageName();

    String getRemark();

    int getSize();

    int getType();

    void prepare();

    void stopDownload();
}
