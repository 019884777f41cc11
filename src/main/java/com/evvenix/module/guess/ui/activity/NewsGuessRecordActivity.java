/*
 * Shows the details of one bet. The chosen option, stake, rate and time come from the JSON record
 * passed in the launching Intent, while the outcome is fetched from the server by record id.
 * onCreate reads the Intent first, so initData already has mBetRecordId and mBetOptionBean when it
 * fires request 100 through GuessDao. That request's status callbacks switch the ViewAnimator to
 * child 0 when it starts, child 1 with content, and child 2 on failure. A "200" response goes
 * through updateResultInfo into mBetInfoBean, which the rank button later hands to the rank page;
 * the news entry opens the related topic.
 */
package com.evvenix.module.guess.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.BetInfoBean;
import com.evvenix.module.guess.bean.MyBetRecordBean;
import com.evvenix.module.guess.util.DateUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投注详情页面
 */
public class NewsGuessRecordActivity extends BaseActivity implements View.OnClickListener, IRequestStatusListener {
    private ViewAnimator mViewAnimator;
    private TextView mResultTitle;
    private CircleImageView mUserAvatar;
    private TextView mUserName;
    private View mResultStatusView;
    private TextView mResultStatusTitle;
    private TextView mResultStatusContent;
    private TextView mNewsEntry;
    private TextView mOptionName;
    private TextView mWinName;
    private TextView mBetScore;
    private TextView mBetRate;
    private TextView mBetTime;
    private TextView mGoRank;

    /**
     * Set by getDataFromIntent. mBetRecordId is the only key sent to the server, and it is null
     * when the Intent lacks "extra_id".
     */
    protected String mBetRecordId;
    protected String mRelatedId;
    protected String mRelatedType;
    /**
     * Null until a successful response reaches updateResultInfo; goToRankPage does nothing while
     * it is null.
     */
    protected BetInfoBean.BetInfoMasterBean mBetInfoBean;
    /**
     * The one option picked by "bet_option_index" from the record's bet_option list. It stays null
     * if the record or that index is missing, which leaves the option fields as laid out.
     */
    protected MyBetRecordBean.MyBetOptionBean mBetOptionBean;

