/*
 * Runs the betting screen for one guessing question. It parses the bet info passed in the intent,
 * fills the match header and the quick-amount buttons, then asks for fresh bet info (tag 100), and
 * its success handler requests the user's coin balance (tag 103). Quick buttons, the all-in dialog
 * and typing all feed one input, whose watcher highlights the matching button. Confirm validates
 * the amount against balance and personal limit before submitting (tag 101). A ViewAnimator
 * switches between the form (child 0), the success summary (child 1) and the failure view (child
 * 2), while scrolling fades in the action bar.
 */
package com.evvenix.module.guess.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.model.ShareContentModel;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoBean;
import com.evvenix.module.guess.bean.CurrencyInfoDetailBean;
import com.evvenix.module.guess.bean.MatchDetailBean;
import com.evvenix.module.guess.ui.widget.BetEntryView;
import com.evvenix.module.guess.ui.widget.MatchGuessHeaderView;
import com.evvenix.module.guess.ui.widget.ObservableScrollView;
import com.evvenix.module.guess.ui.widget.ScrollViewListener;
import com.evvenix.share.ShareHelper;
import com.evvenix.share.ShareManager;
import com.evvenix.share.interfaces.PlatformCallBack;
import com.evvenix.share.interfaces.ShareContentListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.NetworkResponse;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.ISimpleDialogListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 竞猜下注页
 */
