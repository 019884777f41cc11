/*
 * Binds live rooms into rows that show the cover image, anchor name, audience count and title.
 * Rows are recycled through a ViewHolder kept as each row's tag. refresh replaces the whole
 * backing list and asks the list view to redraw.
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
import com.evvenix.videoLive.bean.RoomsListDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoLiveRoomsAdapter extends BaseAdapter {
	private List<RoomsListDetailBean> mRoomsData;
    private Context mContext;
	
	public VideoLiveRoomsAdapter(Context context, List<RoomsListDetailBean> data) {
		this.mContext = context;
		this.mRoomsData = data;
	}

    /**
     * Swaps the reference rather than copying it. Passing null shows no rows, because getCount
     * then returns 0.
     */
    public void refresh(List<RoomsListDetailBean> data) {
        mRoomsData = data;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return mRoomsData != null ? mRoomsData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: inflate it and cache its child views in the holder
        // stored as its tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.rooms_adapter_item, null);
            holder.coverIv = (ImageView)convertView.findViewById(R.id.video_cover_iv);
            holder.starNameTv = (TextView)convertView.findViewById(R.id.video_star_name);
            holder.audienceTv = (TextView)convertView.findViewById(R.id.video_audiences_count);
            holder.titleTv = (TextView)convertView.findViewById(R.id.video_room_name);
			convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
		}
		// Read without a null check; this relies on getCount returning 0 for a null list, so no
		// row is asked for then.
		RoomsListDetailBean bean = mRoomsData.get(position);

		// A null entry skips binding, so a recycled row keeps the cover and text it last showed.
		if (bean != null) {
			ImageLoader.getInstance().displayImage(bean.getRoom_cover(),holder.coverIv, GlobalDefine.smallPlaceHolderOption);
			holder.starNameTv.setText(bean.getAnchor());
			holder.audienceTv.setText(bean.getPlatform_watch_count());
			holder.titleTv.setText(bean.getTitle());
		}
        return convertView;
    }

	class ViewHolder{
			ImageView coverIv;
			TextView starNameTv;
			TextView audienceTv;
			TextView titleTv;
	}

}
