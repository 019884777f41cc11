/*
 * Supplies text cells for a filter popup grid and colours the cell whose name equals the selected
 * name differently from the rest. setSelectName only stores the name, and cells bound afterwards
 * use it. Both colours are read from the context's theme on every bind rather than cached.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;

import java.util.List;

/**
 * Filter popup adapter like the AGridViewOne version, except its colours come from the
 * EvvenixTheme attributes instead of fixed colour resources.
 */
public class AGridViewSixFilterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AGridViewSixBean.AGridViewSixCatalogItemBean> mFilterTypes;
	private Context mContext;
	private String mSelName;

	public AGridViewSixFilterAdapter(Context context,
			List<AGridViewSixBean.AGridViewSixCatalogItemBean> filterTypes) {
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
		return position >= getCount() ? null : mFilterTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The TextView is cached in the view's tag on inflation, so recycled views skip
		// findViewById.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.vt_agridviewsix_filter_popup_grid_item, null);
			holder = new ViewHolder();
			holder.nameBtn = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int selectedColor;
		int normalColor;
		// With a null attribute set the values come from the context's theme; a missing attribute
		// falls back to -1, which as an ARGB colour is opaque white.
		TypedArray a = mContext.obtainStyledAttributes(null,
				R.styleable.EvvenixTheme);
		selectedColor = a
				.getColor(
						R.styleable.EvvenixTheme_vt_agridviewsix_filter_tv_p,
						-1);
		normalColor = a
				.getColor(
						R.styleable.EvvenixTheme_vt_agridviewsix_filter_tv_d,
						-1);
		// Recycled right after reading, since a TypedArray must not be used once it is returned.
		a.recycle();
		// The colour is set in both branches because recycled cells keep their previous colour.
		if (mSelName != null
				&& mSelName.equals(mFilterTypes.get(position).getName())) {
			holder.nameBtn.setText(mFilterTypes.get(position).getName());
			holder.nameBtn.setTextColor(selectedColor);
		} else {
			holder.nameBtn.setTextColor(normalColor);
			holder.nameBtn.setText(mFilterTypes.get(position).getName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView nameBtn;
	}

}
