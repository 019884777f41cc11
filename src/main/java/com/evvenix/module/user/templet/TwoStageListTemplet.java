/*
 * Shows a two-level picker, with groups in the first list and the children of the opened group in
 * the second. setMenuData turns the bean into a MenuGroup tree with buildMenuGroup, loads the
 * groups and preselects an entry from the passed value through setCheckedMenu. Tapping a group
 * refills the second list through the listener set in fillStageOne. Tapping a child reports mKey,
 * the child's value and a display text to the listener stored by setMenuData, so nothing is
 * reported until setMenuData has loaded groups.
 */
package com.evvenix.module.user.templet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.TwoStageListTempletBean;
import com.evvenix.module.user.templet.adapter.StageOneAdapter;
import com.evvenix.module.user.templet.adapter.StageTwoAdapter;
import com.evvenix.module.user.templet.data.MenuGroup;

import java.util.ArrayList;
import java.util.List;

public class TwoStageListTemplet extends LinearLayout implements BaseTemplet {
    private StageOneAdapter mStageOneAdapter;
    private StageTwoAdapter mStageTwoAdapter;
    private ListView mStageOne;
    private ListView mStageTwo;
    /**
     * Either "id" or "name", which chooses the item field that getMenuValue returns; any other
     * non-empty key makes every value the empty string.
     */
    private String mKey;
    private SelectDialog.OnMenuSelectListener mMenuSelectListener = null;
    /**
     * Text placed between the group name and the child name in the display text; setmValueSpit
     * turns an empty one into a single space.
     */
    private String mValueSpit;

    public TwoStageListTemplet(Context context) {
        super(context);
        init(context);
    }

