/*
 * Shows one prize round's detail screen: a header with image, name, round text, description and a
 * status-specific panel, above a list of current participation records, plus a bottom button that
 * starts a wish order or an exchange order. onCreate reads the goods id and define id from the
 * arguments and wires one request listener into DiscoverShopDao. onViewCreated then sends the
 * detail request (code 100) and the first record page (code 101). The shared listener dispatches
 * every response by request code, updating mGoodsDetailInfo, mCurRecordList and the paging cursor
 * mLastId, which loadOldMsg reads later. Order results (104 for wishes, 105 for exchanges) show a
 * success toast, open the lucky record screen, or pass a failure code to payResultFailed, which
 * picks a dialog or toast for each code.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.InitHelper;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.dialogs.AnzoUiDialog4Fragment;
import com.evvenix.dialogs.AnzoUiDialog6Fragment;
import com.evvenix.dialogs.AnzoUiDialog7Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.report.ui.WebViewActivity;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsBean;
import com.evvenix.wallet.bean.GoodsCurRecordBean;
import com.evvenix.wallet.bean.GoodsCurRecordListBean;
import com.evvenix.wallet.bean.GoodsDetailBean;
import com.evvenix.wallet.bean.GoodsPayBaseBean;
import com.evvenix.wallet.bean.GoodsPayBean;
import com.evvenix.wallet.bean.GoodsRewardUserBean;
import com.evvenix.wallet.dao.DiscoverShopDao;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;
import com.evvenix.wallet.ui.activity.GoodsLastRecordActivity;
import com.evvenix.wallet.ui.activity.GoodsPartInActivity;
import com.evvenix.wallet.ui.activity.LuckyRecordActivity;
import com.evvenix.wallet.ui.activity.VipExperenceBuyActivity;
import com.evvenix.wallet.ui.adapter.GoodsDetailListAdapter;
import com.evvenix.wallet.widget.GoodsPayPopWindow;
import com.evvenix.wallet.widget.RedEnvelopePopWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List fragment whose pull gesture is turned off. getList returns null, so all content comes from
 * the header built here and the record adapter.
 */
public class GoodsDetailFragment extends AbstractListFragment {

    /**
     * Passed as the request tag to every DiscoverShopDao call, so all of this fragment's requests
     * share one tag.
     */
    private String TAG = "GoodsDetailFragment";

    /**商品id*/
    private String mGoodsId;

    /**
     * Series id sent alongside mGoodsId. A request goes out when either of the two is non-empty,
     * so one of them alone is enough.
     */
    private String mDefineId;

    /**类型*/
    private int type;

    /**
     * 获取奖品详情和详情现在的抢购记录
     */
    private DiscoverShopDao mShopDao;

    /**
     * Modal progress shown while an order request (104 or 105) runs. Cancelling it finishes the
     * host activity through mLoadingCancelListener.
     */
    private LoadingProgressUtil mLoadingProgress;

    /**
     * Host activity, captured in onCreate before any view work. It is used for inflation,
     * resources, toasts and launching other screens.
     */
    private FragmentActivity mActivity;

    /**
     * Backs the participation record list below the header. After every page it is handed the
     * whole accumulated list, not just the new page.
     */
    private GoodsDetailListAdapter mAdapter;

    /**
     * Price line in the bottom bar. Only the in-progress branch of refrshSnatchView fills it.
     */
    private TextView mSnatchPrice;

    /**
     * Bottom action button. Its label and enabled flag follow the goods status, and a tap goes
     * through the go_snatch branch of mClickListener.
     */
    private TextView mGoToSnatch;

    /**
     * Bottom bar holding the price and the button. It is hidden for the over and opening states
     * and shown for in-progress.
     */
    private RelativeLayout snatchDetailLayout;
   /**获取的抢购详情*/
    private GoodsDetailBean mGoodsDetailInfo;
    /**现在的抢购记录*/
    private List<GoodsCurRecordBean> mCurRecordList;
    /**商品图片*/
    private ImageView mGoodsBigIv;
    /**商品名称*/
    private TextView mGoodsNameTv;
    /**商品介绍*/
    private TextView mDescTv;
    /**当前第几轮*/
    private TextView mTurnTv;
    /**当前的进度*/
    private TextView currentProgress;

    /**
     * Header slot whose single child is swapped for each status: a progress bar, a rules link, or
     * the winner card. Each swap calls removeAllViews first.
     */
    private RelativeLayout mRewardLayout;
    /**商品状态*/
    private int mGoodsStatus;


