/*
 * Binds grid items to cells like the AGridViewOne list, but both small icons are loaded from URLs
 * in the item through ImageLoader instead of being mapped to bundled drawables. Cells take a third
 * of the screen width minus 32 pixels, with a height 1.33 times the width.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.ViewHolder;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AGridViewSixListAdapter extends BaseAdapter {

	private final List<AGridViewSixBean.AGridViewSixListItemBean> mList;
	private final LayoutInflater mInflater;
	private Context mContext;

	public AGridViewSixListAdapter(Context context, List list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AGridViewSixBean.AGridViewSixListItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no view is recycled; child views are fetched through ViewHolder.get
		// on each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.vt_agridviewsix_item, null);
		}
		AGridViewSixBean.AGridViewSixListItemBean item = mList.get(position);

		ImageView type2Icon = ViewHolder.get(convertView,
				R.id.type2_icon);
		TextView roleName = ViewHolder.get(convertView,
				R.id.role_name);
		ImageView type1Icon = ViewHolder.get(convertView,
				R.id.type1_icon);
		ImageView roleImg = ViewHolder.get(convertView,
				R.id.role_img);
		// Clears the recycled portrait so the previous item's picture is not shown while the new
		// one loads.
		roleImg.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(item.getPic(), roleImg,
				GlobalDefine.roleImageOption);
		ImageLoader.getInstance().displayImage(item.getType1_icon(), type1Icon,
				GlobalDefine.roleImageOption);
		ImageLoader.getInstance().displayImage(item.getType2_icon(), type2Icon,
				GlobalDefine.roleImageOption);
		roleName.setText(item.getName());
		// E.g. a 720-pixel-wide screen gives 240 - 32 = 208 wide and (int)(208 * 1.33) = 276 high.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewTempletUtils
				.getTextWidth(mContext, 3) - 32, (int) ((ViewTempletUtils
				.getTextWidth(mContext, 3) - 32) * 1.33)));
		return convertView;
	}
}
