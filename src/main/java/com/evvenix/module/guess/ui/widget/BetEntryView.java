/*
 * Shows a two-option bet panel: totals, rates, entry buttons, a status line and a red/blue bar
 * whose widths follow each option's total. initView inflates the layout and must run before any
 * data method, because those write to the views it looks up. initData either asks GuessDao for the
 * bet info (request 100, answered through onSuccess or onError) or takes a bean directly, and both
 * paths end in setBetEntryInfo, which fills the texts, sets mLoadStatus and may start a countdown.
 * A Timer posts a message every second to mHandler, which counts mCountDown down, shows it in the
 * status line and at zero marks the bet closed and calls CountDownListener.onFinish. Entry clicks
 * check login and mLoadStatus before opening the bet page, and onDestroy stops the timer.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.BetInfoBean.BetOptionBean;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 统一的竞猜入口类
 * <p/>
 * 可以根据 业务类型和业务id 获取 竞猜列表,或直接显示竞猜内容
 */

public class BetEntryView extends LinearLayout implements IRequestStatusListener {
    /**
     * What the timer task posts; mHandler acts only on this code.
     */
    private static final int MSG_UPDATE_TIME = 0x10;
    private TextView mBetTotalOne;
    private TextView mBetTotalTwo;
    private TextView mBetRateOne;
    private TextView mBetRateTwo;
    private TextView mBetEntryOne;
    private TextView mBetEntryTwo;
    private View mRedBar;
    private View mBlueBar;
    private View mContainerView;
    private TextView mBetStatusText;
    private View mBetLayout;
    private View mEmptyView;
    private GuessDao mGuessDao;
    private BetInfoBean.BetInfoMasterBean mBetInfoBean;
    /**
     * Used for toasts and page navigation; set to null by onDestroy.
     */
    private Activity mActivity;
    protected Timer mTimer;
    protected CountDownListener mCountDownListener;
    /**
     * Seconds left until the bet closes, parsed from bet_countdown_time and lowered by one on each
     * tick.
     */
    protected long mCountDown;
    private EventListener mEventListener;

    private Context mContext;

    /**
     * Starts as LOADING, so a click before any data shows the not-yet-loaded toast.
     */
    private LoadStatus mLoadStatus = LoadStatus.LOADING;

    public BetEntryView(Context context) {
        super(context);
        mContext = context;
    }

    public BetEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BetEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setmEventListener(EventListener listener) {
        this.mEventListener = listener;
    }

    public void initView(int layoutId) {
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with no parent, so the layout root's own width and height attributes are
        // dropped and addView gives it default LinearLayout params.
        mContainerView = LayoutInflater.from(mContext).inflate(layoutId, null);

        mBetTotalOne = (TextView) mContainerView.findViewById(R.id.bet_total_one);
        mBetTotalTwo = (TextView) mContainerView.findViewById(R.id.bet_total_two);
        mBetRateOne = (TextView) mContainerView.findViewById(R.id.bet_rate_one);
        mBetRateTwo = (TextView) mContainerView.findViewById(R.id.bet_rate_two);
        mRedBar = mContainerView.findViewById(R.id.redbar);
        mBlueBar = mContainerView.findViewById(R.id.bluebar);
        mBetLayout = mContainerView.findViewById(R.id.entry_layout);
        mBetEntryOne = (TextView) mContainerView.findViewById(R.id.bet_entry_one);
        mBetEntryTwo = (TextView) mContainerView.findViewById(R.id.bet_entry_two);
        mBetStatusText = (TextView) mContainerView.findViewById(R.id.bet_status_tv);
        mBetEntryOne.setOnClickListener(mClickListener);
        mBetEntryTwo.setOnClickListener(mClickListener);

        addView(mContainerView);

        mEmptyView = new View(mContext);
        // The spacer shown when the panel is hidden is 20 pixels tall, not 20 dp.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 20);
        mEmptyView.setLayoutParams(layoutParams);
        mEmptyView.setVisibility(View.GONE);
        addView(mEmptyView);

    }

    /**
     * GuessDao is created and registered once and reused by later calls; the id 100 given here is
     * the one onSuccess matches.
     */
    public void initData(Activity activity, String bizType, String bizId) {
        mActivity = activity;
        if (mGuessDao == null) {
            mGuessDao = new GuessDao(mContext);
            mGuessDao.setListener(this);
        }

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[relatedType]", bizType);
        param.put("params[relatedId]", bizId);
        mGuessDao.getBetInfo(param, 100);
    }

    public void initData(Activity activity, BetInfoBean.BetInfoMasterBean betInfoBean) {
        mActivity = activity;
        setBetEntryInfo(betInfoBean);

    }

    public void setListener(CountDownListener listener) {
        mCountDownListener = listener;
    }

    /**
     * Both entry buttons follow the single flag.
     */
    public void showBetEntry(boolean entryOne) {
        mBetEntryOne.setVisibility(entryOne ? View.VISIBLE : View.GONE);
        mBetEntryTwo.setVisibility(entryOne ? View.VISIBLE : View.GONE);

    }