    public TwoStageListTemplet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.templet_two_stage, this);
        mStageOne = (ListView) findViewById(R.id.stageOne);
        mStageTwo = (ListView) findViewById(R.id.stageTwo);
        mStageOneAdapter = new StageOneAdapter(context);
        mStageOne.setAdapter(mStageOneAdapter);
        mStageTwoAdapter = new StageTwoAdapter(context);
        mStageTwo.setAdapter(mStageTwoAdapter);
    }


    @Override
    public void setMenuData(String key, String value, BaseBean data, SelectDialog.OnMenuSelectListener onMenuSelectListener) {
        // Without a key or a listener the call does nothing and the earlier fields and lists stay
        // as they were.
        if (TextUtils.isEmpty(key) || onMenuSelectListener == null) {
            return;
        }
        mKey = key;
        mMenuSelectListener = onMenuSelectListener;
        // Each of these throws inside this block: a bean of another type, a null tree from
        // buildMenuGroup, or an empty group list with an empty value. The catch only prints the
        // stack trace.
        try {
            MenuGroup group = buildMenuGroup((TwoStageListTempletBean) data);
            fillStageOne(group);
            setCheckedMenu(value, group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setmValueSpit(String mValueSpit) {
        if (!TextUtils.isEmpty(mValueSpit)) {
            this.mValueSpit = mValueSpit;
        } else {
            this.mValueSpit = " ";
        }
    }

    /**
     * Gives the value used both for matching and for reporting: the id for key "id", the name for
     * key "name", and "" otherwise.
     */
    public String getMenuValue(MenuGroup.MenuItem item) {
        if ("id".equals(mKey)) {
            return item.getMenuId();
        } else if ("name".equals(mKey)) {
            return item.getMenuName();
        }
        return "";
    }

    /**
     * An empty value opens and checks the first group. Otherwise it picks the first child, in list
     * order, whose value equals the given one or whose own and parent's values both occur in it.
     * For example, with key "name" the value "A-B" picks child "B" under group "A". Both lists are
     * then marked and scrolled to that child. With no match nothing changes.
     */
    private void setCheckedMenu(String value, MenuGroup group) {
        if (TextUtils.isEmpty(value)) {
            MenuGroup.MenuItem one = group.getMenuDataList().get(0);
            fillStageTwo(one);
            mStageOneAdapter.setCheckedMenu(one);
        } else {
            for (int i = 0; i < group.getMenuDataList().size(); i++) {
                MenuGroup.MenuItem one = group.getMenuDataList().get(i);
                if (one.getStageTwoMenu() != null) {
                    for (int j = 0; j < one.getStageTwoMenu().getMenuDataList().size(); j++) {
                        MenuGroup.MenuItem two = one.getStageTwoMenu().getMenuDataList().get(j);
                        // If mKey is neither "id" nor "name", both values are "" and contains("")
                        // is true, so the first child found always matches.
                        if(value.equals(getMenuValue(two)) || (value.contains(getMenuValue(one)) && value.contains(getMenuValue(two)))){
                            // The second list must hold this group's children before
                            // mStageTwoAdapter.setCheckedMenu runs, because that call only marks
                            // items in its current list.
                            fillStageTwo(one);
                            mStageOneAdapter.setCheckedMenu(one);
                            mStageOne.setSelection(i);
                            mStageTwoAdapter.setCheckedMenu(two);
                            mStageTwo.setSelection(j);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void fillStageOne(MenuGroup data) {
        if (data != null && data.getMenuDataList() != null) {
            mStageOneAdapter.setMenuData(data.getMenuDataList());
            mStageOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuGroup.MenuItem item = mStageOneAdapter.getItem(position);
                    if (item != null) {
                        mStageOneAdapter.setCheckedMenu(item);
                        // A group without a second level empties the second list instead of
                        // leaving another group's children on screen.
                        if (item.getStageTwoMenu() == null) {
                            mStageTwoAdapter.clearMenuData();
                        } else {
                            fillStageTwo(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * Each call replaces the second list's click listener so that it captures this parent. A
     * parent without children leaves both the list and the previous listener as they were.
     */
    private void fillStageTwo(final MenuGroup.MenuItem parentMenu) {
        if (parentMenu != null && parentMenu.getStageTwoMenu() != null && parentMenu.getStageTwoMenu().getMenuDataList() != null) {
            mStageTwoAdapter.setMenuData(parentMenu.getStageTwoMenu().getMenuDataList());
            mStageTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuGroup.MenuItem item = mStageTwoAdapter.getItem(position);
                    if (item != null) {
                        mStageTwoAdapter.setCheckedMenu(item);
                        String menuVal = null;
                        // Example with separator "-": parent "A" and child "B" give "A-B", while a
                        // child also named "A" gives just "A". The reported value still comes from
                        // getMenuValue on the child.
                        if (parentMenu.getMenuName().equals(item.getMenuName())) {
                            menuVal = parentMenu.getMenuName();
                        }else {
                            menuVal = parentMenu.getMenuName() + mValueSpit + item.getMenuName();
                        }
                        if (mMenuSelectListener != null) {
                            mMenuSelectListener.onMenuSelect(mKey, getMenuValue(item), menuVal);
                        }
                    }
                }
            });
        }
    }

    /**
     * Copies the bean's items into first-level MenuItems, each holding a MenuGroup of second-level
     * items built from its children, keeping id, name and order. Any exception, for example from a
     * null data or children list, is printed and yields null rather than a partial tree.
     */
    private MenuGroup buildMenuGroup(TwoStageListTempletBean data) {
        MenuGroup menuGroup = null;
        try {
            menuGroup = new MenuGroup();
            List<MenuGroup.MenuItem> menuItems = new ArrayList<MenuGroup.MenuItem>();
            menuGroup.setMenuDataList(menuItems);
            for (TwoStageListTempletBean.TwoStageItemBean item : data.getData()) {
                MenuGroup.MenuItem oneItem = new MenuGroup.MenuItem();
                oneItem.setMenuId(item.getId());
                oneItem.setMenuName(item.getName());
                MenuGroup menuTwoGroups = new MenuGroup();
                List<MenuGroup.MenuItem> menuChildren = new ArrayList<MenuGroup.MenuItem>();
                menuTwoGroups.setMenuDataList(menuChildren);
                menuItems.add(oneItem);
                oneItem.setStageTwoMenu(menuTwoGroups);
                for (TwoStageListTempletBean.TwoStageItemBean child : item.getChildren()) {
                    MenuGroup.MenuItem twoItem = new MenuGroup.MenuItem();
                    twoItem.setMenuId(child.getId());
                    twoItem.setMenuName(child.getName());
                    menuChildren.add(twoItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            menuGroup = null;
        }

        return menuGroup;
    }

}
