/*
 * Builds the grid of bet-option buttons for one bet: each option becomes a button whose background
 * depends on the layout type, its position in the row and the bet status, plus an odds line and a
 * win marker. The owner sets the type, status and listener after construction and before the grid
 * draws, because getView reads them on every call. A click passes two gates before reaching
 * BetListener: a closed or finished bet shows a toast, and a logged-out user is sent to an
 * external page. Only a logged-in user clicking an open option gets the tapped option back through
 * goToBet.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;

import java.util.List;

public class GuessBetAdapter extends BaseAdapter {
    /**
     * Layout modes: TYPE_1 uses the wider two-per-row button size and left/right backgrounds,
     * TYPE_2 the narrower three-per-row size and left/mid/right backgrounds.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Value of getIs_win that shows the win marker; any other value hides it.
     */
    public static final int WIN = 1;
    private List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> options;
    private Context mContext;
    /**
     * Defaults to 0, which is not TYPE_1, so an adapter whose type is never set draws with the
     * TYPE_2 layout.
     */
    private int type;
    /**
     * Holds a GuessListAdpater status code; the default 0 equals ON_GUESSING, so an unset status
     * draws the options as open.
     */
    private int status;
    /**
     * Pixel sizes are computed once in the constructor from dp, so getView does no conversion per
     * item.
     */
    private int TYPE_1_WIDTH, TYPE_1_HIGHT;
    private int TYPE_2_WIDTH, TYPE_2_HIGHT;
    private GuessListBean.GuessDetailBean.BetListBean betListBean;
    private BetListener betListener;

    public void setType(int type) {
        this.type = type;
    }

    public void setBetListener(BetListener betListener) {
        this.betListener = betListener;
    }

    public GuessBetAdapter(List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> options, Context mContext) {
        // The list is held by reference, so changes the caller makes to it show up on the next
        // getView.
        this.options = options;
        this.mContext = mContext;
        TYPE_1_WIDTH = UiUtils.dp2px(122, mContext);
        TYPE_1_HIGHT = UiUtils.dp2px(40, mContext);
        TYPE_2_WIDTH = UiUtils.dp2px(87, mContext);
        TYPE_2_HIGHT = UiUtils.dp2px(35, mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position in that case.
        return options == null ? 0 : options.size();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Object getItem(int position) {
        return options == null ? position : options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 每次都重新创建条目视图，不复用convertView
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.guess_bet_item, null);
            holder.betName = (TextView) convertView.findViewById(R.id.bet_btn);
            holder.betScale = (TextView) convertView.findViewById(R.id.bet_scale);
            holder.betOption = (FrameLayout) convertView.findViewById(R.id.bet_option);
            holder.isWin = (ImageView) convertView.findViewById(R.id.is_win);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GuessListBean.GuessDetailBean.BetListBean.OptionsBean bean = options.get(position);
        LinearLayout.LayoutParams masParams = null;
        int selector = 0;
        if (TYPE_1 == type) {
            // Two per row alternates backgrounds: positions 0, 2, 4 get the left drawable and 1,
            // 3, 5 get the right one.
            selector = position % 2 == 0 ? R.drawable.guess_left_selector : R.drawable.guess_right_selector;
            masParams = new LinearLayout.LayoutParams(TYPE_1_WIDTH, TYPE_1_HIGHT);
        } else {
            // Three per row cycles on position mod 3: for example, positions 0 and 3 get left, 1
            // and 4 get mid, and 2 and 5 get right.
            selector = position % 3 == 0 ? R.drawable.guess_left_selector : position % 3 == 1 ? R.drawable.guess_mid_selector : R.drawable.guess_right_selector;
            masParams = new LinearLayout.LayoutParams(TYPE_2_WIDTH, TYPE_2_HIGHT);
        }
        // END, ENDING and CLOESED replace the positional background with the unused drawable.
        // ON_GUESSING and any unlisted status keep the positional one.
        switch (status) {
            case GuessListAdpater.ON_GUESSING:
                break;
            case GuessListAdpater.END:
                selector = R.drawable.guess_unused_selector;
                break;
            case GuessListAdpater.ENDING:
                selector = R.drawable.guess_unused_selector;
                break;
            case GuessListAdpater.CLOESED:
                selector = R.drawable.guess_unused_selector;
                break;
        }
        if (bean.getIs_win() == WIN) {
            holder.isWin.setVisibility(View.VISIBLE);
        } else {
            holder.isWin.setVisibility(View.GONE);
        }
        holder.betName.setBackgroundResource(selector);
        holder.betOption.setLayoutParams(masParams);
        String scaleStr = "赔率 " + bean.getRate();
        SpannableStringBuilder scaleStyle = new SpannableStringBuilder(scaleStr);
        // The first two characters, the label, get colour t_1, and the rest, the space and the
        // rate, get t_3. The end index 2 assumes that label stays two characters long.
        scaleStyle.setSpan(new ForegroundColorSpan(ThemeUtil.getTextColor(mContext, R.attr.t_1)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scaleStyle.setSpan(new ForegroundColorSpan(ThemeUtil.getTextColor(mContext, R.attr.t_3)), 2, scaleStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.betScale.setText(scaleStyle);
        holder.betName.setText(bean.getName());
        // The option is stored on the button so the click handler reads back the option of the
        // view that was tapped.
        holder.betName.setTag(bean);
        holder.betName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Only CLOESED and END are blocked here; a bet in ENDING still goes on to the
                    // login check and the listener.
                    if (GuessListAdpater.CLOESED == status
                            || GuessListAdpater.END == status) {
                        ToastUtil.showToast(mContext, "该竞猜已封盘，您可以参加其他竞猜哦！");
                        return;
                    }
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        // Casting mContext to Activity needs an Activity context; any exception
                        // here, or a missing listener below, ends in the catch block and nothing
                        // else happens.
                        AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext, 0, null);
                        return;
                    }
                    GuessListBean.GuessDetailBean.BetListBean.OptionsBean tag = (GuessListBean.GuessDetailBean.BetListBean.OptionsBean) v.getTag();
                    betListener.goToBet(tag);
                } catch (Exception e) {
                    LogTool.e("");
                }
            }

        });
        return convertView;
    }

    public void setBetListBean(GuessListBean.GuessDetailBean.BetListBean betListBean) {
        this.betListBean = betListBean;
    }

    class ViewHolder {
        TextView betName;
        TextView betScale;
        FrameLayout betOption;
        ImageView isWin;
    }

    /**
     * Implemented by the owner to open the betting flow for the tapped option.
     */
    public interface BetListener {
        void goToBet(GuessListBean.GuessDetailBean.BetListBean.OptionsBean tag);
    }
}
