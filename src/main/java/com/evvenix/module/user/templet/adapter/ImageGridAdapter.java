/*
 * Feeds a grid of menu entries, each shown as an icon loaded by ImageLoader above a name, with a
 * marker overlay on checked entries. setMenuData replaces the whole list and setCheckedMenu
 * toggles one entry's checked flag. Both end with notifyDataSetChanged, so getView redraws from
 * the flags stored on the MenuItem objects. Any number of entries can be checked at once.
 */
package com.evvenix.module.user.templet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.MenuGroup;
import com.evvenix.support.component.util.UiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<MenuGroup.MenuItem> mDataList;
    private int normalTextColor;
    private int checkedTextColor;
    private int accentTextColor;
    private int mCellSize;

    public ImageGridAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        mDataList = new ArrayList<MenuGroup.MenuItem>();
        normalTextColor = ThemeUtil.getTextColor(activity, R.attr.t_1);
        checkedTextColor = ThemeUtil.getTextColor(activity, R.attr.t_7);
        accentTextColor = ThemeUtil.getTextColor(activity, R.attr.t_4);
        // Width for five cells separated by six 12dp gaps, where integer math drops the remainder.
        // Example: if 12dp is 36px on a 1080px-wide screen, (1080 - 6 * 36) / 5 = 172.
        mCellSize = (UiUtils.getScreenWidth(mActivity) - UiUtils.dip2px(mActivity, 12.0f) * 6) / 5;
    }

    /**
     * A null list is ignored and the current entries stay. Only references are added, so checked
     * flags are shared with the caller's MenuItem objects.
     */
    public void setMenuData(List<MenuGroup.MenuItem> data) {
        if (data != null) {
            mDataList.clear();
            mDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Flips the checked flag of every entry whose getMenuId is == to the argument's and leaves the
     * others alone. Returns true when it just checked an entry, and false when it unchecked one,
     * found none or got null. With several matches the last one decides.
     */
    public Boolean setCheckedMenu(MenuGroup.MenuItem item) {
        Boolean result = false;
        if (item == null) {
            return result;
        }
        for (MenuGroup.MenuItem curItem : mDataList) {
            if (curItem.getMenuId() == item.getMenuId()) {
                if (curItem.isChecked()) {
                    result = false;
                    curItem.setChecked(false);
                } else {
                    result = true;
                    curItem.setChecked(true);
                }
            }
        }
        notifyDataSetChanged();
        return result;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.templet_image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.iconChoosed = (ImageView) convertView.findViewById(R.id.icon_choosed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            MenuGroup.MenuItem item = getItem(position);
            ImageLoader.getInstance().displayImage(item.getMenuIcon(), holder.icon, GlobalDefine.emptyOption);
            holder.name.setText(item.getMenuName());
            if (item.isChecked()) {
                holder.name.setTextColor(checkedTextColor);
                holder.iconChoosed.setVisibility(View.VISIBLE);
            } else {
                holder.name.setTextColor(normalTextColor);
                holder.iconChoosed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            convertView = new View(mActivity);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView iconChoosed;
    }
}
