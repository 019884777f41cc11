package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Base of the filter dropdowns shown under a CommonLabelView: keeps the context, the height the
 * dropdown may take (0 or less fills its parent) and the tab title that a choice relabels.
 */
public class CommonPopupWindow extends PopupWindow {

    protected Context mContext;
    protected int hight;
    protected TextView mTitle;

    public CommonPopupWindow(Context context) {
        // Height 0, so the dropdown fills its parent.
        this(context, 0);
    }

    public CommonPopupWindow(Context context, int hight) {
        super(context);
        mContext = context;
        this.hight = hight;
    }

    /**
     * Subclasses fill their lists from menuData; here only the title to relabel is kept.
     */
    public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener listener, TextView title) {
        // menuData and listener are not used here. Subclasses that override this call super to
        // keep the title.
        mTitle = title;
    }

    /**
     * Subclasses recolour their own views for the day or night theme.
     */
    public void onThemeChanged() {
    }
}
