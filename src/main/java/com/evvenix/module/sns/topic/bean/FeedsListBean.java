/*
 * Holds one list of FeedsBean items in data, along with a total_size string and an is_attention
 * int kept as given. getSize, getItem and getItemList all work directly on data.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class FeedsListBean extends ListBean<FeedsBean, FeedsListBean> {

    private String total_size;
    private int is_attention;
    private ArrayList<FeedsBean> data = new ArrayList<>();

    public ArrayList<FeedsBean> getData() {
        return data;
    }

    public void setData(ArrayList<FeedsBean> data) {
        this.data = data;
    }


    public String getTotal_size() {
        return total_size;
    }

    public void setTotal_size(String total_size) {
        this.total_size = total_size;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    @Override
    public void addNewData(FeedsListBean feedsListBean) {

    }

    @Override
    public void addOldData(FeedsListBean feedsListBean) {

    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public FeedsBean getItem(int position) {
        // Returns null only for an empty list. For a non-empty list, a position outside 0 to
        // size-1 still makes ArrayList.get throw IndexOutOfBoundsException.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<FeedsBean> getItemList() {
        return data;
    }


}
