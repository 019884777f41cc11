/*
 * Holds the adapter's own list of menu entries and renders each row as a name plus a check icon.
 * setMenuData replaces the contents. setCheckedMenu checks the entry whose menu id matches and
 * unchecks the others, and it records that entry in mLastCheckMenu so clearLastMenuCheckStatus can
 * uncheck it later. Checked state is stored on the entry objects themselves, so anyone else
 * holding the same objects sees it too. Rows reuse inflated views through ViewHolder; a checked
 * row gets the highlight text colour and shows the icon unless needShowArrow is false.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

import java.util.ArrayList;
import java.util.List;

public class TwoStageAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MenuData.MenuMasterData> mDataList;

	/**
	 * The last entry checked by setCheckedMenu; it stays referenced after the list is replaced, so
	 * clearLastMenuCheckStatus can still uncheck it.
	 */
	private MenuData.MenuMasterData mLastCheckMenu;
	/**
	 * Text colour for unchecked rows, read from t_3 only at construction, so theme changes do not
	 * update it.
	 */
	private int vt_agridviewsix_filter_tv_d;
	/**
	 * Text colour for checked rows, read from t_7 only at construction.
	 */
	private int vt_agridviewsix_filter_tv_p;
	/**
	 * When false, a checked row only changes text colour and never shows the icon.
	 */
	private boolean needShowArrow = true;

	public TwoStageAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<>();
		vt_agridviewsix_filter_tv_p = ThemeUtil.getTextColor(mContext, R.attr.t_7);
		vt_agridviewsix_filter_tv_d = ThemeUtil.getTextColor(mContext, R.attr.t_3);
	}

	public TwoStageAdapter(Context context, boolean needShowArrow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDataList = new ArrayList<>();
		this.needShowArrow = needShowArrow;
		vt_agridviewsix_filter_tv_p = ThemeUtil.getTextColor(mContext, R.attr.t_7);
		vt_agridviewsix_filter_tv_d = ThemeUtil.getTextColor(mContext, R.attr.t_3);
	}

	/**
	 * A null argument keeps the current rows. Otherwise the entries are copied into the adapter's
	 * own list, so later changes to the caller's list show up only after another call.
	 */
	public void setMenuData(List<MenuData.MenuMasterData> menuData) {
		if (menuData != null) {
			mDataList.clear();
			mDataList.addAll(menuData);
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the live internal list, not a copy.
	 */
	public List<MenuData.MenuMasterData> getMenuData() {
		return mDataList;
	}

	public void clearMenuData() {
		mDataList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Matching is by menu id, not by reference. With ids [1,2,1] and id 1 selected, index 0 is
	 * checked, then index 2 matches and clearLastMenuCheckStatus unchecks index 0, so only index 2
	 * stays checked. A null argument changes nothing.
	 */
	public void setCheckedMenu(MenuData.MenuMasterData menuData) {
		if (menuData != null) {
			for (MenuData.MenuMasterData data : mDataList) {
				if (data.getMenuId() == menuData.getMenuId()) {
					clearLastMenuCheckStatus();
					data.setChecked(true);
					mLastCheckMenu = data;
				} else {
					data.setChecked(false);
				}
			}
			notifyDataSetChanged();
		}
	}

	public void clearLastMenuCheckStatus() {
		if (mLastCheckMenu != null) {
			mLastCheckMenu.setChecked(false);
		}
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public MenuData.MenuMasterData getItem(int position) {
		// position must be between 0 and getCount()-1, because List.get throws outside that range.
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row gets a ViewHolder; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_cata_menu_item, parent, false);
			holder = new ViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			holder.chosenIcon = (ImageView)convertView.findViewById(R.id.chosen);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MenuData.MenuMasterData data = getItem(position);
		bindDataToView(data, holder);
		return convertView;
	}

	private void bindDataToView(MenuData.MenuMasterData data, ViewHolder holder) {
		// A null entry leaves the row's views as they were.
		if (data != null) {
			holder.nameView.setText(data.getMenuName());
			if (data.isChecked()) {
				if (needShowArrow) {
					holder.chosenIcon.setVisibility(View.VISIBLE);
				} else {
					holder.chosenIcon.setVisibility(View.GONE);
				}
				holder.nameView.setTextColor(vt_agridviewsix_filter_tv_p);
			} else {
				holder.chosenIcon.setVisibility(View.GONE);
				holder.nameView.setTextColor(vt_agridviewsix_filter_tv_d);
			}
		}
	}

	static class ViewHolder {
		public ImageView chosenIcon;
		public TextView nameView;
	}
}
