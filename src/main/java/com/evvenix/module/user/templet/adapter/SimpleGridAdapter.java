/*
 * Feeds a grid of text-only entries that can be checked up to a limit set with setMaxNum, which
 * defaults to one. selectNum counts checked entries: setMenuData recounts it from the items' flags
 * and setCheckedMenu adjusts it when toggling. With a limit of one, any tap unchecks every other
 * entry, giving single choice.
 */
package com.evvenix.module.user.templet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.user.R;
import com.evvenix.module.user.templet.data.MenuGroup;
import com.evvenix.support.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleGridAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MenuGroup.MenuItem> mDataList;
    private int normalTextColor;
    private int checkedTextColor;
    private int maxChoosesNum = 1;
    private int selectNum = 0;

    public SimpleGridAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<MenuGroup.MenuItem>();
        normalTextColor = ThemeUtil.getTextColor(context, R.attr.t_3);
        checkedTextColor = ThemeUtil.getTextColor(context, R.attr.t_4);
    }

    public void setMenuData(List<MenuGroup.MenuItem> data) {
        if (data != null) {
            mDataList.clear();
            mDataList.addAll(data);
            selectNum = 0;
            for (MenuGroup.MenuItem item : mDataList) {
                if (item.isChecked()) {
                    selectNum++;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, so callers see and can change the live entries, including
     * their checked flags.
     */
    public List<MenuGroup.MenuItem> getMenuData() {
        return this.mDataList;
    }

    public void setMaxNum(int max) {
        this.maxChoosesNum = max;
    }

    public void setCheckedMenu(MenuGroup.MenuItem item) {
        if (item == null) {
            return;
        }
        for (MenuGroup.MenuItem curItem : mDataList) {
            if (curItem.getMenuId() == item.getMenuId()) {
                if (curItem.isChecked()) {
                    curItem.setChecked(false);
                    selectNum--;
                } else {
                    // The maxChoosesNum == 1 case lets a new pick through even when selectNum is
                    // already 1, since the loop unchecks the other entries. Example with limit 3
                    // and three entries checked: tapping a fourth shows a toast built from
                    // maxChoosesNum and returns before notifyDataSetChanged, so the grid stays as
                    // it was.
                    if (maxChoosesNum > selectNum || maxChoosesNum == 1) {
                        curItem.setChecked(true);
                        selectNum++;
                    } else {
                        ToastUtil.showToast(mContext, "\u6700\u591a\u9009\u62e9" + maxChoosesNum + "\u4e2a");
                        return;
                    }
                }
                // Every uncheck decrements the counter, so it is clamped here at zero.
                selectNum = selectNum < 0 ? 0 : selectNum;
                continue;
            } else if (maxChoosesNum <= 1) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        // The item layout's root is used directly as the TextView. A root of another type fails
        // the cast, and the catch turns the cell into an empty View.
        if (convertView == null) {
            rootView = mInflater.inflate(R.layout.templet_simple_grid_item, parent, false);
        } else {
            rootView = convertView;
        }
        try {
            TextView textView = (TextView) rootView;
            MenuGroup.MenuItem item = getItem(position);
            textView.setText(item.getMenuName());
            if (item.isChecked()) {
                textView.setTextColor(checkedTextColor);
                textView.setBackgroundResource(R.drawable.vt_agridfour_item_p);
            } else {
                textView.setTextColor(normalTextColor);
                textView.setBackgroundResource(R.drawable.vt_agridviewfour_item_bg);
            }
        } catch (Exception e) {
            rootView = new View(mContext);
        }
        return rootView;
    }
}