    /**
     * The panel and the spacer take turns: exactly one of them is visible.
     */
    public void setBetEntryVisible(Boolean visible) {
        mContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        mEmptyView.setVisibility(!visible ? View.VISIBLE : View.GONE);

        if (mEventListener != null) {
            mEventListener.onBetVisiable(visible);
        }
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mActivity = null;
    }

    /**
     * Checks run in order: login, then the loading, no-data and failed toasts, then the closed
     * toast for bet_status "0", and only then is the bet page opened with option 0 for the first
     * button and 1 for the second.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                //跳转到登录页面

                AppEngine.getInstance().getGuessHelper().gotoExternalPage(mActivity, 0, null);

            } else if (mLoadStatus == LoadStatus.LOADING) {
                ToastUtil.showToast(mActivity, "本场比赛竞猜还未加载成功哦～");
            } else if (mLoadStatus == LoadStatus.NO_DATA) {
                ToastUtil.showToast(mActivity, "本场比赛竞猜还未开盘哦～");
            } else if (mLoadStatus == LoadStatus.FAILED) {
                ToastUtil.showToast(mActivity, "本场比赛竞猜加载失败,刷新试试～");
            } else if (mLoadStatus == LoadStatus.SUCCESS && mBetInfoBean != null && "0".equals(mBetInfoBean.getBet_status())) {
                ToastUtil.showToast(mActivity, "本场比赛竞猜已封盘哦～");

            } else if (mBetInfoBean != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_bet_info", JSON.toJSONString(mBetInfoBean, SerializerFeature.BrowserCompatible));
                bundle.putInt("extra_bet_option", v == mBetEntryOne ? 0 : 1);
                AppEngine.getInstance().getGuessHelper().gotoPage(mActivity, 0, bundle);

            }
        }
    };

    @Override
    public void onSuccess(int requestId, BaseBean bean) {
        // A null bean hides the panel and marks it NO_DATA for any request id.
        if (bean == null) {
            mLoadStatus = LoadStatus.NO_DATA;
            setBetEntryVisible(false);
            return;
        }
        switch (requestId) {
            case 100: {
                final BetInfoBean info = (BetInfoBean) bean;
                // A null getData result takes the not-opened branch in setBetEntryInfo.
                setBetEntryInfo(info != null ? info.getData() : null);

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestId) {

    }

    /**
     * Only the status and text change: the panel stays visible, and the totals, rates and bars
     * keep their earlier values.
     */
    @Override
    public void onError(VolleyError error, int requestId) {
        mLoadStatus = LoadStatus.FAILED;
        mBetStatusText.setText("加载失败");
        mBetInfoBean = null;
    }

    private void countDownFinish() {
        if (mBetInfoBean != null) {
            // Setting bet_status to "0" makes later clicks show the closed toast instead of
            // opening the bet page.
            mBetInfoBean.setBet_status("0");
        }
        mBetStatusText.setText("竞猜已封盘");
        // 5 dp is converted to pixels for the current screen density before it is used as padding.
        int paddingValue = UiUtils.dip2px(mContext, 5);
        mBetLayout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
    }


    public void setBetEntryInfo(BetInfoBean.BetInfoMasterBean betInfoBean) {
        mBetInfoBean = betInfoBean;

        BetOptionBean optionLeft = null;
        BetOptionBean optionRight = null;

        // A null bean or status "0" leaves the panel's visibility as it was and only marks it
        // NO_DATA.
        if ((mBetInfoBean != null) && !"0".equals(mBetInfoBean.getStatus())) {

            mLoadStatus = LoadStatus.SUCCESS;
            setBetEntryVisible(true);

            ArrayList<BetOptionBean> options = mBetInfoBean.getOptions();
            if (options != null) {

                // Only the first two options are used; with one option, the right-hand views keep
                // whatever they showed before.
                optionLeft = options.size() > 0 ? options.get(0) : null;
                optionRight = options.size() > 1 ? options.get(1) : null;
            }

            if (optionLeft != null) {
                mBetTotalOne.setText(optionLeft.getBet_score_total());
                // A rate of exactly "0" is shown as "0.0"; any other text is shown unchanged.
                mBetRateOne.setText("0".equals(optionLeft.getRate()) ? "0.0" : optionLeft.getRate());
                mBetEntryOne.setText(getEntryText(optionLeft));
            }
            if (optionRight != null) {
                mBetTotalTwo.setText(optionRight.getBet_score_total());
                mBetRateTwo.setText("0".equals(optionRight.getRate()) ? "0.0" : optionRight.getRate());
                mBetEntryTwo.setText(getEntryText(optionRight));
            }

            if ("1".equals(mBetInfoBean.getStatus())) {
                final String bet_status = mBetInfoBean.getBet_status();
                if ("1".equals(bet_status)) {

                    String countdown = mBetInfoBean.getBet_countdown_time();
                    // Here mLoadStatus stays SUCCESS, so the entry buttons still open the bet
                    // page.
                    if (TextUtils.isEmpty(countdown) || "0".equals(countdown)) {
                        mBetStatusText.setText("未开盘");
                    } else {
                        // Must run before the text below, because it is what sets mCountDown; with
                        // "3725" the status reads 01:02:05.
                        initCountDownInfo();

                        mBetStatusText.setText("距离封盘  " + secToTime(mCountDown));
                    }

                } else if ("0".equals(bet_status)) {

                    mBetStatusText.setText("竞猜已封盘");

                }
            } else {
                mBetStatusText.setText("未开盘");
                // Any status other than "0" or "1" shows the panel with data but blocks clicks
                // with the not-opened toast.
                mLoadStatus = LoadStatus.NO_DATA;
            }

            // Runs for every non-"0" status, including the NO_DATA case just above.
            updateBars(optionLeft, optionRight);
        } else {
            mBetStatusText.setText("未开盘");
            mLoadStatus = LoadStatus.NO_DATA;
        }
    }

