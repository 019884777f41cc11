package com.evvenix.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.download.R;

import java.util.ArrayList;

/**
 * A popup menu to implement context-sensitive Menu.
 */
public class PopupContextMenu {
    private Context mContext = null;
    private int mX = 0;
    private int mY = 0;
    private int mGravity = Gravity.CENTER;
    private float mTextsize = -1;
    /**
     * Height, width and text size only take effect when positive, so the negative defaults leave
     * the layout's own values in place.
     */
    private int mItemHeight = -3;
    private int mItemWidth = -3;
    /**
     * Compared against item ids, not list positions; -1 matches nothing unless an item was added
     * with id -1.
     */
    private int mSelectItem = -1;
    private boolean mShowRadioBox = false;

    private boolean mShowNormalDivider = true;

    private ArrayList<Integer> mDisableItem = new ArrayList<Integer>();

    private ArrayList<Integer> mDividerMenu = new ArrayList<Integer>();

    private ArrayList<String> mTitleNames = new ArrayList<String>();

    private ArrayList<Integer> mItemId = new ArrayList<Integer>();

    public static final int ANIMATION_FADE = 0;
    public static final int ANIMATION_DROPDOWNUP = 1;
    public static final int ANIMATION_DROPDOWNDOWN = 2;
    public static final int ANIMATION_PUSH_RIGHT_IN = 3;
    public static final int ANIMATION_PUSH_LEFT_IN = 4;

    public static final int BACKGROUND_WHITE_PANEL = 0;
    public static final int BACKGROUND_NORMAL_PANEL = 1;
    public static final int BACKGROUND_NORMAL_NONE = 2;
    public static final int BACKGROUND_TOP_ARROW = 3;

    LayoutInflater mInflater = null;

    private ListView mListView = null;
    private PopupWindow window = null;

    CustomAdapter adapter;

    /**
     * Initializes PopupContextMenu.
     *
     * @param context
     *            Activity context
     */
    public PopupContextMenu(Context context) {
        // The application context is kept so the menu does not hold the activity; the popup is
        // built once here and reused until disMiss.
        mContext = context.getApplicationContext();
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = mInflater.inflate(R.layout.popup_menu_layout, null);
        mListView = (ListView) layout.findViewById(R.id.listview);
        window = new PopupWindow(mContext);
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setContentView(layout);
    }

    /**
     * Add menu option with specified id and title. the mTitleNames will add
     * specified title and the mItemId will add specified id.
     *
     * @param id
     *            menu item id
     * @param title
     *            menu item title
     */
    public void addMenuItem(int id, String title) {
        mTitleNames.add(title);
        mItemId.add(id);
    }

    /**
     * Add menu option with specified id and title. the mTitleNames will add
     * specified title from string value which id is specified and the mItemId
     * will add specified id.
     *
     * @param id
     *            menu item id
     * @param titleId
     *            menu item title source id
     */
    public void addMenuItem(int id, int titleId) {
        String title = mContext.getString(titleId);
        mTitleNames.add(title);
        mItemId.add(id);
    }

    /**
     * Add menu option with specified string array source id. The
     * <code>titleArrayId</code> represents a source id of String[]. the
     * mTitleNames will add each title from the string array and the mItemId
     * will add its index.
     *
     * @param titleArrayId
     *            The menu item title array source id.
     */
    public void addMenuItemFromArrayRes(int titleArrayId) {
        String[] titles = mContext.getResources().getStringArray(titleArrayId);
        for (int i = 0; i < titles.length; i++) {
            // Each title's id is its index in the array, so ids run 0, 1, 2 and so on.
            addMenuItem(i, titles[i]);
        }
    }

    /**
     * Add menu option with specified id. The <code>titleId</code> represents a
     * source id of String. the mTitleNames will add specified title and the
     * mItemId will add specified id.
     *
     * @param titleId
     *            The menu item title source id.
     */
    public void addMenuItemFromStringRes(int titleId) {
        mTitleNames.add(mContext.getString(titleId));
        // The resource id doubles as the item id, so the listener receives the string resource id.
        mItemId.add(titleId);
    }

    /**
     * Create the context menu and show it at the configured location.
     *
     * @param view
     *            View where the menu should be created.
     */
    public void createContextMenu(View view) {
        // With no items nothing is shown and no adapter is created.
        if (mTitleNames.size() != 0) {
            // The adapter shares mTitleNames rather than copying it, so titles added later appear
            // after a notifyDataSetChanged.
            adapter = new CustomAdapter(mTitleNames);
            mListView.setAdapter(adapter);
            if (null != window) {
                window.showAtLocation(view, mGravity, mX, mY);
            }
        }
    }

    /**
     * Set show location.
     *
     * @param x
     *            x-axis coordinate.
     * @param y
     *            y-axis coordinate.
     * @param Gravity
     *            options
     */
    public void setShowLocation(int x, int y, int Gravity) {
        mX = x;
        mY = y;
        mGravity = Gravity;
    }

    /**
     * Set popup window width.
     *
     * @param width
     *            width of the popup window.
     */
    public void setWindowWidth(int width) {
        if (null != window) {
            window.setWidth(width);
        }
    }

    /**
     * Set popup window height.
     *
     * @param height
     *            height of the popup window.
     */
    public void setWindowHeight(int height) {
        if (null != window) {
            window.setHeight(height);
        }
    }

