/*
 * Shows menu entries in one four-column grid inside a full-width popup, leaves the tapped entry as
 * the only checked one, and sizes the grid to fit its rows. The constructors let CommonPopupWindow
 * set the context and height, then initView inflates the layout and wires dismissal on touch and
 * on the menu key. setMenuData creates the adapter on its first call, swaps in the new entries,
 * sets the click handler and then calls refreshHeight. refreshHeight waits for the next layout,
 * measures the children and sets the grid height from the row count. mFilterAdapter is shared
 * between setMenuData and the click handler, which reads the tapped entry from it.
 */
package com.evvenix.ui.widget.labelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.evvenix.support.component.util.UiUtils;

/**
 * Four-column grid dropdown that closes on a tap anywhere in its content, on the menu key, or
 * after an item is chosen.
 */
public class SingleGridPopupWindow extends CommonPopupWindow {
    protected GridView mGridView;
    protected FilterAdapter mFilterAdapter;

    public SingleGridPopupWindow(Context context) {
        super(context);
        initView();
    }

    public SingleGridPopupWindow(Context context, int hight) {
        super(context, hight);
        initView();
    }

    protected void initView() {
        // Inflated with a null parent, so the root's XML layout params are not applied; setWidth
        // and setHeight below size the popup instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_popup_window, null);
        setContentView(view);
        if (ThemeUtil.isNight()) {
            View maskView = new View(mContext);
            // In night mode a 50% black view is added over the content to dim it.
            maskView.setBackgroundColor(0x7F000000);
            ((ViewGroup) view).addView(maskView);
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置popWindow的高度
        if (hight <= 0) {
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setHeight(hight);
        }
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        // Focusable so the popup can take key events, which the menu-key listener below depends
        // on.
        setFocusable(true);
        mGridView = (GridView) view.findViewById(R.id.popup_gridview);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                // All touches are consumed, so a touch on the content area outside the grid's own
                // children dismisses the popup.
                return true;
            }
        });
        // Lets the content view hold focus in touch mode, so the key listener receives the menu
        // key.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsume = false;
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    if (isShowing()) {
                        // Menu key events are consumed while the popup is showing, but only
                        // ACTION_DOWN dismisses it.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            dismiss();
                        }
                        isConsume = true;
                    }
                }
                return isConsume;
            }
        });

    }

    /**
     * Runs once after the next layout, so child heights are measured, and then removes itself.
     * Item height is taken from visible children, so with none visible it is -1.
     */
    private void refreshHeight() {
        // Every setMenuData call adds one such listener; each listener removes itself after the
        // first layout change it sees.
        mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int items = 0;
                // Number of rows, rounded up. For example, 9 items in 4 columns gives 3 rows.
                if (mGridView.getCount() % mGridView.getNumColumns() == 0) {
                    items = mGridView.getCount() / mGridView.getNumColumns();
                } else {
                    items = mGridView.getCount() / mGridView.getNumColumns() + 1;
                }
                // With 3 rows of height 40px and an 8dp gap, the height is 120 + 2 * gap +
                // vertical padding. It is capped at two thirds of the window, and mContext must be
                // an Activity.
                int gridheight = items * getItemHeightSpace() + (items - 1) * UiUtils.dip2px(mContext, 8) + mGridView.getPaddingTop() + mGridView.getPaddingBottom();
                int windowsHeight = UiUtils.getWindowsHeight((Activity) mContext);
                // With a 1920px window the cap is 1920 * 2 / 3 = 1280px; integer division drops
                // any remainder.
                if (gridheight > windowsHeight * 2 / 3) {
                    gridheight = windowsHeight * 2 / 3;
                }

                // Setting layout params requests another layout, and the listener removes itself
                // in this same callback, so that later layout does not run it again.
                ViewGroup.LayoutParams params = mGridView.getLayoutParams();
                params.height = gridheight;
                mGridView.setLayoutParams(params);
                mGridView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 获取单个item的高度
     */
    private int getItemHeightSpace() {
        int result = -1;
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            View view = mGridView.getChildAt(i);
            // Adds the child's top and bottom padding to its measured height; for example, 40px
            // measured with 4px padding on each side gives 48px.
            int itemHeight = view.getMeasuredHeight() + view.getPaddingTop();
            itemHeight += view.getPaddingBottom();
            result = Math.max(result, itemHeight);
        }
        return result;
    }

    @Override
    public void setMenuData(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener, TextView title) {
        super.setMenuData(menuData, itemClickListener, title);
        if (mFilterAdapter == null) {
            mFilterAdapter = new FilterAdapter(mContext);
            // The adapter and column count are set up only once, and later calls just swap the
            // data.
            mGridView.setAdapter(mFilterAdapter);
            mGridView.setNumColumns(4);
        }
        // A null menuData keeps the previous entries and click handler, but refreshHeight below
        // still runs.
        if (menuData != null) {
            mFilterAdapter.setMenuData(menuData.getMenuDataList());
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuData.MenuMasterData masterData = mFilterAdapter.getItem(position);
                    // If the adapter returns null for the tapped position, nothing else happens
                    // and the popup stays open.
                    if (masterData != null) {
                        // Single selection: only the item equal to the tapped one stays checked.
                        for (MenuData.MenuMasterData data : menuData.getMenuDataList()) {
                            if (data.equals(mFilterAdapter.getItem(position))) {
                                data.setChecked(true);
                            } else {
                                data.setChecked(false);
                            }
                        }
                        if (masterData.isShowIfCheck()) {
                            String titleStr = masterData.getShowName();
                            // If showName is null, the menu name is shown on the label instead.
                            if (titleStr == null) {
                                titleStr = masterData.getMenuName();
                            }
                            if (mTitle != null) {
                                mTitle.setText(titleStr);
                            }
                        }
                        // The listener gets the grid position and id unchanged, before the adapter
                        // refresh and dismissal.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                        // Rebinds the visible rows so they reflect the checked flags set above.
                        mFilterAdapter.notifyDataSetChanged();
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
            });
        }
        // Runs on every call, even with null data, so each call schedules one more height pass
        // after the next layout.
        refreshHeight();
    }


}
