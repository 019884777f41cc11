/*
 * The same bet form as a PopupWindow. The constructor builds the content, and setDataInfo parses a
 * JSON string into a NewsBetInfoBean, falling back to an empty bean, fills the labels and lazily
 * creates the GuessDao. Confirm submits the parsed amount under request code 100. On success the
 * listener gets a JSON result and the popup dismisses itself. Dismissing the popup by any route
 * hides a loading indicator that is still showing. The context must be a FragmentActivity and an
 * Activity for the dialog and the indicator casts.
 */
package com.evvenix.module.guess.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

public class GuessBetInputView extends PopupWindow implements IRequestStatusListener, ISimpleDialogListener {

    private NewsBetInfoBean mBetInfoBean;
    private TextView mOptionName;
    private TextView mOptionRate;
    private TextView mScoreBet;
    private TextView mBetPersonNumber;
    private TextView mBetAllButton;
    private TextView mScoreTotal;
    private TextView mBetConfirm;
    private EditText mEdittext;
    private Context mContext;
    /**
     * Zero means the default popup animation, since setupViews applies it only when it is
     * positive.
     */
    private int mAnimStyle;
    private GuessDao mGuessDao;
    private GuessBetListener mBetListener;
    private LoadingProgressUtil mLoadingProgress;

    /**
     * This constructor leaves the listener null and the animation at 0. A successful bet still
     * dismisses the popup but reports nothing.
     */
    public GuessBetInputView(Context ctx) {
        mContext = ctx;
        setupViews();
    }

    /**
     * The fields are assigned before setupViews because setupViews reads mAnimStyle.
     */
    public GuessBetInputView(Context ctx, int anim, GuessBetListener listener) {
        mContext = ctx;
        mAnimStyle = anim;
        mBetListener = listener;
        setupViews();
    }

    /**
     * When parsing throws or yields null, an empty bean is used instead, so the labels show "" and
     * the count shows 0 rather than failing.
     */
    public void setDataInfo(String dataInfo){
        try {
            mBetInfoBean = JSON.parseObject(dataInfo, NewsBetInfoBean.class);
        } catch (Exception e){
            mBetInfoBean = new NewsBetInfoBean();
        }
        if (mBetInfoBean == null) {
            mBetInfoBean = new NewsBetInfoBean();
        }

        // Created once and reused on later calls.
        if (mGuessDao == null) {
            mGuessDao = new GuessDao(mContext);
            mGuessDao.setListener(this);
        }
        mOptionName.setText(TextUtils.isEmpty(mBetInfoBean.getName())?"":mBetInfoBean.getName());
        mOptionRate.setText(TextUtils.isEmpty(mBetInfoBean.getRate())?"":mBetInfoBean.getRate());
        mScoreBet.setText(TextUtils.isEmpty(mBetInfoBean.getBet_score())?"":mBetInfoBean.getBet_score());
        String todayBets = TextUtils.isEmpty(mBetInfoBean.getBet_count())?"0":mBetInfoBean.getBet_count();
        mBetPersonNumber.setText(String.format("已有%s人投注",todayBets));
        // The balance is shown bare, without a unit, and the amount field is not cleared here.
        mScoreTotal.setText(TextUtils.isEmpty(mBetInfoBean.getUsable_score())?"":mBetInfoBean.getUsable_score());
    }

