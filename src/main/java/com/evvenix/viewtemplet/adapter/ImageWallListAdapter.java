/*
 * Feeds a list of ring models to a grid, one image cell per model: getView reuses the recycled
 * cell when the grid offers one, finds its ImageView through ViewHolder and hands the model's
 * resource path to the shared ImageLoader.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The wallpaper grid: one picture a cell.
 */
public class ImageWallListAdapter extends BaseAdapter {
    private Activity mContext;
    private List<RingListBean.RingMasterModel> mList;

    public ImageWallListAdapter(Activity context, List<RingListBean.RingMasterModel> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public RingListBean.RingMasterModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.vt_imagewall_item, parent, false);
        }
        ImageView img = ViewHolder.get(v, R.id.img);
        // Runs for fresh and reused cells alike, so a recycled cell is pointed at this row's path
        // rather than keeping the previous row's.
        ImageLoader.getInstance().displayImage(mList.get(position).getResource_path(), img, GlobalDefine.emptyOption);
        return v;
    }
}
