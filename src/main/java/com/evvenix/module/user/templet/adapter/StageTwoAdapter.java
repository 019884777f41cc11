/*
 * Backs the second list of the two-level picker with the children of one group. setCheckedMenu
 * marks the matching child and clears the flag on every other row. getView shows a checked row
 * with checkedTextColor and the chosen icon. setMenuData swaps the whole list when another group
 * opens, and clearMenuData empties it.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.MenuGroup;

import java.util.ArrayList;
import java.util.List;

public class StageTwoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MenuGroup.MenuItem> mDataList;
    private int checkedTextColor;
    private int normalTextColor;

    public StageTwoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<MenuGroup.MenuItem>();
        checkedTextColor = ThemeUtil.getTextColor(context, R.attr.t_7);
        normalTextColor = ThemeUtil.getTextColor(context, R.attr.t_1);
    }

    /**
     * Only references are copied, so the checked flag lives on the shared MenuItem. A child
     * checked under one group keeps its flag after another group's children are loaded and
     * checked.
     */
    public void setMenuData(List<MenuGroup.MenuItem> data) {
        if (data != null) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearMenuData(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * A null item is ignored, and repeated taps on the same child keep it checked rather than
     * toggling it.
     */
    public void setCheckedMenu(MenuGroup.MenuItem item) {
        if(item == null){
            return;
        }
        for (MenuGroup.MenuItem curItem : mDataList) {
            if (curItem.getMenuId() == item.getMenuId()) {
                curItem.setChecked(true);
            } else {
                curItem.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public MenuGroup.MenuItem getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Views are recycled through the tag-held ViewHolder. Icon visibility and text color are both
     * set on each bind, so a recycled row takes on the new item's look.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_cata_menu_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.chosenIcon = (ImageView) convertView.findViewById(R.id.chosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindDataToView(getItem(position), holder);
        return convertView;
    }

    private void bindDataToView(MenuGroup.MenuItem item, ViewHolder holder) {
        if (item == null) {
            return;
        }
        holder.nameView.setText(item.getMenuName());
        if (item.isChecked()) {
            holder.chosenIcon.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(checkedTextColor);
        } else {
            holder.chosenIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(normalTextColor);
        }
    }

    static class ViewHolder {
        TextView nameView;
        ImageView chosenIcon;
    }
}
