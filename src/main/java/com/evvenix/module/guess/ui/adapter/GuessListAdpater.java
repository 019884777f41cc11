/*
 * Drives a RecyclerView of guesses with sticky date headers: TYPE_1 rows show a guesses title with
 * a game or topic icon, and other rows show one bet with its options in a nested GuessBetAdapter
 * grid. Tapping an open option fills a GuessBetDataBean from the bound row and opens a
 * GuessPayPopWindow over the activity. Each bet row's status view gets text and colour from the
 * bet status, and an ON_GUESSING bet runs a one-second CountDownTimer. Timers are keyed by status
 * view so a rebind cancels the old one, while close times are keyed by bean instance so a rebind
 * keeps counting toward the same moment. When a countdown ends the bet becomes closed and the list
 * refreshes, but only if setRecyclerView was given a view that is idle. Header ids group rows by
 * the day of their end_time through headerMap. cancelAllTimers stops every running timer.
 */
package com.evvenix.module.guess.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.DefineGuessListBean;
import com.evvenix.module.guess.bean.GuessBetDataBean;
import com.evvenix.module.guess.bean.GuessListBean;
import com.evvenix.module.guess.ui.fragment.GuessPayPopWindow;
import com.evvenix.module.guess.ui.widget.RecyclerViewPullToRefresh.HeaderViewRecyclerView;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.AnimalsAdapter;
import com.evvenix.module.guess.ui.widget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.evvenix.module.guess.util.ThemeUtil;
import com.evvenix.support.component.util.DateUtils;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GuessListAdpater extends AnimalsAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds read from DefineGuessListBean.getViewType.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    /**
     * Bet status codes, also read by GuessBetAdapter to grey out options and block clicks.
     */
    public static final int ON_GUESSING = 0;//竞猜中
    public static final int CLOESED = 5;//已封盘
    public static final int END = 2;//已结束
    public static final int ENDING = 3;//结算中
    /**
     * Maps a day key, the date string plus the week string, to the end_time of the first row
     * looked up for that day, stored as a string. It is used as the shared header id for the day.
     */
    private Map<String, String> headerMap = new HashMap<>();
    private Context mContext;
    /**
     * Used only by canRefresh to decide whether a finished countdown may call
     * notifyDataSetChanged.
     */
    private HeaderViewRecyclerView recyclerView;

    public GuessListAdpater(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only TYPE_1 inflates the title row; every other view type, including the fallback from
        // getItemViewType, gets the bet row holder.
        if (TYPE_1 == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guess_list_item, parent, false);
            holder = new ItemsOneViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.guess_item, parent, false);
            holder = new ItemsTwoViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Types other than 1 and 2 fall back to the parent adapter's view type, which
        // onCreateViewHolder treats as a bet row.
        switch (getItem(position).getViewType()) {
            case TYPE_1:
                return TYPE_1;
            case TYPE_2:
                return TYPE_2;
            default:
                return super.getItemViewType(position);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DefineGuessListBean item = getItem(position);
        if (holder instanceof ItemsOneViewHolder) {
            ItemsOneViewHolder holder1 = (ItemsOneViewHolder) holder;
            holder1.guessesName.setText(item.getName());
            // related_type 0 shows the game icon; every other value shows the topic icon.
            if (item.getRelated_type() == 0) {
                holder1.guessesIcon.setImageResource(R.drawable.icon_game);
            } else {
                holder1.guessesIcon.setImageResource(R.drawable.icon_topic);
            }
        } else if (holder instanceof ItemsTwoViewHolder) {
            ItemsTwoViewHolder holder2 = (ItemsTwoViewHolder) holder;
            GuessListBean.GuessDetailBean.BetListBean betListBean = item.getBetListBean();
            final List<GuessListBean.GuessDetailBean.BetListBean.OptionsBean> options = betListBean.getOptions();
            holder2.guessName.setText(betListBean.getTitle());
            // A fresh grid adapter is made on every bind, so no option state or listener carries
            // over when a holder is reused for another bet.
            GuessBetAdapter betAdapter = new GuessBetAdapter(options, mContext);
            betAdapter.setStatus(betListBean.getStatus());
            // Two or four options use two columns with TYPE_1 sizing. Any other count, such as 3
            // or 5, or a null list, uses three columns with TYPE_2 sizing; a null list shows no
            // buttons.
            if (options != null && (options.size() == 2 || options.size() == 4)) {
                holder2.gridView.setNumColumns(2);
                betAdapter.setType(TYPE_1);
            } else {
                holder2.gridView.setNumColumns(3);
                betAdapter.setType(TYPE_2);
            }
            //要传去付款窗口的数据
            final String guessesName = item.getName();
            final String guessNameStr = betListBean.getTitle();
            holder2.gridView.setAdapter(betAdapter);
            // These values are copied into finals so the listener, which runs later on a click,
            // uses the data of the bet bound here.
            final int type = betListBean.getRate_type();
            final String betId = "" + betListBean.getBet_info_id();
            final int betScoreDefault = betListBean.getBet_score_default();
            final List<Integer> scoreOptions = betListBean.getBet_score_options();
            final int relateType = item.getRelated_type();
            betAdapter.setBetListener(new GuessBetAdapter.BetListener() {
                @Override
                public void goToBet(GuessListBean.GuessDetailBean.BetListBean.OptionsBean tag) {
                    //玩法选择埋点
                    UMengAgent.onEventMap(mContext, "b_umtj_guess_entrance", "guess_mainEntrance");
                    GuessBetDataBean guessBetDataBean = new GuessBetDataBean();
                    guessBetDataBean.setBetId(betId);
                    guessBetDataBean.setRelated_type(relateType);
                    guessBetDataBean.setBetOptionId("" + tag.getBet_option_id());
                    guessBetDataBean.setGuessesName(guessesName);
                    guessBetDataBean.setGuessName(guessNameStr);
                    guessBetDataBean.setBetName(tag.getName());
                    guessBetDataBean.setScale(tag.getRate());
                    guessBetDataBean.setBetScoreDefault(betScoreDefault);
                    guessBetDataBean.setScaleType(type);
                    guessBetDataBean.setScoreOptions(scoreOptions);
                    // Bet-level fields come from this row and option-level fields (option id,
                    // name, rate) from the tapped option.
                    GuessPayPopWindow guessPayPopWindow = new GuessPayPopWindow(mContext, guessBetDataBean);
                    guessPayPopWindow.setFocusable(true);
                    // With a background drawable set and outside touch enabled, a tap outside the
                    // window dismisses it, and focusable lets its input receive the keyboard.
                    guessPayPopWindow.setBackgroundDrawable(new ColorDrawable());
                    guessPayPopWindow.setOutsideTouchable(true);
                    guessPayPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    // Shown at the top-left of the activity's decor view, so mContext must be an
                    // Activity or this cast throws.
                    guessPayPopWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }
            });

            final String content = betListBean.getDeclare();
            final String titleStr = betListBean.getDeclare_name();
            // The explain icon opens a dialog with the bet's declare text and title. Any exception
            // while showing it, such as a context that is not a FragmentActivity, is ignored.
            holder2.explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AnzoUiDialog7Fragment fragment = new AnzoUiDialog7Fragment();
                        fragment.setContent(content);
                        fragment.setTitle(titleStr);
                        fragment.showStyleDialog((FragmentActivity) mContext);
                    } catch (Exception e) {
                    }
                }
            });
            // Sets the status text and colour, and starts a countdown for an open bet.
            setGuessStatus(betListBean, holder2.guessStatus);
            holder2.joinCount.setText(betListBean.getBet_user_count() + "人参与");

        }

    }


    /**
     * 根据竞猜状态设置状态文字和颜色，竞猜中时开始倒计时
     */
    public void setGuessStatus(final GuessListBean.GuessDetailBean.BetListBean tagList, TextView statusView) {
        // The status view may have been bound to another bet before, so its old timer is cancelled
        // first. Otherwise that timer would keep writing the other bet's text into this view.
        CountDownTimer countDownTimer = map.get(statusView);
        if (null != countDownTimer) countDownTimer.cancel();
        // A status outside the four listed cases keeps colour t_1 and leaves the text as it was.
        int color = R.attr.t_1;
        switch (tagList.getStatus()) {
            case ON_GUESSING:
                color = R.attr.t_7;
                startCountDown(statusView, tagList);
                break;
            case END:
                color = R.attr.t_1;
                statusView.setText("已结算");
                break;
            case ENDING:
                color = R.attr.t_1;
                statusView.setText("结算中");
                break;
            case CLOESED:
                color = R.attr.t_1;
                statusView.setText("已封盘");
                break;
        }
        ThemeUtil.setTextColor(color, statusView);

    }


    /**
     * One timer per status view; putting a new timer for the same view replaces the entry for the
     * cancelled one.
     */
    private Map<View, CountDownTimer> map = new HashMap<>();
    /**
     * Close time of each bet, taken from bet_left_time on its first bind, so later binds continue
     * the same countdown.
     */
    private Map<GuessListBean.GuessDetailBean.BetListBean, Long> closeAtMap = new IdentityHashMap<>();

    public void startCountDown(final TextView guessesTime, final GuessListBean.GuessDetailBean.BetListBean item) {
        // The close time is fixed on the first bind of this bean instance. For example,
        // bet_left_time 90 first bound at elapsed 10,000 ms gives closeAt 100,000. A rebind at
        // 40,000 then counts down 60,000 ms instead of restarting at 90 s. A new bean instance,
        // for example after a reload, starts again from its own bet_left_time.
        Long closeAt = closeAtMap.get(item);
        if (closeAt == null) {
            closeAt = SystemClock.elapsedRealtime() + item.getBet_left_time() * 1000L;
            closeAtMap.put(item, closeAt);
        }
        // Once the close time has passed this is zero or negative, and CountDownTimer then
        // finishes as soon as it is started.
        long countDownMs = closeAt - SystemClock.elapsedRealtime();
        CountDownTimer countDownTimer = new CountDownTimer(countDownMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are cut down to whole seconds. For example, 3,725,400 ms
                // becomes 3725 s and shows as 01:02:05.
                guessesTime.setText("距离封盘 " + timeParse(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Status 5 is CLOESED, so the next bind shows the closed text and greys out this
                // bet's options.
                item.setStatus(5);
                guessesTime.setText("已封盘");
                ThemeUtil.setTextColor(R.attr.t_1, guessesTime);
                // A refresh is skipped while the list scrolls or computes layout. In that case it
                // is tried once more after one second, and if the list is still busy no refresh
                // happens; the status text was already updated above.
                if (canRefresh()) {
                    notifyDataSetChanged();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (canRefresh()) {
                                notifyDataSetChanged();
                            }
                        }
                    }, 1000);
                }
            }
        };
        map.put(guessesTime, countDownTimer);
        countDownTimer.start();
    }

    public void cancelAllTimers() {
        // Every timer is cancelled and the map emptied, but closeAtMap is kept, so close times of
        // beans still held survive a later rebind.
        Iterator<Map.Entry<View, CountDownTimer>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            try {
                Map.Entry<View, CountDownTimer> next = iterator.next();
                CountDownTimer countDownTimer = next.getValue();
                countDownTimer.cancel();
            } catch (Exception e) {

            }
        }
        map.clear();
    }

    /**
     * 设置用于判断能否刷新的RecyclerView
     *
     * @param recyclerView
     */
    public void setRecyclerView(HeaderViewRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean canRefresh() {
        // False when no RecyclerView was set, so in that case a finished countdown never refreshes
        // the list.
        return recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout();
    }

    /**
     * 格式化时间为 时:分:秒
     *
     * @param time 秒数
     * @return 格式化后的时间
     */
    public static String timeParse(long time) {
        String timeStr = "";
        long hour = 0;
        long minute = 0;
        long second = 0;
        // Worked example: 3725 s gives hour 1, minute 2, second 5, shown as 01:02:05. Hours are
        // not wrapped, so 100 hours prints as 100:00:00.
        hour = time / 3600;
        minute = time % 3600 / 60;
        second = time % 3600 % 60;
        if (hour < 10) {
            timeStr = timeStr + "0" + hour + ":";
        } else {
            timeStr = timeStr + hour + ":";
        }
        if (minute < 10) {
            timeStr = timeStr + "0" + minute + ":";
        } else {
            timeStr = timeStr + minute + ":";
        }
        if (second < 10) {
            timeStr = timeStr + "0" + second;
        } else {
            timeStr = timeStr + second;
        }
        return timeStr;
    }


    /**
     * 清空列表数据和表头缓存
     */
    @Override
    public void clear() {
        // The header cache is cleared with the data, so header ids are worked out again from the
        // next rows.
        super.clear();
        headerMap.clear();
        if (null != items)
            items.clear();
    }


    @Override
    public long getHeaderId(int i) {
        try {
            // Out-of-range positions and null rows get header id 0.
            if (getItemCount() <= i) return 0;
            if (getItem(i) == null) return 0;
            DefineGuessListBean defineGuessListBean = getItem(i);
            int endTime = defineGuessListBean.getEnd_time();
            String week = DateUtils.getWeekStr(endTime);
            String date = DateUtils.translateDate(endTime);
            String time = headerMap.get(date + week);
            // The first row looked up for a day stores its own end_time as that day's id; later
            // rows of the same day reuse it and share one header. For example, if 1000 and 5000
            // fall on the same day and 1000 is looked up first, both get id 1000.
            if (TextUtils.isEmpty(time)) {
                time = endTime + "";
                headerMap.put(date + week, time);
            }
            if (defineGuessListBean != null) {
                // The stored string is parsed back to a number; any exception on the way returns
                // 0.
                return Long.valueOf(time);
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_item_layout, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        HeaderViewHolder holder = (HeaderViewHolder) viewholder;
        // The header text is rebuilt from the header id, which is a stored end_time: the date
        // comes from the id and the week string from the id times 1000.
        holder.headerTv.setText(DateUtils.translateDate(getHeaderId(position)) + " " + DateUtils.getWeekStr(getHeaderId(position) * 1000));
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView headerTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerTv = (TextView) itemView.findViewById(R.id.header_tv);

        }
    }

    public static class ItemsOneViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout guessesLayout;
        private TextView guessesName;
        private ImageView guessesIcon;

        public ItemsOneViewHolder(View itemView) {
            super(itemView);
            guessesName = (TextView) itemView.findViewById(R.id.guesses_name);
            guessesIcon = (ImageView) itemView.findViewById(R.id.guesses_icon);

        }
    }

    /**
     * Holds the views of a bet row; gridView shows the options through a GuessBetAdapter set in
     * onBindViewHolder.
     */
    public static class ItemsTwoViewHolder extends RecyclerView.ViewHolder {
        private TextView guessName;
        private NoScrollGridView gridView;
        private TextView joinCount;
        private TextView guessStatus;
        private ImageView explain;

        public ItemsTwoViewHolder(View view) {
            super(view);
            guessName = (TextView) view.findViewById(R.id.guess_name);
            joinCount = (TextView) view.findViewById(R.id.join_count);
            guessStatus = (TextView) view.findViewById(R.id.guess_status);
            explain = (ImageView) view.findViewById(R.id.explain);
            gridView = (NoScrollGridView) view.findViewById(R.id.bet_list);
        }
    }
}
