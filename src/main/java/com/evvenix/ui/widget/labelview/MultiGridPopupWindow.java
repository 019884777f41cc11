/*
 * Shows menu entries in a full-width popup, split by category into up to three four-column grids,
 * and reports a tapped entry by its index in the whole list. Each constructor lets
 * CommonPopupWindow set the context and height, then initView inflates the layout, wires dismissal
 * on touch and on the menu key, and finds the grids and titles. setMenuData hides every grid,
 * rebuilds mDataListMap through parseMenuData, and passes each of the first three categories to
 * bindDataToGridView. The click handlers that this sets up share mAllDataList: they scan it to set
 * each entry's checked flag and to find the index passed to the listener.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Popup that groups menu entries by category name into at most three grids; a fourth and later
 * category is parsed but never shown.
 */
public class MultiGridPopupWindow extends CommonPopupWindow {

	protected GridView mGridView;
	protected FilterAdapter mFilterAdapter;
	protected GridView mGridView2;
	protected FilterAdapter mFilterAdapter2;
	protected GridView mGridView3;
	protected FilterAdapter mFilterAdapter3;
	protected TextView mTitleView2;
	protected TextView mTitleView3;
	/**
	 * Maps each category, in first-seen order, to its entries; parseMenuData replaces the whole
	 * map on every setMenuData call.
	 */
	private LinkedHashMap<String, List<MenuData.MenuMasterData>> mDataListMap;
	/**
	 * Holds what getMenuDataList returned; the click handlers of all three grids read it, so it
	 * must be set before any grid can be tapped.
	 */
	private List<MenuData.MenuMasterData> mAllDataList;

	public MultiGridPopupWindow(Context context) {
		super(context);
		initView();
	}

	public MultiGridPopupWindow(Context context, int height) {
		super(context, height);
		initView();
	}

	/**
	 * Called from each constructor after super, so fields set by the superclass constructor, such
	 * as hight, are already in place.
	 */
	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with a null parent, so the root's XML layout params are not applied; the
		// setWidth and setHeight calls below size the popup instead.
		View contentView = inflater.inflate(R.layout.common_popup_window2, null);
		setContentView(contentView);
		if (ThemeUtil.isNight()) {
			View v = new View(mContext);
			// In night mode a half-transparent black view is added as the last child so it draws
			// over the inflated content.
			v.setBackgroundColor(0x7F000000);
			((ViewGroup) contentView).addView(v);
		}

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// A height of zero or less means no height was given, so the popup fills its parent.
		if (hight <= 0) {
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			setHeight(hight);
		}

		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		// Focusable so the popup can take key events, which the menu-key listener below depends
		// on.
		setFocusable(true);

