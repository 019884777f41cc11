/*
 * Looks up view templates and search templates by name from two JSON config files, loading each
 * into a static map on first use. initViewTempletMap parses config/viewTempletConfig.json into a
 * map keyed by id and remembers the first entry. initSearchMap parses config/searchConfig.json
 * into a map keyed by view template name. The maps are process-wide static state with no locking.
 * Screen-size helpers supply the pixel widths that the grid adapters use to size their cells.
 */
package com.evvenix.viewtemplet;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.StringUtils;

import java.util.HashMap;

public class ViewTempletUtils {
	private static ViewTempletListBean.ViewTemplet mFirstViewTemplet;
	private static HashMap<String, ViewTempletListBean.ViewTemplet> mViewTempletMap;
	private static HashMap<String, ViewTempletListBean.ViewTemplet> mSearchMap;
	private static String version;

	/**
	 * 根据viewname获取bean
	 * 
	 * @param viewTempletName
	 * @return
	 */
	public static ViewTempletListBean.ViewTemplet getViewTemplet(
			Context context, String viewTempletName) {
		if (TextUtils.isEmpty(viewTempletName))
			return null;
		// Loads once: initViewTempletMap assigns an empty map before parsing, so even a failed
		// parse leaves a non-null map and this branch does not run again.
		if (mViewTempletMap == null) {
			initViewTempletMap(context);
		}

		return mViewTempletMap.get(viewTempletName);
	}

	public static ViewTempletListBean.ViewTemplet getSearchTemplet(
			Context context, String viewTempletName) {
		if (TextUtils.isEmpty(viewTempletName))
			return null;
		if (mSearchMap == null) {
			initSearchMap(context);
		}
		if (mSearchMap == null) {
			return null;
		}
		return mSearchMap.get(viewTempletName);
	}

	/**
	 * 得到第一个模板
	 * 
	 * @return
	 */
	public static ViewTempletListBean.ViewTemplet getFirstTemplet(
			Context context) {
		// When the config has no entries, this reloads the file on every call and still returns
		// null.
		if (mFirstViewTemplet == null) {
			initViewTempletMap(context);
		}

		return mFirstViewTemplet;
	}

	/**
	 * 初始化map
	 * 
	 * @param context
	 */
	public static void initViewTempletMap(Context context) {
		try {
			// A reload replaces the map but keeps any earlier mFirstViewTemplet, since that field
			// is only set while it is null.
			mViewTempletMap = new HashMap<String, ViewTempletListBean.ViewTemplet>();
			String json = FileUtils.getTextFromLocal(context,
					"config/viewTempletConfig.json");
			ViewTempletListBean templetListBean = StringUtils
					.parseJsonObject(json, ViewTempletListBean.class);
			if (templetListBean == null || templetListBean.getData() == null) {
				return;
			}
			for (ViewTempletListBean.ViewTemplet viewTempletBean : templetListBean
					.getData()) {
				if (mFirstViewTemplet == null) {
					mFirstViewTemplet = viewTempletBean;
				}
				// Later entries with the same id overwrite earlier ones; an exception stops
				// filling and leaves whatever was already added.
				mViewTempletMap.put(viewTempletBean.getId(), viewTempletBean);
			}
		} catch (Exception e) {

		}
	}

	private static void initSearchMap(Context context) {
		try {
			mSearchMap = new HashMap<String, ViewTempletListBean.ViewTemplet>();
			String json = FileUtils.getTextFromLocal(context,
					"config/searchConfig.json");
			ViewTempletListBean searchListBean = StringUtils
					.parseJsonObject(json, ViewTempletListBean.class);
			if (searchListBean == null || searchListBean.getData() == null) {
				return;
			}
			for (ViewTempletListBean.ViewTemplet searchBean : searchListBean
					.getData()) {
				// Duplicate names keep the last entry; an exception leaves the map with whatever
				// was added before it.
				mSearchMap.put(searchBean.getViewTempletName(), searchBean);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 取手机分辨率宽度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenWidth(Activity activity) {
		// Returns 0 when no activity is given.
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			return dm.widthPixels;
		}
		return 0;
	}

	/**
	 * 取手机分辨率高度
	 * 
	 * @param activity
	 * @return
	 */
	public static int getScreenHeight(Activity activity) {
		if (activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);
			return dm.heightPixels;
		}
		return 0;
	}

	/**
	 * 根据列数计算宽度
	 * 
	 * @param context
	 * @param columns
	 * @return
	 */
	public static int getTextWidth(Context context, int columns) {
		// Integer division, e.g. 1080 pixels over 3 columns gives 360; columns of 0 throws
		// ArithmeticException.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		return width / columns;
	}
}
