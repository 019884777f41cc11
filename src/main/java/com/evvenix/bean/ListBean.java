package com.evvenix.bean;

import java.util.List;

/**
 * An answer that holds a list of T (each an answer bean itself). L is the concrete list bean itself, so a page loaded later can
 * be added before (addNewData) or after (addOldData) the items already held.
 */
public abstract class ListBean<T extends BaseBean, L> extends BaseBean {

    /**
     * The page passed in is of the concrete list type L.
     */
    public abstract void addNewData(L newData);

    public abstract void addOldData(L oldData);

    /**
     * getSize counts the items held; getItem takes positions 0 to getSize() - 1.
     */
    public abstract int getSize();

    public abstract T getItem(int position);

    public abstract List<T> getItemList();
}
