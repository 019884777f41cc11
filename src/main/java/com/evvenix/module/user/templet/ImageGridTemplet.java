/*
 * Shows a grid of icon-and-name menu items inside a frame and tracks a multi-choice selection
 * capped by mMaxNum. setMenuData turns a GridTempletBean into a MenuGroup, hands it to the
 * adapter, installs the click handler and then pre-checks items found in the incoming bind value.
 * The selection is kept as two strings joined with mSplit, mBindValue (ids or names depending on
 * the key) and mShowValue (names), plus the counter mCurNum; pre-checking and clicks append to
 * them and removeStr takes entries out. Results reach the listener only through onMenuSelect,
 * either right after a click when at most one item may be chosen or when called from outside.
 * setmSplit and setmMaxNum should run before setMenuData, since pre-checking already splits on
 * mSplit and the click handler reads mMaxNum.
 */
package com.evvenix.module.user.templet;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.GridTempletBean;
import com.evvenix.module.user.templet.adapter.ImageGridAdapter;
import com.evvenix.module.user.templet.data.MenuGroup;
import com.evvenix.support.component.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ImageGridTemplet extends FrameLayout implements BaseTemplet {
	private ImageGridAdapter mImageGridAdapter;
	private GridView mGridView;
	private String mKey;
	/**
	 * Receives selection results; stays null until setMenuData gets a non-empty key and a non-null
	 * listener.
	 */
	private SelectDialog.OnMenuSelectListener mMenuSelectListener = null;

	private String mBindValue = "";
	private String mShowValue = "";
	/**
	 * Count of checked items, raised on each check and lowered on each uncheck, and compared with
	 * mMaxNum to refuse further picks.
	 */
	private int mCurNum;
	public String mSplit = "";
	public int mMaxNum = 1;
	private Activity mActivity;

	public ImageGridTemplet(Activity context) {
		super(context);
		mActivity = context;
		init();
	}

	private void init() {
		mCurNum = 0;
		LayoutInflater.from(getContext()).inflate(R.layout.templet_image_grid, this);
		mGridView = (GridView) findViewById(R.id.grid);
		mImageGridAdapter = new ImageGridAdapter(mActivity);
		mGridView.setAdapter(mImageGridAdapter);
	}

	public void setmSplit(String split) {
		// An empty or null separator becomes a single space, so the quoted splits in hasContains
		// and removeStr never get an empty pattern.
		if (TextUtils.isEmpty(split))
			mSplit = " ";
		else
			mSplit = split;
	}

	public void setmMaxNum(int maxNum) {
		mMaxNum = maxNum;
	}

	@Override
	public void setMenuData(String key, String bindValue, BaseBean data, SelectDialog.OnMenuSelectListener menuSelectListener) {
		// With an empty key or no listener nothing is built, and the grid stays empty.
		if (!TextUtils.isEmpty(key) && menuSelectListener != null) {
			mKey = key;
			mMenuSelectListener = menuSelectListener;
			try {
				GridTempletBean gridBean = (GridTempletBean) data;
				final MenuGroup menuGroup = buildMenuGroup(gridBean);
				fillGrid(menuGroup);
				// Runs after fillGrid so that the adapter already holds the items whose checked
				// state it changes.
				setCheckedMenu(bindValue, menuGroup);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getMenuValue(MenuGroup.MenuItem item) {
		String value = "";
		// The key decides which field stands for an item in mBindValue; any key other than "id" or
		// "name" yields an empty value.
		if ("id".equals(mKey)) {
			value = item.getMenuId();
		} else if ("name".equals(mKey)) {
			value = item.getMenuName();
		}
		return value;
	}

	private void setCheckedMenu(String bindValue, MenuGroup menuGroup) {
		if (!TextUtils.isEmpty(bindValue)) {
			List<MenuGroup.MenuItem> itemList = menuGroup.getMenuDataList();
			for (MenuGroup.MenuItem item : itemList) {
				// Items are visited in grid order, so the stored strings follow that order rather
				// than bindValue's; bindValue "7,3" with items 3 then 7 gives "3,7".
				if (hasContains(bindValue, getMenuValue(item))) {
					mImageGridAdapter.setCheckedMenu(item);
					String menuValue = getMenuValue(item);
					String menuName = item.getMenuName();
					if (TextUtils.isEmpty(mBindValue))
						mBindValue = menuValue;
					else
						mBindValue = mBindValue + mSplit + menuValue;
					if (TextUtils.isEmpty(mShowValue))
						mShowValue = menuName;
					else
						mShowValue = mShowValue + mSplit + menuName;
					mCurNum++;
				}
			}
		}
	}

	/**
	 * mSplit is quoted before it goes to String.split, so a separator such as "|" or "." splits
	 * literally.
	 */
	private boolean hasContains(String strs, String str) {
		boolean result = false;

		if (!TextUtils.isEmpty(strs) && !TextUtils.isEmpty(str)) {
			String values[] = strs.split(Pattern.quote(mSplit));

			// Pieces are compared whole, so with split "," the string "3,37" contains "37" but not
			// "7".
			for (int i = 0; i < values.length; i++) {
				if (values[i].equals(str)) {
					result = true;
					break;
				}
			}
		}

		return result;
	}

	private void fillGrid(final MenuGroup menuGroup) {
		if (menuGroup != null && menuGroup.getMenuDataList() != null) {
			mImageGridAdapter.setMenuData(menuGroup.getMenuDataList());
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterview, View arg1, int position, long arg3) {
					final MenuGroup.MenuItem item = mImageGridAdapter.getItem(position);

					if (item != null) {
						// At the limit, a tap on an unchecked item is refused with a toast when
						// several choices are allowed; with mMaxNum 3 and mCurNum 3 a fourth item
						// is rejected, while a checked one can still be unchecked.
						if (mCurNum >= mMaxNum && !item.isChecked()) {
							if (1 < mMaxNum) {
								ToastUtil.showToast(mActivity, "最多选择" + mMaxNum + "个");
							} else {
								// With a limit of one or less, both strings are overwritten with
								// the new item alone and it is reported at once; mCurNum is left
								// unchanged.
								mImageGridAdapter.setCheckedMenu(item);
								mBindValue = getMenuValue(item);
								mShowValue = item.getMenuName();
								onMenuSelect();
							}
						} else {
							// The adapter's return value is taken as the item's new checked state,
							// which decides between appending and removing.
							Boolean isChecked = mImageGridAdapter.setCheckedMenu(item);
							String menuValue = getMenuValue(item);
							String menuName = item.getMenuName();

							if (isChecked) {
								if (TextUtils.isEmpty(mBindValue))
									mBindValue = menuValue;
								else
									mBindValue = mBindValue + mSplit + menuValue;
								if (TextUtils.isEmpty(mShowValue))
									mShowValue = menuName;
								else
									mShowValue = mShowValue + mSplit + menuName;
								mCurNum++;
							} else {
								mBindValue = removeStr(mBindValue, menuValue);
								mShowValue = removeStr(mShowValue, menuName);
								mCurNum--;
							}

							// A limit of 1 or 0 reports every change immediately; larger limits
							// wait for an outside call to onMenuSelect.
							if (1 == mMaxNum || mMaxNum == 0)
								onMenuSelect();
						}
					}
				}
			});
		}
	}

	public void onMenuSelect() {
		if (mMenuSelectListener != null) {
			mMenuSelectListener.onMenuSelect(mKey, mBindValue, mShowValue);
		}
	}

	/**
	 * Rebuilds target without every piece equal to toRemove, keeping the rest in order; "a,b,c"
	 * minus "b" with split "," gives "a,c". An empty target or toRemove returns an empty string.
	 */
	private String removeStr(String target, String toRemove) {
		String result = "";

		if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(toRemove)) {
			String[] resArray = target.split(Pattern.quote(mSplit));

			for (int i = 0; i < resArray.length; i++) {
				if (!toRemove.equals(resArray[i])) {
					if (TextUtils.isEmpty(result))
						result = resArray[i];
					else
						result = result + mSplit + resArray[i];
				}
			}
		}

		return result;
	}

	/**
	 * Returns null if building fails, for example when gridBean or its data is null. fillGrid then
	 * ignores the null, and setCheckedMenu's exception is caught by the caller.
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
				item.setMenuIcon(bean.getIcon_ossdata());
				itemList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
}
