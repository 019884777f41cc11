package com.evvenix.module.user.templet;

import com.evvenix.bean.BaseBean;

/**
 * A picker shown in the SelectDialog: it shows the data, marks the value already bound, and
 * reports the choice to the listener.
 */
public interface BaseTemplet {
    /**
     * @param key       the field of an item that is bound ("id" or "name")
     * @param bindValue the value bound so far
     * @param data      the items, as the template's bean
     */
    void setMenuData(String key, String bindValue, BaseBean data, SelectDialog.OnMenuSelectListener listener);
}
