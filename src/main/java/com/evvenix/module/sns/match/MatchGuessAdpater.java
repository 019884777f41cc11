/*
 * Adapter for a guess group's rows. The kind of each row is taken from marker titles in the data
 * list: header, footer or an ordinary bet. A bet row builds a grid of options whose click opens
 * the payment popup with a filled GuessBetDataBean. Its explain icon opens a dialog, and its
 * status text may run a countdown. Countdown timers are stored as tags on the status TextView, and
 * each bind cancels the old one before starting a new one. Header and bet rows read dataBean when
 * they are bound, so setDataBean should come before addAll, which is the call that triggers a
 * refresh.
 */
package com.evvenix.module.sns.match;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.module.guess.bean.GuessBetDataBean;
import com.evvenix.module.guess.bean.GuessGroupInfoBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.adapter.GuessBetAdapter;
import com.evvenix.module.guess.ui.fragment.GuessPayPopWindow;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.LogTool;

import java.util.ArrayList;
import java.util.List;

public class MatchGuessAdpater extends RecyclerView.Adapter {


    /**
     * Status codes compared with BetListBean.getStatus(). Any other value falls to the default
     * branch in setGuessStatus.
     */
    public static final int ON_GUESSING = 0;
    public static final int END = 2;
    public static final int ENDING = 3;
    public static final int CLOESED = 5;


    private Context mContext;
    /**
     * Starts as an empty bean so that binding before setDataBean does not hit null.
     */
    private GuessGroupInfoBean.DataBean dataBean = new GuessGroupInfoBean.DataBean();
    private List<GuessGroupInfoBean.DataBean.BetListBean> betListBeen = new ArrayList<>();

    public MatchGuessAdpater(Context context) {
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        return betListBeen.size();
    }

    /**
     * Does not notify the view. A following addAll or an explicit notify is needed before the list
     * redraws.
     */
    public void clear() {
        betListBeen.clear();
    }

