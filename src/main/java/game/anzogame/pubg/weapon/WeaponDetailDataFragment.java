/*
 * Shows the data tab: once a DataBean arrives it fills an attribute view, five stat bars scaled by
 * fixed maximums, a damage table, and a horizontal list of recommended attachments whose picked
 * item fills a detail text area. Data can arrive before or after the view exists, so both setData
 * and onCreateView call bindData. bindData acts only when both the view and the bean are present
 * and, through isUpdate, only once per created view.
 */
package game.anzogame.pubg.weapon;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.ui.BaseFragment;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

import java.util.List;

/**
 * 武器数据界面
 */

public class WeaponDetailDataFragment extends BaseFragment {
    private WeaponDataOtherInfoBean.DataBean dataBean;
    private LinearLayout table_layout;
    private LinearLayout attacmentView;
    private RecyclerView attacmentRecycle;
    private WeapDataOtherInfoView otherInfoView;
    private WeaponTableView tableView;
    private WeaponAttriProgress hit_damage;
    private WeaponAttriProgress range;
    private WeaponAttriProgress stability;
    private WeaponAttriProgress fire_rate;
    private WeaponAttriProgress bullet;
    /**
     * True once the current view has been filled, so later setData calls do not bind it again.
     */
    private boolean isUpdate;
    private TextView attachName;
    private TextView attachSummary;
    private TextView attachUtility;
    private LinearLayout weapon_attr_view;
    /**
     * Ceilings passed with each stat to its progress bar; for example, a fire rate of 10 is given
     * against a maximum of 21.
     */
    private static final int HIT_DAMAGE_MAX = 132;//伤害最大值
    private static final int RANGE_MAX = 100;//射程最大值
    private static final int STABILITY_MAX = 86;//稳定性最大值
    private static final int FIRE_RATE_MAX = 21;//射速最大值
    private static final int AMMO_COUNT_MAX = 100;//弹匣最大值

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Logs the data-tab event each time the fragment is created, before super.onCreate.
        UMengAgent.onEvent(getActivity(), "f_arms_data");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weapon_detail_data, null, false);
        initView(view);
        // Reset so a newly created view is filled even if an earlier view already used the data.
        isUpdate = false;
        bindData();
        return view;
    }


    private void initView(View view) {
        table_layout = (LinearLayout) view.findViewById(R.id.table_layout);
        attacmentView = (LinearLayout) view.findViewById(R.id.attachment_view);
        attacmentRecycle = (RecyclerView) view.findViewById(R.id.attacment_recycle);
        otherInfoView = (WeapDataOtherInfoView) view.findViewById(R.id.other_info);
        hit_damage = (WeaponAttriProgress) view.findViewById(R.id.hit_damage);
        range = (WeaponAttriProgress) view.findViewById(R.id.range);
        stability = (WeaponAttriProgress) view.findViewById(R.id.stability);
        fire_rate = (WeaponAttriProgress) view.findViewById(R.id.fire_rate);
        bullet = (WeaponAttriProgress) view.findViewById(R.id.bullet);
        tableView = (WeaponTableView) view.findViewById(R.id.table_view);
        attachName = (TextView) view.findViewById(R.id.attectment_name);
        attachSummary = (TextView) view.findViewById(R.id.attectment_summary);
        attachUtility = (TextView) view.findViewById(R.id.attectment_utility);
        weapon_attr_view = (LinearLayout) view.findViewById(R.id.weapon_attr_view);
    }

    public void setData(WeaponDataOtherInfoBean.DataBean dataBean) {
        this.dataBean = dataBean;
        bindData();
    }


    private void bindData() {
        // A non-null otherInfoView stands in for the whole view having been built by initView.
        if (otherInfoView != null && dataBean != null && !isUpdate) {
            otherInfoView.setAttributes(dataBean.getAttributes());
            // When the flag is off the whole stats block is hidden and the bars are left unset.
            if (dataBean.isIs_show_stat()) {
                hit_damage.setProress(dataBean.getHit_damage(), HIT_DAMAGE_MAX);
                range.setProress(dataBean.getRange(), RANGE_MAX);
                stability.setProress(dataBean.getStability(), STABILITY_MAX);
                fire_rate.setProress(dataBean.getFire_rate(), FIRE_RATE_MAX);
                bullet.setProress(dataBean.getAmmo_count(), AMMO_COUNT_MAX);
                weapon_attr_view.setVisibility(View.VISIBLE);
            } else {
                weapon_attr_view.setVisibility(View.GONE);
            }
            if (dataBean.getDamage_map() != null && !dataBean.getDamage_map().isEmpty()) {
                table_layout.setVisibility(View.VISIBLE);
            } else {
                table_layout.setVisibility(View.GONE);
            }
            // The table receives the map even when it is null or empty; only the surrounding
            // layout is hidden.
            tableView.setTableBeanList(dataBean.getDamage_map());
            initAttacment(dataBean.getBest_attachments());
            // Set only after every part is bound, which blocks rebinding until onCreateView resets
            // it.
            isUpdate = true;
        }
    }

    private void initAttacment(List<WeaponDataOtherInfoBean.DataBean.AttachmentDetail> dataList) {
        // With a null or empty list the section is hidden and no adapter or layout manager is set.
        if (dataList != null && !dataList.isEmpty()) {
            attacmentView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            attacmentRecycle.setLayoutManager(linearLayoutManager);
            AttachmentAdapter attachmentAdapter = new AttachmentAdapter(getActivity(), dataList);
            // When the adapter reports a picked attachment, its detail is routed to
            // updateAttachmentDetail; the position is not used here.
            attachmentAdapter.setAttachmentDetailViewListenner(new AttachmentAdapter.UpdateAttachmentDetailViewListenner() {
                @Override
                public void update(WeaponDataOtherInfoBean.DataBean.AttachmentDetail attachmentDetail, int position) {
                    updateAttachmentDetail(attachmentDetail);
                }
            });
            attacmentRecycle.setAdapter(attachmentAdapter);
        } else {
            attacmentView.setVisibility(View.GONE);
        }
    }

    private void updateAttachmentDetail(WeaponDataOtherInfoBean.DataBean.AttachmentDetail attachmentDetail) {
        // A null detail is ignored, so the previous name, summary and utility text stay shown.
        if (attachmentDetail != null) {
            attachName.setText(attachmentDetail.getName());
            attachSummary.setText(attachmentDetail.getSummary());
            attachUtility.setText(attachmentDetail.getUtility());
        }
    }

}