    /**
     * With bet_status "1" an option the user has already bet on shows "追加", with "0" it shows
     * "已投注", and in all other cases it shows "投注"; mBetInfoBean must be non-null, which
     * setBetEntryInfo checks before calling this.
     */
    private String getEntryText(BetOptionBean option) {
        String entryText = "投注";
        String status = mBetInfoBean.getBet_status();
        if ("1".equals(status)) {
            String bet_score = option.getBet_score();
            if (bet_score != null && !"0".equals(bet_score)) {
                entryText = "追加";
            }

        } else if ("0".equals(status)) {

            String bet_score = option.getBet_score();
            if (bet_score != null && !"0".equals(bet_score)) {
                entryText = "已投注";
            }

        }

        return entryText;
    }

    /**
     * 初始化倒计时信息
     */
    private void initCountDownInfo() {
        String countDownTime = mBetInfoBean.getBet_countdown_time();
        try {
            if (TextUtils.isEmpty(countDownTime)) {
                mCountDown = 0;
            } else {
                // If the text does not parse, the exception is swallowed and mCountDown keeps its
                // earlier value.
                mCountDown = Long.valueOf(countDownTime);
            }
        } catch (Exception e) {
        }

        if (mCountDown > 0) {
            // Cancelling the old timer first keeps a single timer ticking when data is set again.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }

            mTimer = new Timer();
            // The first run has zero delay, so the count drops one second right away: 10 becomes 9
            // at once.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread, so it only posts a message; the
                    // view is updated in mHandler.
                    mHandler.obtainMessage(MSG_UPDATE_TIME).sendToTarget();
                }
            }, 0, 1000);
        }
    }

    private void updateBars(BetOptionBean optionLeft, BetOptionBean optionRight) {
        if (optionLeft != null && optionRight != null) {
            try {
                LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                // Math.max keeps each weight at least 1, so a zero total still shows a sliver:
                // totals "0" and "300" give weights 1 and 300. A total that is not an integer
                // throws, and the catch leaves both bars as they were.
                layoutParams.weight = Math.max(1, Integer.valueOf(optionLeft.getBet_score_total()));
                mRedBar.setLayoutParams(layoutParams);

                LayoutParams layoutParams1 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
                layoutParams1.weight = Math.max(1, Integer.valueOf(optionRight.getBet_score_total()));
                mBlueBar.setLayoutParams(layoutParams1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Created along with the view, so it uses the looper of the thread that builds the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 更新UI
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    mCountDown--;
                    if (mCountDown <= 0) {
                        mCountDown = 0;
                        // The tick is clamped at 0, then the timer is stopped and the closed state
                        // applied. mTimer may already be null here, since onDestroy sets it to
                        // null while a message can still be queued.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        countDownFinish();
                        if (mCountDownListener != null) {
                            mCountDownListener.onFinish();
                        }
                    }

                    // Also runs after the finish step, so the status line shows 00:00:00 in place
                    // of the closed text set by countDownFinish.
                    mBetStatusText.setText("距离封盘  " + BetEntryView.secToTime(mCountDown));

                    break;
                default:
                    break;
            }
        }
    };

    //将秒数格式化为 时:分:秒
    public static String secToTime(long time) {
        // Example: 3725 gives 62 minutes, which is 60 or more, so hour 1, minute 2 and second 3725
        // − 3600 − 120 = 5, and the result is "01:02:05"; 125 gives "00:02:05", and hours of 100
        // or more print with extra digits.
        String timeStr = null;
        long hour = 0;
        long minute = 0;
        long second = 0;
        if (time <= 0) {
            return "00:00:00";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(long i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero; negative numbers and numbers of 10 or more print
        // unchanged.
        if (i >= 0 && i < 10) {
            retStr = "0" + Long.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }


    //=======================================================================内部类==================

    private enum LoadStatus {
        /**
         * Decides which toast, if any, an entry click shows before the bet page can open.
         */
        LOADING,
        FAILED,
        SUCCESS,
        NO_DATA,
    }


    /**
     * 倒计时监听器
     */

    public interface CountDownListener {

        /**
         * Only onFinish is called by this class.
         */
        void onStart();

        void onFinish();
    }

    public interface EventListener {

        /**
         * Receives the same flag that setBetEntryVisible applies.
         */
        void onBetVisiable(Boolean visiable);
    }
}
