/* Stand-in for the H5 game SDK plug-in listener as the game engine downloader implements it
 * (Tencent, not served); its methods are declared in service.GameRequestListener, which also maps
 * the plug-in loader's event names onto them. */
package com.tencent.mtt.game.base.request;

public interface GameRequestListener extends com.tencent.mtt.game.base.service.GameRequestListener {
}
