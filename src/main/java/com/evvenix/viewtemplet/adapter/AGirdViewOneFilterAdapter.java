/*
 * Supplies the cells of a filter popup grid, one text cell per catalog item. The item whose name
 * equals the selected name is shown in a highlight colour from fixed colour resources.
 * setSelectName only stores the name, and cells bound afterwards use it.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;

import java.util.List;

public class AGirdViewOneFilterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AGridViewOneBean.AGridViewOneCatalogItemBean> mFilterTypes;
	private Context mContext;
	private String mSelName;

	public AGirdViewOneFilterAdapter(Context context,
			List<AGridViewOneBean.AGridViewOneCatalogItemBean> filterTypes) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFilterTypes = filterTypes;
	}

	public void setSelectName(String name) {
		mSelName = name;
	}

	@Override
	public int getCount() {
		return mFilterTypes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing for positions past the end.
		return position >= getCount() ? null : mFilterTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when no view is recycled and caches the TextView in the tag, so rebinding
		// skips findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.vt_agridthree_filter_popup_grid_item, null);
			holder = new ViewHolder();
			holder.nameBtn = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the colour because recycled cells keep their previous colour; a null
		// selection highlights nothing.
		if (mSelName != null
				&& mSelName.equals(mFilterTypes.get(position).getName())) {
			holder.nameBtn.setText(mFilterTypes.get(position).getName());
			holder.nameBtn.setTextColor(mContext.getResources().getColor(
					R.color.vt_agridone_filter_tv_p));
		} else {
			holder.nameBtn.setTextColor(mContext.getResources().getColor(
					R.color.vt_agridone_filter_tv_d));
			holder.nameBtn.setText(mFilterTypes.get(position).getName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameBtn;
	}

}
