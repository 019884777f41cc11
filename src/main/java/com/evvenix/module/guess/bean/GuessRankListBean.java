/*
 * Keeps leaderboard rows in one list that paging merges into: newer pages are prepended and older
 * pages appended, and the ListBean methods read size, items and the list itself from that same
 * list.
 */
package com.evvenix.module.guess.bean;

import com.evvenix.bean.ListBean;
import java.util.ArrayList;
import java.util.List;

/** Answer of a guess leaderboard. */
public class GuessRankListBean extends ListBean<GuessRankBean,GuessRankListBean> {
    private ArrayList<GuessRankBean> data = new ArrayList<GuessRankBean>();
    private String currency_type;

    public ArrayList<GuessRankBean> getData() {
        return data;
    }

    public void setData(ArrayList<GuessRankBean> data) {
        this.data = data;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    @Override
    public void addNewData(GuessRankListBean newData) {
        if (newData != null && newData.getData() != null) {
            // Inserting at index 0 keeps the incoming page's own order, e.g. existing [C, D] plus
            // new [A, B] gives [A, B, C, D].
            data.addAll(0, newData.getData());
        }
    }

    @Override
    public void addOldData(GuessRankListBean oldData) {
        if (oldData != null && oldData.getData() != null) {
            data.addAll(oldData.getData());
        }
    }

    @Override
    public int getSize() {
        // Reports 0 when setData(null) has cleared the list.
        return data == null ? 0 : data.size();
    }

    @Override
    public GuessRankBean getItem(int position) {
        // position must lie in 0..getSize()-1, or ArrayList throws IndexOutOfBoundsException.
        return data.get(position);
    }

    @Override
    public List<GuessRankBean> getItemList() {
        return data;
    }
}
