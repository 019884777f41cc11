/*
 * An inline panel for entering a bet, inflated into a RelativeLayout. setBetInfoBean fills the
 * labels and lazily creates the GuessDao, with this view as its listener. The confirm button
 * parses the typed amount and submits it under request code 100, and the answer comes back through
 * onSuccess or onError. The bet-all button opens a confirmation dialog under request code 40, and
 * its positive click copies the whole balance into the amount field. The context must be a
 * FragmentActivity for the dialog and an Activity for the loading indicator, or those casts throw.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.NewsBetInfoBean;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;

/**
 * The view is its own network listener and dialog listener, so request codes 100 and 40 tell the
 * callbacks apart.
 */
public class BetInputView extends RelativeLayout implements IRequestStatusListener, ISimpleDialogListener {

    /**
     * Stays null until setBetInfoBean gets a non-null bean, and betAllScore and submitBet do
     * nothing while it is null.
     */
    private NewsBetInfoBean mBetInfoBean;
    private TextView mOptionName;
    private TextView mOptionRate;
    private TextView mScoreBet;
    private TextView mBetPersonNumber;
    private TextView mBetAllButton;
    private TextView mScoreTotal;
    private TextView mBetConfirm;
    private TextView mCancelButton;
    private EditText mEdittext;
    private Context mContext;

    /**
     * Created in the same branch that first sets mBetInfoBean, so submitBet, which runs only when
     * mBetInfoBean is set, always finds it.
     */
    private GuessDao mGuessDao;
    /**
     * Built on the first valid submit and reused after that. Both onSuccess and onError hide it
     * for request 100.
     */
    private LoadingProgressUtil mLoadingProgress;

    /**
     * May be null, and every call site checks it.
     */
    private GuessBetListener mBetListener;

    public BetInputView(Context context) {
        super(context);
        mContext = context;
        setupViews();
    }

