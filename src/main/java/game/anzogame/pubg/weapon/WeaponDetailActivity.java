/*
 * Shows one weapon's details: it reads the weapon id from the launching intent, builds a three-tab
 * pager of data, evaluation and strategy fragments, then requests the weapon info through
 * WeaponDao. The request callbacks drive the LoadStatusView and the header. On success they hand
 * the same DataBean to the data and evaluation fragments through setData, which is why the pager
 * adapter returns the activity's own fragment fields rather than new instances. setTopPadding
 * switches the toolbar between transparent over the loaded header and an opaque bar for loading or
 * failure. The intent extras are also kept in a static bundle and forwarded when opening the
 * comparison list.
 */
package game.anzogame.pubg.weapon;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.BaseFragment;
import android.support.v4.app.FragmentPagerAdapter;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.dao.WeaponDao;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 武器详情界面
 */

public class WeaponDetailActivity extends BaseActivity {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private WeaponDetailDataFragment dataFragment;
    private WeaponDetailEvaluatFragment evaluatFragment;
    private WeaponDetailStrategyFragment strategyFragment;
    private LoadStatusView statusView;

    private ImageView weaponIcon;//武器图标
    private TextView weaponName;//武器名称
    private TextView weaponDesc;//武器简介

    /**
     * Stays null when the launching intent has no weapon_id extra.
     */
    private String weaponId;//武器ID
    /**
     * Holds the extras of the most recently created detail screen; because it is static, every
     * instance shares it and each run of initTitleBar replaces it.
     */
    public static Bundle bundle;
    public static final String WEAPON_ID = "weapon_id";

