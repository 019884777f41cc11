/*
 * Backs a grid of VIP offers, where each cell shows the name and price of one VipGoodsDetailBean.
 * The cell at mSelectedItem is set selected, so its layout's selected state can mark it. The list
 * is held by reference, and both the list and the selection are read each time a cell is drawn.
 */
package com.evvenix.module.user.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.VipGoodsBean;

import java.util.List;

/**
 * The VIP goods grid: name and price of each offer, the selected one marked.
 */
public class VipPayAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<VipGoodsBean.VipGoodsDetailBean> mGoods;
    /**
     * Starts at 0, so the first offer is marked until the caller chooses another.
     */
    private int mSelectedItem;

    public VipPayAdapter(Context context, List<VipGoodsBean.VipGoodsDetailBean> goods) {
        mInflater = LayoutInflater.from(context);
        mGoods = goods;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        // Stores the index without redrawing; the caller must call notifyDataSetChanged for the
        // mark to move.
        mSelectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not asked for any position.
        return mGoods == null ? 0 : mGoods.size();
    }

    @Override
    public VipGoodsBean.VipGoodsDetailBean getItem(int position) {
        return mGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_vip_goods, parent, false);
        }
        VipGoodsBean.VipGoodsDetailBean goods = getItem(position);
        ((TextView) convertView.findViewById(R.id.vip_goods_name)).setText(goods.getName());
        ((TextView) convertView.findViewById(R.id.vip_goods_price)).setText("¥" + goods.getRmb());
        // Set on every call, false included, so a recycled convertView never keeps the mark of the
        // offer it showed before.
        convertView.setSelected(position == mSelectedItem);
        return convertView;
    }
}
