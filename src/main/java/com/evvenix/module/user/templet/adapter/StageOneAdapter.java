/*
 * Backs the first list of the two-level picker, with one row per group showing only its name.
 * setCheckedMenu sets the flag on the matching group and clears it on all others, and getView
 * shows that mark through the text color alone. setMenuData replaces the data and clearMenuData
 * empties it, and each ends with notifyDataSetChanged.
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

public class StageOneAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MenuGroup.MenuItem> mDataList;
    private int normalTextColor;
    private int checkedTextColor;

    public StageOneAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataList = new ArrayList<MenuGroup.MenuItem>();
        normalTextColor = ThemeUtil.getTextColor(context, R.attr.t_1);
        checkedTextColor = ThemeUtil.getTextColor(context, R.attr.t_7);
    }

    /**
     * A null list is ignored. The MenuItem objects themselves are shared with the caller, so
     * checked flags set here are visible in the caller's MenuGroup.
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
     * Unlike a toggle, a tap on the group that is already checked keeps it checked. A null item
     * changes nothing, and when nothing matches every group ends up unchecked.
     */
    public void setCheckedMenu(MenuGroup.MenuItem item) {
        if(item==null){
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
     * Rows are recycled through the ViewHolder kept in the view's tag, so the child views are
     * looked up only when a row is first inflated.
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
        // Hidden on every bind, including recycled rows.
        holder.chosenIcon.setVisibility(View.GONE);
        if (item.isChecked()) {
            holder.nameView.setTextColor(checkedTextColor);
        } else {
            holder.nameView.setTextColor(normalTextColor);
        }
    }

    static class ViewHolder {
        TextView nameView;
        ImageView chosenIcon;
    }
}
