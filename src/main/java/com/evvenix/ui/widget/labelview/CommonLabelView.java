/*
 * Builds a row of equally wide tabs, one for each key of a title-to-MenuData map in insertion
 * order, and opens a drop-down popup menu under the row when a tab is tapped. A tap on an
 * unselected tab restyles it and calls showMenuByStyle, which picks a popup type from a per-title
 * style map or a single style, caches the popup per title and shows it. Tapping the selected tab
 * again restores it and dismisses every cached popup. mLabelSelectedIndex records the open tab,
 * and each popup's dismiss listener uses it to restore that tab. setLabelList must run before
 * updateLabelList or any tap, because both read mLabelMap.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.baseTools.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommonLabelView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private CommonPopupWindow mPopupWindow;
    private Drawable mArrowUp;
    private Drawable mArrowDown;
    /**
     * Maps each title to its menu contents; the key order sets the tab order. showMenuByStyle
     * reads the entry again on every opening, so changes made through updateLabelList take effect
     * the next time that menu opens.
     */
    private LinkedHashMap<String, MenuData> mLabelMap;
    /**
     * Popups cached by title, so reopening a tab reuses the popup built for it; showMenuByStyle
     * creates the map lazily when it is null.
     */
    private LinkedHashMap<String, CommonPopupWindow> mPopupWindowMap;
    private int mLabelStyle;
    /**
     * Optional per-title style. When non-null it overrides mLabelStyle and must hold an entry for
     * every title, because the click handler unboxes the lookup into an int.
     */
    private LinkedHashMap<String, Integer> mLabelStyleMap;
    /**
     * Style codes checked by showMenuByStyle; STYLE_TWO_LEVEL and any other value reach its early
     * return, so no popup opens.
     */
    public static int STYLE_SIGLE_GRID = 0;
    public static int STYLE_MULTI_GRID = 1;
    public static int STYLE_SIGLE_LIST = 2;
    public static int STYLE_DOUBLE_LIST = 3;
    public static int STYLE_TWO_LEVEL = 4;
    /**
     * Child index of the tab whose menu is open, or -1 when none is open; it is set on selection
     * and reset by a second tap or by the dismiss listener.
     */
    private int mLabelSelectedIndex = -1;

    public CommonLabelView(Context context) {
        super(context);
        init(context);
    }

    public CommonLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // Both arrows get bounds from their minimum size because setCompoundDrawables draws with
        // the drawables' existing bounds; without this step they would be drawn at zero size.
        mArrowDown = context.getResources().getDrawable(R.drawable.arrow_down_p);
        mArrowUp = context.getResources().getDrawable(R.drawable.arrow_down_d);
        mArrowDown.setBounds(0, 0, mArrowDown.getMinimumWidth(), mArrowDown.getMinimumHeight());
        mArrowUp.setBounds(0, 0, mArrowUp.getMinimumWidth(), mArrowUp.getMinimumHeight());
    }

    public void setDownPopupWindow(CommonPopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
    }

    /**
     * Applies one style to every tab and clears the style map. The popup cache is kept, so a title
     * reused from an earlier list shows its existing popup.
     */
    public void setLabelList(LinkedHashMap<String, MenuData> labelMap, int labelStyle) {
        if (labelMap != null) {
            this.mLabelMap = labelMap;
            this.mLabelStyle = labelStyle;
            this.mLabelStyleMap = null;
            initLabelView();
        }
    }

    /**
     * Uses per-title styles and starts a fresh popup cache, dropping references to earlier popups
     * without dismissing them.
     */
    public void setLabelList(LinkedHashMap<String, MenuData> labelMap, LinkedHashMap<String, Integer> labelStyleMap) {
        if (labelMap != null) {
            this.mLabelMap = labelMap;
            this.mLabelStyleMap = labelStyleMap;
            this.mPopupWindowMap = new LinkedHashMap<>();
            initLabelView();
        }
    }

    /**
     * Copies the new item list and click listener into the MenuData already stored under title
     * instead of replacing it. title must be an existing key, otherwise data is null and the next
     * call throws NullPointerException.
     */
    public void updateLabelList(String title, MenuData menuData) {

        if (menuData != null) {
            MenuData data = this.mLabelMap.get(title);
            data.setMenuDataList(menuData.getMenuDataList());
            data.setMenuItemClickListener(menuData.getMenuItemClickListener());
        }
    }


    private void initLabelView() {
        // Clears the tabs of any earlier list so that rebuilding does not append duplicates.
        removeAllViews();
        for (final String title : this.mLabelMap.keySet()) {
            View tabView = mInflater.inflate(R.layout.gridview_cata_item, null);
            TextView tvTitle = (TextView) tabView.findViewById(R.id.name);
            tvTitle.setText(title);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> data = new HashMap<>();
                    data.put("menu_group_name", title);
                    // Walks every tab so that tapping one resets all the others to normal style
                    // while the tapped one is toggled.
                    int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = getChildAt(i);
                        if (child != v) {
                            setNormalStyle(child);
                        } else {
                            // A second tap on the open tab closes it: the tab is restored, the
                            // index is cleared and every cached popup is dismissed.
                            if (child.isSelected()) {
                                setNormalStyle(child);
                                mLabelSelectedIndex = -1;
                                dismissMenu();
                            } else {
                                if (i != 0) {
                                    View lastView = getChildAt(i - 1);
                                    setSelectedStyle(v, lastView);
                                } else {
                                    setSelectedStyle(v, null);
                                }
                                // The index is set before the popup opens so that its dismiss
                                // listener can find this tab.
                                mLabelSelectedIndex = i;
                                if (mLabelStyleMap != null) {
                                    int style = mLabelStyleMap.get(title);
                                    showMenuByStyle(style, title, v);
                                } else {
                                    showMenu(title, v);
                                }
                            }
                        }
                    }
                }
            });
            // Zero width with weight 1 makes the tabs share the row width equally; for example
            // four titles get a quarter each.
            LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            tabLp.weight = 1;
            addView(tabView, tabLp);
        }
    }

    /**
     * Assumes the inflated tab root is a RelativeLayout whose first child is the title TextView,
     * and that it contains a view with id divide.
     */
    private void setNormalStyle(View v) {
        v.setSelected(false);
        ThemeUtil.setTextColor(R.attr.t_3, ((TextView) ((RelativeLayout) v).getChildAt(0)));
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setCompoundDrawables(null, null, mArrowUp, null);
        v.findViewById(R.id.divide).setVisibility(View.VISIBLE);
    }

    /**
     * Differs from setNormalStyle only in text color and arrow, and leaves the divider unchanged.
     */
    private void setSelectedStyle(View v, View lastView) {
        v.setSelected(true);
        int drawColor = ThemeUtil.getTextColor(v.getContext(), R.attr.t_7);
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setTextColor(drawColor);
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setCompoundDrawables(null, null, mArrowDown, null);
    }

    /**
     * Returns the screen height left below view, measured from the top of the screen. For example
     * a 1920-pixel screen with a view at y = 300 that is 120 pixels tall gives 1500. A null view
     * gives 0.
     */
    public static int getwindowHight(View view, Context context) {
        int screenHeight = 0;//控件下方剩余的高度
        if (view != null) {
            int[] location = new int[2];
            //获取在整个屏幕内的绝对坐标,注意这个值是要从屏幕顶端算起，也就是包括了通知栏的高度
            view.getLocationOnScreen(location);
            int y = location[1];
            //屏幕高度减去控件底部的位置
            screenHeight = getWindowsHeight(context) - y - view.getHeight();
        }
        return screenHeight;
    }

    public final static int getWindowsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private void showMenu(String title, View v) {
        showMenuByStyle(this.mLabelStyle, title, v);
    }

    /**
     * The height below the row is measured only when a popup is created, so a cached popup keeps
     * the height from its first opening.
     */
    private void showMenuByStyle(int style, String title, final View v) {
        CommonPopupWindow popupWindow = null;
        if (mPopupWindowMap != null) {
            popupWindow = mPopupWindowMap.get(title);
        } else {
            mPopupWindowMap = new LinkedHashMap<>();
        }
        if (popupWindow == null) {
            if (style == STYLE_SIGLE_GRID) {
                popupWindow = new SingleGridPopupWindow(mContext, getwindowHight(this, mContext));
                mPopupWindowMap.put(title, popupWindow);
            } else if (style == STYLE_MULTI_GRID) {
                popupWindow = new MultiGridPopupWindow(mContext, getwindowHight(this, mContext));
                mPopupWindowMap.put(title, popupWindow);
            } else if (style == STYLE_SIGLE_LIST) {
                popupWindow = new OneStagePopupWindow(mContext, getwindowHight(this, mContext));
                mPopupWindowMap.put(title, popupWindow);
            } else if (style == STYLE_DOUBLE_LIST) {
                popupWindow = new TwoStagePopupWindow(mContext, getwindowHight(this, mContext));
                mPopupWindowMap.put(title, popupWindow);
            } else {
                // With an unhandled style nothing is shown; the tab keeps its selected style and
                // index until it is tapped again.
                return;
            }
        }
        // The listener is set again on each opening. It restores the tab at the stored index,
        // makes the divider of the tab before it visible and clears the index, so closing the
        // popup by any route resets the row.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mLabelSelectedIndex >= 0) {
                    View curView = getChildAt(mLabelSelectedIndex);
                    if (curView != null) {
                        setNormalStyle(curView);
                    }
                    if (mLabelSelectedIndex >= 1) {
                        View lastView = getChildAt(mLabelSelectedIndex - 1);
                        if (lastView != null) {
                            lastView.findViewById(R.id.divide).setVisibility(View.VISIBLE);
                        }
                    }
                    mLabelSelectedIndex = -1;
                }
            }
        });
        final MenuData menuData = this.mLabelMap.get(title);
        TextView textView = (TextView) ((RelativeLayout) v).getChildAt(0);
        // Choosing an item restores the tab's normal style and then forwards to the menu's own
        // listener when one is set; the title TextView is also passed to the popup.
        popupWindow.setMenuData(menuData, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setNormalStyle(v);
                if (menuData.getMenuItemClickListener() != null) {
                    menuData.getMenuItemClickListener().onItemClick(parent, view, position, id);
                }
            }
        }, textView);
        // The popup is anchored under the whole row, not under the tapped tab; a cached popup that
        // is already showing is left as it is.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(this);
        }
    }

    /**
     * Dismisses every cached popup that is showing; each dismissal runs its listener, which resets
     * the selected tab.
     */
    public void dismissMenu() {
        if (mPopupWindowMap != null && mPopupWindowMap.keySet() != null) {
            for (String title : mPopupWindowMap.keySet()) {
                CommonPopupWindow popupWindow = mPopupWindowMap.get(title);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }

    /**
     * Reapplies theme colors to every tab, including a selected one, which then gets the normal
     * t_3 text color, and then passes the change on to each cached popup.
     */
    public void onThemeChanged() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            ThemeUtil.setBackGroundColor(R.attr.b_15, v);
            ThemeUtil.setTextColor(R.attr.t_3, ((TextView) v.findViewById(R.id.name)));
            ThemeUtil.setBackGroundColor(R.attr.l_3, v.findViewById(R.id.divide));
            ThemeUtil.setBackGroundColor(R.attr.l_1, v.findViewById(R.id.bottom_line));
        }
        if (mPopupWindowMap != null && mPopupWindowMap.keySet() != null) {
            for (String title : mPopupWindowMap.keySet()) {
                CommonPopupWindow popupWindow = mPopupWindowMap.get(title);
                if (popupWindow != null) {
                    popupWindow.onThemeChanged();
                }
            }
        }
    }
}