    private Toolbar toolbar;
    private RelativeLayout topView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weapon_detail);
        // The DAO must exist before requestWeaponData runs at the end of onCreate.
        weaponDao = new WeaponDao();
        initTitleBar();
        if (getIntent() != null) {
            // Read before initViewPager, which passes this id to the strategy fragment.
            weaponId = getIntent().getStringExtra(WEAPON_ID);
        }
        initViewPager();
        // Runs last, after initViewPager has bound statusView and the fragments that the request
        // callbacks touch.
        requestWeaponData();
    }

    private void requestWeaponData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("api", "item.weaponinfo");
        // Appending an empty string sends the text null as the weapon_id parameter when no id was
        // passed, instead of throwing.
        headers.put("params[weapon_id]", weaponId + "");
        weaponDao.getWeaponDetailInfo(headers, getClass().getSimpleName(), new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
               try {
                   // A response of any other type makes this cast throw; the catch below then
                   // shows the failed state with an opaque toolbar.
                   WeaponDataOtherInfoBean weaponDataOtherInfoBean = (WeaponDataOtherInfoBean) baseBean;
                   statusView.loadComplete();
                   // Once loading ends the header is visible, so the toolbar turns transparent and
                   // the header is padded down below it.
                   setTopPadding(true);
                   // A null body or null data still ends loading but leaves the header and tabs
                   // unfilled.
                   if (weaponDataOtherInfoBean != null && weaponDataOtherInfoBean.getData() != null) {
                       WeaponDataOtherInfoBean.DataBean dataBean = weaponDataOtherInfoBean.getData();
                       // Each fragment keeps the bean and binds it now if its view exists,
                       // otherwise when its view is created.
                       dataFragment.setData(dataBean);
                       evaluatFragment.setData(dataBean);
                       Glide.with(GameApplicationContext.mContext).load(dataBean.getAvatar_url()).into(weaponIcon);
                       weaponName.setText(dataBean.getName());
                       weaponDesc.setText(dataBean.getSummary());
                   }
               }catch (Exception e){
                   setTopPadding(false);
                   statusView.showFailed();
               }
            }

            @Override
            public void onStart(int requestCode) {
                // Also fires on each retry, since the retry listener set in initViewPager calls
                // requestWeaponData again.
                statusView.showLoading();
            }

            @Override
            public void onError(VolleyError volleyError, int requestCode) {
                setTopPadding(false);
                // Errors show a plain failure while the device is connected and the no-network
                // view otherwise; both states offer the retry click set in initViewPager.
                if (NetworkUtils.isConnect(WeaponDetailActivity.this)) {
                    statusView.showFailed();
                } else {
                    statusView.showNoNet();
                }
            }
        }, 0);
    }

    public void gotoCompare(View view){
        UMengAgent.onEvent(this, "f_arms_with");
        Bundle commonBundle;
        // Forwards the same extras, which carry weapon_id, to the comparison list; an empty bundle
        // is used only when there is no intent.
        if (getIntent() != null){
            commonBundle = getIntent().getExtras();
        }else{
            commonBundle = new Bundle();
        }
        ActivityUtils.next(this, WeaponCompareListActivity.class, commonBundle);
    }

    public void initTitleBar() {
        TextView barTitle = (TextView) findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ActivityUtils.goBack(WeaponDetailActivity.this);
            }
        });
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        barTitle.setText("武器详情");
    }

    /**
     * Tab labels for the data, evaluation and strategy pages; the array length also sets the
     * adapter's page count and bounds the tab setup loop.
     */
    private String[] titles = {"数据", "评测", "攻略"};

    public void initViewPager() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topView = (RelativeLayout) findViewById(R.id.top);
        weaponDesc = (TextView) findViewById(R.id.weapon_desc);
        weaponName = (TextView) findViewById(R.id.weapon_name);
        weaponIcon = (ImageView) findViewById(R.id.weapon_icon);
        statusView = (LoadStatusView) findViewById(R.id.status_view);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // After recreation the FragmentManager may already hold the pager's fragments; reusing
        // them keeps setData aimed at the instances actually shown, not fresh ones that would
        // never be attached. mViewPager must be assigned first because the lookup uses its id.
        Fragment restoredData = findPagerFragment(0);
        dataFragment = restoredData instanceof WeaponDetailDataFragment ? (WeaponDetailDataFragment) restoredData : new WeaponDetailDataFragment();
        Fragment restoredEvaluat = findPagerFragment(1);
        evaluatFragment = restoredEvaluat instanceof WeaponDetailEvaluatFragment ? (WeaponDetailEvaluatFragment) restoredEvaluat : new WeaponDetailEvaluatFragment();
        strategyFragment = WeaponDetailStrategyFragment.newInstance(weaponId, "25");
        WeaponDetailPagerAdapter adapter = new WeaponDetailPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With three pages a limit of 3 keeps every page attached, so no page view is destroyed
        // while swiping and the data bound to it stays in place.
        mViewPager.setOffscreenPageLimit(3);
        statusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWeaponData();
            }
        });
        statusView.setNoNetAttention(R.drawable.no_network, "网络无法访问");
        // getTabAt succeeds here because setupWithViewPager has already made one tab per page; the
        // first tab's image is selected by hand because the selection listener below is only added
        // after the tabs exist.
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item);
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.tab_img).setSelected(true);
            }

            TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            tabTextView.setText(titles[i]);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // Any exception from a missing custom view is caught and printed, so a tab
                    // switch does not crash the screen.
                    mViewPager.setCurrentItem(tab.getPosition());
                    tab.getCustomView().findViewById(R.id.tab_img).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).getPaint().setFakeBoldText(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    tab.getCustomView().findViewById(R.id.tab_img).setSelected(false);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_text)).getPaint().setFakeBoldText(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


    /**
     * Looks up a page by the tag FragmentPagerAdapter gives it, built from the pager's view id and
     * the position; returns null when no such fragment was restored.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    }

    /**
     * Gives back the same fragment instances set in initViewPager, so the activity can keep
     * calling setData on them directly.
     */
    public class WeaponDetailPagerAdapter extends FragmentPagerAdapter {

        public WeaponDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 fall back to the data fragment, though getCount keeps the
            // pager within that range.
            BaseFragment baseFragment;
            switch (position) {
                case 0:
                    baseFragment = dataFragment;
                    break;
                case 1:
                    baseFragment = evaluatFragment;
                    break;
                case 2:
                    baseFragment = strategyFragment;
                    break;
                default:
                    baseFragment = dataFragment;
            }
            return baseFragment;
        }
    }

    private WeaponDao weaponDao;

    /**
     * true gives a transparent toolbar over the loaded header with the action bar height added to
     * the top padding; false gives the titlebar drawable and only 10 dp on top. The bottom padding
     * is 20 dp either way.
     */
    private void setTopPadding(boolean isTransparent) {
        if (isTransparent) {
            toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            toolbar.setBackgroundResource(R.drawable.bg_titlebar);
        }
        // Reads the theme's actionBarSize so the height of the transparent toolbar can be added to
        // the header's top padding.
        TypedArray actionbarSizeTypedArray = obtainStyledAttributes(new int[]{
                android.R.attr.actionBarSize
        });
        if (isTransparent) {
            float h = actionbarSizeTypedArray.getDimension(0, 0);
            // Example: if the action bar height resolves to 168 px and dip2px(this, 10) returns
            // 30, the top padding is 198; the int cast drops any fraction of the sum.
            topView.setPadding(0, (int) (h + UiUtils.dip2px(this,10)), 0, UiUtils.dip2px(this,20));
        } else {
            topView.setPadding(0, UiUtils.dip2px(this,10), 0, UiUtils.dip2px(this,20));
        }
    }
}