    public BetInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setupViews();
    }

    public void setGuessBetListener(GuessBetListener listener) {
        this.mBetListener = listener;
    }

    /**
     * 包含网络数据
     * @param bean
     */
    public void setBetInfoBean(NewsBetInfoBean bean) {
        // A null bean is ignored, so the earlier option's data and labels stay.
        if (bean != null) {
            mBetInfoBean = bean;
            if (mGuessDao == null) {
                mGuessDao = new GuessDao(mContext);
                mGuessDao.setListener(this);
            }
            mOptionName.setText(TextUtils.isEmpty(mBetInfoBean.getName())?"":mBetInfoBean.getName());
            mOptionRate.setText(TextUtils.isEmpty(mBetInfoBean.getRate())?"":mBetInfoBean.getRate());
            mScoreBet.setText(TextUtils.isEmpty(mBetInfoBean.getBet_score())?"":mBetInfoBean.getBet_score());
            // A missing count shows as 0 in the formatted label.
            String todayBets = TextUtils.isEmpty(mBetInfoBean.getBet_count())?"0":mBetInfoBean.getBet_count();
            mBetPersonNumber.setText(String.format("已有%s人投注",todayBets));
            // The balance label gets a unit suffix and falls back to "0" when empty.
            mScoreTotal.setText((TextUtils.isEmpty(mBetInfoBean.getUsable_score())?"0":mBetInfoBean.getUsable_score())+"掌豆");
            // Clears any amount left from an earlier option.
            mEdittext.setText("");
        }
    }

    private void setupViews() {
        // Inflating with this as the root attaches the layout straight to this RelativeLayout, so
        // findViewById below finds its children.
        LayoutInflater.from(getContext()).inflate(R.layout.popup_guess_bet_input, this);

        mOptionName = (TextView) findViewById(R.id.option_name);
        mOptionRate = (TextView) findViewById(R.id.option_rate);
        mScoreBet = (TextView) findViewById(R.id.score_bet);
        mBetPersonNumber = (TextView) findViewById(R.id.bet_person_num);
        mBetAllButton = (TextView) findViewById(R.id.bet_all);
        mScoreTotal = (TextView) findViewById(R.id.socre_total);
        mCancelButton = (TextView) findViewById(R.id.bet_cancel);
        mBetConfirm = (TextView) findViewById(R.id.bet_confirm);
        mEdittext = (EditText) findViewById(R.id.bet_score_edittext);

        // All three buttons share one listener, which dispatches on the view id.
        mBetAllButton.setOnClickListener(mClickListener);
        mCancelButton.setOnClickListener(mClickListener);
        mBetConfirm.setOnClickListener(mClickListener);

    }

    private void betAllScore() {
        if (mBetInfoBean != null) {
            // An empty balance or the exact string "0" only shows a toast. Any other balance opens
            // the dialog.
            if (TextUtils.isEmpty(mBetInfoBean.getUsable_score()) || "0".equals(mBetInfoBean.getUsable_score())) {
                ToastUtil.showToast(mContext, "无可用掌豆");
            } else {
                ((SimpleDialogFragment) SimpleDialogFragment
                        .createBuilder(mContext, ((FragmentActivity) mContext).getSupportFragmentManager())
                        .setMessage("您是否确认全押 ？\n您的全部掌豆为：" + mBetInfoBean.getUsable_score())
                        .setNegativeButtonText("取消")
                        .setPositiveButtonText("确定")
                        .setRequestCode(40)
                        .showAllowingStateLoss()).setDialogListener(this);
            }
        }
    }

    /**
     * Amounts that Long.parseLong cannot read (empty text, letters, a decimal like "1.5", or a
     * value beyond the long range) leave betScore at 0 and show the invalid-amount toast. For
     * example, "250" is sent as "250".
     */
    private void submitBet() {
        if (mBetInfoBean != null) {
            String score = mEdittext.getText().toString();
            long betScore = 0;
            try {
                betScore = Long.parseLong(score);
            } catch (Exception e) {
            }
            if (betScore <= 0) {
                ToastUtil.showToast(mContext, "请输入有效掌豆");
            } else {
                if (mLoadingProgress == null) {
                    mLoadingProgress = new LoadingProgressUtil((Activity) mContext);
                }
                // Shown before the request starts. The request-100 branches of onSuccess and
                // onError hide it.
                mLoadingProgress.show("正在提交...");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("params[betInfoId]", mBetInfoBean.getGuessId());
                params.put("params[betOptionId]", mBetInfoBean != null ? mBetInfoBean.getId() : "");
                params.put("params[betScore]", String.valueOf(betScore));
                // Request code 100 must match the case handled in onSuccess and onError.
                mGuessDao.submitBet(params, 100);
            }

        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 100: {
                // The indicator is hidden before the result is checked, so it disappears on every
                // outcome of request 100.
                if (mLoadingProgress != null) {
                    mLoadingProgress.hide();
                }
                // A null body hides the indicator but leaves the panel visible and does not notify
                // the listener.
                if (baseBean != null) {
                    final BetInfoBean betResultBean = (BetInfoBean) baseBean;
                    // Any server code other than "200" counts as failure, and the panel stays open
                    // so the user can try again.
                    if (!"200".equals(betResultBean.getCode())) {
                        ToastUtil.showToast(mContext, "投注失败");
                        return;
                    }
                    if (mBetListener != null) {
                        // The listener gets the wrapped JSON, or "" when the response has no bet
                        // record.
                        mBetListener.betResult(getBetResultString(betResultBean));
                    }
                    // The panel hides itself after a successful bet.
                    BetInputView.this.setVisibility(View.GONE);
                    ToastUtil.showToast(mContext, "投注成功，你还可以继续投注");
                }
                break;
            }
        }
    }

    /**
     * Wraps the option id, the flag "1" and the recorded score as dataInfo under dataType
     * "guess_bet", giving {"dataType":"guess_bet","dataInfo":{"id":…,"is_bet":"1","num":…}}. The
     * id comes from mBetInfoBean, not from the bet record.
     */
    private String getBetResultString(BetInfoBean betResultBean) {
        String result = "";
        if (betResultBean != null && betResultBean.getData() != null && betResultBean.getData().getBet_record() != null) {
            BetInfoBean.BetResultBean bet_result = betResultBean.getData().getBet_record();
            JSONObject json = new JSONObject();
            json.put("id", mBetInfoBean.getId());
            json.put("is_bet", "1");
            json.put("num", bet_result.getBet_score());
            JSONObject message = new JSONObject();
            message.put("dataType", "guess_bet");
            message.put("dataInfo", json);
            result = message.toJSONString();
        }
        return result;
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100: {
                // Hiding the indicator on failure gives control back to the user.
                if (mLoadingProgress != null) {
                    mLoadingProgress.hide();
                }
                NetworkResponse r = error != null ? error.networkResponse : null;
                if (r != null) {
                    if (r.statusCode == 800) {

                    } else if (r.statusCode == 801) {

                    } else if (r.statusCode == 802) {

                    } else {

                    }
                } else {

                }
                break;
            }
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params neutralParams) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params positiveParams) {
        // Acts only on the bet-all dialog, and skips a null balance.
        if (requestCode == 40&&mBetInfoBean.getUsable_score()!=null) {
            mEdittext.setText(mBetInfoBean.getUsable_score());
            // Puts the cursor after the filled-in amount.
            mEdittext.setSelection(mBetInfoBean.getUsable_score().length());
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params negativeParams) {

    }

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.bet_all) {
                betAllScore();
            } else if (vId == R.id.bet_cancel) {
                // Cancel reports null, which the listener can tell apart from a success string.
                if (mBetListener != null) {
                    mBetListener.betResult(null);
                }
            } else if (vId == R.id.bet_confirm) {
                submitBet();
            }
        }
    };

    /**
     * Receives JSON text after a successful bet, "" when the record is missing, or null on cancel.
     */
    public interface GuessBetListener {
        public void betResult(String result);
    }
}
