/* Stand-in for the H5 game SDK topic-circle config answer (Tencent, not served): the circle URL. */
package com.tencent.mtt.game.base.model;

public class GameCallbackResponse {
    public String data;
}
