/*
 * Feeds the filter grid from the adapter's own copy of the menu entries. getView inflates one
 * filter_grid_item per entry and sets its text, its selected state and a theme colour from the
 * entry's checked flag. setMenuData swaps the content and refreshes the grid.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of the filter popups: one name per entry, the checked entry drawn selected in the
 * highlight colour.
 */
public class FilterAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * A copy of the caller's list, so later changes to the caller's list appear only after
     * setMenuData is called again.
     */
    private final List<MenuData.MenuMasterData> mDataList = new ArrayList<MenuData.MenuMasterData>();

    public FilterAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null list keeps the current entries.
     */
    public void setMenuData(List<MenuData.MenuMasterData> menuData) {
        if (menuData != null) {
            // Clearing first means the new list replaces the old one rather than being appended;
            // an empty list empties the grid.
            mDataList.clear();
            mDataList.addAll(menuData);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public MenuData.MenuMasterData getItem(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is given; text, selection and colour are set on every
        // call, so nothing carries over from the entry it showed before.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.filter_grid_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        MenuData.MenuMasterData data = getItem(position);
        name.setText(data.getMenuName());
        name.setSelected(data.isChecked());
        // A checked entry takes theme attribute t_7 and any other entry t_3, resolved against the
        // adapter's context.
        name.setTextColor(ThemeUtil.getTextColor(mContext, data.isChecked() ? R.attr.t_7 : R.attr.t_3));
        return convertView;
    }
}
