/*
 * Shows a list of followed rooms, one row per FocusRoomsDetailBean, using the rooms_adapter_item
 * layout. The list is passed to the constructor and kept by reference, so getCount reports
 * whatever size that list has when it is asked. getView reuses a row's ViewHolder through the view
 * tag, then writes the cover image, anchor name, watch count and room name into it.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.videoLive.R;
import com.evvenix.videoLive.bean.FocusRoomsDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionAnchorAdapter extends BaseAdapter {
    private Context mContext;
    private List<FocusRoomsDetailBean> mFocusRooms;

    public AttentionAnchorAdapter(Context context, List<FocusRoomsDetailBean> focusRooms) {
        mContext = context;
        mFocusRooms = focusRooms;
    }

    @Override
    public int getCount() {
        return mFocusRooms == null ? 0 : mFocusRooms.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean; anyone who wants the data must
        // index the list directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The layout is inflated and
        // its child views are looked up once, then cached in the tag so later binds skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rooms_adapter_item, null);
            holder.coverIv = (ImageView) convertView.findViewById(R.id.video_cover_iv);
            holder.starNameTv = (TextView) convertView.findViewById(R.id.video_star_name);
            holder.audienceTv = (TextView) convertView.findViewById(R.id.video_audiences_count);
            holder.titleTv = (TextView) convertView.findViewById(R.id.video_room_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FocusRoomsDetailBean item = mFocusRooms.get(position);
        // A null entry clears nothing, so a recycled row keeps showing the text and image it last
        // held.
        if (item != null) {
            ImageLoader.getInstance().displayImage(item.getRoom_cover(), holder.coverIv, GlobalDefine.gameIconImageOption);
            holder.starNameTv.setText(item.getAnchor_name());
            holder.audienceTv.setText(item.getPlatform_watch_count());
            holder.titleTv.setText(item.getRoom_name());
        }
        return convertView;
    }

    class ViewHolder {
        ImageView coverIv;// 封面
        TextView starNameTv;// 主播
        TextView audienceTv;// 观众人数
        TextView titleTv;// 房间名
    }
}
