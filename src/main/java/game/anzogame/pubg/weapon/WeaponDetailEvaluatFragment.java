/*
 * Shows the evaluation tab: the advantages, disadvantages and skills text each fill a section that
 * is hidden when its text is empty. When all three are empty, the status view also shows an empty
 * notice. As in the data tab, both setData and view creation call bindData, which runs only once
 * the views exist and a bean has been set. There is no once-only flag here, so each call rebinds.
 */
package game.anzogame.pubg.weapon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.support.lib.pullToRefresh.recycle.LoadStatusView;
import com.evvenix.ui.BaseFragment;

import game.anzogame.pubg.R;
import game.evvenix.pubg.weapon.entity.WeaponDataOtherInfoBean;

/**
 * 武器评测界面
 */

public class WeaponDetailEvaluatFragment extends BaseFragment {
    private WeaponDataOtherInfoBean.DataBean dataBean;
    private LinearLayout advantage;
    private LinearLayout disadvantage;
    private LinearLayout skill;
    private TextView advantageContent;
    private TextView disadvantageContent;
    private TextView skillContent;

    private LoadStatusView statusView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_weapon_detail_evaluate, null, false);
        initView(view);
        // Logged every time the view is created, not once per fragment instance.
        UMengAgent.onEvent(getContext(), "f_arms_test");
        return view;
    }


    private void initView(View view) {
        advantage = (LinearLayout) view.findViewById(R.id.advantage);
        disadvantage = (LinearLayout) view.findViewById(R.id.disadvantage);
        skill = (LinearLayout) view.findViewById(R.id.skill);
        advantageContent = (TextView) view.findViewById(R.id.advantage_content);
        disadvantageContent = (TextView) view.findViewById(R.id.disadvantage_content);
        skillContent = (TextView) view.findViewById(R.id.skill_content);
        statusView = (LoadStatusView) view.findViewById(R.id.status_view);
        // Binding here covers data that reached setData before the view was built.
        bindData();
    }

    public void setData(WeaponDataOtherInfoBean.DataBean dataBean) {
        this.dataBean = dataBean;
        bindData();
    }

    public void bindData() {
        // advantage is non-null only after initView, so this skips binding while the view is
        // missing.
        if (dataBean != null && advantage != null) {
            controlView(dataBean.getAdvantages(), advantage, advantageContent);
            controlView(dataBean.getDisadvantages(), disadvantage, disadvantageContent);
            controlView(dataBean.getSkills(), skill, skillContent);
            // The empty notice appears only when all three texts are empty; controlView has
            // already hidden each of their sections.
            if (TextUtils.isEmpty(dataBean.getAdvantages())
                    && TextUtils.isEmpty(dataBean.getDisadvantages())
                    && TextUtils.isEmpty(dataBean.getSkills())) {
                statusView.setEmptyAttention(0, "暂无评测数据");
                statusView.showEmpty();
            }
        }

    }

    /**
     * 内容为空时隐藏该区域，否则显示并填充内容
     */
    private void controlView(String content, LinearLayout rootView, TextView contentTextView) {
        if (TextUtils.isEmpty(content)) {
            rootView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
        }
    }

}
