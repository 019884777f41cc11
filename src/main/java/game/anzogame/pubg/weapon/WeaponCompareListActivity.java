/*
 * A weapon list screen used to pick two weapons for comparison. It registers itself with the
 * shared CompareDataObserverManager, loads the full weapon list, then preselects the weapon whose
 * id arrives in the weapon_id extra. Selection changes come back through observerUpdate, which
 * shows a panel with the first weapon's stats and enables the confirm button once a second weapon
 * is chosen. Confirm opens WeaponCompareDetailActivity with both ids.
 */
package game.anzogame.pubg.weapon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.GameApplicationContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.bumptech.glide.Glide;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.dao.WeaponDao;
import game.evvenix.pubg.weapon.entity.WeaponListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeaponCompareListActivity extends WeaponListActivity implements CompareObserverListener {

    /**
     * Extra keys shared with WeaponCompareDetailActivity, which reads both ids under these names.
     */
    public final static String FIRST_WEAPON = "first_weapon";
    public final static String SECOND_WEAPON = "second_weapon";
    private ImageView select_btn;
    private RelativeLayout compareView;
    private ImageView icon;
    private TextView name;
    private TextView hit_damage;
    private TextView range;
    private TextView stability;
    private TextView bullet_speed;
    private TextView confirm;
    /**
     * The full weapon list from the last successful load, searched by id when the first selection
     * changes.
     */
    private List<WeaponListBean.DataBean> mList;
    /**
     * Id of the weapon shown in the compare panel. secondId is the other pick, sent along on
     * confirm.
     */
    private String currentId;
    private String secondId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity for selection callbacks before the list is requested.
        CompareDataObserverManager.getInstance().add(this);
        initData();
    }

    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("params[category_id]", "all");
        params.put("api", "item.weaponlist");
        // weaponDao comes from the parent class and may not exist yet, so it is created on demand.
        if (weaponDao == null) {
            weaponDao = new WeaponDao();
        }
        weaponDao.getWeaponList(params, getLocalClassName(), new IRequestStatusListener() {

            @Override
            public void onSuccess(int requestid, BaseBean obj) {
                // Empty, malformed or failed responses are dropped silently, and in that case the
                // compare views are never looked up.
                if (obj == null) {
                    return;
                }
                try {
                    WeaponListBean bean = (WeaponListBean) obj;
                    if (bean == null || bean.getData() == null || bean.getData().isEmpty()) {
                        return;
                    }
                    mList = bean.getData();
                    // observerUpdate reads compareView, confirm and select_btn, which are assigned
                    // only here. This lookup must therefore run before any selection update.
                    initCompareView();
                    if (getIntent() != null) {
                        String mSelectId = getIntent().getStringExtra("weapon_id");
                        CompareDataObserverManager.getInstance().selectFirst(mSelectId);
                    }
                } catch (Exception e) {
                }


            }

            @Override
            public void onStart(int requestid) {

            }

            @Override
            public void onError(VolleyError error, int requestid) {
            }
        }, 0);
    }

    private void initCompareView() {
        select_btn = (ImageView) findViewById(R.id.select_btn);
        compareView = (RelativeLayout) findViewById(R.id.compare_view);
        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        hit_damage = (TextView) findViewById(R.id.hit_damage);
        range = (TextView) findViewById(R.id.range);
        stability = (TextView) findViewById(R.id.stability);
        bullet_speed = (TextView) findViewById(R.id.bullet_speed);
        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("武器对比");
        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setVisibility(View.VISIBLE);
        // Sends the current pair of ids. observerUpdate enables this button only when a second id
        // is present.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FIRST_WEAPON, currentId);
                bundle.putString(SECOND_WEAPON, secondId);
                ActivityUtils.next(WeaponCompareListActivity.this, WeaponCompareDetailActivity.class, bundle);
            }
        });

        compareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the panel clears the first selection through the shared manager.
                CompareDataObserverManager.getInstance().unselectFirst();
            }
        });
    }

    /**
     * 重新绑定对比 第一项 View
     */
    public void rebindTopView() {
        if (mList == null) {
            return;
        }
        for (WeaponListBean.DataBean dataBean : mList) {
            // Fills the panel from the entry whose id matches currentId. Note that the
            // bullet_speed view shows the fire rate.
            if (dataBean != null && !TextUtils.isEmpty(currentId) && currentId.equals(dataBean.getId())) {
                name.setText(dataBean.getName());
                hit_damage.setText(String.valueOf(dataBean.getHit_damage()));
                bullet_speed.setText(String.valueOf(dataBean.getFire_rate()));
                range.setText(String.valueOf(dataBean.getRange()));
                stability.setText(String.valueOf(dataBean.getStability()));
                //设置武器 图标
                Glide.with(GameApplicationContext.mContext).load(dataBean.getAvatar_url()).into(icon);
            }
        }
    }


    @Override
    public void observerUpdate(String selectFirst, String selectSecond) {
        secondId = selectSecond;
        // With no first selection, the panel is hidden and confirm is disabled, but only if the
        // panel was visible.
        if (TextUtils.isEmpty(selectFirst)) {
            if (compareView.getVisibility() == View.VISIBLE) {
                compareView.setVisibility(View.GONE);
                confirm.setEnabled(false);
            }
            return;
        }

        // The panel is rebound only when the first id changes, so repeated updates with the same
        // id skip the list scan.
        if (!selectFirst.equals(currentId)) {
            currentId = selectFirst;
            rebindTopView();
        }

        // The first selection after the panel was hidden marks the select button as selected and
        // reveals the panel.
        if (View.GONE == compareView.getVisibility()) {
            select_btn.setSelected(true);
            compareView.setVisibility(View.VISIBLE);
        }
        // Confirm needs both picks, so it is enabled only when the second id is non-empty.
        if (!TextUtils.isEmpty(selectSecond)) {
            confirm.setEnabled(true);
        } else {
            confirm.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        // Calls removeAll on the shared manager rather than removing only this listener.
        super.onDestroy();
        //销毁CompareObserver
        CompareDataObserverManager.getInstance().removeAll();
    }
}
