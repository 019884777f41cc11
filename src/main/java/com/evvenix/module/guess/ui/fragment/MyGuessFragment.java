/*
 * Shows the current user's guess records in a pull-to-refresh list, under a header holding avatar,
 * nickname, usable score, win count, total winnings and win rate. The fragment is itself the
 * GuessDao listener. initBetRecordList sends the record request under code 100 and, on request,
 * the info request under code 101; onSuccess fills or extends guessRecordListBean for 100 and
 * refreshes the header through updateMyBetInfo for 101. mFetchingList holds back new requests
 * until the current record request succeeds or fails, and mLastSort is the paging cursor, where
 * "0" means load from the start. The inner GuessLoadHelper maps a top pull to a full reload and a
 * bottom load to loadOldMsg.
 */
package com.evvenix.module.guess.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.custom.widget.CircleProgressBar;
import com.evvenix.module.guess.GuessDao;
import com.evvenix.module.guess.R;
import com.evvenix.module.guess.bean.GuessInfoBean;
import com.evvenix.module.guess.bean.GuessRecordListBean;
import com.evvenix.module.guess.ui.activity.MyGuessActivity;
import com.evvenix.module.guess.ui.adapter.MyGuessRecordListAdapter;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.PullToRefreshListHelper;
import com.evvenix.ui.BaseFragment;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class MyGuessFragment extends BaseFragment implements View.OnClickListener, IRequestStatusListener, IPullToRefreshRetryListener {
    private View view;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * True until the first code-100 response succeeds; onStart shows the list's loading view only
     * while this is set and no records are held.
     */
    private boolean isFirst;
    private MyGuessRecordListAdapter mAdapter;
    private GuessInfoBean guessInfoBean;
    private int mStatusBarHeight;
    private GuessDao mGuessDao;
    private Activity mActivity;
    private GuessLoadHelper guessLoadHelper;
    /**
     * Set when a record request goes out and cleared on code-100 success or error; while true,
     * initBetRecordList sends nothing, including the info request.
     */
    private boolean mFetchingList = false;
    private TextView mMyScoreView;
    /**
     * Null until a non-empty first page arrives. Its data list is what setBetRecordList received,
     * and later pages are added to or cleared from that same list before notifyDataSetChanged.
     */
    private GuessRecordListBean guessRecordListBean;
    private TextView mWinCountView;
    private TextView mWinGold;
    private View mEmptyView;
    /**
     * "0" asks for the first page; otherwise it is the sort of the last held record, and onSuccess
     * uses "0" to tell a reload from a page.
     */
    private String mLastSort = "0";
    private ImageView userAvater;
    private TextView mCoinNameTv;
    private TextView mRateView;
    private CircleProgressBar mRateProbar;
    private LinearLayout mHeaderView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        this.isFirst = true;
        mGuessDao = new GuessDao(mActivity);
        mGuessDao.setListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only pulls from the top of the list are enabled.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // buildListAdapter attaches mHeaderView, which onCreateView has already inflated.
        buildListAdapter();
        String includLast = "0";
        String random = "0";
        // Arguments can preset the first request's include flag and starting sort; an empty
        // include flag falls back to "0", while the sort is used as given.
        if (getArguments() != null) {
            includLast = getArguments().getString("includ_last");
            random = getArguments().getString("sort");
            mLastSort = random;
        }
        if (TextUtils.isEmpty(includLast)) {
            includLast = "0";
        }
        // The first load asks for both the records and the header info.
        initBetRecordList(mLastSort, true, includLast);
        initListViewScroll();
    }

    private void initListViewScroll() {
       try {
           // Looks up the platform status bar height by resource name. A missing resource yields
           // id 0, which makes getDimensionPixelSize throw, and the fallback of 25dp converted to
           // pixels is used.
           int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
           mStatusBarHeight = getResources().getDimensionPixelSize(resourceId);
       }catch (Exception e){
           mStatusBarHeight = UiUtils.dip2px(getActivity(),25);
       }
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Turns the header's on-screen position into an alpha value for the host activity's action bar
     * background.
     */
    private void onListScroll(int scrollCount) {
        try {
            int[] location = new int[2];
            mHeaderView.getLocationOnScreen(location);
            int y = location[1];
            // A header sitting below the screen top counts as 0; one scrolled above it counts as
            // the distance plus twice the status bar height.
            if (y > 0){
                y =0;
            }else if (y <0){
                y = Math.abs(y)+ mStatusBarHeight*2;
            }
            int h = mHeaderView.getHeight();
            int alpha = 0;
            if (h > 0){
                // Example: height 400, y -100 and status bar 50 give y = 100 + 100 = 200 and alpha
                // = 200 * 255 / 400 = 127; alpha exceeds 255 once y is larger than h.
                alpha = y * 255 / h;
            }
            // A scrollCount above 1 forces alpha to 1000 whatever the header position.
            if (scrollCount > 1) {
                alpha = 1000;
            }
            LogTool.e("onListScroll", "h=" + h + ",alpha=" + alpha +",y="+y);
            ((MyGuessActivity) getActivity()).updateActionBarBg(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Below 100000 the number is returned as it is; larger values are divided by 10000, formatted
     * to two decimals and suffixed "W". For example "123456" becomes 12.3456 and then "12.35W".
     * Null or non-numeric input gives "".
     */
    public String getGold(String gold){
        String scoreText ="";
        try{
            try {
                long score = Long.parseLong(gold);
                if (score < 100000){
                    scoreText = String.valueOf(score);
                }else {
                    DecimalFormat decimalFormat=new DecimalFormat(".00");
                    scoreText = decimalFormat.format((float)score/10000)+"W";
                }
            } catch (Exception e) {
            }
        }catch (Exception e){

        }
        return scoreText;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_guess, null);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // The empty-state image follows the night theme.
        int defaultImgid = ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data;

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.my_guess_list_header_layout, null);
        mEmptyView = EmptyViewUtils.getEmptyView(getActivity(), defaultImgid, "您还没有竞猜哦!", ThemeUtil.getTextColor(getActivity(), R.attr.t_2));
        // The helper supplies the loading and retry views used in onStart and onError.
        guessLoadHelper = new GuessLoadHelper<>(getActivity(), mPullRefreshListView);
        mMyScoreView = (TextView) mHeaderView.findViewById(R.id.my_coin_score);
        mHeaderView.findViewById(R.id.gold_exchange).setOnClickListener(this);
        mHeaderView.findViewById(R.id.go_bet).setOnClickListener(this);
        mWinCountView = (TextView) mHeaderView.findViewById(R.id.win_count);
        mWinGold = (TextView) mHeaderView.findViewById(R.id.win_gold_win);
        userAvater = (ImageView) mHeaderView.findViewById(R.id.user_avatar);
        mCoinNameTv = (TextView) mHeaderView.findViewById(R.id.coin_name);
        mRateView = (TextView) mHeaderView.findViewById(R.id.rate_text);
        // The name and avatar come from the app's current user, and Glide is skipped when the
        // avatar string is empty.
        String avatar = AppEngine.getInstance().getUserInfoHelper().getUserAvatar();
        String name = AppEngine.getInstance().getUserInfoHelper().getUserNickName();
        mCoinNameTv.setText(name);
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(getContext()).load(avatar).into(userAvater);
        }
        mRateProbar = (CircleProgressBar) mHeaderView.findViewById(R.id.progressbar);
        mRateProbar.setProgressColor(Color.parseColor("#669fec"));
        mRateProbar.setTrackColor(Color.parseColor("#c2c2c2"));
        return view;
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        if (i == R.id.go_bet) {
            // go_bet opens a page through the guess helper and waits for a result; gold_exchange
            // opens one through the topic helper with type "my_guess".
            AppEngine.getInstance().getGuessHelper().gotoExternalPageForResult(mActivity, 6, new Bundle(), 200);

        } else if (R.id.gold_exchange == i) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "my_guess");
            AppEngine.getInstance().getTopicHelper().gotoExternalPage(getActivity(), 13, bundle);

        }
    }

    protected void buildListAdapter() {
        // Clearing the bean sends the next code-100 success down the first-page branch.
        guessRecordListBean = null;
        mAdapter = new MyGuessRecordListAdapter(getActivity());
        mPullRefreshListView.setAdapter(mAdapter);
        // The header added to the list holds both the user stats and its own empty-state view.
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
    }

    private void initBetRecordList(final String sort, final boolean loadMyInfo, final String includ_last) {
        // While a record request is running the call is dropped entirely, so an info request is
        // only ever sent together with a record request.
        if (!mFetchingList) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[sort]", sort);
            params.put("params[include_last]", includ_last);
            mGuessDao.getMyBetRecordsNew(params, 100);
            if (loadMyInfo) {
                HashMap<String, String> infoParams = new HashMap<>();
                mGuessDao.getMyBetInfo(infoParams, 101);
            }
        }

    }

    public void refreshGuessData() {
        // A public reload from the first page with records and info; it does nothing while a fetch
        // is running.
        mLastSort = "0";
        String randomNum = "0";
        initBetRecordList(mLastSort, true, randomNum);
    }

    protected void loadOldMsg() {
        // Needs at least one held record, because the cursor is the last record's sort; a null
        // last record gives "0", which onSuccess treats as a reload and clears the held list.
        if (guessRecordListBean != null && guessRecordListBean.getData() != null && guessRecordListBean.getData().size() > 0) {
            mPullRefreshListView.showFooterView();
            List<GuessRecordListBean.RecoredDetailBean> datas = guessRecordListBean.getData();
            GuessRecordListBean.RecoredDetailBean recoredDetailBean = datas.get(datas.size() - 1);
            mLastSort = recoredDetailBean != null ? recoredDetailBean.getSort() + "" : "0";
            initBetRecordList(mLastSort, false, "0");
        }
    }

    @Override
    public void onRequestRetry() {
        // A tap on the retry view after a failed load restarts from the first page, with the
        // header info included.
        mLastSort = "0";
        initBetRecordList(mLastSort, true, "0");
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With no records held the retry starts from "0"; otherwise it resumes after the last held
        // record, as loadOldMsg does.
        if (guessRecordListBean == null) {
            mLastSort = "0";
        } else {
            List<GuessRecordListBean.RecoredDetailBean> datas = guessRecordListBean.getData();
            GuessRecordListBean.RecoredDetailBean recoredDetailBean = datas.get(datas.size() - 1);
            mLastSort = recoredDetailBean != null ? recoredDetailBean.getSort() + "" : "0";
        }
        initBetRecordList(mLastSort, false, "0");
    }

    @Override
    public void onSuccess(final int what, final BaseBean respondBean) {
        // Responses that arrive while the fragment is not added to its activity are ignored.
        if (isAdded()) {
            switch (what) {
                case 100:
                    mFetchingList = false;
                    isFirst = false;
                    // The refresh indicator is completed 300 ms later rather than at once.
                    mPullRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 300L);
                    // With nothing held yet, non-empty data becomes guessRecordListBean and hides
                    // the header's empty view. Otherwise the header shows the empty image and
                    // text, and the bean stays null, so the next success takes this branch again.
                    if (guessRecordListBean == null) {
                        GuessRecordListBean listBean = (GuessRecordListBean) respondBean;
                        if (listBean != null && listBean.getData() != null && listBean.getData().size() != 0) {
                            this.guessRecordListBean = listBean;
                            mHeaderView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                            mAdapter.setBetRecordList(guessRecordListBean.getData());
                            mPullRefreshListView.removeFooter();
                        } else {
                            mPullRefreshListView.removeFooter();
                            mHeaderView.findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                            int emptydrawableid = ThemeUtil.isNight() ? R.drawable.no_data_night : R.drawable.no_data;

                            ((TextView) mHeaderView.findViewById(com.evvenix.baseTools.R.id.empty_text)).setText("您还没有竞猜哦!");
                            if (emptydrawableid != -1) {
                                mHeaderView.findViewById(com.evvenix.baseTools.R.id.empty_image).setVisibility(View.VISIBLE);
                                ((ImageView) mHeaderView.findViewById(com.evvenix.baseTools.R.id.empty_image)).setImageResource(emptydrawableid);
                            } else {
                                mHeaderView.findViewById(com.evvenix.baseTools.R.id.empty_image).setVisibility(View.GONE);
                            }

                            ThemeUtil.setTextColor(ThemeUtil.getTextColor(getActivity(), R.attr.t_2), (TextView) mHeaderView.findViewById(com.evvenix.baseTools.R.id.empty_text));
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Once records are held, a "0" cursor means a reload, so the held data is
                        // cleared before the new records are added.
                        mHeaderView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                        GuessRecordListBean bean = (GuessRecordListBean) respondBean;
                        if ("0".equals(mLastSort)) {
                            guessRecordListBean.getData().clear();
                        }
                        // An empty page shows the no-more footer when paging, and removes the
                        // footer on a reload, leaving the list empty.
                        if (bean.getData().isEmpty()) {
                            if (!"0".equals(mLastSort)) {
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                mPullRefreshListView.removeFooter();
                            }
                        } else {
                            // A page shorter than list_size shows the no-more footer. Example: 7
                            // records with list_size 10 shows it, 10 records leaves the footer as
                            // it was.
                            if (bean.getData().size() < bean.getList_size()) {
                                mPullRefreshListView.showNoMoreFooterView();
                            }
                            guessRecordListBean.getData().addAll(bean.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 101:
                    // Code 101 carries the user's guess summary shown in the header.
                    guessInfoBean = (GuessInfoBean) respondBean;
                    updateMyBetInfo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(final int what) {
        switch (what) {
            case 100:
                // The list's loading view appears only for the first record load, before any
                // records are held.
                if (guessRecordListBean == null && isFirst) {
                    mPullRefreshListView.onStart(guessLoadHelper.getLoadingView(), mLastSort + "");
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onError(final VolleyError error, final int what) {
        switch (what) {
            case 100:
                try {
                    // This fragment is passed as the retry listener, so a retry lands in
                    // onRequestRetry or onRequestLoadMoreRetry.
                    mPullRefreshListView.onFailure(guessLoadHelper.getRetryView(), MyGuessFragment.this, mLastSort);
                    mFetchingList = false;

                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    public GuessInfoBean getGuessInfoBean() {
        return guessInfoBean;
    }

    private void updateMyBetInfo() {
        if (guessInfoBean != null && guessInfoBean.getData() != null) {
            GuessInfoBean.GuessInfoDetailBean switchClassRule = guessInfoBean.getData();
            // A positive win count also asks the host to show its share menu; the cast requires
            // the host activity to be a MyGuessActivity.
            int winCount = switchClassRule.getWin_count();
            if (winCount>0){
                ((MyGuessActivity)getActivity()).showShareMenu();
            }
            String winCountText = winCount + "次";
            mWinCountView.setText(FontBuild.build("猜对" + winCountText).setFontColor(com.evvenix.module.guess.util.ThemeUtil.getTextColor(getActivity(), R.attr.t_3), winCountText).create());

            String score = switchClassRule.getWin_score_total()+"";

            // Total winnings go through getGold, so 250000 is shown as "25.00W".
            mWinGold.setText(FontBuild.build("累计赢得金币" + getGold(score)).setFontColor(com.evvenix.module.guess.util.ThemeUtil.getTextColor(getActivity(), R.attr.t_3), getGold(score)).create());

         try
         {
             // The win rate is rounded half-up to a whole percent, so 66.5 becomes 67; a value
             // BigDecimal rejects resets the ring and the text to 0%.
             BigDecimal winRate=new BigDecimal(switchClassRule.getWin_rate());
             int winPercent=winRate.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
             mRateProbar.setProgress(winPercent);
             mRateView.setText("胜率\n"+winPercent+"%");
         } catch (Exception e)
         {
             mRateProbar.setProgress(0);
             mRateView.setText("胜率\n0%");
         }

            mMyScoreView.setText(switchClassRule.getUsable_score() + "");
        }
    }

    /**
     * Connects the list's top and bottom load callbacks to this fragment's fetch logic and
     * provides the loading and retry views.
     */
    private class GuessLoadHelper<MessageListBean> extends PullToRefreshListHelper {

        public GuessLoadHelper(final Context context, final PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getList() {
            return null;
        }

        @Override
        public void onLoadTop() {
            // A top pull reloads records and info from "0" unless a fetch is already running.
            if (!mFetchingList) {
                mLastSort = "0";
                initBetRecordList(mLastSort, true, "0");
            }
        }

        @Override
        public void onLoadBottom() {
            loadOldMsg();
        }

        @Override
        public void listViewItemClick(final AdapterView parent, final View view, final int position, final long id) {
        }
    }

    /**
     * The list view is captured only when the adapter has rows, and null is returned otherwise. On
     * OutOfMemoryError it asks for a garbage collection and tries once more, and a second error
     * propagates to the caller.
     */
    public Bitmap getShareBitmap() {
        PullToRefreshListView refreshableView = null;
        if (mAdapter != null && mAdapter.getCount() > 0) {
            refreshableView = mPullRefreshListView;
        }
        Bitmap bitmap = null;
        if (refreshableView != null) {
            try {
                bitmap = AndroidApiUtils.getBitmapByView(refreshableView, true);
            } catch (OutOfMemoryError e1) {
                Runtime.getRuntime().gc();
                bitmap = AndroidApiUtils.getBitmapByView(refreshableView, true);
            }
        }
        return bitmap;
    }
}
