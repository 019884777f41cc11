/*
 * Shows a single list of menu entries in a popup and closes it once an entry is picked. initView
 * builds the content view, adds an overlay view whose colour follows night mode, and closes the
 * popup on a touch-down, on the menu key, or on a tap on space_view. setMenuData passes the data
 * to the base class first and then, if the entry list is not empty, fills the adapter and installs
 * a click handler. That handler marks the entry as checked, sets the title, reports the entry's
 * menu id to the caller's listener and closes the popup. onThemeChanged reapplies the divider,
 * background and overlay colours.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

public class OneStagePopupWindow extends CommonPopupWindow {
	private View mNightV;
	private ListView mStageOne;
	private TwoStageAdapter mStageOneAdapter;

	public OneStagePopupWindow(Context context) {
		super(context);
		initView();
	}

	public OneStagePopupWindow(Context context, int height) {
		super(context, height);
		initView();
	}

	/**
	 * Both constructors call this after super returns, so it uses mContext and hight from the base
	 * class as they stand at that point.
	 */
	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.one_stage_popup_window, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// A hight of zero or less means fill the parent; for example, a hight of 600 gives a fixed
		// height of 600.
		if (hight <= 0) {
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			setHeight(hight);
		}
		// The overlay is appended as the last child, so it draws over the inflated layout. The
		// cast below needs the layout's root to be a ViewGroup.
		mNightV = new View(mContext);
		if (ThemeUtil.isNight()) {
			mNightV.setBackgroundColor(0x7F000000);
		} else {
			mNightV.setBackgroundColor(Color.TRANSPARENT);
		}

		((ViewGroup)contentView).addView(mNightV);

		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		setFocusable(true);

		mStageOne = (ListView)contentView.findViewById(R.id.stageOne);
		mStageOneAdapter = new TwoStageAdapter(mContext);
		mStageOne.setAdapter(mStageOneAdapter);

		// The content view must be focusable in touch mode to receive key events, which the
		// menu-key listener below depends on.
		contentView.setFocusableInTouchMode(true);

		// Every touch event is consumed; only a down event while the popup is showing closes it.
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
				// The menu key is consumed on both down and up while the popup is showing, but
				// only the down event dismisses it.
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

		contentView.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * If the list is null or empty, the adapter keeps whatever rows it already had.
	 */
	@Override
	public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener listener, TextView title) {
		super.setMenuData(menuData, listener, title);
		if (menuData != null && menuData.getMenuDataList() != null && !menuData.getMenuDataList().isEmpty()) {
			fillStageOne(menuData, listener);
		}
	}

	private void fillStageOne(MenuData stageOne, final AdapterView.OnItemClickListener listener) {
		if (stageOne != null && stageOne.getMenuDataList() != null) {
			mStageOneAdapter.setMenuData(stageOne.getMenuDataList());
			mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The caller receives the entry's menu id as the id argument, not the row id,
					// which is the position.
					MenuData.MenuMasterData data = mStageOneAdapter.getItem(position);
					if (data != null) {
						mStageOneAdapter.setCheckedMenu(data);
						// isShowIfCheck decides which text the title shows: the entry's own name
						// or its category name.
						if (data.isShowIfCheck()) {
							mTitle.setText(data.getMenuName());
						} else {
							mTitle.setText(data.getmCategoryName());
						}
						if (listener != null) {
							listener.onItemClick(parent, view, position, data.getMenuId());
						}
						if (isShowing()) {
							dismiss();
						}
					}
				}
			});
		}
	}

	/**
	 * The row text colours were read once in the adapter constructor, so notifyDataSetChanged only
	 * redraws the rows with those same colours.
	 */
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		mStageOne.setDivider(new ColorDrawable(mContext.getResources().getColor(ThemeUtil.isNight() ? R.color.l_1_night : R.color.l_1)));
		ThemeUtil.setBackGroundColor(R.attr.b_12, mStageOne);
		mStageOneAdapter.notifyDataSetChanged();
		if (ThemeUtil.isNight()) {
			mNightV.setBackgroundColor(0x7F000000);
		} else {
			mNightV.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
