/*
 * Keeps the rows in one ArrayList and reports every change with notifyDataSetChanged, so the whole
 * list rebinds after each add, addAll or clear; the item count and lookup read the same list.
 */
package com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview;

import android.support.v7.widget.RecyclerView;

import com.evvenix.module.guess.bean.DefineGuessListBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over the rows of the guess list, with the list operations the list page uses
 * (add, clear, read back).
 */
public abstract class AnimalsAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected ArrayList<DefineGuessListBean> items = new ArrayList<DefineGuessListBean>();

    public AnimalsAdapter() {
        setHasStableIds(false);
    }

    public void add(DefineGuessListBean object) {
        items.add(object);
        notifyDataSetChanged();
    }

    /**
     * A null collection is ignored with no refresh; an empty one still triggers a refresh.
     */
    public void addAll(Collection<? extends DefineGuessListBean> collection) {
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public DefineGuessListBean getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, not a copy: edits made through it show only after the caller notifies
     * the adapter.
     */
    public List<DefineGuessListBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
