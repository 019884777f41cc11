/*
 * Grid adapter for recharge offers, each a pair of display strings, with a single selected index
 * where -1 means none. Both setOptions and setSelected notify the view so the tiles redraw with
 * the selected background.
 */
package com.evvenix.wallet.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.wallet.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of a recharge page as tiles (what you get, what it costs); one is selected.
 */
public class RechargeOptionAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty so getCount works before any offers arrive.
     */
    private List<String[]> mOptions = new ArrayList<String[]>();
    private int mSelected = -1;

    public RechargeOptionAdapter(Context context) {
        mContext = context;
    }

    /** Each option: {what you get, what it costs}. */
    public void setOptions(List<String[]> options, int selected) {
        mOptions = options;
        // An index past the end becomes -1. With 4 options, a selected value of 4 (the list size,
        // the diamond contract's "none") gives -1, while 2 stays 2. Negative values pass through
        // unchanged. options must not be null.
        mSelected = selected < options.size() ? selected : -1;
        notifyDataSetChanged();
    }

    /**
     * No bounds check; the grid passes only positions it shows.
     */
    public void setSelected(int selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    /** The selected option, or -1. */
    public int getSelected() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_option, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(mOptions.get(position)[0]);
        ((TextView) convertView.findViewById(R.id.price)).setText(mOptions.get(position)[1]);
        // Both the selected state and the background are set on every bind, because a recycled
        // tile still carries its previous position's look.
        convertView.setSelected(position == mSelected);
        convertView.setBackgroundResource(position == mSelected ? R.drawable.recharge_option_p
                : R.drawable.recharge_option_d);
        return convertView;
    }
}
