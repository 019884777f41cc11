/* Stand-in for the H5 game SDK player minimise-button listener (Tencent, not served). */
package com.tencent.mtt.game.export;

public interface IGamePlayerMinButtonClickListener {

    void onMinButtonClick(int screenState);
}