public class GuessBetActivity extends BaseActivity implements View.OnClickListener, PlatformCallBack, ShareContentListener,
        IRequestStatusListener, ISimpleDialogListener {

    protected MatchGuessHeaderView mGuessHeaderView;
    private TextView mContentView;
    private ImageView mSelectedTeamIcon;// 选中战队logo
    private TextView mSelectedTeamName;// 判断选项队名
    private EditText mBetScoreInput;

    private TextView mBetOption0;
    private TextView mBetOption1;
    private TextView mBetOption2;
    private TextView mBetOption3;
    private TextView mBetConfirm;
    private TextView mScoreHelp;
    private TextView mUseableScore;
    private TextView mUseableScoreLab;
    private TextView mMyBetScore;
    /**
     * Background of the first quick-amount button, captured in initView before any highlight; each
     * deselected button gets it back.
     */
    private Drawable mUnSelectedDw;
    private Drawable mActionBarBg;
    /**
     * Last alpha given to the action bar background, already lowered by 50 and clamped to 0..255.
     */
    private int mAlpha = 0;

    protected ViewAnimator mViewAnimator;
    private TextView mResult1;
    private TextView mResult2;
    private TextView mResult3;
    private TextView mAddBet;
    private TextView mShare;
    private TextView mRankEntryView;
    private GuessDao mGuessDao;

    /**
     * Match details pushed by the header view's listener; read when building the share text.
     */
    protected MatchDetailBean mMatchDetailBean;
    /**
     * Parsed from the intent extra, then replaced by the server copy on tag 100 and again by the
     * submit response after a successful bet; null when the extra is missing or unparsable.
     */
    protected BetInfoBean.BetInfoMasterBean mBetInfoBean;

    private ShareHelper mShareHelper;
    private ShareManager mShareManager;
    private LoadingProgressUtil mLoadingProgress;

    /**
     * Currency name used in toasts and dialogs; set by updateSelectOptionInfo, with a generic
     * fallback when the global name is empty.
     */
    private String mCoinName;
    /**
     * Amount of the current submission, set by checkSubmit and subtracted from mScore after a
     * successful bet.
     */
    private long mCastScore;// 本次下注数
    /**
     * Balance in this bet's currency, loaded from the tag 103 response; it stays 0 until then, so
     * both the all-in button and the balance check refuse bets before it arrives.
     */
    private long mScore; // 总共有多少
    /**
     * Remaining personal allowance (max bet score minus already-bet score), computed in
     * checkSubmit and shown and reused by the limit dialog.
     */
    private long mAllowScore;
    /**
     * Picked option index from the intent (default 0); it indexes both the bet option list and the
     * match's team list.
     */
    private int mSelectOptionIndex;
    /**
     * Starts empty, so the highlighted span in setBetResultDisplay has zero length until match
     * info supplies a team name.
     */
    private String mSelectOptionName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        setContentView(R.layout.activity_match_guess_bet);
        // Wraps the title bar bitmap in its own BitmapDrawable so the setAlpha calls in
        // updateActionBarBg act on this instance.
        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.bg_titlebar)).getBitmap();
        mActionBarBg = new BitmapDrawable(getResources(), bm);
        // Starts fully transparent with no title; scrolling raises the alpha later.
        updateActionBarBg(0, "");
        initScrollViewScroll();
        // Intent data must be read before initData, which builds the page only when mBetInfoBean
        // was parsed.
        getDataFromIntent();
        initView();
        initData();
        mShareManager = new ShareManager(this);
    }

    // 监听scrollview滚动
    private void initScrollViewScroll() {
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scorllview);
        // Each scroll change recomputes the action bar fade from the header's position on screen.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                onListScroll();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // The home (up) button goes back through ActivityUtils; other items fall through to
            // the base class.
            case android.R.id.home:
                ret = true;
                ActivityUtils.goBack(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the header view release its resources and hides any submit spinner still showing.
        if (mGuessHeaderView != null) {
            mGuessHeaderView.onDestroy();
        }

        if (mLoadingProgress != null) {
            mLoadingProgress.hide();
        }
    }

    /**
     * Reads the serialized bet info and the selected option index. A parse exception leaves
     * mBetInfoBean null, which makes initData skip all loading.
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String betInfoJson = intent.getStringExtra("extra_bet_info");
        mSelectOptionIndex = intent.getIntExtra("extra_bet_option", 0);
        try {
            if (!TextUtils.isEmpty(betInfoJson)) {
                mBetInfoBean = StringUtils.parseJsonObject(betInfoJson,
                        BetInfoBean.BetInfoMasterBean.class);
            }
        } catch (Exception e) {
            mBetInfoBean = null;
        }
    }

    private void initView() {
        mGuessHeaderView = (MatchGuessHeaderView) findViewById(R.id.guess_header_view);
        mContentView = (TextView) findViewById(R.id.content_tv);
        mViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

        mSelectedTeamIcon = (ImageView) findViewById(R.id.selected_team_icon);
        mSelectedTeamName = (TextView) findViewById(R.id.selected_team_name);
        mMyBetScore = (TextView) findViewById(R.id.my_bet_score);
        mUseableScore = (TextView) findViewById(R.id.useable_score);
        mUseableScoreLab = (TextView) findViewById(R.id.useable_score_lab);
        mBetScoreInput = (EditText) findViewById(R.id.bet_score_edittext);
        mBetOption0 = (TextView) findViewById(R.id.bet_option0);
        mBetOption1 = (TextView) findViewById(R.id.bet_option1);
        mBetOption2 = (TextView) findViewById(R.id.bet_option2);
        mBetOption3 = (TextView) findViewById(R.id.bet_option3);
        mScoreHelp = (TextView) findViewById(R.id.score_help);
        mBetConfirm = (TextView) findViewById(R.id.bet_confirm);
        // The watcher is attached before any text is set, so every later setText on the input also
        // refreshes the button highlight.
        mBetScoreInput.addTextChangedListener(mTextWatcher);
        mBetOption0.setOnClickListener(this);
        mBetOption1.setOnClickListener(this);
        mBetOption2.setOnClickListener(this);
        mBetOption3.setOnClickListener(this);
        mScoreHelp.setOnClickListener(this);
        mBetConfirm.setOnClickListener(this);
        // Read here, before any selection, so it holds the plain background.
        mUnSelectedDw = mBetOption0.getBackground();

        mResult1 = (TextView) findViewById(R.id.bet_result_1);
        mResult2 = (TextView) findViewById(R.id.bet_result_2);
        mResult3 = (TextView) findViewById(R.id.bet_result_3);
        mRankEntryView = (TextView) findViewById(R.id.bet_rank_entry);

        mAddBet = (TextView) findViewById(R.id.add_bet);
        mShare = (TextView) findViewById(R.id.share);
        mRankEntryView.setOnClickListener(this);
        mAddBet.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // Tapping the failure view returns to the bet form.
        findViewById(R.id.bet_failed_tv).setOnClickListener(this);
        // 隐藏软键盘，并在键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The placeholder logo follows the night or day theme until the real team logo loads.
        if(ThemeUtil.isNight()) {
            mSelectedTeamIcon.setImageResource(R.drawable.matchlist_placeholder_night);
        }else {
            mSelectedTeamIcon.setImageResource(R.drawable.matchlist_placeholder);
        }
    }

    /**
     * Creates the DAO once with this activity as the listener. Then, only when bet info exists, it
     * fills the header, the content text and the quick buttons, and requests fresh bet info.
     */
    private void initData() {
        if (mGuessDao == null) {
            mGuessDao = new GuessDao(this);
            mGuessDao.setListener(this);
        }

        if (mBetInfoBean != null) {
            mGuessHeaderView.setMatchInfoListener(matchInfoListener);
            mGuessHeaderView.initData(this, mBetInfoBean.getRelated_type(), mBetInfoBean.getRelated_id());
            if (!TextUtils.isEmpty(mBetInfoBean.getContent())) {
                mContentView.setText(mBetInfoBean.getContent());
            }
            // 下注金额和标签
            updateSelectOptionInfo();
            // 下注金额选项
            List<String> scoreOptions = mBetInfoBean.getBet_score_options();
            // Buttons past the list size are hidden: with two options, buttons 0 and 1 show and
            // button 2 is gone. A null list leaves all three as laid out. Button 3 (all-in) is not
            // driven by this list.
            if (scoreOptions != null) {
                if (scoreOptions.size() > 0) {
                    mBetOption0.setVisibility(View.VISIBLE);
                    mBetOption0.setText(scoreOptions.get(0));
                } else {
                    mBetOption0.setVisibility(View.GONE);
                }

                if (scoreOptions.size() > 1) {
                    mBetOption1.setVisibility(View.VISIBLE);
                    mBetOption1.setText(scoreOptions.get(1));
                } else {
                    mBetOption1.setVisibility(View.GONE);
                }

                if (scoreOptions.size() > 2) {
                    mBetOption2.setVisibility(View.VISIBLE);
                    mBetOption2.setText(scoreOptions.get(2));
                } else {
                    mBetOption2.setVisibility(View.GONE);
                }
            }

            // 获取竞猜当前的信息
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("params[relatedType]", mBetInfoBean.getRelated_type());
            param.put("params[relatedId]", mBetInfoBean.getRelated_id());
            // Tag 100 starts the chain; its success handler then requests the coin balance under
            // tag 103.
            mGuessDao.getBetInfo(param, 100);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bet_option0) {
            // Quick-amount buttons only copy their label into the input; the watcher then
            // highlights the button.
            setBetScoreInput(mBetOption0.getText().toString());

        } else if (i == R.id.bet_option1) {
            setBetScoreInput(mBetOption1.getText().toString());

        } else if (i == R.id.bet_option2) {
            setBetScoreInput(mBetOption2.getText().toString());

        } else if (i == R.id.bet_option3) {
            // 全押
            if (mScore <= 0) {
                ToastUtil.showToast(this, "无可用" + mCoinName);
            } else {
                SimpleDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setMessage(
                                String.format("您是否确认全押 ？\n您的全部%s为：%s", mCoinName, String.valueOf(mScore)))
                        .setNegativeButtonText("取消").setPositiveButtonText("确定").setRequestCode(40)
                        .showAllowingStateLoss();
            }

        } else if (i == R.id.score_help) {
            AppEngine.getInstance().getGuessHelper().gotoExternalPage(this, 3, null);

        } else if (i == R.id.bet_confirm) {
            // Network is checked before validation, so an offline user sees the network toast
            // rather than amount errors.
            if (NetworkUtils.isConnect(this)) {
                submitBet();
            } else {
                ToastUtil.showToast(this, "当前网络不可用，请检查网络设置");
            }

        } else if (i == R.id.bet_rank_entry) {
            // The rank page gets rank type 2 and the current bet info serialized back to JSON
            // under the same extra key this activity reads.
            Bundle bundle = new Bundle();
            bundle.putInt("rank_type", 2);
            bundle.putString("extra_bet_info", JSON.toJSONString(mBetInfoBean, SerializerFeature.BrowserCompatible));
            ActivityUtils.next(this, GuessRankSingleActivity.class, bundle);

        } else if (i == R.id.add_bet) { // 继续下注
            // Returns to child 0, the bet form.
            mViewAnimator.setDisplayedChild(0);

        } else if (i == R.id.share) {
            if (NetworkUtils.isConnect(this)) {
                mShareManager.show();
            } else {
                ToastUtil.showToast(this, "当前网络不可用，请检查网络设置");
            }

        } else if (i == R.id.bet_failed_tv) {
            mViewAnimator.setDisplayedChild(0);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        // Only request code 40, the all-in confirmation, is handled. It puts the full balance in
        // the input, and the watcher highlights button 3 when that equals the user's usable score.
        switch (requestCode) {
            case 40:
                setBetScoreInput(String.valueOf(mScore));
                break;

            default:
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    /**
     * Answered to the header view through matchInfoListener; here it is always false.
     */
    protected boolean getMatchDetailInfo() {
        return false;
    }

    /**
     * Shows the two team names as the action bar title, with the separator in a second theme
     * color. The title view is found through the platform id action_bar_title. Any failure, such
     * as fewer than two teams or no such view, is caught and printed.
     */
    public void updateTitle(MatchDetailBean detail) {
        int resValue1 = ThemeUtil.getTextColor(this, R.attr.t_1);
        int resValue2 = ThemeUtil.getTextColor(this, R.attr.t_17);
        try {
            ArrayList<MatchDetailBean.TeamBean> teams = detail.getTeams();
            String name1 = TextUtils.isEmpty(teams.get(0).getName()) ? "" : teams.get(0).getName();
            String name2 = TextUtils.isEmpty(teams.get(1).getName()) ? "" : teams.get(1).getName();
            TextView title = (TextView) getWindow().getDecorView()
                    .findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
            title.setTextColor(resValue1);
            SpannableStringBuilder builder = new SpannableStringBuilder(name1 + "  VS  " + name2);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(resValue2);
            // Example: teams "A" and "B" give "A  VS  B", and the span covers indices 1 to 7, only
            // the separator.
            builder.setSpan(redSpan, name1.length(), name1.length() + "  VS  ".length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            title.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 给下注栏赋值
    public void setBetScoreInput(String value) {
        // Null is ignored. Otherwise the cursor moves to the end, so further typing appends.
        if (value != null) {
            mBetScoreInput.setText(value);
            mBetScoreInput.setSelection(value.length());
        }
    }

    // 监听下注数量输入
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // The text is trimmed before matching, so " 100" compares as "100".
            String score = s != null && s.toString() != null ? s.toString().trim() : null;
            if (TextUtils.isEmpty(score)) {
                // Empty or blank input clears every highlight.
                updateSelectedBetOption(-1);
            } else {
                // 输入值等于某个下注选项或用户可用额度时，对应的下注按钮高亮
                List<String> scoreOptions = mBetInfoBean != null ? mBetInfoBean.getBet_score_options() : null;
                int selectedIndex = -1;
                if (scoreOptions != null) {
                    for (int i = 0, size = scoreOptions.size(); i < size; i++) {
                        // The match is by exact string, so "0100" does not match "100", and the
                        // first matching option wins.
                        if (score.equals(scoreOptions.get(i))) {
                            selectedIndex = i;
                            break;
                        }
                    }
                    // When no quick amount matches, input equal to the user's usable score
                    // highlights the all-in button (index 3). This check runs only when the option
                    // list is non-null.
                    if (selectedIndex == -1) {
                        if (mBetInfoBean != null && mBetInfoBean.getUser() != null
                                && score.equals(mBetInfoBean.getUser().getUsable_score())) {
                            selectedIndex = 3;
                        }
                    }
                }
                updateSelectedBetOption(selectedIndex);
            }
        }
    };

    /**
     * Resets any selected button to the saved plain background, then gives the button at the index
     * the pressed background and selected state. Indexes outside 0..3, such as -1, only clear.
     */
    private void updateSelectedBetOption(int index) {
        Drawable dw = getResources().getDrawable(R.drawable.betbg_p);
        if (mBetOption0.isSelected()) {
            mBetOption0.setSelected(false);
            mBetOption0.setBackgroundDrawable(mUnSelectedDw);
        }

        if (mBetOption1.isSelected()) {
            mBetOption1.setSelected(false);
            mBetOption1.setBackgroundDrawable(mUnSelectedDw);
        }

        if (mBetOption2.isSelected()) {
            mBetOption2.setSelected(false);
            mBetOption2.setBackgroundDrawable(mUnSelectedDw);
        }

        if (mBetOption3.isSelected()) {
            mBetOption3.setSelected(false);
            mBetOption3.setBackgroundDrawable(mUnSelectedDw);
        }

        if (index == 0) {
            mBetOption0.setBackgroundDrawable(dw);
            mBetOption0.setSelected(true);
        } else if (index == 1) {
            mBetOption1.setBackgroundDrawable(dw);
            mBetOption1.setSelected(true);
        } else if (index == 2) {
            mBetOption2.setBackgroundDrawable(dw);
            mBetOption2.setSelected(true);
        } else if (index == 3) {
            mBetOption3.setBackgroundDrawable(dw);
            mBetOption3.setSelected(true);
        }
    }

    /** 提交检查 **/
    private boolean checkSubmit() {
        // Checks in order: the amount parses and is positive, it is not above the loaded balance,
        // and it is within the personal limit. Empty input or a value outside the long range
        // leaves value at 0 and fails the first check.
        String score = mBetScoreInput.getText().toString();
        long value = 0;
        try {
            value = Long.parseLong(score);
        } catch (Exception e) {
        }
        // Stored before the checks so the limit comparison and the limit dialog use the typed
        // amount.
        mCastScore = value;
        if (value <= 0) {// 下注数不能为0
            ToastUtil.showToast(this, "请输入有效" + mCoinName);
            return false;
        }

        if (value > mScore) {// 金额超出现有数额
            ToastUtil.showToast(this, "余额不足");
            return false;
        }

        // With no user record, or with an empty limit or used field, no personal limit applies.
        BetInfoBean.BetUserBean betUser = mBetInfoBean.getUser();
        if (betUser == null) {
            return true;
        } else {
            String couponLimit = betUser.getMax_bet_score();// 最大限额
            String couponConsume = betUser.getMy_bet_score();// 已用限额
            if (TextUtils.isEmpty(couponLimit) || TextUtils.isEmpty(couponConsume)) {
                return true;
            }

            long limit = 0;
            long used = 0;
            try {
                limit = Long.valueOf(couponLimit);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                used = Long.valueOf(couponConsume);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // When both parse to 0, or fail to parse, the limit is skipped. Example: limit 1000
            // and used 800 give an allowance of 200. A bet of 300 opens the limit dialog and is
            // refused; a bet of 200 passes.
            if (limit != 0 || used != 0) {
                mAllowScore = limit - used; // 剩余可用额度

                if (mAllowScore < mCastScore) {
                    showLimitDialog(couponLimit);
                    return false;
                }
            }
        }
        return true;
    }

    // 超出限额dialog
    private void showLimitDialog(String limitScore) {
        // Builds a custom dialog that shows the full limit and the remaining allowance, each with
        // the coin name.
        final Dialog mLimitDialog = new Dialog(this, R.style.custom_dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_bet_limit, null);
        TextView talentBtnSure = (TextView) layout.findViewById(R.id.talent_btn_sure);
        TextView limitTextUsed = (TextView) layout.findViewById(R.id.limit_used);
        TextView limitTextAllow = (TextView) layout.findViewById(R.id.limit_allow);
        limitTextUsed.setText(String.format(getResources().getString(R.string.guess_bet_dialog_used), limitScore, mCoinName));
        limitTextAllow.setText(String.format(getResources().getString(R.string.guess_bet_dialog_allow), mAllowScore, mCoinName));
        talentBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLimitDialog != null && mLimitDialog.isShowing()) {
                    mLimitDialog.dismiss();
                    // Confirming fills the input with the remaining allowance, so a retry fits the
                    // limit; an allowance of 0 leaves the input unchanged.
                    if (mAllowScore != 0) {
                        mBetScoreInput.setText(String.valueOf(mAllowScore));
                    }
                }
            }
        });

        mLimitDialog.setCanceledOnTouchOutside(true);
        mLimitDialog.setContentView(layout);
        mLimitDialog.setCancelable(true);
        mLimitDialog.show();
    }

    /** 提交 **/
    private void submitBet() {
        if (!checkSubmit()) {
            // A refused amount is cleared from mCastScore, the field that setBetResultDisplay
            // subtracts from the balance.
            mCastScore = 0;
            return;
        }

        // The spinner is created once and reused. It is hidden in the tag 101 success and error
        // handlers and in onDestroy.
        if (mLoadingProgress == null) {
            mLoadingProgress = new LoadingProgressUtil(this);
        }
        mLoadingProgress.show("正在提交...");
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[betInfoId]", mBetInfoBean.getId());
        BetInfoBean.BetOptionBean option = getSelectOption();
        // When no option sits at the selected index, an empty option id is sent.
        param.put("params[betOptionId]", option != null ? option.getId() : "");
        param.put("params[betScore]", String.valueOf(mCastScore));

        // 区分活动类型，用来决定用哪个糖果
        if (TextUtils.isEmpty(mBetInfoBean.getCurrency_type())) {
            // 默认传b糖果
            param.put("params[currency_type]", "b");
        } else {
            param.put("params[currency_type]", mBetInfoBean.getCurrency_type());
        }
        // Tag 101 sends the response to the submit branches of onSuccess and onError.
        mGuessDao.submitBet(param, 101);
    }

    @Override
    public void onSuccess(int tag, BaseBean baseBean) {
        switch (tag) {
            case 100: // 查询下注信息
                if (baseBean != null) {
                    // The server copy replaces the intent copy, then the labels and the
                    // already-bet score are redrawn before the balance is requested.
                    mBetInfoBean = ((BetInfoBean) baseBean).getData();
                    updateSelectOptionInfo();
                    mGuessDao.getCoinsInfo(103, "GuessBetActivity", false);
                }
                break;

            case 101: // 下注提交
                if (baseBean != null) {
                    BetInfoBean betInfoBean = (BetInfoBean) baseBean;

                    // A body whose code is not "200" shows the failure view (child 2).
                    if (!"200".equals(betInfoBean.getCode())) {
                        mViewAnimator.setDisplayedChild(2);
                    } else {
                        mViewAnimator.setDisplayedChild(1); // 下注成功
                        setBetResultDisplay(betInfoBean);
                    }
                }
                // The spinner is hidden whether or not a body came back.
                if (mLoadingProgress != null) {
                    mLoadingProgress.hide();
                }
                break;

            case 103: // 用户货币信息
                if (baseBean != null && mBetInfoBean != null) {
                    CurrencyInfoDetailBean detailBean = ((CurrencyInfoBean) baseBean).getData();
                    if (detailBean != null) {
                        try {
                            // 本场竞猜活动所属现金类型
                            if ("a".equals(mBetInfoBean.getCurrency_type())) {
                                // Currency "a" reads the a-coin balance. Any other value,
                                // including empty, reads b-coins, matching the "b" default sent on
                                // submit.
                                mScore = Long.valueOf(detailBean.getA_coins());
                            } else {
                                mScore = Long.valueOf(detailBean.getB_coins());
                            }
                        } catch (NumberFormatException e) {
                            // On an unparsable balance mScore keeps its previous value, which is
                            // still shown below.
                            e.printStackTrace();
                        }
                        mUseableScore.setText(String.valueOf(mScore));
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onError(VolleyError error, int tag) {
        switch (tag) {
            // Only submit errors are handled; errors for other tags are ignored.
            case 101:
                if (mLoadingProgress != null) {
                    mLoadingProgress.hide();
                }
                NetworkResponse response = error != null ? error.networkResponse : null;
                // With no response at all, the failure view is shown.
                if (response == null) {
                    mViewAnimator.setDisplayedChild(2);
                } else if (response.statusCode == 800) {
                    Intent intent = new Intent();
                    intent.putExtra("statusCode", String.valueOf(response.statusCode));
                    this.setResult(16, intent);
                    ActivityUtils.goBack(this);
                } else if (response.statusCode != 801
                        && response.statusCode != 802 && response.statusCode != 500) {
                    // Statuses 801, 802 and 500 leave the form showing; any other status shows the
                    // failure view.
                    mViewAnimator.setDisplayedChild(2);
                }
                break;
        }
    }

    /**
     * Picks the currency name from the bet's currency type and writes it into the balance label
     * and the help text. When the global name is empty, a string resource for that currency is
     * used instead.
     */
    private void updateSelectOptionInfo() {
        if (mBetInfoBean != null) {
            if ("a".equals(mBetInfoBean.getCurrency_type())) {
                mCoinName = GlobalDefine.CURRENCY_SYSTEM_A_NAME;
                if (TextUtils.isEmpty(mCoinName)) {
                    mUseableScoreLab.setText(String.format(getResources().getString(R.string.useable_coin_lab),
                                    getResources().getString(R.string.task_cell_text2)));
                    mScoreHelp.setText(String.format(getResources().getString(R.string.not_enough),
                                    getResources().getString(R.string.task_cell_text2)));
                } else {
                    mUseableScoreLab.setText(String.format(getResources().getString(R.string.useable_coin_lab),
                                    mCoinName));
                    mScoreHelp.setText(String.format(getResources().getString(R.string.not_enough),
                                    mCoinName));
                }

            } else {
                mCoinName = GlobalDefine.CURRENCY_SYSTEM_B_NAME;
                if (TextUtils.isEmpty(mCoinName)) {
                    mUseableScoreLab.setText(String.format(getResources().getString(R.string.useable_coin_lab),
                                    getResources().getString(R.string.task_cell_text)));
                    mScoreHelp.setText(String.format(getResources().getString(R.string.not_enough),
                                    getResources().getString(R.string.task_cell_text)));
                } else {
                    mUseableScoreLab.setText(String.format(getResources().getString(R.string.useable_coin_lab),
                                    mCoinName));
                    mScoreHelp.setText(String.format(getResources().getString(R.string.not_enough),
                                    mCoinName));
                }
            }

            // After the labels are set, an empty name falls back to a generic word for the toasts
            // and the limit dialog.
            if (TextUtils.isEmpty(mCoinName)) {
                mCoinName = "金额";
            }

            // Shows how much the user has already bet on the selected option.
            BetInfoBean.BetOptionBean option = getSelectOption();
            if (option != null) {
                mMyBetScore.setText(option.getBet_score() != null ? option.getBet_score() : "0");
            }
        }
    }

    /**
     * Returns the option at mSelectOptionIndex, or null when there is no bet info, no list, or the
     * index is past its end.
     */
    private BetInfoBean.BetOptionBean getSelectOption() {
        BetInfoBean.BetOptionBean option = null;
        if (mBetInfoBean != null) {
            List<BetInfoBean.BetOptionBean> options = mBetInfoBean.getOptions();
            if (options != null && options.size() > mSelectOptionIndex) {
                option = options.get(mSelectOptionIndex);
            }
        }
        return option;
    }

    /**
     * Applies a successful submit: swaps in the returned bet info, refreshes the header's bet
     * entry, updates the totals and fills the three result lines.
     */
    private void setBetResultDisplay(BetInfoBean betInfoBean) {
        if (betInfoBean == null || betInfoBean.getData() == null) {
            return;
        }

        mBetInfoBean = betInfoBean.getData();
        BetEntryView betEntryView = mGuessHeaderView.getBetEntryView();
        if (betEntryView != null) {
            betEntryView.initData(this, mBetInfoBean);
        }

        BetInfoBean.BetResultBean betRecord = mBetInfoBean.getBet_record(); // 下注结果
        mMyBetScore.setText(betRecord != null && betRecord.getBet_score() != null ? betRecord.getBet_score() : "0");
        // The balance is reduced locally instead of fetched again. Example: a balance of 1000 and
        // a bet of 300 show 700.
        mScore -= mCastScore;
        mUseableScore.setText(String.valueOf(mScore));
        // Clearing the input also clears the button highlight through the watcher.
        mBetScoreInput.setText("");
        BetInfoBean.BetResultBean bean = mBetInfoBean.getBet_record();
        if(bean != null) {
            //----选择的下注选项----
            SpannableStringBuilder builder = new SpannableStringBuilder(String.format("你选择了 %s 战队", mSelectOptionName));
            int color = Color.parseColor("#ff3030");
            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
            // The prefix "你选择了 " is five characters, so a span starting at 5 covers exactly the
            // team name.
            builder.setSpan(redSpan, 5, 5 + mSelectOptionName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mResult1.setText(builder);
            //------累计下注-----
            if(mCoinName == null) {
                mCoinName = "";
            }
            // The coin name is joined into the format string itself, after the amount placeholder.
            mResult2.setText(String.format("累计下注: %s"+mCoinName, bean.getBet_score() != null ? bean.getBet_score() : "0"));
            //-----本场排名----
            mResult3.setText(String.format("您的投注金额在本场排名为：%s名", bean.getBet_score_rank() != null ? bean.getBet_score_rank() : "0"));
        }
    }

    @Override
    public ShareContentModel getShareContent(ShareEnum.PlatformType platformType) {
        ShareContentModel model = new ShareContentModel();
        StringBuilder bet = new StringBuilder();
        if (mBetInfoBean != null && !TextUtils.isEmpty(mBetInfoBean.getTitle())) {
            int index;
            // Keeps only the title text before the first space, plus a space. A title with no
            // space, or one that starts with a space, is used whole. Example: "Final Round 3"
            // becomes "Final ".
            if ((index = mBetInfoBean.getTitle().indexOf(" ")) > 0) {
                bet.append(mBetInfoBean.getTitle().subSequence(0, index)).append(" ");
            } else {
                bet.append(mBetInfoBean.getTitle());
            }
        }

        if (mMatchDetailBean != null) {
            ArrayList<MatchDetailBean.TeamBean> teams = mMatchDetailBean.getTeams();
            // The matchup sentence is added only when at least two teams are known.
            if (teams != null && teams.size() >= 2) {
                bet.append("当").append(teams.get(0).getName()).append("遇上").append(teams.get(1).getName())
                        .append("猜猜看谁会获胜？");
            }
        }
        // Without bet info the model gets no title, links or text, only the bitmap.
        if (mBetInfoBean != null) {
            model.setTitle(bet.toString());
            model.setTitleUrl(mBetInfoBean.getBet_record() != null ? mBetInfoBean.getBet_record().getShare_url() : "");
            model.setText("快来跟预言帝们一起竞猜嗨翻天");
            model.setUrl(mBetInfoBean.getBet_record() != null ? mBetInfoBean.getBet_record().getShare_url() : "");
            model.setSite("掌游宝");
            model.setSiteUrl("http://www.gamesite.example");
        }
        try {
            // A failure to decode the share image is swallowed, leaving the model without a
            // bitmap.
            model.setShareBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_guess_share));
        } catch (Exception e) {
        }
        return model;
    }

    @Override
    public void onPlatformAction(ShareEnum.ActionType action_type, ShareEnum.PlatformType platform_type) {
        // The helper is created once; its report callback sends the share report through
        // doShareReport.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper();
            mShareHelper.setPlatfromActionListener(new ShareHelper.PlatfromActionListener() {

                @Override
                public void shareReport() {
                    doShareReport();
                }
            });
        }
        mShareHelper.onPlatformAction(this, action_type, platform_type);
    }

    public void doShareReport() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("params[quizid]", mBetInfoBean != null ? mBetInfoBean.getRelated_id() : "");
        // Tag 102 has no branch in onSuccess or onError, so its result is not read here.
        mGuessDao.shareReport(param, 102);
    }

    /**
     * Does nothing below KitKat. The input is lowered by 50 and clamped to 0..255, and the title
     * shows only above 240, that is, for input above 290. Example: 120 gives alpha 70 and no
     * title; 300 gives 250 with the title.
     */
    public void updateActionBarBg(int alpha, String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlpha = alpha;
            mAlpha = mAlpha - 50;
            if (mAlpha < 0) {
                mAlpha = 0;
            }
            if (mAlpha > 255) {
                mAlpha = 255;
            }
            mActionBarBg.setAlpha(mAlpha);
            mActionBar.setBackgroundDrawable(mActionBarBg);
            if (mAlpha > 240) {
                mActionBar.setTitle(title);
            } else {
                mActionBar.setTitle("");
            }
        }
    }

    private void onListScroll() {
        try {
            if (mGuessHeaderView != null) {
                String title = "";
                int[] location = new int[2];
                mGuessHeaderView.getLocationOnScreen(location);
                int y = location[1];
                // Acts only once the header's top is at or above the screen top, and passes the
                // distance scrolled past as the alpha input. Example: a header top at -180 gives
                // 180, so alpha 130.
                if (y <= 0) {
                    if (y < 0) {
                        y = -y;
                    }
                    MatchDetailBean detailBean = mGuessHeaderView.getmMatchDetailBean();
                    if (detailBean != null) {
                        try {
                            // A missing or short team list leaves the title empty.
                            title = detailBean.getTeams().get(0).getName() + " VS " + detailBean.getTeams().get(1).getName();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogTool.e("onListScroll", "alpha=" + y + ",y=" + y);
                    updateActionBarBg(y, title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Link from the header view: it asks getMatchDetailInfo and reports loaded match details.
     * Those set the action bar title, the selected team's name and, when present, its logo.
     */
    private MatchGuessHeaderView.MatchInfoListener matchInfoListener = new MatchGuessHeaderView.MatchInfoListener() {

        @Override
        public boolean getMatchInfo() {
            return GuessBetActivity.this.getMatchDetailInfo();
        }

        @Override
        public void matchInfoUpdated(MatchDetailBean matchDetailBean) {
            GuessBetActivity.this.mMatchDetailBean = matchDetailBean;
            GuessBetActivity.this.updateTitle(matchDetailBean);
            if (matchDetailBean != null) {
                ArrayList<MatchDetailBean.TeamBean> teamBeans = matchDetailBean.getTeams();
                // mSelectOptionIndex also indexes the team list, so option 0 maps to the first
                // team.
                if (teamBeans != null && teamBeans.size() > mSelectOptionIndex) {
                    MatchDetailBean.TeamBean bean = teamBeans.get(mSelectOptionIndex);
                    if (bean != null) {
                        mSelectOptionName = bean.getName() != null ? bean.getName() : "";
                        mSelectedTeamName.setText(mSelectOptionName);
                        if (!TextUtils.isEmpty(bean.getLogo())) {
                            ImageLoader.getInstance().displayImage(bean.getLogo(), mSelectedTeamIcon, GlobalDefine.emptyOption);
                        }
                    }

                }
            }
        }
    };
}
