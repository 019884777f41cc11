/*
 * Shows menu entries in two lists: first-level entries in stageOne and the children of the picked
 * entry in stageTwo. setMenuData fills both, showing the children of the first entry at the start.
 * Clicking a first-level entry that has no children clears the second list, reports the click and
 * closes the popup. Clicking one that has children only refills the second list. A click in the
 * second list reports the child's position, passes the parent's position as the id, and closes the
 * popup. The dismissal wiring and night overlay match OneStagePopupWindow.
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

public class TwoStagePopupWindow extends CommonPopupWindow {

	private ListView mStageOne;
	private ListView mStageTwo;
	/**
	 * Built with needShowArrow false, so a checked first-level row is marked by text colour only,
	 * while checked second-level rows also show the icon.
	 */
	private TwoStageAdapter mStageOneAdapter;
	private TwoStageAdapter mStageTwoAdapter;
	private View contentView;
	/**
	 * top and div are kept only so onThemeChanged can recolour them.
	 */
	private View top;
	private View div;
	private View mNightV;

	public TwoStagePopupWindow(Context context) {
		super(context);
		initView();
	}

	public TwoStagePopupWindow(Context context, int height) {
		super(context, height);
		initView();
	}

	protected void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(R.layout.two_stage_popup_window, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// A hight of zero or less fills the parent; any positive value is used as the fixed
		// height.
		if (hight <= 0) {
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			setHeight(hight);
		}
		mNightV = new View(mContext);
		if (ThemeUtil.isNight()) {
			mNightV.setBackgroundColor(0x7F000000);
		} else {
			mNightV.setBackgroundColor(Color.TRANSPARENT);
		}

		((ViewGroup)contentView).addView(mNightV);

		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		setFocusable(true);
		top = contentView.findViewById(R.id.top);
		div = contentView.findViewById(R.id.div);
		mStageOne = (ListView)contentView.findViewById(R.id.stageOne);
		mStageTwo = (ListView)contentView.findViewById(R.id.stageTwo);
		mStageOneAdapter = new TwoStageAdapter(mContext, false);
		mStageOne.setAdapter(mStageOneAdapter);
		mStageTwoAdapter = new TwoStageAdapter(mContext);
		mStageTwo.setAdapter(mStageTwoAdapter);

		// Needed so the content view receives the menu key handled below.
		contentView.setFocusableInTouchMode(true);

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event is consumed; only a down event while the popup is showing
				// dismisses it.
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
		contentView.findViewById(R.id.space_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * No first-level entry is checked at the start. If the first entry's getStageTwoMenu is null,
	 * fillStageTwo does nothing and the second list keeps its previous rows.
	 */
	@Override
	public void setMenuData(MenuData menuData, AdapterView.OnItemClickListener listener, TextView title) {
		super.setMenuData(menuData, listener, title);
		if (menuData != null && menuData.getMenuDataList() != null && !menuData.getMenuDataList().isEmpty()) {
			fillStageOne(menuData, listener);
			fillStageTwo(0, menuData.getMenuDataList().get(0).getStageTwoMenu(), listener);
		}
	}

	private void fillStageOne(MenuData stageOne, final AdapterView.OnItemClickListener listener) {
		if (stageOne != null && stageOne.getMenuDataList() != null) {
			mStageOneAdapter.setMenuData(stageOne.getMenuDataList());
			mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					MenuData.MenuMasterData data = mStageOneAdapter.getItem(position);
					if (data != null) {
						mStageOneAdapter.setCheckedMenu(data);
						if (data.isShowIfCheck()) {
							mTitle.setText(data.getMenuName());
						}
						// Entry with no children: stage two is emptied and its last checked entry
						// is unchecked, because that entry object would otherwise stay checked.
						// The listener receives position as both the position and the id.
						if (data.getStageTwoMenu() == null) {
							mStageTwoAdapter.clearMenuData();
							if (data.isShowIfCheck()) {
								mTitle.setText(data.getMenuName());
							}
							mStageTwoAdapter.clearLastMenuCheckStatus();
							if (listener != null) {
								listener.onItemClick(parent, view, position, position);
							}
							if (isShowing()) {
								dismiss();
							}
						} else {
							// Entry with children: the popup stays open and the listener is not
							// called until a second-level entry is picked.
							fillStageTwo(position, data.getStageTwoMenu(), listener);
						}
					}
				}
			});
		}
	}

	/**
	 * onePos is captured by the new click handler, so a click at child 0 under parent 2 calls
	 * onItemClick(parent, view, 0, 2), where parent is the stageTwo list. Each call replaces the
	 * previous handler.
	 */
	private void fillStageTwo(final int onePos, MenuData stageTwoData, final AdapterView.OnItemClickListener listener) {
		// Null data leaves both the rows and the click handler of stage two unchanged.
		if (stageTwoData != null && stageTwoData.getMenuDataList() != null) {
			mStageTwoAdapter.setMenuData(stageTwoData.getMenuDataList());
			mStageTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					MenuData.MenuMasterData data = mStageTwoAdapter.getItem(position);
					if (data != null) {
						mStageTwoAdapter.setCheckedMenu(data);
						if (data.isShowIfCheck()) {
							mTitle.setText(data.getMenuName());
						}
						if (listener != null) {
							listener.onItemClick(parent, view, position, onePos);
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
	 * Only stageOne gets a new divider; top takes its background from b_12 and div from l_1. The
	 * adapters redraw with the text colours fixed at construction.
	 */
	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		mStageOne.setDivider(new ColorDrawable(mContext.getResources().getColor(ThemeUtil.isNight() ? R.color.l_1_night : R.color.l_1)));
		ThemeUtil.setBackGroundColor(R.attr.b_12, top);
		ThemeUtil.setBackGroundColor(R.attr.l_1, div);
		mStageOneAdapter.notifyDataSetChanged();
		mStageTwoAdapter.notifyDataSetChanged();
		if (ThemeUtil.isNight()) {
			mNightV.setBackgroundColor(0x7F000000);
		} else {
			mNightV.setBackgroundColor(Color.TRANSPARENT);
		}
	}
}