    /**红包选择监听*/
    private RedEnvelopePopWindow.ISelectRedEnvelope mRedEnvelopeListener;
    /**下单支付弹出框*/
    private GoodsPayPopWindow.IBuyCountInfo mBuyCountListener;
    /**用户选择的红包id*/
    private String mSelectedRedId;
    /**全部购买金额*/
    private String mAllCast;
    /**币种*/
    private String mCurrencyName;
    /**加载、空数据、无网络状态切换*/
    private FullRelativeLayout mFullLayout;
    /**
     * Single callback for all DAO requests. It switches on the request code to decide which part
     * of the UI to update.
     */
    private IRequestStatusListener mRequestListener;
    /**
     * Shared click handler for the header rows, the status panels and the bottom button. It
     * dispatches on the view id.
     */
    private View.OnClickListener mClickListener;
    /**
     * Dialog for the new-round prompt after code -303. Any instance still showing is dismissed
     * before a new one is built.
     */
    private AnzoUiDialog1Fragment mStyleDialog1;
    /**
     * Single-button notice dialog reused for several failure codes. Any instance still showing is
     * dismissed before its replacement is created, so only one notice is on screen at a time.
     */
    private AnzoUiDialog3Fragment mStyleDialog3;
    /**
     * Two-button dialog for the short-quantity case (-312). Its confirm button resends the order
     * with the last argument set to "1".
     */
    private AnzoUiDialog4Fragment mStyleDialog4;
    /**
     * Dialog for the wish-card-short case (-306). Its right button opens the purchase screen.
     */
    private AnzoUiDialog6Fragment mStyleDialog6;
    /**
     * Quantity chosen in the pay window. It is stored so that an order resent from the -312 dialog
     * uses the same count.
     */
    private String mAllCount;

    /**
     * Status for which refreshGoodsView builds no panel and leaves the bottom bar as the layout
     * defines it.
     */
    private static final int GOODS_STATUS_READING = 0;
    /**
     * 抢购进行中
     */
    private static final int GOODS_STATUS_STARTING = 1;
    /**
     * 抢购已经结束
     */
    private static final int GOODS_STATUS_OVER = 2;
    /**
     * 开奖中
     */
    private static final int GOODS_STATUS_OPENNING = 3;

