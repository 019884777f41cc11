/*
 * Shows a full-screen popup where the user picks a gold amount to stake on one bet option,
 * previews the winnings at the option's odds, and submits the bet. Construction inflates the
 * layout, fills labels and the three preset buttons from the bet data, then asks the server for
 * the user's coin balance. The field currentGold is the single shared amount: the preset buttons,
 * the plus and minus controls and typed input all change it, and setPos writes it back into the
 * input so the text watcher recomputes the winnings label. Confirming dismisses the popup before
 * submitting, and both network replies come back through onSuccess or onError, keyed by request
 * code.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetResultBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.GuessBetDataBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class GuessPayPopWindow extends PopupWindow implements View.OnClickListener, IRequestStatusListener {
    private static final String TAG = GuessPayPopWindow.class.getSimpleName();
    /**
     * Request codes passed to GuessDao; onSuccess and onError switch on them to tell the
     * coin-balance reply from the bet-submission reply.
     */
    private static final int REQUEST_COINS = 100001;
    private static final int REQUEST_SUBMIT_BET = 100002;
    private Context mContext;
    private View mPopView;

    private TextView guessesName;
    private TextView guessName;
    private TextView betName;
    private ImageView mMinueIv;
    private RelativeLayout mMinueIvLayout;
    private ImageView mPlusIv;
    private RelativeLayout mPlusIvLayout;
    private EditText mCountEdit;
    private GuessBetDataBean guessBetDataBean;
    private List<String> betOptions;
    private TextView payGainGold;
    private TextView actionBtn;
    private TextView betCountOne;
    private TextView betCountTwo;
    private TextView betCountThree;
    private String oneStr;
    private String twoStr;
    private String threeStr;
    /**
     * Sent as the betType parameter: "0" for the first submission, "1" when the user has accepted
     * an odds change reported by the server.
     */
    private static final String BET_TYPE_ONE = "0";
    private static final String BET_TYPE_TWO = "1";
    private TextView betType;
    /**
     * Step used by the plus and minus controls; initView replaces it with the bet's own default
     * amount when that amount is positive.
     */
    private int defaultChange = 10000; // 加减按钮每次改变的金额
    private ImageView guessesIcon;
    private Handler mUpdateBetSelectHandler;
    private boolean isOprate;
    /**
     * Threshold used by the minus control: any amount below it drops straight to zero rather than
     * being reduced by the step.
     */
    private static final int DEFAULT_CHANGE = 10000;
    private static final int SCALE_TYPE_ZERO = 0;
    private static final int SCALE_TYPE_ONE = 1;
    private LoadingProgressUtil progressUtil;
    private CurrencyInfoBean currencyInfoBean;
    /**
     * Amount currently staked; it is what gotoBet submits and what the winnings preview multiplies
     * by the odds.
     */
    private int currentGold;
    /**
     * Coin balance taken from the coin-info reply; the all-in preset stakes this value, so it is 0
     * until the reply has been applied.
     */
    private int userGold;
    private TextView currentGoldTv;
    private GuessDao guessDao;

    /**
     * Creates the loading indicator lazily on first use. The context is cast to Activity; if the
     * cast or construction throws, the exception is swallowed, the field stays null and creation
     * is retried on the next call.
     */
    public synchronized LoadingProgressUtil getProgressUtil() {
        if (progressUtil == null) {
            synchronized (LoadingProgressUtil.class) {
                if (progressUtil == null) {
                    try {
                        progressUtil = new LoadingProgressUtil((Activity) mContext);
                    } catch (Exception e) {
                    }
                }
            }
        }
        return progressUtil;
    }

    /**
     * Values of the type field in a bet reply whose code is "200"; onSuccess picks the toast or
     * dialog to show from them.
     */
    private static final int BET_RESULT_SUCCESS = 0; //投注成功
    private static final int BET_RESULT_GOLD_NOT_ENOUGH = 10001; //金币不足
    private static final int BET_RESULT_SCALE_CHANGE = 10002; //赔率已经变化

    /**
     * Handler-taking variant: when the coin balance arrives, onSuccess only sends message 100 to
     * this handler instead of filling userGold itself, so on this path userGold is filled only
     * when updateGoldTv is called.
     */
    public GuessPayPopWindow(Context context, GuessBetDataBean guessBetData, Handler update) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.guessBetDataBean = guessBetData;
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_guess_pay, null);
        // 消息对象
        this.mUpdateBetSelectHandler = update;
        setContentView(mPopView);
        guessDao = new GuessDao(mContext);
        guessDao.setListener(this);
        // initView must run before getCoinInfo because the coin reply writes to currentGoldTv,
        // which initView looks up.
        initView();
        getCoinInfo();
    }

    /**
     * Built-in preset amounts used when the bet data has no usable option at that index; the third
     * entry is a label, not a number, because that preset stakes the user's whole balance.
     */
    private static final String[] BET_DEFAULT = new String[]{"20000", "50000", "全押"};

    public GuessPayPopWindow(Context context, GuessBetDataBean guessBetData) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.guessBetDataBean = guessBetData;
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_guess_pay, null);
        setContentView(mPopView);
        guessDao = new GuessDao(mContext);
        guessDao.setListener(this);
        initView();
        getCoinInfo();
    }

    /**
     * Binds every view, applies bet data to the labels, sets up the presets and listeners, and
     * ends with setPos so the starting amount appears in the input.
     */
    private void initView() {
        guessesName = mPopView.findViewById(R.id.guesses_title);
        guessesName.setText(guessBetDataBean.getGuessesName());
        guessName = mPopView.findViewById(R.id.guess_name);
        guessName.setText(guessBetDataBean.getGuessName());
        betName = mPopView.findViewById(R.id.bet_name);
        // The bet label joins the option name and the odds string, for example name plus "
        // 赔率1.85".
        betName.setText(guessBetDataBean.getBetName() + "  赔率" + guessBetDataBean.getScale());
        mPopView.findViewById(R.id.pop_guess_close).setOnClickListener(this); //关闭
        currentGoldTv = mPopView.findViewById(R.id.current_gold);

        mCountEdit = mPopView.findViewById(R.id.pop_pay_input);
        int betScoreDefault = guessBetDataBean.getBetScoreDefault();
        currentGold = defaultChange;
        // Starting amount and step come from the bet's default when it is positive; for example, a
        // default of 5000 makes both currentGold and each plus/minus step 5000, while 0 keeps
        // 10000.
        defaultChange = betScoreDefault > 0 ? betScoreDefault : defaultChange;
        currentGold = defaultChange;
        payGainGold = mPopView.findViewById(R.id.pay_gain_gold); //收益
        payGainGold.setOnClickListener(this);
        betType = mPopView.findViewById(R.id.bet_type);
        // Scale type 0 means the odds move with the total staked; any other value means the odds
        // at bet time are the settlement odds.
        if (guessBetDataBean.getScaleType() == SCALE_TYPE_ZERO) {
            // 动态赔率
            betType.setText("当前为动态赔率：赔率会随着投注额的增加而变动");
        } else {
            betType.setText("当前为固定赔率：结算赔率以投注时赔率为准");
        }
        guessesIcon = mPopView.findViewById(R.id.guesses_icon);
        if (guessBetDataBean.getRelated_type() == 0) {
            //专区竞猜
            guessesIcon.setImageResource(R.drawable.icon_game);
        } else {
            //话题竞猜
            guessesIcon.setImageResource(R.drawable.icon_topic);
        }
        mPlusIv = mPopView.findViewById(R.id.pop_pay_plus);
        mPlusIvLayout = mPopView.findViewById(R.id.pop_pay_minus_layout);
        mMinueIv = mPopView.findViewById(R.id.pop_pay_minus);
        mMinueIvLayout = mPopView.findViewById(R.id.pop_pay_plus_layout);
        actionBtn = mPopView.findViewById(R.id.pop_pay_action_btn);
        actionBtn.setOnClickListener(this);
        // 输入金额变化时更新可赢金币和按钮状态
        mCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                if (charSequence == null) {
                    return;
                }
                try {
                    String s = charSequence.toString();

                    // Empty input sets currentGold to 0 and shows zero winnings; parsing the empty
                    // string below then throws and is caught, so the button check after the try
                    // sees 0 and disables the action button.
                    if (TextUtils.isEmpty(s)) {
                        currentGold = 0;
                        modifyShow(payGainGold, 0, "猜对可赢: ");
                        mMinueIv.setEnabled(false);
                    }
                    int value = Integer.valueOf(s);
                    currentGold = value;
                    // Winnings are the whole return, amount times odds, truncated to a long: 20000
                    // at odds "1.85" gives 37000, shown as "猜对可赢: 3.70W".
                    float fValue = value * Float.valueOf(guessBetDataBean.getScale());
                    modifyShow(payGainGold, (long) fValue, "猜对可赢: ");
                    mMinueIv.setEnabled(true);
                } catch (Exception e) {
                    LogTool.d("");
                }
                if (currentGold <= 0) {
                    actionBtn.setEnabled(false);
                } else {
                    actionBtn.setEnabled(true);
                }
            }
        });
        try {
            int screenWidth = AndroidApiUtils.getScreenWidth((Activity) mContext);
            betCountOne = mPopView.findViewById(R.id.bet_count_one);
            // On narrow screens, each of the three preset buttons is narrowed to 52dp by editing
            // its existing layout params.
            if (screenWidth < 670) {
                RelativeLayout.LayoutParams ra = (RelativeLayout.LayoutParams) betCountOne.getLayoutParams();
                ra.width = UiUtils.dip2px(mContext, 52);
            }
            betOptions = guessBetDataBean.getScoreOptions();
            betCountOne.setOnClickListener(this);
            // The three presets are read by index. A missing entry falls back to the built-in
            // amount.
            if (betOptions != null && betOptions.size() > 0) {
                oneStr = betOptions.get(0);
                // For the first two presets an empty or "0" entry falls back to the built-in
                // amount; for example, options ["0", "30000"] give 20000 and 30000, and the third
                // preset becomes the all-in label.
                if (TextUtils.isEmpty(oneStr) || "0".equals(oneStr)) {
                    oneStr = BET_DEFAULT[0];
                }
            } else {
                oneStr = BET_DEFAULT[0];
            }
            modifyShow(betCountOne, oneStr);
            betCountTwo = mPopView.findViewById(R.id.bet_count_two);
            if (screenWidth < 670) {
                RelativeLayout.LayoutParams ra = (RelativeLayout.LayoutParams) betCountTwo.getLayoutParams();
                ra.width = UiUtils.dip2px(mContext, 52);
            }
            betCountTwo.setOnClickListener(this);
            if (betOptions != null && betOptions.size() > 1) {
                twoStr = betOptions.get(1);
                if (TextUtils.isEmpty(twoStr) || "0".equals(twoStr)) {
                    twoStr = BET_DEFAULT[1];
                }
            } else {
                twoStr = BET_DEFAULT[1];
            }
            modifyShow(betCountTwo, twoStr);
            betCountThree = mPopView.findViewById(R.id.bet_count_three);
            if (screenWidth < 670) {
                RelativeLayout.LayoutParams ra = (RelativeLayout.LayoutParams) betCountThree.getLayoutParams();
                ra.width = UiUtils.dip2px(mContext, 52);
            }
            betCountThree.setOnClickListener(this);
            if (betOptions != null && betOptions.size() > 2) {
                threeStr = betOptions.get(2);
                // Unlike the first two presets, only an empty third entry falls back; its text is
                // set directly because modifyShow(TextView, String) parses the text as a number
                // and would leave the label blank for the all-in label.
                if (TextUtils.isEmpty(threeStr)) {
                    threeStr = BET_DEFAULT[2];
                }
            } else {
                threeStr = BET_DEFAULT[2];
            }
            betCountThree.setText(threeStr);
        } catch (Exception e) {
        }

        mPlusIv.setOnClickListener(this); //+
        mPlusIvLayout.setOnClickListener(this); //+
        mMinueIv.setOnClickListener(this); //-
        mMinueIvLayout.setOnClickListener(this); //-
        mCountEdit.setOnClickListener(this);
        mPopView.findViewById(R.id.pop_pay_root_bg).setOnClickListener(this);
        mPopView.findViewById(R.id.valid_view).setOnClickListener(this);
        mPopView.findViewById(R.id.get_explain).setOnClickListener(this);
        setPos();
    }

    /**
     * Formats amounts of 10000 and above in units of 10000 with two decimals and a "W" suffix,
     * prefixed by other: 25000 becomes other + "2.50W", 9999 stays other + "9999".
     */
    public void modifyShow(TextView textView, long count, String other) {
        try {
            if (count >= 10000) {
                textView.setText(other + (new DecimalFormat(".00").format((float) count / 10000) + "W"));
            } else {
                textView.setText(other + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preset-button variant: uses integer division with no decimals, so "25000" shows as "2W" and
     * "15000" as "1W"; text that is not an integer throws inside and leaves the view unchanged.
     */
    public void modifyShow(TextView textView, String str) {
        try {

            int count = Integer.valueOf(str);
            if (count >= 10000) {
                textView.setText(count / 10000 + "W");
            } else {
                textView.setText(str);
            }
        } catch (Exception e) {

        }

    }

    /**
     * The result arrives in onSuccess under REQUEST_COINS and fills userGold, which the all-in
     * option depends on.
     */
    private void getCoinInfo() {
        guessDao.getCoinsInfo(REQUEST_COINS, TAG, false);
    }

    /**
     * Submits the current amount on the chosen option at the odds held in guessBetDataBean; with
     * no connection it only runs the network check and nothing is sent.
     */
    private void gotoBet(String betType) {

        if (!NetworkUtils.isConnect(mContext)) {
            NetworkUtils.checkNetWork(mContext);
        } else {
            // The loading indicator is hidden again in onSuccess or onError for REQUEST_SUBMIT_BET.
            getProgressUtil().show();
            HashMap<String, String> params = new HashMap<>();
            params.put("params[betInfoId]", "" + guessBetDataBean.getBetId());
            params.put("params[betOptionId]", "" + guessBetDataBean.getBetOptionId());
            // currentGold is read at send time, so a resubmission after an odds change stakes the
            // same amount as the first attempt.
            params.put("params[betScore]", "" + String.valueOf(currentGold));
            params.put("params[currency_type]", "a");
            params.put("params[betType]", betType);
            // The rate sent is the odds the popup was opened with, not refreshed; the server
            // decides whether the odds have since changed.
            params.put("params[rate]", "" + guessBetDataBean.getScale());
            guessDao.submitBet(params, REQUEST_SUBMIT_BET);
        }
    }

    /**
     * 设置金额选择区相关
     *
     * @param enable
     */
    public void setEditLayout(boolean enable) {
        // Toggles the divider lines and both plus and minus controls together; every
        // amount-changing click enables them before adjusting the amount.
        mPopView.findViewById(R.id.top_line).setEnabled(enable);
        mPopView.findViewById(R.id.bottom_line).setEnabled(enable);
        mPlusIv.setEnabled(enable);
        mPlusIvLayout.setEnabled(enable);
        mMinueIv.setEnabled(enable);
        mMinueIvLayout.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the close icon or the dimmed background both hide the keyboard before dismissing
        // the popup.
        if (R.id.pop_guess_close == viewId || R.id.pop_pay_root_bg == viewId) {
            AndroidApiUtils.hideInput(mContext, mCountEdit);
            dismiss();
        } else if (R.id.bet_count_one == viewId) {
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_in", "option1");
            setEditLayout(true);
            // Setting the text fires the watcher with the preset amount; setPos below then
            // rewrites the same value and moves the cursor to the end.
            mCountEdit.setText(oneStr);
            betCountOne.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
            betCountTwo.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountThree.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountOne.setSelected(true);
            betCountTwo.setSelected(false);
            betCountThree.setSelected(false);
            try {
                // A preset that is not an integer makes the parse throw, so currentGold and the
                // input keep their previous values while the button still shows as selected.
                currentGold = Integer.valueOf(oneStr);
                setPos();
                mMinueIv.setImageResource(R.drawable.minus_sign_d);
                mPlusIv.setImageResource(R.drawable.plus_d);
            } catch (Exception e) {

            }

        } else if (R.id.bet_count_two == viewId) {
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_in", "option2");
            setEditLayout(true);
            betCountOne.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountTwo.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
            betCountThree.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountOne.setSelected(false);
            betCountTwo.setSelected(true);
            betCountThree.setSelected(false);
            try {
                currentGold = Integer.valueOf(twoStr);
                setPos();
                mMinueIv.setImageResource(R.drawable.minus_sign_d);
                mPlusIv.setImageResource(R.drawable.plus_d);
            } catch (Exception e) {

            }

        } else if (R.id.bet_count_three == viewId) {
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_in", "option3");
            setEditLayout(true);
            betCountOne.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountTwo.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountThree.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_4));
            betCountOne.setSelected(false);
            betCountTwo.setSelected(false);
            betCountThree.setSelected(true);
            try {
                // The all-in preset stakes userGold, the balance from the coin reply, instead of a
                // value from the preset list; before that reply arrives it stakes 0 and setPos
                // clears the input.
                currentGold = Integer.valueOf(userGold);
                setPos();
                mMinueIv.setImageResource(R.drawable.minus_sign_d);
                mPlusIv.setImageResource(R.drawable.plus_d);
            } catch (Exception e) {

            }

        } else if (R.id.pop_pay_plus == viewId || R.id.pop_pay_plus_layout == viewId) {
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_modify", "plus");
            setEditLayout(true);
            //点击加号
            currentGold = currentGold + defaultChange;
            setPos();
        } else if (R.id.pop_pay_minus == viewId || R.id.pop_pay_minus_layout == viewId) {
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_modify", "minus");
            setEditLayout(true);
            // Amounts below DEFAULT_CHANGE go straight to 0, others drop by the step: with a step
            // of 5000, 12000 becomes 7000, and 8000 becomes 0.
            if (currentGold > 0) {
                if (currentGold < DEFAULT_CHANGE) {
                    currentGold = 0;
                } else {
                    currentGold = currentGold - defaultChange;
                }
            }
            setPos();
        } else if (R.id.pop_pay_action_btn == viewId) {
            // 投注
            UMengAgent.onEvent(mContext, "b_umtj_guess_confirm");
            AndroidApiUtils.hideInput(mContext, mCountEdit);
            // The popup is dismissed before the request is sent, so the reply's toast or dialog
            // appears over the host activity through mContext.
            dismiss();
            gotoBet(BET_TYPE_ONE);
        } else if (R.id.pop_pay_input == viewId) {
            // Tapping the input means a custom amount, so every preset loses its highlight while
            // the typed value drives currentGold through the watcher.
            UMengAgent.onEventSecond(mContext, "b_umtj_guess_modify", "custom");
            betCountOne.setSelected(false);
            betCountTwo.setSelected(false);
            betCountThree.setSelected(false);
            betCountOne.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountTwo.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            betCountThree.setTextColor(ThemeUtil.getTextColor(mContext, R.attr.t_7));
            setEditLayout(true);
        } else if (R.id.get_explain == viewId || R.id.pay_gain_gold == viewId) {
            AnzoUiDialog7Fragment dialog7Fragment = new AnzoUiDialog7Fragment();
            dialog7Fragment.setCloseListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog7Fragment.dismiss();
                }
            });
            dialog7Fragment.setTitle("赢得金币");
            // Breaks the total return into stake and profit: 20000 at odds 1.5 shows
            // "3.00W=2.00W(本金) +1.00W (获利)".
            float fValue = currentGold * Float.valueOf(guessBetDataBean.getScale());
            dialog7Fragment.setContent(getValidStr((long) fValue) + "=" + getValidStr(currentGold) + "(本金) +" + getValidStr((long) fValue - currentGold) + " (获利)");
            dialog7Fragment.showStyleDialog((FragmentActivity) mContext);
        }
    }

    /**
     * Same formatting as modifyShow(TextView, long, String) but returned as a string with no
     * prefix: 37000 gives "3.70W", 500 gives "500".
     */
    public String getValidStr(long count) {
        String ret = "";
        if (count >= 10000) {
            ret = new DecimalFormat(".00").format((float) count / 10000) + "W";
        } else {
            ret = count + "";
        }
        return ret;
    }

    /**
     * Writes currentGold into the input, which runs the watcher and refreshes the winnings and
     * action button; zero or below clears the input instead of showing 0.
     */
    public void setPos() {
        if (currentGold <= 0) {
            mCountEdit.setText("");
        } else {
            String str = "" + currentGold;
            mCountEdit.setText(str);
        }


        if (mCountEdit.getText() != null) {
            String s = mCountEdit.getText().toString();

            // Keeps the cursor after the last digit so further typing appends to the amount just
            // written.
            mCountEdit.setSelection(s.length());
            // The minus control is greyed out and disabled at 0 so the amount cannot be lowered
            // further from there.
            if (currentGold <= 0) {
                mMinueIv.setImageResource(R.drawable.minus_sign_disable);
                mMinueIv.setEnabled(false);
            } else {
                mMinueIv.setImageResource(R.drawable.minus_sign_d_selected);
                mMinueIv.setEnabled(true);
            }

        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    /**
     * Parses the a_coins field of the last coin reply into userGold and shows it; before any reply
     * it does nothing, and a non-integer value throws to the caller.
     */
    public void updateGoldTv() {
        if (currencyInfoBean != null) {
            userGold = Integer.valueOf(currencyInfoBean.getData().getA_coins());
            modifyShow(currentGoldTv, userGold, "当前金币: ");
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, BaseBean data) {
        switch (requestCode) {
            // Coin-balance reply: without a handler, the balance is applied here; with one, only
            // message 100 is sent. Any failure, such as a non-numeric balance, is swallowed and
            // leaves userGold unchanged.
            case REQUEST_COINS:
                try {
                    if (data != null) {
                        currencyInfoBean = (CurrencyInfoBean) data;
                        if (currencyInfoBean != null) {
                            if (mUpdateBetSelectHandler != null) {
                                mUpdateBetSelectHandler.sendEmptyMessage(100);
                            } else {
                                userGold = Integer.valueOf(currencyInfoBean.getData().getA_coins());
                                modifyShow(currentGoldTv, userGold, "当前金币: ");
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case REQUEST_SUBMIT_BET:
                try {
                    // The loading indicator shown by gotoBet is hidden first, whatever the reply
                    // contains.
                    getProgressUtil().hide();
                    BetResultBean betResultBean = (BetResultBean) data;
                    if (betResultBean != null) {
                        BetResultBean.DataBean dataBean = betResultBean.getData();
                        String msg = dataBean.getMsg();
                        // A reply is handled by type only when its code is "200"; otherwise the
                        // server message is shown as a toast.
                        if (dataBean != null && "200".equals(betResultBean.getCode())) {
                            int type = dataBean.getType();
                            if (type == BET_RESULT_SUCCESS) {
                                // 投注成功
                                ToastUtil.showToast(mContext, "投注成功");
                            } else if (BET_RESULT_GOLD_NOT_ENOUGH == type) {
                                // 金币不足
                                final AnzoUiDialog6Fragment mStyleDialog6 = AnzoUiDialogManager.initDialog6();
                                mStyleDialog6.showStyleDialog((FragmentActivity) mContext);
                                mStyleDialog6.setContentMessage(dataBean.getMsg());
                                mStyleDialog6.setLeftButtonMessage("赚金币");
                                mStyleDialog6.setRightButtonMessage("去充值");

                                mStyleDialog6.setCloseListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UMengAgent.onEventSecond(mContext, "b_umtj_guess_noenough", "cancel");
                                        mStyleDialog6.dismiss();
                                    }
                                });
                                mStyleDialog6.setRightClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UMengAgent.onEventSecond(mContext, "b_umtj_guess_noenough", "toRecharge");
                                        Bundle bundle = new Bundle();
                                        // The recharge page is opened with a from_guess flag in
                                        // its bundle, so the target page can tell it was reached
                                        // from a bet.
                                        bundle.putBoolean("from_guess", true);
                                        AppEngine.getInstance().getTopicHelper().gotoExternalPage((Activity) mContext,
                                                17, bundle);
                                        mStyleDialog6.dismiss();
                                    }
                                });
                                mStyleDialog6.setLeftClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        UMengAgent.onEventSecond(mContext, "b_umtj_guess_noenough", "earnGold");
                                        AppEngine.getInstance().getGuessHelper().gotoExternalPage((Activity) mContext,
                                                3, null);
                                        mStyleDialog6.dismiss();
                                    }
                                });

                            } else if (BET_RESULT_SCALE_CHANGE == type) {
                                // 赔率改变
                                final AnzoUiDialog6Fragment mStyleDialog6 = AnzoUiDialogManager.initDialog6();
                                mStyleDialog6.showStyleDialog((FragmentActivity) mContext);
                                mStyleDialog6.setContentMessage(dataBean.getMsg());
                                mStyleDialog6.setLeftButtonMessage("取消");
                                mStyleDialog6.setRightButtonMessage("确定");

                                mStyleDialog6.setCloseListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mStyleDialog6.dismiss();
                                    }
                                });
                                mStyleDialog6.setLeftClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        mStyleDialog6.dismiss();
                                    }
                                });
                                mStyleDialog6.setRightClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // 确定进行投注
                                        gotoBet(BET_TYPE_TWO);
                                        mStyleDialog6.dismiss();
                                    }
                                });
                            } else {
                                // Any other type from a "200" reply is reported with the server's
                                // message.
                                ToastUtil.showToast(mContext, msg);
                            }

                        } else {
                            ToastUtil.showToast(mContext, msg);
                        }
                    } else {
                        ToastUtil.showToast(mContext, "");
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        if (REQUEST_SUBMIT_BET == requestCode) {
            getProgressUtil().hide();
        }
    }
}
