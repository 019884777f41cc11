package com.evvenix.module.user.templet.data;

import java.util.List;

/**
 * The items a picker template shows; an item of a two-stage list holds the group of its second
 * stage.
 */
public class MenuGroup {
    private List<MenuItem> menuDataList;

    public List<MenuItem> getMenuDataList() {
        return menuDataList;
    }

    public void setMenuDataList(List<MenuItem> menuDataList) {
        this.menuDataList = menuDataList;
    }

    /**
     * One item: id, name, icon, whether it is checked, and its second stage.
     */
    public static class MenuItem {
        private String menuId;
        private String menuName;
        private String menuIcon;
        private boolean checked;
        private MenuGroup stageTwoMenu;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public void setMenuName(String menuName) {
            this.menuName = menuName;
        }

        public String getMenuIcon() {
            return menuIcon;
        }

        public void setMenuIcon(String menuIcon) {
            this.menuIcon = menuIcon;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public MenuGroup getStageTwoMenu() {
            return stageTwoMenu;
        }

        public void setStageTwoMenu(MenuGroup stageTwoMenu) {
            this.stageTwoMenu = stageTwoMenu;
        }
    }
}