    /**
     * Appends to the existing rows and redraws the whole list. A null list throws from
     * ArrayList.addAll.
     */
    public void addAll(List<GuessGroupInfoBean.DataBean.BetListBean> list) {
        betListBeen.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * No notify here, so the new group data shows only on the next bind.
     */
    public void setDataBean(GuessGroupInfoBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and ordinary rows get their own layouts. Every other type inflates the commit
        // layout.
        if (HEADER_TYPE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guess_list_item, parent, false);
            holder = new HeaderItemViewHolder(view);
        } else if (COMMON_TYPE == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_guess_item_view, parent, false);
            holder = new ItemsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.match_commit_layout, parent, false);
            holder = new ItemsViewHolder(view);
        }
        return holder;
    }


    /**
     * 是否存在尾部
     */
    private boolean hasFooter;

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public final static int HEADER_TYPE = 1; // 头部
    public final static int FOOTER_TYPE = 2; // 尾部
    public final static int COMMON_TYPE = 3; // 普通


    @Override
    public int getItemViewType(int position) {
        int viewType;
        GuessGroupInfoBean.DataBean.BetListBean betListBean = betListBeen.get(position);
        // equals on the literal handles a null title, which counts as an ordinary row.
        if ("zhangyoubao_header".equals(betListBean.getTitle())) {
            viewType = HEADER_TYPE;
        } else if ("zhangyoubao_footer".equals(betListBean.getTitle())) {
            viewType = FOOTER_TYPE;
        } else {
            viewType = COMMON_TYPE;
        }
        return viewType;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the data for this position rather than taken from the
        // holder.
        int viewType = getItemViewType(position);

        if (COMMON_TYPE == viewType) {
            final ItemsViewHolder viewHolder = (ItemsViewHolder) holder;
            if (position < betListBeen.size()) {
                final GuessGroupInfoBean.DataBean.BetListBean itemData = betListBeen.get(position);
                final List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> optionsBean = itemData.getOptions();
                GuessBetAdapter guessBetAdapter = new GuessBetAdapter(optionsBean, mContext);
                guessBetAdapter.setStatus(itemData.getStatus());
                // Two or four options use 2 columns and adapter type 1, so 4 options form a 2x2
                // grid. Every other count, including null, 1 or 3, uses 3 columns and type 2.
                if (optionsBean != null && (optionsBean.size() == 2 || optionsBean.size() == 4)) {
                    viewHolder.gridView.setNumColumns(2);
                    guessBetAdapter.setType(1);
                } else {
                    viewHolder.gridView.setNumColumns(3);
                    guessBetAdapter.setType(2);
                }
                // These values are captured at bind time, so a bet click sends the row and group
                // data as they were at the last bind.
                final String guessesName = dataBean.getName();
                final String guessNameStr = itemData.getTitle();
                viewHolder.gridView.setAdapter(guessBetAdapter);
                final int type = itemData.getRate_type();
                final String betId = "" + itemData.getBet_info_id();
                final int betScoreDefault = itemData.getBet_score_default();
                final List scoreOptions = itemData.getBet_score_options();
                final int relateType = dataBean.getRelated_type();
                guessBetAdapter.setBetListener(new GuessBetAdapter.BetListener() {

                    @Override
                    public void goToBet(GuessListBean.GuessDetailBean.BetListBean.OptionsBean betBean) {
                        // The analytics event is recorded before the bet data is built and the
                        // popup is shown.
                        UMengAgent.onEventMap(mContext, "b_umtj_guess_entrance", "guess_matchEntrance");
                        GuessBetDataBean guessBetDataBean = new GuessBetDataBean();
                        guessBetDataBean.setBetId(betId);
                        guessBetDataBean.setRelated_type(relateType);
                        guessBetDataBean.setBetOptionId("" + betBean.getBet_option_id());
                        guessBetDataBean.setGuessesName(guessesName);
                        guessBetDataBean.setGuessName(guessNameStr);
                        guessBetDataBean.setBetName(betBean.getName());
                        guessBetDataBean.setScale(betBean.getRate());
                        guessBetDataBean.setBetScoreDefault(betScoreDefault);
                        guessBetDataBean.setScaleType(type);
                        guessBetDataBean.setScoreOptions(scoreOptions);
                        GuessPayPopWindow guessPayPopWindow = new GuessPayPopWindow(mContext, guessBetDataBean);
                        guessPayPopWindow.setFocusable(true);
                        guessPayPopWindow.setBackgroundDrawable(new ColorDrawable());
                        guessPayPopWindow.setOutsideTouchable(true);
                        guessPayPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // The cast requires an Activity context. The popup is placed at offset
                        // (0,0) of the window's decor view.
                        guessPayPopWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    }
                });
                final String content = itemData.getDeclare();
                final String titleStr = itemData.getDeclare_name();
                viewHolder.explain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception, for example when mContext is not a FragmentActivity, is
                        // swallowed, and the tap then does nothing.
                        try {
                            AnzoUiDialog7Fragment anzoUiDialog7Fragment = new AnzoUiDialog7Fragment();
                            anzoUiDialog7Fragment.setContent(content);
                            anzoUiDialog7Fragment.setTitle(titleStr);
                            anzoUiDialog7Fragment.showStyleDialog((FragmentActivity) mContext);
                        } catch (Exception e) {
                        }
                    }
                });
                // Because this cancels any timer on a recycled view, that view does not keep
                // counting down for a row it showed earlier.
                setGuessStatus(itemData, viewHolder.guessStatus);
                viewHolder.joinCount.setText(itemData.getBet_user_count() + "人参与");
                viewHolder.guessName.setText(itemData.getTitle());
            }

        } else if (HEADER_TYPE == viewType) {
            HeaderItemViewHolder headerItemViewHolder = (HeaderItemViewHolder) holder;
            headerItemViewHolder.name.setText(dataBean.getName());
            // related_type 0 shows the game icon. Any other value shows the topic icon.
            if (dataBean.getRelated_type() == 0) {
                headerItemViewHolder.guessessIcon.setImageResource(R.drawable.icon_game);
            } else {
                headerItemViewHolder.guessessIcon.setImageResource(R.drawable.icon_topic);
            }
        } else if (FOOTER_TYPE == viewType) {

            try {

                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            } catch (Exception e) {
                LogTool.e("");
            }

        }
    }

    public static class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private ImageView guessessIcon;


        public HeaderItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.guesses_name);
            guessessIcon = (ImageView) itemView.findViewById(R.id.guesses_icon);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout commitView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            commitView = (LinearLayout) itemView.findViewById(R.id.match_commit_view);

        }

    }

    public static class ItemsViewHolder extends RecyclerView.ViewHolder {
        private NoScrollGridView gridView;
        private ImageView explain;
        private TextView guessName;
        private TextView guessStatus, joinCount;

        public ItemsViewHolder(View itemView) {
            super(itemView);
            guessName = (TextView) itemView.findViewById(R.id.guess_name);
            guessStatus = (TextView) itemView.findViewById(R.id.guess_status);
            joinCount = (TextView) itemView.findViewById(R.id.join_count);
            explain = (ImageView) itemView.findViewById(R.id.explain);
            gridView = (NoScrollGridView) itemView.findViewById(R.id.bet_list);

        }

    }


    public void setGuessStatus(GuessGroupInfoBean.DataBean.BetListBean itemData, TextView itemTextView) {

        int status = itemData.getStatus();
        // The old timer is cancelled before the switch, so it stops even when the new status is
        // not ON_GUESSING.
        cancelCountDown(itemTextView);
        int colorAttrId = com.evvenix.module.guess.R.attr.t_1;
        // Only ON_GUESSING changes the color to t_7. Other statuses keep t_1. For a status outside
        // these cases the text is not set here.
        switch (status) {
            case ON_GUESSING:
                colorAttrId = com.evvenix.module.guess.R.attr.t_7;
                startCountDown(itemTextView, itemData);
                break;
            case END:
                itemTextView.setText("已结算");
                break;
            case ENDING:
                itemTextView.setText("结算中");
                break;
            case CLOESED:
                itemTextView.setText("已封盘");
                break;
            default:
                break;
        }
        ThemeUtil.setTextColor(colorAttrId, itemTextView);
    }

    public static void startCountDown(final TextView itemTextView, final GuessGroupInfoBean.DataBean.BetListBean itemData) {
        long time = itemData.getBet_left_time();
        // The left time is in seconds. A new timer starts on every bind; the previous timer kept
        // on the view is cancelled first.
        cancelCountDown(itemTextView);
        // The interval is 1000 ms. For 90 seconds left, the first tick reports about 89999 ms, and
        // integer division shows 00:01:29. A left time of 0 or less ends right away and shows the
        // closed text.
        CountDownTimer timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                itemTextView.setText("距离封盘 " + timeParse(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Marked CLOESED, so later binds show the closed text.
                itemData.setStatus(CLOESED);
                itemTextView.setText("已封盘");
            }
        };
        // Keyed by a resource id so this tag does not clash with the view's plain setTag value.
        itemTextView.setTag(R.id.guess_status, timer);
        timer.start();

    }

    private static void cancelCountDown(TextView itemTextView) {
        Object tag = itemTextView.getTag(R.id.guess_status);
        // The instanceof check also covers an empty tag. Clearing the tag afterwards prevents a
        // second cancel of the same timer.
        if (tag instanceof CountDownTimer) {
            ((CountDownTimer) tag).cancel();
            itemTextView.setTag(R.id.guess_status, null);
        }
    }

    /**
     * Formats seconds as zero-padded hh:mm:ss. Hours are not capped: 3725 gives 1 hour, remainder
     * 125 gives 2 minutes and 5 seconds, so "01:02:05". 360000 gives "100:00:00".
     */
    public static String timeParse(long duration) {
        String time = "";
        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        long second = duration % 3600 % 60;

        if (hour < 10) {
            time += "0" + hour + ":";
        } else {
            time += hour + ":";
        }

        if (minute < 10) {
            time += "0" + minute + ":";
        } else {
            time += minute + ":";
        }

        if (second < 10) {
            time += "0" + second;
        } else {
            time += second;
        }
        return time;
    }

}
