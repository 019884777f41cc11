/*
 * Shows equipment categories as five swipeable fragment pages under a row of five text tabs.
 * Position in mTabs matches position in the pager's fragment list. Both tab clicks and page swipes
 * go through switchTab, so the underline drawable and bold text follow the current page. A back
 * control finishes the activity.
 */
package game.anzogame.pubg.ui.equipment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.ui.BaseActivity;

import game.anzogame.pubg.R;

import java.util.ArrayList;
import java.util.List;

public class EquipmentActivity extends BaseActivity {

    private ViewPager mViewPager;
    private List<TextView> mTabs;
    private Drawable bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equipment);
        hiddenAcitonBar();
        UMengAgent.onEvent(this, "f_goods");
        initView();
        // initFragment uses mViewPager, which is only looked up in initView, so initView must run
        // first.
        initFragment();
        //记录装备界面
        UMengAgent.onEvent(this,"f_goods");
    }

    private void initView() {
        // setCompoundDrawables draws with the bounds already set on the drawable, so without these
        // bounds the underline would have zero size.
        bottomBar = getResources().getDrawable(R.drawable.bar_ic);
        bottomBar.setBounds(0, 0, bottomBar.getMinimumWidth(), bottomBar.getMinimumHeight());
        initTabs();
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.page_back).setOnClickListener(onClickListener);
    }

    private void initFragment() {
        // This list order sets page indexes 0 to 4. It must match tab1 to tab5 in initTabs and in
        // the click handler.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FangJuFragment());
        fragments.add(new ZhuangShiFragment());
        fragments.add(new PeiJianFragment());
        fragments.add(new XiaoHaoPinFragment());
        fragments.add(new ZaiJuFragment());
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // With every page inside the offscreen limit, each fragment's view stays alive once
        // created. Swiping back then does not rebuild the view, and so does not reset its
        // first-fetch state.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes. Tab clicks also call switchTab
                // before moving the pager, and the page change that follows repeats it with the
                // same index.
                switchTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTabs() {
        mTabs = new ArrayList<>();
        TextView tab1 = (TextView) findViewById(R.id.tab1);
        TextView tab2 = (TextView) findViewById(R.id.tab2);
        TextView tab3 = (TextView) findViewById(R.id.tab3);
        TextView tab4 = (TextView) findViewById(R.id.tab4);
        TextView tab5 = (TextView) findViewById(R.id.tab5);
        mTabs.add(tab1);
        mTabs.add(tab2);
        mTabs.add(tab3);
        mTabs.add(tab4);
        mTabs.add(tab5);

        // Highlights the first tab to match the pager's starting page 0. This is safe before the
        // pager is set up because switchTab touches only the tabs.
        switchTab(0);

        tab1.setOnClickListener(onClickListener);
        tab2.setOnClickListener(onClickListener);
        tab3.setOnClickListener(onClickListener);
        tab4.setOnClickListener(onClickListener);
        tab5.setOnClickListener(onClickListener);

    }

    /**
     * Underlines and bolds only the tab at selectIndex and clears all the others. An index outside
     * 0 to 4 leaves every tab cleared.
     */
    private void switchTab(int selectIndex) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (selectIndex == i) {
                mTabs.get(i).setCompoundDrawables(null, null, null, bottomBar);
                mTabs.get(i).getPaint().setFakeBoldText(true);
            } else {
                mTabs.get(i).setCompoundDrawables(null, null, null, null);
                mTabs.get(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * The five tabs and the back control all share this listener, which dispatches on view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (R.id.tab1 == id) {
                switchTab(0);
                mViewPager.setCurrentItem(0);

            } else if (R.id.tab2 == id) {
                switchTab(1);
                mViewPager.setCurrentItem(1);

            } else if (R.id.tab3 == id) {
                switchTab(2);
                mViewPager.setCurrentItem(2);

            } else if (R.id.tab4 == id) {
                switchTab(3);
                mViewPager.setCurrentItem(3);

            } else if (R.id.tab5 == id) {
                switchTab(4);
                mViewPager.setCurrentItem(4);

            } else if (R.id.page_back == id) {
                EquipmentActivity.this.finish();
            }

        }
    };
}
