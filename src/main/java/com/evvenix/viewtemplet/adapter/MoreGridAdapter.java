/*
 * Fills a grid of menu entries, each cell showing an icon, a name, an optional new marker, and
 * right and bottom divider lines. Cell views are reused through a private ViewHolder kept in the
 * view's tag, so findViewById runs only when a cell is first inflated. Every cell container gets
 * the same height, a third of the screen width, worked out once in the constructor. An entry with
 * an empty name renders as a blank cell that still keeps its dividers and height.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.viewtemplet.bean.MoreItemBean;

import java.util.ArrayList;

public class MoreGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<MoreItemBean> mList;
    private Context mContext;
    /**
     * A single LayoutParams instance shared by every cell container, fixing all cells to one
     * height.
     */
    private LinearLayout.LayoutParams lp;

    public MoreGridAdapter(Context context, ArrayList<MoreItemBean> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        // The context must be an Activity because it is cast for the screen-width lookup. For
        // example, a 1080px-wide screen gives 360px-high cells.
        int height = UiUtils.getScreenWidth((Activity) context)/3;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    public int getCount() {
        return mList.size();
    }

    /**
     * Returns null instead of throwing when the list is null or position is at or past its end.
     */
    public Object getItem(int position) {
        if (mList != null && position < mList.size()) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with the parent but without attaching keeps the layout params from the
            // item XML.
            convertView = mInflater.inflate(R.layout.more_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.tips = convertView.findViewById(R.id.new_tips);
            holder.container = convertView.findViewById(R.id.container);
            holder.bottom_divider = convertView.findViewById(R.id.bottom_divider);
            holder.right_divider = convertView.findViewById(R.id.right_divider);
            convertView.setTag(holder);
        } else {
            // A reused view carries the holder set in the inflate branch, so the tag and the
            // holder type must stay in step.
            holder = (ViewHolder) convertView.getTag();
        }

        if (mList != null && position < mList.size()) {

            MoreItemBean bean = mList.get(position);
            if (bean != null) {
                // An empty or null name hides the icon, name and marker, leaving a blank cell.
                if (TextUtils.isEmpty(bean.getName())) {
                    holder.icon.setVisibility(View.GONE);
                    holder.name.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.name.setVisibility(View.VISIBLE);
                    if (bean.isNew()) {
                        holder.tips.setVisibility(View.VISIBLE);
                    } else {
                        holder.tips.setVisibility(View.GONE);
                    }
                    holder.name.setText(bean.getName());
                    // The icon is drawn as the view's background, and the foreground bitmap is
                    // cleared below so only that background shows.
                    holder.icon.setBackgroundResource(bean.getIcon());
                }
                // Colours, the cleared bitmap and the height are reapplied on every bind, blank
                // cells included, so a reused view never keeps another entry's values.
                holder.name.setTextColor(0xff40424b);
                holder.icon.setImageBitmap(null);
                holder.right_divider.setBackgroundColor(0xffdbdee4);
                holder.bottom_divider.setBackgroundColor(0xffdbdee4);
                holder.container.setLayoutParams(lp);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public View tips;
        public View container;
        public View bottom_divider;
        public View right_divider;
    }
}
