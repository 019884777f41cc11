package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.List;

/**
 * The entries of one filter menu (one tab of CommonLabelView or a filter popup) and the listener
 * told when an entry is chosen.
 */
public class MenuData {

    private List<MenuMasterData> mMenuDataList;
    private AdapterView.OnItemClickListener mMenuItemClickListener;

    public List<MenuMasterData> getMenuDataList() {
        return mMenuDataList;
    }

    public void setMenuDataList(List<MenuMasterData> menuDataList) {
        // Kept by reference, so later changes to the list show in this menu.
        mMenuDataList = menuDataList;
    }

    public AdapterView.OnItemClickListener getMenuItemClickListener() {
        return mMenuItemClickListener;
    }

    public void setMenuItemClickListener(AdapterView.OnItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    /**
     * One menu entry. showIfCheck means choosing it puts its name (or showName) on the tab; an
     * entry with a stage-two menu opens a second list in the two-level popup.
     */
    public static class MenuMasterData {
        private int mMenuId;
        private String mMenuName;
        private String mShowName;
        private String mCategoryName;
        private boolean mShowIfCheck;
        /**
         * FilterAdapter draws a checked entry as selected.
         */
        private boolean mChecked;
        /**
         * Null for an entry without a second list.
         */
        private MenuData mStageTwoMenu;

        public int getMenuId() {
            return mMenuId;
        }

        public void setMenuId(int menuId) {
            mMenuId = menuId;
        }

        public String getMenuName() {
            return mMenuName;
        }

        public void setMenuName(String menuName) {
            mMenuName = menuName;
        }

        public String getShowName() {
            return mShowName;
        }

        public String getmCategoryName() {
            return mCategoryName;
        }

        public void setmCategoryName(String categoryName) {
            mCategoryName = categoryName;
        }

        public boolean isShowIfCheck() {
            return mShowIfCheck;
        }

        public void setShowIfCheck(boolean showIfCheck) {
            mShowIfCheck = showIfCheck;
        }

        public boolean isChecked() {
            return mChecked;
        }

        public void setChecked(boolean checked) {
            // Changes only this entry; the other entries of the menu keep their state.
            mChecked = checked;
        }

        public MenuData getStageTwoMenu() {
            return mStageTwoMenu;
        }

        public void setStageTwoMenu(MenuData stageTwoMenu) {
            mStageTwoMenu = stageTwoMenu;
        }
    }
}