    private void setupViews() {
        // Inflated with no parent and then set as the content view, so the popup's own width and
        // height below decide its size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_guess_bet_input, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android releases a PopupWindow needs a background to close on outside touches
        // and the back key.
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable lets the EditText receive keyboard input.
        setFocusable(true);
        if (mAnimStyle > 0) {
            setAnimationStyle(mAnimStyle);
        }
        // Together with ADJUST_RESIZE, this lets the input method show and resizes the window for
        // it, so the keyboard does not cover the form.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // If the popup closes while a request is running, this keeps the indicator from outliving
        // it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mLoadingProgress != null && mLoadingProgress.isShow()) {
                    mLoadingProgress.hide();
                }
            }
        });

        mOptionName = (TextView)view.findViewById(R.id.option_name);
        mOptionRate = (TextView)view.findViewById(R.id.option_rate);
        mScoreBet = (TextView)view.findViewById(R.id.score_bet);
        mBetPersonNumber = (TextView)view.findViewById(R.id.bet_person_num);
        mBetAllButton = (TextView)view.findViewById(R.id.bet_all);
        mScoreTotal = (TextView)view.findViewById(R.id.socre_total);
        mBetConfirm = (TextView)view.findViewById(R.id.bet_confirm);
        mEdittext = (EditText)view.findViewById(R.id.bet_score_edittext);

        // Only bet-all and confirm get click handling in this popup.
        mBetAllButton.setOnClickListener(mClickListener);
        mBetConfirm.setOnClickListener(mClickListener);

    }

    /**
     * This method needs setDataInfo to have run first, or mBetInfoBean is null. The dialog
     * answers this popup, so its positive click fills the balance into the amount field.
     */
    private void betAllScore() {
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

    private void submitBet() {
        // Same parsing rule as the panel version: "abc", "" or "1.5" leave 0 and show the
        // invalid-amount toast, while "80" is sent as "80".
        String score = mEdittext.getText().toString();
        long betScore = 0;
        try {
            betScore = Long.parseLong(score);
        } catch (Exception e){
        }
        if ( betScore <= 0){
            ToastUtil.showToast(mContext, "请输入有效掌豆");
        } else {
            if (mLoadingProgress == null) {
                mLoadingProgress = new LoadingProgressUtil((Activity) mContext);
            }
            // Hidden again by onSuccess, onError or the dismiss listener, whichever runs first.
            mLoadingProgress.show("正在提交...");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[betInfoId]", mBetInfoBean.getGuessId());
            params.put("params[betOptionId]", mBetInfoBean != null ? mBetInfoBean.getId() : "");
            params.put("params[betScore]", String.valueOf(betScore));
            // Request code 100 ties the response to the cases below.
            mGuessDao.submitBet(params, 100);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 100: {
                if (mLoadingProgress != null) {
                    mLoadingProgress.hide();
                }
                if(baseBean != null) {
                    final BetInfoBean betResultBean = (BetInfoBean) baseBean;
                    // A code other than "200" shows the failure toast and keeps the popup open.
                    if (!"200".equals(betResultBean.getCode())) {
                        ToastUtil.showToast(mContext, "投注失败");
                        return;
                    }
                    if (mBetListener != null) {
                        mBetListener.betResult(getBetResultString(betResultBean));
                    }
                    // dismiss also runs the dismiss listener, which hides the indicator only if it
                    // is still showing.
                    if (isShowing()) {
                        dismiss();
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a flat object with no envelope, {"id":…,"is_bet":"1","num":…}, taking the id from the
     * bet record rather than from the option.
     */
    private String getBetResultString(BetInfoBean betResultBean){
        String result= "";
        if (betResultBean != null && betResultBean.getData() != null && betResultBean.getData().getBet_record() != null) {
            BetInfoBean.BetResultBean bet_result = betResultBean.getData().getBet_record();
            JSONObject json = new JSONObject();
            json.put("id", bet_result.getId());
            json.put("is_bet", "1");
            json.put("num", bet_result.getBet_score());
            result = json.toJSONString();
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
                // Hiding the indicator on failure leaves the popup usable.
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
        // The balance is copied as it is, and it is non-empty because betAllScore opens the dialog
        // only for a non-empty balance.
        mEdittext.setText(mBetInfoBean.getUsable_score());
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params negativeParams) {

    }

    /**
     * Dispatches on the view id of the two wired buttons.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.bet_all) {
                betAllScore();
            } else if (vId == R.id.bet_confirm) {
                submitBet();
            }
        }
    };

    public interface GuessBetListener {
        public void betResult(String result);
    }
}
