/*
 * Shows weapons grouped by category. It fetches the category list through WeaponDao, puts an "all"
 * category first, and builds one WeaponListFragment per category behind a TabLayout and ViewPager.
 * The static weaponListFragments list is shared with WeaponPagerAdapter, so the pager returns the
 * fragments built here. A horizontal attribute bar sorts or resets whichever fragment is current,
 * and switching pages pushes that fragment's current sort type back into the bar. LoadStatusView
 * covers the loading, empty, failed and no-network states, and its retry button reruns the
 * request.
 */
package game.anzogame.pubg.weapon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.dao.WeaponDao;
import game.anzogame.pubg.weapon.entity.AttriBean;
import game.evvenix.pubg.weapon.entity.WeaponCategoryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 武器
 */
public class WeaponListActivity extends BaseActivity {
    /**
     * Argument key under which each WeaponListFragment receives its category id.
     */
    public static final String CATEGORY_ID = "category_id";
    protected WeaponDao weaponDao;

    private RecyclerView mAttriRecycle;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private WeaponPagerAdapter pagerAdapter;
    private LoadStatusView mStatusView;

    private AttriListAdapter attriListAdapter;

    /**
     * Fragment the attribute bar acts on; it is null until initTabViewpager runs, then it follows
     * the selected page.
     */
    private WeaponListFragment currentFragment;
    /**
     * Static so the static nested WeaponPagerAdapter can read it; initTabViewpager fills it with
     * one fragment per tab, each at the index of its page.
     */
    public static List<WeaponListFragment> weaponListFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weapon_list);
        weaponDao = new WeaponDao();
        UMengAgent.onEvent(this, "f_arms");
        initView();
        laodData();
    }

    public void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mAttriRecycle = (RecyclerView) findViewById(R.id.attri_recycle);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mStatusView = (LoadStatusView) findViewById(R.id.status_view);

        mStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                laodData();
            }
        });
        mStatusView.setEmptyAttention(0, "暂无武器数据");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mAttriRecycle.setLayoutManager(linearLayoutManager);
        attriListAdapter = new AttriListAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each attribute view carries its AttriBean as its tag. A selected attribute
                    // sorts the current fragment by its value parsed as an integer, and a
                    // deselected one resets it. A null currentFragment or a non-numeric value
                    // throws inside the try, and the click then does nothing.
                    AttriBean attriBean = (AttriBean) v.getTag();
                    if (attriBean.isSelect()) {
                        currentFragment.sortType(Integer.valueOf(attriBean.getValue()));
                    } else {
                        currentFragment.reset();
                    }
                } catch (Exception e) {
                }
            }
        });
        mAttriRecycle.setAdapter(attriListAdapter);
    }

    public void back(View v) {
        ActivityUtils.goBack(this);
    }


    public void laodData() {
        Map<String, String> map = new HashMap<>();
        map.put("api", "item.weaponcategory");
        // Uses request code 0; the activity's simple class name is passed to the DAO together with
        // the api param.
        weaponDao.getWeaponCategory(map, getClass().getSimpleName(), new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                try {
                    WeaponCategoryList list = (WeaponCategoryList) baseBean;
                    // A null or empty category list shows the empty state; any exception while
                    // building the tabs, including a failed cast, shows the failed state.
                    if (list == null || list.getData() == null || list.getData().isEmpty()) {
                        mStatusView.showEmpty();
                    } else {
                        initTabViewpager(list.getData());
                        mStatusView.loadComplete();
                    }
                } catch (Exception e) {
                    mStatusView.showFailed();
                }
            }

            @Override
            public void onStart(int requestCode) {
                mStatusView.showLoading();
            }

            @Override
            public void onError(VolleyError error, int requestCode) {
                // Errors show the no-network state when offline and the failed state otherwise.
                if (NetworkUtils.isConnect(WeaponListActivity.this)) {
                    mStatusView.showFailed();
                } else {
                    mStatusView.showNoNet();
                }
            }
        }, 0);
    }

    public void initTabViewpager(List<WeaponCategoryList.DataBean> dataList) {
        // Synthetic first category with id "all": three categories from the server become four
        // tabs, with "all" at index 0.
        WeaponCategoryList.DataBean allData = new WeaponCategoryList.DataBean();
        allData.setId("all");
        allData.setName("全部");
        // Strips null entries from the caller's own list before the "all" entry is inserted, so
        // the tab index, fragment index and list index line up.
        dataList.removeAll(Collections.singleton(null));
        dataList.add(0, allData);
        weaponListFragments = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            WeaponCategoryList.DataBean dataBean = dataList.get(i);
            // Null categories were removed above, so weaponListFragments matches dataList in
            // length; the loop below uses the fragment count.
            WeaponListFragment fragment = new WeaponListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(CATEGORY_ID, dataBean.getId());
            // Each fragment also receives its own tab index.
            bundle.putInt("pos", i);
            fragment.setArguments(bundle);
            weaponListFragments.add(fragment);
        }
        pagerAdapter = new WeaponPagerAdapter(getSupportFragmentManager(), dataList);
        mViewPager.setAdapter(pagerAdapter);
        // Between startUpdate and finishUpdate, instantiateItem returns the fragment the
        // FragmentManager already holds for each position, or adds the one from getItem. The list
        // is then overwritten with those instances, so it points at the fragments actually shown.
        pagerAdapter.startUpdate(mViewPager);
        for (int i = 0; i < weaponListFragments.size(); i++) {
            weaponListFragments.set(i, (WeaponListFragment) pagerAdapter.instantiateItem(mViewPager, i));
        }
        pagerAdapter.finishUpdate(mViewPager);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeps every page alive, so no fragment's view is destroyed while swiping between tabs.
        mViewPager.setOffscreenPageLimit(dataList.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The attribute bar now reflects the newly shown fragment's sort type.
                currentFragment = weaponListFragments.get(position);
                int currentType = currentFragment.getCurrentType();
                updateAttri(currentType);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        for (int i = 0; i < weaponListFragments.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Every tab gets the custom tab_item view; only tab 0's image starts selected, because
            // no select callback has fired for it yet.
            tab.setCustomView(R.layout.tab_item);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_img).setSelected(true);
            }
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            if (i < dataList.size()) {
                WeaponCategoryList.DataBean dataBean = dataList.get(i);
                if (dataBean != null) {
                    textView.setText(dataBean.getName());
                }
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Selecting a tab moves the pager, selects the tab's image and bolds its text;
                    // onTabUnselected undoes both.
                    mViewPager.setCurrentItem(tab.getPosition());
                    tab.getCustomView().findViewById(R.id.tab_img).setSelected(true);
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                    textView.getPaint().setFakeBoldText(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    tab.getCustomView().findViewById(R.id.tab_img).setSelected(false);
                    TextView textView= (TextView) tab.getCustomView().findViewById(R.id.tab_text);
                    textView.getPaint().setFakeBoldText(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Before any page change, the attribute bar acts on the "all" fragment.
        currentFragment = weaponListFragments.get(0);
    }

    private void updateAttri(int currentType) {
        attriListAdapter.updateCurrentType(currentType);
    }


    /**
     * FragmentPagerAdapter whose pages come from the static weaponListFragments list and whose
     * count comes from the category list.
     */
    public static class WeaponPagerAdapter extends FragmentPagerAdapter {
        private List<WeaponCategoryList.DataBean> dataBeanList;

        public WeaponPagerAdapter(FragmentManager fm, List<WeaponCategoryList.DataBean> dataBeanList) {
            super(fm);
            this.dataBeanList = dataBeanList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (weaponListFragments != null) {
                fragment = weaponListFragments.get(position);
            } else {
                weaponListFragments = new ArrayList<>();
                fragment = new WeaponListFragment();
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString(CATEGORY_ID, dataBeanList.get(position).getId());
                    fragment.setArguments(bundle);
                    weaponListFragments.set(position, (WeaponListFragment) fragment);
                } catch (Exception e) {
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page per category, including the added "all" entry.
            return dataBeanList.size();
        }
    }

}