    /**
     * Last status that was drawn. The start value -100 matches none of the four status constants,
     * so the first detail response goes through the status switch. Later responses go through it
     * again only when the status changes.
     */
    private int mOldStatus = -100;
    /**
     * Set on the loading dialog in onCreate, after createListener has assigned it.
     */
    private DialogInterface.OnCancelListener mLoadingCancelListener;
    /**
     * Divider in the header. It is hidden when the description is empty and in the over state.
     */
    private View line1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // Without arguments both ids stay null, and getGoodsDetailData then sends nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mGoodsId = bundle.getString("goods_id");
            mDefineId = bundle.getString("define_id");
            type = bundle.getInt("type");
        }
        // This must run before the two setters below. setListener and setOnCancelListener take the
        // field values at the moment they are called, so calling them first would pass null.
        createListener();
        mShopDao = new DiscoverShopDao();
        mShopDao.setListener(mRequestListener);
        mLoadingProgress = new LoadingProgressUtil(mActivity);
        mLoadingProgress.setOnCancelListener(mLoadingCancelListener);
    }

    /**
     * Inflates the layout and gives the full-screen state switcher its loading, no-network and
     * empty views. It also attaches the header and the adapter. No request is sent here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_goods_detail, container, false);
        mSnatchPrice = (TextView) mView.findViewById(R.id.snatch_price);
        mGoToSnatch = (TextView) mView.findViewById(R.id.go_snatch);
        snatchDetailLayout = (RelativeLayout) mView.findViewById(R.id.snatch_detail_layout);
        mFullLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        // Tapping the no-network view resends both the detail request and the first record page
        // request.
        View errorView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getGoodsDetailData();
            }
        });
        mFullLayout.setNetWorkView(errorView);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        // Pull gestures are off. Records load only through getGoodsDetailData and loadOldMsg.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The header is added before setAdapter, which older ListView versions require.
        initHeaderView();
        mAdapter = new GoodsDetailListAdapter(mActivity);
        mPullRefreshListView.setAdapter(mAdapter);
        // mClickListener already exists here because createListener ran in onCreate.
        mGoToSnatch.setOnClickListener(mClickListener);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests start only after the view exists, because their callbacks touch mFullLayout and
        // the list.
        getGoodsDetailData();
    }


    /**
     * Inflates the header once and keeps references to its views for the refresh methods. The
     * last-record row and the top row both use mClickListener.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header, null);
        mGoodsBigIv = (ImageView) headerView.findViewById(R.id.goods_detail_big_image);
        // The height is set after layout, once the width is known. It makes the image half as tall
        // as it is wide, e.g. 1080 px wide gives 540 px high.
        mGoodsBigIv.post(new Runnable() {
            public void run() {
                int width = mGoodsBigIv.getWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2);
                mGoodsBigIv.setLayoutParams(params);
            }
        });
        mGoodsNameTv = (TextView) headerView.findViewById(R.id.goods_detail_name);
        mTurnTv = (TextView) headerView.findViewById(R.id.goods_detail_turns);
        currentProgress = (TextView) headerView.findViewById(R.id.goods_detai_current_progress);
        mDescTv = (TextView) headerView.findViewById(R.id.goods_detail_desc);
        mRewardLayout = (RelativeLayout) headerView.findViewById(R.id.goods_details_notice_layout);
        headerView.findViewById(R.id.goods_last_record_layout).setOnClickListener(mClickListener);
        headerView.findViewById(R.id.goods_top_layout).setOnClickListener(mClickListener);
        line1 = headerView.findViewById(R.id.line1);
        getListView().addHeaderView(headerView);
    }

    /**
     * Returns null. The list's data comes from mCurRecordList through the adapter instead.
     */
    @Override
    public ListBean getList() {
        return null;
    }

    /**
     * 获取商品详情数据
     */
    private void getGoodsDetailData() {
        // Either id alone is enough. With both empty no request goes out and the screen keeps its
        // initial state. Code 100 loads the detail, and code 101 loads the first record page with
        // the cursor "0".
        if (!TextUtils.isEmpty(mGoodsId) || !TextUtils.isEmpty(mDefineId)) {
            mShopDao.getGoodsDetail(100, TAG, mGoodsId,
                    mDefineId, false);
            mShopDao.getGoodsCurrentRecord(101, TAG, mGoodsId,
                    "0", mDefineId, false);
        }
    }

    /**
     * Left empty. Pull refresh is off, and fresh data arrives only through getGoodsDetailData.
     */
    @Override
    protected void loadNewMsg() {

    }

    @Override
    protected void loadOldMsg() {
        // Loads the next record page only once a non-empty first page exists. mLastId holds the
        // sort value of the last record received, so each page starts after it.
        if ((!TextUtils.isEmpty(mGoodsId) || !TextUtils.isEmpty(mDefineId))
                && mCurRecordList != null && mCurRecordList.size() != 0) {
            mShopDao.getGoodsCurrentRecord(102, TAG, mGoodsId,
                    mLastId, mDefineId, false);
        }
    }

    /**
     * Record rows have no click action.
     */
    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position,
            long id) {

    }

    /**
     * Replaces the status panel with a freshly inflated progress bar and shows the bottom bar. It
     * is used for both the in-progress and the opening states.
     */
    private void initStartStatusView() {
        snatchDetailLayout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_progress, null);
        ProgressBar progress = (ProgressBar) view.findViewById(R.id.goods_detail_buy_progress);
        // getRaid_amount is used as the total and getRaid_total as the current count.
        int total = mGoodsDetailInfo.getRaid_amount();
        int currentRaidAmount = mGoodsDetailInfo.getRaid_total();
        // A zero total skips both the bar and the percent text, which avoids dividing by zero. The
        // bar then keeps its layout defaults, and currentProgress keeps its previous text.
        if (total != 0) {
            progress.setMax(total);
            progress.setProgress(currentRaidAmount);
        }
        if (total != 0) {
            // Integer math rounds down: 37 of 120 gives 3700 / 120 = 30, shown as 30%.
            String percent = currentRaidAmount * 100 / total + "%";
            currentProgress.setText("当前进度：" + percent);
        }
        mRewardLayout.removeAllViews();
        mRewardLayout.addView(view);
    }

    /**
     * Shows a panel with a rules link that opens the web rules page, and hides the bottom bar.
     */
    private void initOpenStatusView() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_census, null);
        TextView consusTv = (TextView) view.findViewById(R.id.consus_rule);
        consusTv.setOnClickListener(mClickListener);
        mRewardLayout.removeAllViews();
        mRewardLayout.addView(view);
        snatchDetailLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the bottom bar and the divider. The winner card replaces the panel only when winner
     * info exists; otherwise the panel keeps its earlier content.
     */
    private void initOverStatusView() {
        snatchDetailLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        GoodsRewardUserBean rewardInfo = mGoodsDetailInfo.getReward_user();
        if (rewardInfo != null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.goods_detail_header_reward, null);
            TextView userName = (TextView) view.findViewById(R.id.reward_user_name);
            TextView userBuyCount = (TextView) view.findViewById(R.id.reward_user_buy_counts);
            TextView buyDetail = (TextView) view.findViewById(R.id.reward_buy_detail);
            CircleImageView avater = (CircleImageView) view.findViewById(R.id.reward_user_avater);
            userName.setText(rewardInfo.getUser_name());
            // wallet_reward_times is formatted with the winner's participation count.
            userBuyCount.setText(String.format(mActivity.getResources().getString(R.string.wallet_reward_times), rewardInfo.getRaid_num()));
            ImageLoader.getInstance().displayImage(rewardInfo.getAvatar_url(), avater, GlobalDefine.avatarImageOption);
            // The detail link opens GoodsPartInActivity for this winner and goods id.
            buyDetail.setOnClickListener(mClickListener);
            mRewardLayout.removeAllViews();
            mRewardLayout.addView(view);
        }
    }

    /**
     * Sets the bottom bar for a status. Any status other than over and opening falls into the
     * in-progress branch. The over state keeps the button enabled, so a tap leads to the next
     * round; the opening state disables it.
     */
    private void refrshSnatchView(int status) {
        if (GOODS_STATUS_OVER == status) {
            mGoToSnatch.setText("已结束");
            mGoToSnatch.setEnabled(true);
            snatchDetailLayout.setVisibility(View.GONE);
        } else if (GOODS_STATUS_OPENNING == status) {
            snatchDetailLayout.setVisibility(View.GONE);
            mGoToSnatch.setText("结算中");
            mGoToSnatch.setEnabled(false);
            // The opening state also overwrites the round text that refreshGoodsView set,
            // replacing it with the sequence plus a drawing notice.
            mTurnTv.setText(mGoodsDetailInfo.getSequence() + " 抽奖中......");
        } else {
            snatchDetailLayout.setVisibility(View.VISIBLE);
            mGoToSnatch.setEnabled(true);
            mGoToSnatch.setText("立即许愿");
            mSnatchPrice.setText("每次许愿：消耗许愿卡1张");
        }
    }

    /**
     * Runs on each detail response (100 or 103). The image, name, round and description are
     * redrawn every time, but the status panel only when the status changes.
     */
    private void refreshGoodsView() {
        if (mGoodsDetailInfo != null) {
            mCurrencyName = mGoodsDetailInfo.getUnit_name();
            // mGoodsStatus also decides which branch a tap on the bottom button takes.
            mGoodsStatus = mGoodsDetailInfo.getStatus();
            ImageLoader.getInstance().displayImage(mGoodsDetailInfo.getGoods_url(), mGoodsBigIv, GlobalDefine.squareimageOption);
            mGoodsNameTv.setText(mGoodsDetailInfo.getName());
            mTurnTv.setText(mGoodsDetailInfo.getSequence());
            if (TextUtils.isEmpty(mGoodsDetailInfo.getResume())) {
                mDescTv.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            } else {
                mDescTv.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                mDescTv.setText(mGoodsDetailInfo.getResume());
            }
            // Skipping an unchanged status keeps the panel from being inflated again on each
            // refresh, e.g. when a successful wish reloads the detail.
            if (mOldStatus != mGoodsStatus) {
                switch (mGoodsStatus) {
                    case GOODS_STATUS_READING:
                        break;
                    case GOODS_STATUS_STARTING:
                        initStartStatusView();
                        refrshSnatchView(GOODS_STATUS_STARTING);
                        break;
                    case GOODS_STATUS_OVER:
                        initOverStatusView();
                        refrshSnatchView(GOODS_STATUS_OVER);
                        break;
                    case GOODS_STATUS_OPENNING:
                        // The opening state reuses the progress panel, not the rules panel that
                        // initOpenStatusView builds.
                        initStartStatusView();
                        refrshSnatchView(GOODS_STATUS_OPENNING);
                        break;
                }
                // Recorded even for status 0, so a later response that is still 0 does nothing
                // here.
                mOldStatus = mGoodsStatus;
            }
        }
    }

    /**
     * 购买窗口信息页面
     */
    private void showBuyPopupWindow() {
        // Opens the quantity window anchored at the bottom of the screen, and the choice comes
        // back through mBuyCountListener.buyICount. Nothing happens before the detail has loaded.
        if (mGoodsDetailInfo != null) {
            GoodsPayPopWindow window = new GoodsPayPopWindow(mActivity,
                    mGoodsDetailInfo.getCurrency_type(), mCurrencyName, mGoodsDetailInfo.getPrice(),
                    mGoodsDetailInfo.getRaid_remain(), mGoodsDetailInfo.getRaid_score_options());
            window.setBuyListener(mBuyCountListener);
            window.setFocusable(true);
            // A background drawable is set so that, together with setOutsideTouchable, a touch
            // outside the window can dismiss it.
            window.setBackgroundDrawable(new ColorDrawable());
            window.setOutsideTouchable(true);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.showAtLocation(mGoToSnatch, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * @param payType exchange:兑换
     */
    private void showRedEnvelopPopupWindow(String allCount, String payType) {
        // Computes the total and sends the order right away, with whatever red envelope id is
        // already in mSelectedRedId. Nothing happens before the detail has loaded.
        if (mGoodsDetailInfo != null) {
            mAllCount = allCount;
            if (mShopDao != null) {
                int price = mGoodsDetailInfo.getPrice();
                // Exchange orders are priced with getBuy_price; all others use getPrice.
                if ("exchange".equals(payType)) {
                    price = mGoodsDetailInfo.getBuy_price();
                }
                try {
                    // The total is unit price times quantity, e.g. price 5 and count "3" give
                    // "15". A non-numeric count leaves mAllCast at its previous value.
                    mAllCast = price * Integer.valueOf(allCount) + "";
                }catch (Exception e) {
                    e.printStackTrace();
                }

                String goodsId = mGoodsDetailInfo.getGoods_id();
                // An exchange sends code 105 with the buy goods id. Any other order sends code 104
                // with this round's goods id, so the result handler can tell the two apart. The
                // trailing "0" is the same argument that the -312 retry sends as "1".
                if ("exchange".equals(payType)) {
                    goodsId = mGoodsDetailInfo.getBuy_goods_id() + "";
                    mShopDao.payGoods(105, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                            mAllCount, mSelectedRedId, mAllCast, "0", false);
                } else {
                    mShopDao.payGoods(104, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                            mAllCount, mSelectedRedId, mAllCast, "0", false);
                }
            }
        }
    }

    /**
     * 创建监听
     */
    private void createListener() {
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onSuccess(int requestCode, BaseBean baseBean) {
                // All UI work is skipped once the fragment is no longer attached, because it uses
                // the activity's resources and this fragment's views.
                if (isAdded()) {
                    switch (requestCode) {
                        // Detail response. A null bean or null data shows the empty view.
                        // Otherwise the full layout returns to normal and the header is redrawn.
                        case 100:
                        case 103:
                            mPullRefreshListView.onRefreshComplete();
                            if (baseBean == null) {
                                mFullLayout.empty();
                                return;
                            }
                            GoodsBean goodsBean = (GoodsBean) baseBean;
                            mGoodsDetailInfo = goodsBean.getData();
                            if (mGoodsDetailInfo == null) {
                                mFullLayout.empty();
                                return;
                            }
                            mFullLayout.normal();
                            refreshGoodsView();
                            break;
                        // First record page. Its list replaces mCurRecordList, and the last item's
                        // sort value becomes the paging cursor. A null or empty page shows the
                        // no-record footer.
                        case 101:
                            if (baseBean == null) {
                                mPullRefreshListView.showNoMoreFooterView(mActivity.getResources().getString(R.string.wallet_goods_no_record));
                                return;
                            }
                            GoodsCurRecordListBean listBean = (GoodsCurRecordListBean) baseBean;
                            mCurRecordList = listBean.getData();
                            if (mCurRecordList != null && mCurRecordList.size() != 0) {
                                mAdapter.setRecordList(mCurRecordList);
                                mAdapter.notifyDataSetChanged();
                                int size = mCurRecordList.size();
                                GoodsCurRecordBean recordItem = mCurRecordList.get(size - 1);
                                if (recordItem != null) {
                                    mLastId = recordItem.getSort();
                                }
                            } else {
                                mPullRefreshListView.showNoMoreFooterView(mActivity.getResources().getString(R.string.wallet_goods_no_record));
                            }
                            break;
                        // Next page. Records are appended to mCurRecordList and the adapter is
                        // given the full list again. If no first page exists (mCurRecordList is
                        // null), nothing is appended and the no-more footer shows.
                        case 102:
                            if (baseBean == null) {
                                mPullRefreshListView.showNoMoreFooterView();
                                return;
                            }
                            listBean = (GoodsCurRecordListBean) baseBean;
                            List<GoodsCurRecordBean> pageRecords = listBean.getData();
                            if (pageRecords == null || pageRecords.size() == 0 || mCurRecordList == null) {
                                mPullRefreshListView.showNoMoreFooterView();
                                return;
                            }
                            // Shown before the size check, so a short page swaps it straight away
                            // for the no-more footer.
                            mPullRefreshListView.showLoadMoreFooterView();
                            mCurRecordList.addAll(pageRecords);
                            mAdapter.setRecordList(mCurRecordList);
                            mAdapter.notifyDataSetChanged();
                            int size = pageRecords.size();
                            // getList_size is compared with the number of records returned. A full
                            // page, e.g. 10 of 10, moves mLastId to its last item's sort value for
                            // the next loadOldMsg.
                            int totalSize = listBean.getList_size();
                            if (size < totalSize) {//返回条数不足一页，已到最后一页
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                GoodsCurRecordBean recordItem = pageRecords.get(size - 1);
                                if (recordItem != null) {
                                    mLastId = recordItem.getSort();
                                }
                            }

                            break;
                        case 104:
                        case 105:
                            // The loading dialog closes first. A null bean counts as success: a
                            // wish (104) shows a toast and reloads the detail, and an exchange
                            // (105) opens the lucky record screen for the buy goods id with from
                            // set to true.
                            mLoadingProgress.hide();
                            if (baseBean == null) {
                                Bundle bundle = new Bundle();
                                if (104 == requestCode) {
                                    ToastUtil.showToast(getActivity(), "许愿成功");
                                    getGoodsDetailData();
                                } else {
                                    bundle.putString("VIEWTEMPLET_PARAM_ID", mGoodsDetailInfo.getBuy_goods_id() + "");
                                    bundle.putString("type", "exchange");
                                    bundle.putBoolean("from", true);
                                    ActivityUtils.next(mActivity, LuckyRecordActivity.class, bundle);
                                }

                                return;
                            }
                            GoodsPayBaseBean payBaseBean = (GoodsPayBaseBean) baseBean;
                            GoodsPayBean payInfo = payBaseBean.getData();
                            // Null data is treated like a null bean: a wish shows a toast and
                            // reloads, and an exchange opens the lucky record screen.
                            if (payInfo == null) {
                                Bundle bundle = new Bundle();
                                if (104 == requestCode) {
                                    ToastUtil.showToast(getActivity(), "许愿成功");
                                    getGoodsDetailData();
                                } else {
                                    if (payInfo != null && 3 == payInfo.getDeliver_type() && 11 == payInfo.getModel_type()){
                                        showOUFEIDialog();
                                    } else {
                                        bundle.putString("type", "exchange");
                                        bundle.putBoolean("from", true);
                                        bundle.putString("VIEWTEMPLET_PARAM_ID", mGoodsDetailInfo.getBuy_goods_id() + "");
                                        ActivityUtils.next(mActivity, LuckyRecordActivity.class, bundle);
                                    }
                                }
                            } else {
                                // A return code of 1 is success. Any other code goes to
                                // payResultFailed, with type "exchange" for 105 so that the
                                // exchange wording and handling apply.
                                int code = payInfo.getReturn_code();
                                if (code != 1) {
                                    if (105 == requestCode) {
                                       payResultFailed(code, payInfo.getValue(), "exchange");
                                        return;
                                    }
                                    payResultFailed(code, payInfo.getValue(), "");
                                } else {
                                    Bundle bundle = new Bundle();
                                    if (104 == requestCode) {
                                        getGoodsDetailData();
                                        ToastUtil.showToast(getActivity(), "许愿成功");
                                    } else {
                                        bundle.putString("type", "exchange");
                                        // A success that carries data passes from as false along
                                        // with the record id, unlike the no-data paths, which pass
                                        // from as true.
                                        bundle.putBoolean("from", false);
                                        bundle.putString("VIEWTEMPLET_PARAM_ID", mGoodsDetailInfo.getBuy_goods_id() + "");
                                        bundle.putString("record_id", payInfo.getRecord_id() + "");

                                        ActivityUtils.next(mActivity, LuckyRecordActivity.class, bundle);
                                    }
                                }

                            }

                            break;
                    }
                }
            }

            @Override
            public void onStart(int requestCode) {
                // At request start, the detail shows the loading view, the next page shows the
                // loading footer, and an order shows the modal progress. The first record page
                // (101) shows nothing.
                switch (requestCode) {
                    case 100:
                        mFullLayout.loading();
                        break;
                    case 102:
                        mPullRefreshListView.showFooterView();
                        break;
                    case 104:
                    case 105:
                        mLoadingProgress.show();
                        break;
                }
            }

            @Override
            public void onError(VolleyError e, int requestCode) {
                // On failure, the detail shows the no-network view, whose tap retries. The first
                // page shows the failed footer, and an order only closes the progress. A failed
                // next page (102) changes nothing here.
                switch (requestCode) {
                    case 100:
                        mFullLayout.network();
                        break;
                    case 101:
                        mPullRefreshListView.showFailedFooterView();
                        break;
                    case 104:
                    case 105:
                        mLoadingProgress.hide();
                        break;
                }
            }
        };
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.consus_rule) {
                    MtaAgent.onEvent(mActivity, "f_zybtj_oneYuan_buy_calculRule");//点击算法规则
                    Bundle bundle = new Bundle();
                    // The rules page address is built from InitHelper.DEFAULT_DOMAIN and opened in
                    // WebViewActivity without its menu.
                    bundle.putString("VIEWTEMPLET_PARAM_WEBURL", "http://static." +
                            InitHelper.DEFAULT_DOMAIN + "/webapp/app/guess/rule.html");
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", "玩法说明");
                    bundle.putBoolean("IS_SHOW_MENU", false);
                    ActivityUtils.next(getActivity(), WebViewActivity.class,
                            bundle);
                } else if (id == R.id.reward_buy_detail) {//购买详情
                    Bundle bundle = new Bundle();
                    // The extras are added only when both the detail and the winner info exist.
                    // Otherwise GoodsPartInActivity opens with an empty bundle.
                    if (mGoodsDetailInfo != null) {
                        GoodsRewardUserBean rewardUserBean = mGoodsDetailInfo.getReward_user();
                        if (rewardUserBean != null) {
                            bundle.putString("user_id", rewardUserBean.getUser_id());
                            bundle.putString("goods_id", mGoodsDetailInfo.getGoods_id());
                        }
                    }
                    ActivityUtils.next(mActivity, GoodsPartInActivity.class, bundle);
                } else if (id == R.id.go_snatch) {
                    //抢购
                    if (!AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                        // Without a login, the external page opens for a result with request code
                        // 801, and no order starts.
                        AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(getActivity(), 0, null, 801);
                    } else {
                        if (mGoodsStatus == GOODS_STATUS_STARTING) {//新的抽奖
                            MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buynow");
                            showBuyPopupWindow();
                        } else {//跳转到新一期
                            // Any status other than in-progress opens a new detail screen for the
                            // next round's goods id and define id, then finishes this activity.
                            Bundle bundle = new Bundle();
                            if (mGoodsDetailInfo != null) {
                                bundle.putString("goods_id", mGoodsDetailInfo.getNew_goods_id());
                                bundle.putString("define_id", mGoodsDetailInfo.getRaid_define_id());
                            }
                            ActivityUtils.next(mActivity, GoodsDetailActivity.class, bundle);
                            mActivity.finish();
                        }
                    }
                } else if (id == R.id.goods_last_record_layout) {//上期揭晓
                    MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_previous");

                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        // Passes the define id as series_id. Without a loaded detail the bundle is
                        // empty.
                        bundle.putString("series_id", mGoodsDetailInfo.getRaid_define_id());
                    }
                    ActivityUtils.next(mActivity, GoodsLastRecordActivity.class, bundle);
                } else if (id == R.id.goods_top_layout) {
                    Bundle bundle = new Bundle();
                    if (mGoodsDetailInfo != null) {
                        // The description page address comes from getDesc_url. The title and the
                        // hidden menu are set even when the detail has not loaded.
                        bundle.putString("VIEWTEMPLET_PARAM_WEBURL", mGoodsDetailInfo.getDesc_url());
                    }
                    bundle.putBoolean("IS_SHOW_MENU", false);
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", "商品介绍");
                    ActivityUtils.next(mActivity, WebViewActivity.class, bundle);
                }
            }
        };
        mLoadingCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the order progress closes the whole screen, not just the dialog.
                mActivity.finish();
            }
        };

        mBuyCountListener = new GoodsPayPopWindow.IBuyCountInfo() {
            @Override
            public void buyICount(String buyCount, String payType) {
                // An empty count is ignored. Otherwise the count is stored and the order is sent
                // at once through showRedEnvelopPopupWindow.
                if (!TextUtils.isEmpty(buyCount)) {
                    if (mGoodsDetailInfo != null) {
                        mAllCount = buyCount;
                        showRedEnvelopPopupWindow(buyCount, payType);
                    }
                }
            }

            // Left empty: a shortfall reported by the pay window causes no action here.
            @Override
            public void monyLack(int need, int current) {

            }
        };

        mRedEnvelopeListener = new RedEnvelopePopWindow.ISelectRedEnvelope() {
            @Override
            public void selectedInfo(String id, String environmentCast, String payType) {
                // Stores the chosen red id and total, then sends the order with the same 104/105
                // split as showRedEnvelopPopupWindow, using the passed total as the amount.
                if (mShopDao != null) {
                    mSelectedRedId = id;
                    mAllCast = environmentCast;
                    String goodsId = mGoodsDetailInfo.getGoods_id();
                    if ("exchange".equals(payType)) {
                        goodsId = mGoodsDetailInfo.getBuy_goods_id() + "";
                        mShopDao.payGoods(105, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                                mAllCount, mSelectedRedId, environmentCast, "0", false);
                    } else {
                        mShopDao.payGoods(104, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                                mAllCount, mSelectedRedId, environmentCast, "0", false);
                    }
                }
            }
        };
    }

    /**
     * Turns a non-1 order return code into user feedback. message carries data for some codes: the
     * remaining count for -312, a purchase count for -308, and a new goods id for -303. type is
     * "exchange" for 105 results and empty otherwise.
     */
    private void payResultFailed(int code, String message, final String type) {
        String noBtStr = getResources().getString(R.string.negative_button);
        String yesBtnStr = getResources().getString(R.string.positive_button);
        switch (code) {
            case -316:
                // -316 shows a stock toast only for exchange orders. A wish order with this code
                // shows nothing.
                if ("exchange".equals(type)) {
                    ToastUtil.showToast(mActivity,"库存不足");
                }
                break;
            case -314://支付错误
                String contentMessage = getResources().getString(R.string.wallet_pay_error);
                String knownBtn = getResources().getString(R.string.wallet_dialog_known);
                if(mStyleDialog3!=null && mStyleDialog3.isShowing()){
                    mStyleDialog3.dismiss();
                }
                // A new dialog is built each time rather than reusing the old instance. The same
                // pattern repeats for -313, -311 and -308.
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(contentMessage);
                mStyleDialog3.setButtonText(knownBtn);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            case -313:
                contentMessage = getResources().getString(R.string.wallet_order_failed);
                knownBtn = getResources().getString(R.string.wallet_dialog_known);
                if(mStyleDialog3!=null && mStyleDialog3.isShowing()){
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(contentMessage);
                mStyleDialog3.setButtonText(knownBtn);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            case -312://剩余数量不足
                String titleMessage = getResources().getString(R.string.wallet_buy_lack);
                if ("exchange".equals(type)) {
                    titleMessage = "可兑换商品不足，请确认是否兑换剩余商品？";
                }
                // The server message is formatted into the remaining-count text.
                contentMessage = String.format(getResources().getString(R.string.wallet_lack_count), message);
                if(mStyleDialog4!=null && mStyleDialog4.isShowing()){
                    mStyleDialog4.dismiss();
                }
                mStyleDialog4 = AnzoUiDialogManager.initDialog4();
                mStyleDialog4.setContentMessage(titleMessage);
                mStyleDialog4.setDescribtionMessage(contentMessage);
                mStyleDialog4.setLeftButtonMessage(noBtStr);
                mStyleDialog4.setRightButtonMessage(yesBtnStr);
                mStyleDialog4.setRightClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if(mStyleDialog4!=null){
                            if (mGoodsDetailInfo == null) {
                                mStyleDialog4.dismiss();
                                return;
                            }
                            // The confirm button resends the original order with the last argument
                            // "1" and the stored count and total. Without a loaded detail it only
                            // dismisses the dialog.
                            String goodsId = mGoodsDetailInfo.getGoods_id();
                            // The code stays 104 for wishes and 105 for exchanges, so the result
                            // comes back through the same handler branch.
                            int sendType = 104;
                            if ("exchange".equals(type)) {
                                goodsId = mGoodsDetailInfo.getBuy_goods_id() + "";
                                sendType =  105;
                            }
                            // For currency "c" the stored red id is resent. Every other currency
                            // sends an empty red id.
                            if ("c".equals(mGoodsDetailInfo.getCurrency_type())) {
                                mShopDao.payGoods(sendType, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                                        mAllCount, mSelectedRedId, mAllCast, "1", false);
                            } else {
                                mShopDao.payGoods(sendType, TAG, goodsId, mGoodsDetailInfo.getCurrency_type(),
                                        mAllCount, "", mAllCast, "1", false);
                            }
                            mStyleDialog4.dismiss();
                        }
                    }
                });
                mStyleDialog4.showStyleDialog(mActivity);
                break;
            case -311:
                contentMessage = getResources().getString(R.string.wallet_red_pkg_error);
                knownBtn = getResources().getString(R.string.wallet_dialog_known);
                if(mStyleDialog3!=null && mStyleDialog3.isShowing()){
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                mStyleDialog3.setContentMessage(contentMessage);
                mStyleDialog3.setButtonText(knownBtn);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            case -308://单次购买上限
                // For -308, the user limit comes from the detail and the count from message. An
                // unparsable message shows 0, e.g. message "5" with limit 3 formats as 5 and 3,
                // while message "x" formats as 0 and 3.
                int usrLimit = 0;
                if (mGoodsDetailInfo != null) {
                    usrLimit = mGoodsDetailInfo.getUser_limit();
                }
                int buyCount = 0;
                try {
                    buyCount = Integer.valueOf(message);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                contentMessage = String.format(getResources().getString(R.string.wallet_buy_limit), buyCount, usrLimit);
                if(mStyleDialog3!=null && mStyleDialog3.isShowing()){
                    mStyleDialog3.dismiss();
                }
                mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                knownBtn = getResources().getString(R.string.wallet_dialog_known);
                mStyleDialog3.setContentMessage(contentMessage);
                mStyleDialog3.setButtonText(knownBtn);
                mStyleDialog3.showStyleDialog(mActivity);
                break;
            case -306://许愿卡不足提示购买
                if(mGoodsDetailInfo!=null){
                    String currencyType = mGoodsDetailInfo.getCurrency_type();
                    // For -306, only currency "e" gets the purchase prompt. Other currencies get a
                    // not-supported toast, and a missing detail shows nothing.
                    if("e".equals(currencyType)){
                        String contentMsg = "许愿卡不足";
                        String leftmsg = "取消";
                        String rightmsg = "特权购买";
                        if(mStyleDialog6!=null && mStyleDialog6.isShowing()){
                            mStyleDialog6.dismiss();
                        }
                        mStyleDialog6 = AnzoUiDialogManager.initDialog6();
                        mStyleDialog6.showStyleDialog(mActivity);
                        mStyleDialog6.setContentMessage(contentMsg);
                        mStyleDialog6.setRightButtonMessage(rightmsg);
                        mStyleDialog6.setLeftButtonMessage(leftmsg);
                        mStyleDialog6.setCloseListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buy_noGold_cancel");
                                mStyleDialog6.dismiss();
                            }
                        });
                        mStyleDialog6.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MtaAgent.onEvent(getActivity(), "f_zybtj_oneYuan_buy_noGold_getGold");
                                if(mGoodsDetailInfo!=null){
                                    ActivityUtils.next(mActivity, VipExperenceBuyActivity.class);
                                }
                                mStyleDialog6.dismiss();
                            }
                        });
                        mStyleDialog6.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mStyleDialog6.dismiss();
                            }
                        });
                    }else{
                        String nosupport = "暂不支持该活动，请更新版本哟";
                        ToastUtil.showToast(mActivity,nosupport);
                    }
                }

                break;
            case -303://已过抢购时间
                titleMessage = getResources().getString(R.string.wallet_buy_time_over);
                //新一期id
                boolean noNewPeriod = TextUtils.isEmpty(message) || "0".equals(message)
                        || message.equals(mGoodsDetailInfo.getGoods_id());
                if(!noNewPeriod){
                    String goodsOver = getResources().getString(R.string.wallet_buy_over_new);
                    if(mStyleDialog1!=null && mStyleDialog1.isShowing()){
                        mStyleDialog1.dismiss();
                    }
                    mStyleDialog1 = AnzoUiDialogManager.initDialog1();
                    contentMessage = goodsOver;
                    mStyleDialog1.setContentMessage(contentMessage);
                    mStyleDialog1.setLeftButtonMessage(noBtStr);
                    mStyleDialog1.setRightButtonMessage(yesBtnStr);
                    final String finalMessage = message;
                    // Confirming opens the new round's detail screen and goes back from this one.
                    mStyleDialog1.setRightClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          Bundle bundle = new Bundle();
                                          bundle.putString("goods_id", finalMessage);
                                          ActivityUtils.next(mActivity, GoodsDetailActivity.class, bundle);
                                          ActivityUtils.goBack(mActivity);
                                      }
                                  });
                    mStyleDialog1.showStyleDialog(mActivity);
                }else {
                    knownBtn = getResources().getString(R.string.wallet_dialog_known);
                    // Unlike the other branches, this dismisses the old notice whether or not it
                    // is showing.
                    if(mStyleDialog3!=null ){
                        mStyleDialog3.dismiss();
                    }
                    mStyleDialog3 = AnzoUiDialogManager.initDialog3();
                    mStyleDialog3.setContentMessage(titleMessage);
                    mStyleDialog3.setButtonText(knownBtn);
                    mStyleDialog3.showStyleDialog(mActivity);
                }
                break;
            // An unlisted failure code shows the generic order-failed message.
            default:
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.wallet_order_failed));
                break;
        }
    }


    /**
     * Shows an exchange-success notice with an empty title and the delivery message. A new dialog
     * instance is created on each call.
     */
    public void showOUFEIDialog() {
        AnzoUiDialog7Fragment clearCacheDialog = new AnzoUiDialog7Fragment();
        clearCacheDialog.setContent("兑换成功，发货可能需要几分钟时间，稍后请在我的夺宝-兑换记录中查看卡密。");
        clearCacheDialog.setTitle("");
        clearCacheDialog.showStyleDialog(getActivity());
    }
}