		mGridView = (GridView) contentView.findViewById(R.id.popup_gridview);
		mTitleView2 = (TextView) contentView.findViewById(R.id.title_tv2);
		mGridView2 = (GridView) contentView.findViewById(R.id.popup_gridview2);
		mTitleView3 = (TextView) contentView.findViewById(R.id.title_tv3);
		mGridView3 = (GridView) contentView.findViewById(R.id.popup_gridview3);
		// Lets the content view hold focus in touch mode, so the key listener receives the menu
		// key.
		contentView.setFocusableInTouchMode(true);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the content view ends in dismissal, and every touch is consumed, so
				// nothing below the popup receives it.
				if ((event.getAction() == MotionEvent.ACTION_DOWN) && isShowing()) {
					if (isShowing()) {
						dismiss();
					}
					return true;
				} else {
					return true;
				}
			}
		});

		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean back = false;
				// 下面是读取menu按钮的代码
				if ((keyCode == KeyEvent.KEYCODE_MENU) && isShowing()) {
					back = true;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						dismiss();
					}
				}
				return back;
			}
		});
	}

	@Override
	public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener listener, TextView title) {
		super.setMenuData(menuData, listener, title);
		// All grids and titles are hidden first, so a category left over from earlier data does
		// not stay visible.
		mGridView.setVisibility(View.GONE);
		mTitleView2.setVisibility(View.GONE);
		mGridView2.setVisibility(View.GONE);
		mTitleView3.setVisibility(View.GONE);
		mGridView3.setVisibility(View.GONE);
		// A null menuData keeps the previous mAllDataList, which the click handler still reads.
		if (menuData != null) {
			mAllDataList = menuData.getMenuDataList();
		}
		// Called even when menuData is null, which leaves an empty map, so every grid and title
		// stays hidden.
		parseMenuData(menuData);
		int i = 0;
		// LinkedHashMap keeps categories in first-seen order, so the first category fills the
		// untitled top grid and the next two get titled grids.
		for (String category : mDataListMap.keySet()) {
			List<MenuData.MenuMasterData> masterDatas = mDataListMap.get(category);
			// For entries with categories A, B, none, A, C the map holds A, B, all, C: A fills the
			// first grid, B and all get titled grids, and C is not shown.
			if (i == 0) {
				mGridView.setVisibility(View.VISIBLE);
				bindDataToGridView(masterDatas, mGridView, mFilterAdapter, listener);
			} else if (i == 1) {
				mTitleView2.setVisibility(View.VISIBLE);
				mGridView2.setVisibility(View.VISIBLE);
				mTitleView2.setText(category);
				bindDataToGridView(masterDatas, mGridView2, mFilterAdapter2, listener);
			} else if (i == 2) {
				mTitleView3.setVisibility(View.VISIBLE);
				mGridView3.setVisibility(View.VISIBLE);
				mTitleView3.setText(category);
				bindDataToGridView(masterDatas, mGridView3, mFilterAdapter3, listener);
			}
			i++;
		}
	}

	/**
	 * Rebuilds the category map on every call. Entries with no category name all go under "all",
	 * so unnamed entries always form one group.
	 */
	private void parseMenuData(MenuData menuData) {
		mDataListMap = new LinkedHashMap<String, List<MenuData.MenuMasterData>>();
		if (menuData != null && menuData.getMenuDataList() != null) {
			List<MenuData.MenuMasterData> masterDatas = menuData.getMenuDataList();
			for (MenuData.MenuMasterData menuMasterData : masterDatas) {
				String category = menuMasterData.getmCategoryName();
				if (TextUtils.isEmpty(category)) {
					category = "all";
				}
				List<MenuData.MenuMasterData> classifyList = mDataListMap.get(category);
				if (classifyList == null) {
					classifyList = new ArrayList<MenuData.MenuMasterData>();
					mDataListMap.put(category, classifyList);
				}
				// Entries keep their input order within a category.
				classifyList.add(menuMasterData);
			}
		}
	}

	private void bindDataToGridView(final List<MenuData.MenuMasterData> dataList, GridView gridView, FilterAdapter adapter,
			final AdapterView.OnItemClickListener listener) {
		// adapter is a parameter, so assigning it here never updates the mFilterAdapter fields,
		// which stay null and leave this branch taken on every call.
		if (adapter == null) {
			adapter = new FilterAdapter(mContext);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(4);
		}

		// A null list leaves the new adapter empty and keeps whatever item listener the grid
		// already had.
		if (dataList != null) {
			adapter.setMenuData(dataList);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position is inside the grid's category list, while index below is the
					// entry's position in the full list, which is what the listener receives.
					MenuData.MenuMasterData masterData = dataList.get(position);
					// index stays 0 when no entry in mAllDataList matches, for example when it
					// still holds a list kept from earlier data.
					int index = 0;
					int len = mAllDataList.size();
					// Checked state is kept across all categories, so choosing an entry in one
					// grid clears checks in every grid.
					for (int i = 0; i < len; i++) {
						// Matching uses equals, so if two entries in the full list are equal, both
						// are checked and index ends at the later one.
						if (masterData.equals(mAllDataList.get(i))) {
							mAllDataList.get(i).setChecked(true);
							index = i;
						} else {
							mAllDataList.get(i).setChecked(false);
						}
					}
					// Entries flagged isShowIfCheck put their menu name on the title label.
					if (masterData.isShowIfCheck() && mTitle != null) {
						mTitle.setText(masterData.getMenuName());
					}
					if (listener != null) {
						listener.onItemClick(parent, view, index, id);
					}
					// Dismissal comes after the listener runs, so the listener still sees the
					// popup as showing.
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
	}
}
