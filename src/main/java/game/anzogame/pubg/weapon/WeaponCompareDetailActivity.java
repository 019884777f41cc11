/*
 * A screen that compares two weapons side by side, using the ids passed as intent extras by the
 * compare list. onCreate wires up the views and a scroll listener that fades in the toolbar
 * background. initData then asks WeaponDao for the comparison data, and the request listener moves
 * the LoadStatusView between its loading, empty, failed and no-network states. On success the
 * returned list feeds, in order, the damage table, the five-axis radar chart and the two header
 * slots, where item 0 is the left weapon and item 1 the right.
 */
package game.anzogame.pubg.weapon;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseActivity;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.anzogame.pubg.radarview.RadarData;
import game.anzogame.pubg.radarview.RadarView;
import game.evvenix.pubg.weapon.dao.WeaponDao;
import game.evvenix.pubg.weapon.entity.HeadshotTableBean;
import game.evvenix.pubg.weapon.entity.WeaponCompareDetailBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeaponCompareDetailActivity extends BaseActivity {


    /**
     * Status bar height in pixels, used to offset the scroll fade. It falls back to 25dp when the
     * lookup fails.
     */
    private int mStatusBarHeight;
    private TextView left_weapon;
    private TextView right_weapon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private RadarView mRadarView;
    private WeaponTableView mWeaponTableView;
    private TextView titleTv;
    private LoadStatusView mStatusView;
    private NestedScrollView mNestedScrollView;
    private Toolbar toolbar;
    private RelativeLayout topView;
    /**
     * A separate BitmapDrawable of the title bar image, whose alpha the scroll listener changes on
     * every scroll event.
     */
    private Drawable titleDrawableBg;
    private WeaponDao weaponDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_detail);
        weaponDao = new WeaponDao();
        initView();
        initData();
    }


    private void initView() {
        titleTv = (TextView) findViewById(R.id.title);
        left_weapon = (TextView) findViewById(R.id.left_weapon);
        right_weapon = (TextView) findViewById(R.id.right_weapon);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        topView = (RelativeLayout) findViewById(R.id.top_view);
        mStatusView = (LoadStatusView) findViewById(R.id.status_view);
        mRadarView = (RadarView) findViewById(R.id.radar_view);
        mWeaponTableView = (WeaponTableView) findViewById(R.id.table_view);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        // Retry runs the whole request again with the same intent ids.
        mStatusView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        try {
            // Looks up the platform dimen by name. If the lookup throws, the catch uses 25dp
            // instead.
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            mStatusBarHeight = UiUtils.dip2px(WeaponCompareDetailActivity.this, 25);
        }
        //设置无网络时的提示
        mStatusView.setNoNetAttention(R.drawable.no_network, "网络无法访问");
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goBack(WeaponCompareDetailActivity.this);
            }
        });
        titleTv.setText("对比详情");
        // The cast requires bg_titlebar to be a bitmap image. A shape or vector drawable would
        // throw here.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        titleDrawableBg = new BitmapDrawable(getResources(), bitmap);
        NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] location = new int[2];
                topView.getLocationOnScreen(location);
                int y = location[1];
                // While the header's top is at or below the screen top, the fade distance is 0.
                // Once it has scrolled above the screen top, the distance is how far it has moved
                // up plus twice the status bar height.
                if (y > 0) {
                    y = 0;
                } else if (y < 0) {
                    y = Math.abs(y) + (mStatusBarHeight * 2);
                }
                int with = topView.getHeight();
                int alpha = 0;
                if (with > 0) {
                    // The distance is scaled to 0..255 relative to the header height, reduced by
                    // 50 so the bar stays clear at first, then clamped. For example, a header at
                    // -100px with a 50px status bar and 400px height gives y = 200, then
                    // 200*255/400 = 127, then 127 - 50 = 77.
                    alpha = y * 255 / with;
                }
                alpha = alpha - 50;
                if (alpha < 0) {
                    alpha = 0;
                }
                alpha = alpha > 255 ? 255 : alpha;
                titleDrawableBg.setAlpha(alpha);
                // Setting this drawable on each scroll replaces any background set earlier by
                // setBarStatus.
                toolbar.setBackgroundDrawable(titleDrawableBg);
            }
        };
        mNestedScrollView.setOnScrollChangeListener(onScrollChangeListener);
    }


    /**
     * true makes the toolbar transparent for the loaded page. false restores the solid title bar
     * image for error states.
     */
    private void setBarStatus(boolean topWhiteText) {
        if (topWhiteText) {
            toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            toolbar.setBackgroundResource(R.drawable.bg_titlebar);
        }
    }

    private void initData() {
        String firstId = "";
        String secondId = "";
        // Missing extras come back as null, and those nulls go into the request map.
        if (getIntent() != null) {
            firstId = getIntent().getStringExtra(WeaponCompareListActivity.FIRST_WEAPON);
            secondId = getIntent().getStringExtra(WeaponCompareListActivity.SECOND_WEAPON);
        }
        Map<String, String> params = new HashMap<>();
        params.put("api", "item.weaponcompare");
        params.put("params[first_id]", firstId);
        params.put("params[second_id]", secondId);
        weaponDao.getWeaponCompareDetail(params, getLocalClassName(), new IRequestStatusListener() {

            @Override
            public void onSuccess(int requestid, BaseBean obj) {
                // Any exception while casting or binding, including a response of another type, is
                // shown as a failed load.
                try {
                    WeaponCompareDetailBean bean = (WeaponCompareDetailBean) obj;
                    // An empty list means no weapon data came back. The empty state is shown with
                    // a weapon-does-not-exist message, and the content is hidden.
                    if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                        mStatusView.setEmptyAttention(0, "武器不存在");
                        mStatusView.showEmpty();
                        mNestedScrollView.setVisibility(View.GONE);
                        return;
                    }
                    // All three binders use the same list. The table and radar read every entry,
                    // while the header reads only the first two.
                    mStatusView.loadComplete();
                    initTableData(bean.getData());
                    initRadarViewData(bean.getData());
                    bindInfoView(bean.getData());
                    setBarStatus(true);
                    mNestedScrollView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    mStatusView.showFailed();
                    setBarStatus(false);
                    return;
                }

            }

            @Override
            public void onStart(int requestid) {
                mStatusView.showLoading();
            }

            @Override
            public void onError(VolleyError error, int requestid) {
                setBarStatus(false);
                // Failures while connected show the retry state. Without a connection, the
                // no-network view is shown instead.
                if (NetworkUtils.isConnect(WeaponCompareDetailActivity.this)) {
                    mStatusView.showFailed();
                } else {
                    mStatusView.showNoNet();
                }
            }
        }, 0);
    }

    private void bindInfoView(List<WeaponCompareDetailBean.DataBean> bean) {
        try {
            // If only one weapon came back, get(1) throws and the exception is caught. The left
            // side stays bound and the right side stays empty.
            WeaponCompareDetailBean.DataBean dataBean1 = bean.get(0);
            Glide.with(GameApplicationContext.mContext).load(dataBean1.getAvatar_url()).into(leftIcon);
            left_weapon.setText(dataBean1.getName());
            WeaponCompareDetailBean.DataBean dataBean2 = bean.get(1);
            Glide.with(GameApplicationContext.mContext).load(dataBean2.getAvatar_url()).into(rightIcon);
            right_weapon.setText(dataBean2.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化 武器信息表格
     */
    private void initTableData(List<WeaponCompareDetailBean.DataBean> bean) {
        List<HeadshotTableBean> list = new ArrayList<>();
        // Null entries are skipped, so the table can have fewer rows than the list.
        for (WeaponCompareDetailBean.DataBean dataBean : bean) {
            if (dataBean != null) {
                // Every row needs a name. A missing damage map is created, and a blank name is
                // filled with the weapon name. This writes into the response bean itself.
                if (dataBean.getDamage_map() == null || TextUtils.isEmpty(dataBean.getDamage_map().getName())) {
                    if (dataBean.getDamage_map() == null) {
                        HeadshotTableBean headshotTableBean = new HeadshotTableBean();
                        headshotTableBean.setName(dataBean.getName());
                        dataBean.setDamage_map(headshotTableBean);
                    } else {
                        dataBean.getDamage_map().setName(dataBean.getName());
                    }
                }
                list.add(dataBean.getDamage_map());
            }
        }
        mWeaponTableView.setTableBeanList(list, true);
    }

    /**
     * 初始化 雷达Viewdata
     */
    private void initRadarViewData(List<WeaponCompareDetailBean.DataBean> bean) {

        //初始化雷达图顶点文字
        List<String> stringList = new ArrayList<>();
        // The label order must match the value order used below: damage, range, stability, ammo
        // count, fire rate.
        Collections.addAll(stringList, "威力", "射程", "稳定性", "子弹数", "射速");

        mRadarView.setVertexText(stringList);

        //初始化雷达图最大值
        try {
            List<Float> maxList = new ArrayList<>();
            // The axis maxima come from the first weapon's mesh. If it is missing, the exception
            // is logged and no maxima are set.
            WeaponCompareDetailBean.MeshData meshData = bean.get(0).getMesh();
            Collections.addAll(maxList, meshData.getHit_damage(), meshData.getRange(),
                    meshData.getStability(), meshData.getAmmo_count(), meshData.getFire_rate());
            mRadarView.setMaxValues(maxList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //添加武器数据项
        int index = 0;
        for (WeaponCompareDetailBean.DataBean dataBean : bean) {
            if (dataBean != null) {
                List<Float> dataValues = new ArrayList<>();
                Collections.addAll(dataValues, dataBean.getHit_damage(), dataBean.getRange(), dataBean.getStability(), dataBean.getAmmo_count(),
                        dataBean.getFire_rate());
                RadarData radarData = new RadarData(dataValues);
                // The first non-null weapon is drawn in translucent red and every later one in
                // translucent blue. index counts only non-null entries, so the colors match the
                // left and right header order when neither entry is null.
                if (index == 0) {
                    radarData.setColor(Color.parseColor("#80e55955"));
                } else {
                    radarData.setColor(Color.parseColor("#80537bc4"));
                }
                index++;
                mRadarView.addData(radarData);
            }

        }
    }
}
