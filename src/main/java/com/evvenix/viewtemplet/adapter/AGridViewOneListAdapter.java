/*
 * Binds role items to grid cells: a portrait loaded from a URL through ImageLoader, the name, and
 * faction and type icons. The icons are chosen by matching the item's type2 and type1 strings
 * against localized string resources. Each cell is sized to a third of the screen width minus 32
 * pixels, with a height 1.33 times that, so cells keep a fixed aspect.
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
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AGridViewOneListAdapter extends BaseAdapter {

	private final List<AGridViewOneBean.AGridViewOneListItemBean> mList;
	private final LayoutInflater mInflater;
	private Context mContext;

	public AGridViewOneListAdapter(Context context, List list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AGridViewOneBean.AGridViewOneListItemBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.role_list_item, null);
		}
		AGridViewOneBean.AGridViewOneListItemBean item = mList.get(position);

		ImageView faction = ViewHolder.get(convertView,
				R.id.role_faction);
		TextView roleName = ViewHolder.get(convertView,
				R.id.role_name);
		ImageView roleType = ViewHolder.get(convertView,
				R.id.role_type);
		ImageView roleImg = ViewHolder.get(convertView,
				R.id.role_img);
		// Clears the recycled cell's previous picture so it is not shown while the new one loads.
		roleImg.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(item.getPic(), roleImg,
				GlobalDefine.roleImageOption);
		faction.setImageResource(getRoleFaction(item.getType2()));
		roleType.setImageResource(getRoleType(item.getType1()));

		roleName.setText(item.getName());
		// E.g. a 1080-pixel-wide screen gives 360 - 32 = 328 wide and (int)(328 * 1.33) = 436
		// high.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewTempletUtils
				.getTextWidth(mContext, 3) - 32, (int) ((ViewTempletUtils
				.getTextWidth(mContext, 3) - 32) * 1.33)));
		return convertView;
	}

	/**
	 * Returns the drawable for a faction name, or 0 when none of the four strings match; the item
	 * text must equal the resource text exactly, so it depends on the current locale's strings.
	 */
	public int getRoleFaction(String faction) {
		int res = 0;
		if (faction.equals(mContext.getString(R.string.wei))) {
			res = R.drawable.wei_icon;
		} else if (faction.equals(mContext.getString(R.string.shu))) {
			res = R.drawable.shu_icon;
		} else if (faction.equals(mContext.getString(R.string.wu))) {
			res = R.drawable.wu_icon;
		} else if (faction.equals(mContext.getString(R.string.qunxiong))) {
			res = R.drawable.qun_icon;
		}
		return res;
	}

	/**
	 * Same matching for the three role types, returning 0 when nothing matches.
	 */
	public int getRoleType(String roleType) {
		int res = 0;
		if (roleType.equals(mContext.getString(R.string.power))) {
			res = R.drawable.power_icon;
		} else if (roleType.equals(mContext.getString(R.string.agility))) {
			res = R.drawable.agility_icon;
		} else if (roleType.equals(mContext.getString(R.string.intell))) {
			res = R.drawable.intell_icon;
		}

		return res;
	}
}
