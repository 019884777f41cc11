/*
 * Shows a text-only grid of menu items and leaves the checked state entirely to SimpleGridAdapter,
 * building result strings from the items' checked flags only when a report is needed.
 * setValuesplit sets the separator and choice limit; setMenuData then converts a GridTempletBean
 * into a MenuGroup, loads it into the adapter along with the limit, installs the click handler and
 * checks items named in the incoming bind value. In single-choice mode a tap reports that item at
 * once; otherwise onMenuSelect, called from outside, joins every checked item's value and name
 * with the separator in grid order.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.adapter.SimpleGridAdapter;
import com.evvenix.module.user.templet.data.MenuGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SimpleGridTemplet extends FrameLayout implements BaseTemplet {
	private SimpleGridAdapter mSimpleGridAdapter;
	private GridView mGridView;
	private String mKey;
	private SelectDialog.OnMenuSelectListener mMenuSelectListener = null;
	/**
	 * A comma and one choice apply until setValuesplit overrides them.
	 */
	private String valuesplit = ",";
	private int maxChoosesNum = 1;

	public SimpleGridTemplet(Context context) {
		super(context);
		init();
	}

	public SimpleGridTemplet(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.templet_simple_grid, this);
		mGridView = (GridView) findViewById(R.id.grid);
		mSimpleGridAdapter = new SimpleGridAdapter(getContext());
		mGridView.setAdapter(mSimpleGridAdapter);
	}

	public void setValuesplit(String valueSplit, int choosesMaxNum) {
		valuesplit = valueSplit;
		maxChoosesNum = choosesMaxNum;
	}

	@Override
	public void setMenuData(String key, String bindValue, BaseBean data, SelectDialog.OnMenuSelectListener menuSelectListener) {
		if (!TextUtils.isEmpty(key) && menuSelectListener != null) {
			mKey = key;
			mMenuSelectListener = menuSelectListener;
			try {
				GridTempletBean gridBean = (GridTempletBean) data;
				final MenuGroup menuGroup = buildMenuGroup(gridBean);
				fillGrid(menuGroup);
				setCheckedMenu(bindValue, menuGroup);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getMenuValue(MenuGroup.MenuItem item) {
		String value = "";
		if ("id".equals(mKey)) {
			value = item.getMenuId();
		} else if ("name".equals(mKey)) {
			value = item.getMenuName();
		}
		return value;
	}

	private void setCheckedMenu(String bindValue, MenuGroup menuGroup) {
		if (!TextUtils.isEmpty(bindValue)) {
			// Each piece of the bound value checks the first item whose value equals it; empty
			// pieces are skipped, so "2,,5" with a comma marks the items for 2 and 5.
			String boundValues[] = bindValue.split(Pattern.quote(valuesplit));
			int length = boundValues.length;

			for (int i = 0; i < length; i++) {
				List<MenuGroup.MenuItem> itemList = menuGroup.getMenuDataList();
				for (MenuGroup.MenuItem item : itemList) {
					if (!TextUtils.isEmpty(boundValues[i]) && boundValues[i].equals(getMenuValue(item))) {
						mSimpleGridAdapter.setCheckedMenu(item);
						break;
					}
				}
			}
		}
	}

	private void fillGrid(final MenuGroup menuGroup) {
		if (menuGroup != null && menuGroup.getMenuDataList() != null) {
			mSimpleGridAdapter.setMenuData(menuGroup.getMenuDataList());
			// The limit goes to the adapter, which handles every tap; this class keeps no
			// selection count of its own.
			mSimpleGridAdapter.setMaxNum(maxChoosesNum);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {
					MenuGroup.MenuItem item = mSimpleGridAdapter.getItem(position);
					if (item != null) {
						mSimpleGridAdapter.setCheckedMenu(item);
						// With a limit other than one a tap only toggles the item, and the
						// selection is reported later through onMenuSelect.
						if (mMenuSelectListener != null && maxChoosesNum == 1) {
							mMenuSelectListener.onMenuSelect(mKey, getMenuValue(item), item.getMenuName());
						}
					}
				}
			});
		}
	}

	private String getShowName(List<MenuGroup.MenuItem> menuList) {
		StringBuffer showName = new StringBuffer();
		for (MenuGroup.MenuItem item : menuList) {
			if (item.isChecked()) {
				// A separator is written only once something has been appended, so names "A" and
				// "B" give "A,B" with no leading comma.
				if (!TextUtils.isEmpty(showName.toString())) {
					showName.append(valuesplit);
				}

				showName.append(item.getMenuName());
			}
		}
		return showName.toString();
	}

	/**
	 * Joins the id or name of each checked item according to the key; ids 4 and 9 with a comma
	 * give "4,9". A key other than "id" or "name" yields an empty string.
	 */
	public String getMenuValueList(List<MenuGroup.MenuItem> menuDataList) {
		StringBuffer value = new StringBuffer("");
		for (MenuGroup.MenuItem item : menuDataList) {
			if (item.isChecked()) {
				if (!TextUtils.isEmpty(value.toString())) {
					value.append(valuesplit);
				}

				if ("id".equals(mKey)) {
					value.append(item.getMenuId());
				} else if ("name".equals(mKey)) {
					value.append(item.getMenuName());
				}
			}
		}
		return value.toString();
	}

	public void onMenuSelect() {
		List<MenuGroup.MenuItem> menuDataList = mSimpleGridAdapter.getMenuData();
		// Nothing is reported before setMenuData has installed a listener, or while the adapter
		// holds no data.
		if (menuDataList != null && mMenuSelectListener != null) {
			mMenuSelectListener.onMenuSelect(mKey, getMenuValueList(menuDataList), getShowName(menuDataList));
		}
	}

	/**
	 * Returns null when gridBean or its data list is null, which fillGrid then skips; unlike the
	 * image grid, no icon is copied.
	 */
	private MenuGroup buildMenuGroup(GridTempletBean gridBean) {
		MenuGroup result = null;

		try {
			result = new MenuGroup();
			List<MenuGroup.MenuItem> itemList = new ArrayList<MenuGroup.MenuItem>();
			result.setMenuDataList(itemList);
			List<GridTempletBean.GridItemBean> beanList = gridBean.getData();

			for (GridTempletBean.GridItemBean bean : beanList) {
				MenuGroup.MenuItem item = new MenuGroup.MenuItem();
				item.setMenuId(bean.getId());
				item.setMenuName(bean.getName());
				itemList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
