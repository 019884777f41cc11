/*
 * Feeds a list view in which each row shows a group name above a grid of that group's entry names.
 * Every bind builds a new ArrayAdapter from the bean's cells and a new click handler that captures
 * the row position. The grid's own item position supplies the second number passed to the
 * listener. The listener is read when a tap happens, so it can be set or replaced after the
 * adapter is in use.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.ViewHolder;
import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AListViewFourBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The folding list: each row is a group name (the toggle) over a grid of its entries (the part
 * that folds out); a tap on an entry goes to the listener with the group and entry positions.
 */
public class AListViewFourAdapter extends BaseAdapter {
    private Activity mContext;
    private List<AListViewFourBean.AListViewFourItemBean> mList;
    private onAListViewFourExpandItemClick mOnAListViewFourExpandItemClick;

    public interface onAListViewFourExpandItemClick {
        void onItemClick(int groupPosition, int itemPosition);
    }

    public AListViewFourAdapter(Activity context, List<AListViewFourBean.AListViewFourItemBean> list) {
        mContext = context;
        mList = list;
    }

    public void setmOnAListViewFourExpandItemClick(onAListViewFourExpandItemClick listener) {
        mOnAListViewFourExpandItemClick = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are then never called, since they would
        // fail on null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public AListViewFourBean.AListViewFourItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflated against parent with attach false, so the row gets the list's layout params
            // without being added twice; recycled rows skip this.
            v = LayoutInflater.from(mContext).inflate(R.layout.vt_alistviewfour_item, parent, false);
        }
        AListViewFourBean.AListViewFourItemBean bean = mList.get(position);
        TextView name = ViewHolder.get(v, R.id.name);
        name.setText(bean.getName());
        ThemeUtil.setTextColor(R.attr.t_3, name);
        GridView grid = ViewHolder.get(v, R.id.gridview);
        // Null grid data leaves an empty grid; a cell with a null name is still added, so
        // positions stay aligned with getGridData.
        List<String> names = new ArrayList<String>();
        if (bean.getGridData() != null) {
            for (AListViewFourBean.AListViewFourCellBean cell : bean.getGridData()) {
                names.add(cell.getExpand_name());
            }
        }
        // Each cell uses the cell layout's name text view; a new adapter on every bind replaces
        // whatever a recycled row showed.
        grid.setAdapter(new ArrayAdapter<String>(mContext, R.layout.vt_alistviewfour_cell, R.id.name, names));
        // Replaced on every bind, so a recycled row reports the group position it now shows, not
        // the one it was built for.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                if (mOnAListViewFourExpandItemClick != null) {
                    mOnAListViewFourExpandItemClick.onItemClick(position, itemPosition);
                }
            }
        });
        return v;
    }
}
