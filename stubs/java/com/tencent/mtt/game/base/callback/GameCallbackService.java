/* Stand-in for the H5 game SDK host service switch as the player controller reads it (Tencent, not
 * served). */
package com.tencent.mtt.game.base.callback;

public interface GameCallbackService {

    /** Whether the host's game service is there to run games. */
    boolean isEnabled();
}
