/* Stand-in for the Tencent H5 game SDK's floating menu contract (source not served): the menu the hover button
   opens. */
package com.tencent.mtt.game.internal.gameplayer.hover;

import android.view.View;

import com.tencent.mtt.game.export.utils.info.GameMenuInfo;

import java.util.List;

public interface ExpandableMenu {
    List getVisibleButtons();

    View getView();

    void hideMenu();

    void setButtonSelected(String name, boolean selected);

    void setExpandButtonId(int id);

    void setMenuInfo(GameMenuInfo menuInfo);

    void setStateListener(HoverContract listener);

    void showMenu();
}