    /**
     * Set item height
     *
     * @param height
     *            height of the item window.
     */
    public void setItemHeight(int height) {
        mItemHeight = height;
    }

    /**
     * Set item width
     *
     * @param width
     *            width of the item window.
     */
    public void setItemWidth(int width) {
        mItemWidth = width;
    }

    /**
     * Set Text Size.
     *
     * @param textSize
     *            text size of the item.
     */
    public void setTextSize(float textSize) {
        mTextsize = textSize;
    }

    /**
     * Set Select Item.
     *
     * @param ItemIndex
     *            show the item that need highlight.
     */
    public void setSelectItem(int ItemIndex) {
        mSelectItem = ItemIndex;
        // Selecting an item also turns the radio box on; call setHideRadioBox afterwards to turn
        // it off.
        mShowRadioBox = true;
    }

    /**
     * Sets whether the radio box is shown; <code>true</code> shows it.
     * 
     * @param hide
     */
    public void setHideRadioBox(boolean hide) {
        mShowRadioBox = hide;
    }

    public void showNormalDivider(boolean isShow) {
        mShowNormalDivider = isShow;
    }

    public void setDisableItem(int id) {
        // Takes an item id, not a position; an id added twice stays disabled until
        // clearDisableItem.
        mDisableItem.add(id);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearDisableItem() {
        // The adapter is not notified here, so visible rows keep their disabled look until
        // redrawn.
        mDisableItem.clear();
    }

    public void setDividerMenu(int id) {
        // Takes an item id; the marked row shows divider2 below it instead of the normal divider.
        mDividerMenu.add(id);
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public void clearDividerId() {
        mDividerMenu.clear();
    }

    /**
     * Sets a listener to be called when a context menu is selected.
     *
     * @param listener
     *            The listener to notify
     */
    public void setOnContextMenuSelectListener(final OnContextMenuSelectListener listener) {
        if (null == mListView) {
            return;
        }
        // Must be called before disMiss, which nulls mListView and makes this return without a
        // listener.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                try {
                    int itemId = mItemId.get(position);
                    // Touching a disabled item neither notifies nor dismisses, so the menu stays
                    // open.
                    if (mDisableItem.contains(itemId)) {
                        return;
                    }
                    // Touching the already selected item only closes the menu without notifying
                    // the listener.
                    if (itemId != mSelectItem) {
                        listener.onContextMenuItemSelect(itemId);
                    }
                    // Any exception, including an out-of-range position, is swallowed and the menu
                    // stays open.
                    disMiss();
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Dismiss the popup window.
     */
    public void disMiss() {
        // After dismissal the window and lists are nulled, so this object cannot be shown again; a
        // new instance is needed.
        if (null != window && window.isShowing()) {
            window.dismiss();
            // The window is released only if it was showing; a never-shown menu keeps it while
            // context and lists are still cleared.
            window = null;
        }
        if (null != mTitleNames) {
            mTitleNames.clear();
            mTitleNames = null;
        }

        if (null != mItemId) {
            mItemId.clear();
            mItemId = null;
        }
        mInflater = null;
        mListView = null;
        mContext = null;
    }

    /**
     * Callback interface invoked when a context menu item is selected.
     */
    public interface OnContextMenuSelectListener {
        public void onContextMenuItemSelect(int position);
    }

    public class CustomAdapter extends BaseAdapter {
        private ArrayList<String> mList = null;

        public CustomAdapter(ArrayList<String> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null || mList.size() <= position ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                // Text size and height are applied only to newly inflated rows; recycled rows keep
                // what they were built with.
                convertView = mInflater.inflate(R.layout.popup_menu_list_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
                holder.textView = (TextView) convertView.findViewById(R.id.textview);
                holder.divider1 = convertView.findViewById(R.id.divider1);
                holder.divider2 = convertView.findViewById(R.id.divider2);
                convertView.setTag(holder);
                if (mTextsize > 0) {
                    holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextsize);
                }
                if (mItemHeight > 0) {
                    holder.textView.setHeight(mItemHeight);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If ids and titles ever differ in length, a missing id falls back to 0.
            int itemId = 0;
            if (mItemId.size() > position) {
                itemId = mItemId.get(position);
            }
            if (mShowRadioBox) {
                if (mSelectItem == itemId) {
                    holder.imageView.setVisibility(View.VISIBLE);
                } else {
                    holder.imageView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            if (mDisableItem.contains(itemId)) {
                convertView.setEnabled(false);
                holder.textView.setEnabled(false);
            } else {
                convertView.setEnabled(true);
                holder.textView.setEnabled(true);
            }
            // The last row never shows a divider, even when its id is in mDividerMenu.
            if (this.getCount() - 1 == position) {
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.GONE);
            } else if (mDividerMenu.contains(itemId)) {
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
            } else {
                if (mShowNormalDivider) {
                    holder.divider1.setVisibility(View.VISIBLE);
                } else {
                    holder.divider1.setVisibility(View.GONE);
                }
                holder.divider2.setVisibility(View.GONE);
            }
            String title = mList.get(position);
            holder.textView.setText(title);
            return convertView;
        }

        /**
         * Clears and releases the list of titles.
         */
        public void destroy() {
            // This clears the shared title list held by the menu as well.
            if (null != mList) {
                mList.clear();
                mList = null;
            }
        }
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        View divider1;
        View divider2;
    }
}
