/*
 * Shows a full-screen popup holding a grid of filter menu items. setMenuData attaches one adapter
 * and installs an item click handler. The handler marks the tapped item as checked, forwards the
 * click to the caller's listener, refreshes the grid and closes the popup. A touch that reaches
 * the root view, or the menu key, also closes it. showAsDropDown sets the height from the anchor
 * before showing.
 */
package com.evvenix.module.sns.match;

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
import android.widget.PopupWindow;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.MenuData;

/**
 * 列表筛选菜单 PopupWindow
 */
public class MatchCataFilterPop extends PopupWindow {
    private Context mContext;
    private GridView mGridView;

    /**
     * 数据适配器
     */
    private MatchCataFilterAdapter mFilterAdapter;

    public MatchCataFilterPop(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    protected void initView() {
        // Inflated with a null parent, so the layout's root attributes are not tied to a parent.
        // The night-mode branch below casts the root to ViewGroup, so the layout root must be one.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.pop_match_cata_filter, null);
        setContentView(popupView);

        if (ThemeUtil.isNight()) {
            // In night mode a half-transparent black view (alpha 0x7F) is added as the last child
            // of the root, on top of the earlier children.
            View mask = new View(mContext);
            mask.setBackgroundColor(0x7F000000);
            ((ViewGroup) popupView).addView(mask);
        }

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background (about 70% opaque black) together with setFocusable(true) lets the
        // popup receive outside touches and the back key on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
        setFocusable(true);
        mGridView = (GridView) popupView.findViewById(R.id.popup_gridview);
        
        // Lets the root view take focus in touch mode so that the key listener below receives the
        // menu key.
        popupView.setFocusableInTouchMode(true);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN dismisses, but returning true consumes every touch event that
                // reaches the root, including ones that do not dismiss.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isShowing())
                        dismiss();
                }
                return true;
            }
        });
        popupView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While showing, the menu key is consumed on both down and up and dismisses only
                // on down, so the matching up event does not leak through. Any other key returns
                // false and gets normal handling, such as back.
                if (keyCode == KeyEvent.KEYCODE_MENU && isShowing()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height is recomputed from the anchor on every call and replaces the MATCH_PARENT set
        // in initView.
        int windowHight = CommonLabelView.getwindowHight(anchor, mContext);
        setHeight(windowHight);
        super.showAsDropDown(anchor);
    }

    /**
     * Installs a one-shot layout listener that sizes the grid to fit its rows, capped at
     * two-thirds of the window height.
     */
    private void refreshHeight() {
        mGridView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {

                int rowCount;
                // Ceiling division. For example, 7 items in 3 columns give 7 / 3 = 2 with
                // remainder 1, so 3 rows.
                if (mGridView.getCount() % mGridView.getNumColumns() == 0) {
                    rowCount = mGridView.getCount() / mGridView.getNumColumns();
                } else {
                    rowCount = mGridView.getCount() / mGridView.getNumColumns() + 1;
                }
                // Rows times the tallest item, plus an 8dp gap between rows. For example, 3 rows
                // of 100px at density 3 give 300 + 24 * 2 = 348px, before padding.
                int gridViewHeight = getItemHeightSpace() * rowCount;
                gridViewHeight += UiUtils.dip2px(mContext, 8) * (rowCount - 1);
                gridViewHeight += mGridView.getPaddingTop();
                gridViewHeight += mGridView.getPaddingBottom();
                // 最大高度设置成屏幕的三分之2
                int windowsHeight = UiUtils.getWindowsHeight((Activity) mContext);
                if (gridViewHeight > windowsHeight * 2 / 3) {
                    gridViewHeight = windowsHeight * 2 / 3;
                }
                ViewGroup.LayoutParams layoutParams = mGridView.getLayoutParams();
                layoutParams.height = gridViewHeight;
                mGridView.setLayoutParams(layoutParams);

                // The listener removes itself so the height is set only once. Without this,
                // setLayoutParams would start another layout pass and call it again.
                mGridView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Returns the tallest current child, including that child's padding. With no children yet laid
     * out it returns -1, which would make the computed height negative.
     */
    private int getItemHeightSpace() {
        int height = -1;
        for (int i = 0; i < mGridView.getChildCount(); i++) {
            View view = mGridView.getChildAt(i);
            height = Math.max(height, view.getMeasuredHeight() + view.getPaddingTop() + view.getPaddingBottom());
        }
        return height;
    }

    /**
     * 设置GridView的数据
     *
     * @param menuData
     */
    public void setMenuData(final MenuData menuData, final AdapterView.OnItemClickListener itemClickListener) {
        // The adapter is created once and reused. Later calls only replace its data and the click
        // listener.
        if (mFilterAdapter == null) {
            mFilterAdapter = new MatchCataFilterAdapter(mContext);
            mGridView.setAdapter(mFilterAdapter);

        }
        if (menuData != null) {
            mFilterAdapter.setMenuData(menuData.getMenuDataList());
            // The listener is replaced on each call and captures this call's menuData, so clicks
            // update the latest list.
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuData.MenuMasterData item = mFilterAdapter.getItem(position);
                    if (item != null) {
                        // Single selection: every entry equal to the tapped item is checked and
                        // all others are cleared.
                        for (MenuData.MenuMasterData temp : menuData.getMenuDataList()) {
                            if (temp.equals(mFilterAdapter.getItem(position))) {
                                temp.setChecked(true);
                            } else {
                                temp.setChecked(false);
                            }
                        }
                        if (item.isShowIfCheck() && item.getShowName() == null) {
                            item.getMenuName();
                        }

                        // The caller's listener runs after the check states change, and before the
                        // grid refreshes and the popup closes.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                        mFilterAdapter.notifyDataSetChanged();
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }
            });
        }
    }

}
