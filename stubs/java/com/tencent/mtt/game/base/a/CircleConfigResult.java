/* Stand-in for the H5 game SDK topic-circle config result (Tencent, not served): the circle's name. */
package com.tencent.mtt.game.base.a;

public class CircleConfigResult extends com.tencent.mtt.game.base.model.GameCallbackResponse {
    public String name;
}
