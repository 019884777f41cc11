/*
 * Binds followed rooms into rows that show the anchor avatar, the name and a remind switch image.
 * Rows are recycled through ViewHolder, which is kept as the view tag. All switch taps go to the
 * one click listener given to setClickListener; the adapter itself never changes any remind state.
 */
package com.evvenix.videoLive.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class VideoLiveRemindAdapter extends BaseAdapter {
	
	private List<FocusRoomsDetailBean> mFocusRooms;
    private Context mContext;
    private View.OnClickListener mClickListener;
    
	public VideoLiveRemindAdapter(Context context, List<FocusRoomsDetailBean> focusRooms) {
		this.mContext = context;
		this.mFocusRooms = focusRooms;
	}

    /**
     * Rows bound before this call keep the listener that was current then, until they are bound
     * again.
     */
    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
	
	@Override
	public int getCount() {
		return mFocusRooms == null ? 0 : mFocusRooms.size();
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
		if (convertView == null){
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(mContext).inflate(R.layout.remind_adapter_item, null);
        	holder.headerIv = (ImageView)convertView.findViewById(R.id.remind_item_img);
        	holder.nameTv = (TextView)convertView.findViewById(R.id.remind_item_name);
        	holder.switchIv = (ImageView)convertView.findViewById(R.id.remind_item_switch);
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
		// Read without a null check; this relies on getCount returning 0 for a null list.
		FocusRoomsDetailBean focusRoom = mFocusRooms.get(position);

		// A null entry skips binding, so a recycled row keeps its old image, name and listener.
		if (focusRoom != null) {
            // Every row shares one listener that receives only the tapped view, so the row
            // position is placed on the switch as its tag.
            holder.switchIv.setTag(position);
            holder.switchIv.setOnClickListener(mClickListener);
			// is_remind is a string here; "1".equals also treats null as off.
			if("1".equals(focusRoom.getIs_remind())){
				holder.switchIv.setImageResource(R.drawable.remind_switch_on);
			} else {
				holder.switchIv.setImageResource(R.drawable.remind_switch_off);
			}

			String headerUrl = focusRoom.getAnchor_head_cover();
			// Falls back to the head id field when the cover URL is null or empty.
			headerUrl = TextUtils.isEmpty(headerUrl) ? focusRoom.getAcchor_head_id() : headerUrl;
            ImageLoader.getInstance().displayImage(headerUrl, holder.headerIv, GlobalDefine.avatarImageOption);
            holder.nameTv.setText(focusRoom.getAnchor_name());
		}

		return convertView;
	}
	
	class ViewHolder{
		ImageView headerIv;
		TextView nameTv;
		ImageView switchIv;
	}

}
