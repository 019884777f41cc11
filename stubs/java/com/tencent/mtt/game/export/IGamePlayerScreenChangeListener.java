/* Stand-in for the H5 game SDK player screen-mode listener (Tencent, not served). */
package com.tencent.mtt.game.export;

public interface IGamePlayerScreenChangeListener {

    void onScreenChanged(int newMode, int oldMode);
}