    private GuessDao mGuessDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar must exist before getDataFromIntent sets its title from the record.
        setActionBar();
        setContentView(R.layout.activity_news_guess_record);
        // Must run before initView and initData, which read the fields it fills.
        getDataFromIntent();
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.goBack(this);
                bRet = true;
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
                break;
        }

        return bRet;
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The record is sent as JSON text and parsed here, not passed as a Parcelable.
            String recordJson = intent.getStringExtra("extra_bet_record");
            MyBetRecordBean recordBean = null;
            mBetRecordId = intent.getStringExtra("extra_id");
            // Malformed JSON is swallowed and leaves recordBean null, so the title, related id and
            // option all stay unset instead of crashing the screen.
            try {
                if (recordJson != null) {
                    recordBean = StringUtils.parseJsonObject(recordJson, MyBetRecordBean.class);
                }
            } catch (Exception ignored) {
            }

            if (recordBean != null) {
                mRelatedType = recordBean.getRelate_type();
                mRelatedId = recordBean.getRelate_id();
                getSupportActionBar().setTitle(recordBean.getTitle());
                // Defaults to 0, the first option. The size check below covers both an empty list
                // and an index past the end: index 2 with two options leaves mBetOptionBean null.
                int selectedIndex = intent.getIntExtra("bet_option_index", 0);
                ArrayList<MyBetRecordBean.MyBetOptionBean> optionBeanList = recordBean.getBet_option();
                if (optionBeanList != null && optionBeanList.size() > selectedIndex) {
                    mBetOptionBean = optionBeanList.get(selectedIndex);
                }
            }
        }
    }

    private void initView() {
        mViewAnimator = (ViewAnimator) findViewById(R.id.view_animator);

        mResultTitle = (TextView) findViewById(R.id.result_title);
        mUserAvatar = (CircleImageView) findViewById(R.id.user_avatar);
        mUserName = (TextView) findViewById(R.id.user_name);
        mResultStatusView = findViewById(R.id.result_status);
        mResultStatusTitle = (TextView) findViewById(R.id.result_status_title);
        mResultStatusContent = (TextView) findViewById(R.id.result_status_content);
        mNewsEntry = (TextView) findViewById(R.id.news_entry);
        mOptionName = (TextView) findViewById(R.id.bet_option_name);
        mWinName = (TextView) findViewById(R.id.win_name);
        mBetScore = (TextView) findViewById(R.id.bet_score);
        mBetRate = (TextView) findViewById(R.id.bet_rate);
        mBetTime = (TextView) findViewById(R.id.bet_time);
        mGoRank = (TextView) findViewById(R.id.go_rank);

        // Only the icon depends on the night theme; the retry text is the same.
        View errorView;
        if (ThemeUtil.isNight()) {
            errorView = EmptyViewUtils.getEmptyView(this, R.drawable.no_network_night, "加载失败，点击重试");
        } else {
            errorView = EmptyViewUtils.getEmptyView(this, R.drawable.no_network, "加载失败，点击重试");
        }

        // Retry reruns all of initData, which re-sends the request and refills the user and option
        // fields.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        // Appended after the layout's own children of the animator.
        mViewAnimator.addView(errorView);

        mNewsEntry.setOnClickListener(this);
        mGoRank.setOnClickListener(this);
    }

    private void initData() {
        // The DAO is created once and reused on retries, so the listener is registered only once.
        if (mGuessDao == null) {
            mGuessDao = new GuessDao(this);
            mGuessDao.setListener(this);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("params[betRecordId]", mBetRecordId);
        // Request code 100 is how onStart, onSuccess and onError recognise this request.
        mGuessDao.getBetRecordNew(params, 100);

        // A null user or any other failure here is ignored and leaves the avatar and name as laid
        // out; the bet request has already been sent.
        try {
            UserBean.UserMasterBean user = AppEngine.getInstance().getUserInfoHelper().getUser();
            ImageLoader.getInstance().displayImage(user.getAvatar(), mUserAvatar, GlobalDefine.avatarImageOption);
            mUserName.setText(user.getNickname());
        } catch (Exception e) {
        }

        if (mBetOptionBean != null) {
            // Null option texts become empty strings, so a partial record still renders.
            mOptionName.setText(mBetOptionBean.getName() != null ? mBetOptionBean.getName() : "");
            mBetScore.setText(mBetOptionBean.getBet_score() != null ? mBetOptionBean.getBet_score() : "");
            mBetRate.setText(mBetOptionBean.getRate() != null ? mBetOptionBean.getRate() : "");
            mBetTime.setText(DateUtils.dateToString(mBetOptionBean.getCreate_time(), DateUtils.dateTimeFormat));
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.news_entry) {
            goToNewsPage();
        } else if (viewId == R.id.go_rank) {
            goToRankPage();
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // A null result changes nothing, so the animator keeps the child that onStart showed.
        if (result == null) {
            return;
        }

        switch (requestCode) {
            case 100: {
                BetInfoBean betInfoBean = (BetInfoBean) result;
                // The network call succeeded, but any code other than the string "200" is still
                // shown as a failure.
                if (!"200".equals(betInfoBean.getCode())) {
                    mViewAnimator.setDisplayedChild(2);
                } else {
                    mViewAnimator.setDisplayedChild(1);
                    updateResultInfo(betInfoBean);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100: {
                mViewAnimator.setDisplayedChild(0);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100: {
                mViewAnimator.setDisplayedChild(2);
            }
            break;
            default:
                break;
        }
    }

    /**
     * result_status: 0 赢, 1 输, 2 投注中, 3 开奖中, 4 无收益
     */
    private void updateResultInfo(BetInfoBean betInfoBean) {
        if (betInfoBean == null || betInfoBean.getData() == null) {
            return;
        }

        mBetInfoBean = betInfoBean.getData();
        BetInfoBean.BetResultBean betResultBean = mBetInfoBean.getBet_record();

        if (betResultBean != null) {
            try {
                StringBuilder status = new StringBuilder();
                // A null or non-numeric result_status leaves result at 0 and takes the win branch.
                int result = 0;
                try {
                    result = Integer.valueOf(betResultBean.getResult_status());
                } catch (Exception e) {
                }

                // Each branch sets the headline, its background, the status badge and the rank
                // button. Values outside 0–4 change none of these but still reach the winner
                // lookup below.
                switch (result) {
                    // 赢
                    case 0: {
                        mResultTitle.setText("我猜中啦！");
                        mResultTitle.setBackgroundResource(R.drawable.bg_bet_news_win);
                        mResultStatusView.setVisibility(View.VISIBLE);
                        mResultStatusView.setBackgroundResource(R.drawable.bg_bet_win_big);
                        mResultStatusTitle.setText("赢");
                        // The server's score text is shown as is, falling back to "0" when absent.
                        mResultStatusContent.setText(betResultBean.getResult_score() != null ? betResultBean
                                .getResult_score() : "0");
                        mGoRank.setVisibility(View.VISIBLE);
                        mGoRank.setText("查看本场收益排行");
                    }
                        break;
                    // 输
                    case 1: {
                        mResultTitle.setText("哎呀，猜错啦！");
                        mResultTitle.setBackgroundResource(R.drawable.bg_bet_news_lose);
                        mResultStatusView.setVisibility(View.VISIBLE);
                        mResultStatusView.setBackgroundResource(R.drawable.bg_bet_lose_big);
                        mResultStatusTitle.setText("输");
                        mResultStatusContent.setText(betResultBean.getResult_score() != null ? betResultBean
                                .getResult_score() : "0");
                        mGoRank.setVisibility(View.GONE);
                    }
                        break;
                    // 投注中
                    case 2: {
                        mResultTitle.setText("还在投注中噢～");
                        mResultTitle.setBackgroundResource(R.drawable.bg_bet_news_wait);
                        // INVISIBLE rather than GONE keeps the badge's space in the layout while
                        // no result exists.
                        mResultStatusView.setVisibility(View.INVISIBLE);
                        mGoRank.setVisibility(View.VISIBLE);
                        mGoRank.setText("查看本场投注排行");
                    }
                        break;
                    // 开奖中
                    case 3: {
                        mResultTitle.setText("开奖中～再等等噢");
                        mResultTitle.setBackgroundResource(R.drawable.bg_bet_news_wait);
                        mResultStatusView.setVisibility(View.INVISIBLE);
                        mGoRank.setVisibility(View.VISIBLE);
                        mGoRank.setText("查看本场投注排行");
                    }
                        break;
                    // 无收益
                    case 4: {
                        mResultTitle.setText("下次记得多投噢");
                        mResultTitle.setBackgroundResource(R.drawable.bg_bet_news_win);
                        mResultStatusView.setVisibility(View.VISIBLE);
                        // For no-profit, only the badge's content line is used.
                        mResultStatusTitle.setVisibility(View.GONE);
                        mResultStatusView.setBackgroundResource(R.drawable.bg_bet_process_news);
                        mResultStatusContent.setText("无收益");
                        mGoRank.setVisibility(View.GONE);
                    }
                        break;
                    default:
                        break;
                }

                // The winning option is looked up except while betting is open (2) and for
                // no-profit (4). For 3 it fills only if the server already flags a winner.
                if (result != 2 && result != 4) {
                    ArrayList<BetInfoBean.BetOptionBean> optionBeanArrayList = mBetInfoBean.getOptions();
                    if (optionBeanArrayList != null) {
                        // The first option whose is_win is "1" is shown; later flagged options are
                        // ignored.
                        for (BetInfoBean.BetOptionBean option : optionBeanArrayList) {
                            if (option != null && "1".equals(option.getIs_win())) {
                                mWinName.setText(option.getName());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void goToNewsPage() {
        Bundle bundle = new Bundle();
        // mRelatedId is null when the Intent held no parsable record.
        bundle.putString("topic_id", mRelatedId);
        AppEngine.getInstance().getTopicHelper().gotoPage(this, 3, bundle);
    }

    private void goToRankPage() {
        if (mBetInfoBean != null) {
            Bundle bundle = new Bundle();
            // Same parsing as updateResultInfo: a null record or a bad status counts as 0.
            int result = 0;
            try {
                result = Integer.valueOf(mBetInfoBean.getBet_record().getResult_status());
            } catch (Exception e) {
            }

            // Win (0) and no-profit (4) pass rank_type 3; lose, betting, drawing and unknown codes
            // pass 2.
            if (result == 0 || result == 4) {
                bundle.putInt("rank_type", 3);
            } else {
                bundle.putInt("rank_type", 2);
            }
            // The whole server payload is handed over as JSON text under "extra_bet_info",
            // serialized with fastjson's BrowserCompatible option.
            bundle.putString("extra_bet_info", JSON.toJSONString(mBetInfoBean, SerializerFeature.BrowserCompatible));
            ActivityUtils.next(this, GuessRankSingleActivity.class, bundle);
        }
    }

}
