/*
 * Shows one prize record, picked by a goods id and record id from the fragment arguments, and lets
 * the user add, edit and confirm a delivery address for it. onViewCreated binds the views and then
 * asks RecordDao for the record under request code 102. The shared iRequestStatusListener stores
 * the result in mLuckyRecordBean and fills the page through showTopQQTips, showLucyBeanInfo,
 * initOrderState, showAddressInfo and initCardInfoLayout, in that order. Address editing goes
 * through EditAddressActivity under request code 1001 and comes back in onActivityResult.
 * Confirming posts to AddressDao under code 101, sets the status string to "1" locally and
 * notifies the EventListener.
 */
package com.evvenix.wallet.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.GlobalDefine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.helper.CalendarHelper;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.ui.BaseFragment;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.AddressBean;
import com.evvenix.wallet.bean.LuckyRecordDataBean;
import com.evvenix.wallet.bean.MyLuckyRecordBean;
import com.evvenix.wallet.bean.MyLuckyRecordCardInfo;
import com.evvenix.wallet.bean.MyLuckyRecordExtrBean;
import com.evvenix.wallet.dao.AddressDao;
import com.evvenix.wallet.dao.RecordDao;
import com.evvenix.wallet.ui.activity.EditAddressActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * 中奖记录 (实物中奖填写地址)
 */
public class LuckyRecordFragment extends BaseFragment {

    private View mRootView;
    private LinearLayout mFillAddressInfoLayout;
    private RelativeLayout mAddressInfoShowLayout;
    private LinearLayout mConfirmAddressLayout, mRecordAddressLayout, mRecordExtraLayout, mCardInfoLayout;
    private TextView mFillAddressInfo, mEditAddress, mConfirmAddress, mName, mPhone, mQQ, mAddress, mAddressRemind,
            mSequence, mLuckyNumber, mRaidNum, mRewardTime, mExpressName, mExpressNumber, mExpressRemark;
    private TextView exchangeCount, payOutName, payOutedName;
    private TextView exchange_price;
    private ImageView mGoodsPic, mSendingStatus, mHasBeenSendState;
    private LinearLayout mExpressLayout;
    private TextView mTopTipsMsg, mTopTipsCopyQQ;
    private View mTopTipsLayout;
    /**
     * Record id from the "record_id" argument; both the fetch and the confirm requests send it.
     */
    private String recordId;
    /**
     * Page mode from the "type" argument; EXHANGE selects the exchange layout and price text, and
     * any other value selects the draw layout.
     */
    private String type;
    private LinearLayout exchangeView, raidView;

    public static final String EXHANGE = "exchange";

    /**
     * Wraps the content and switches between the loading, empty, network-error and normal states
     * driven by the request callbacks.
     */
    private FullRelativeLayout mFullRelativeLayout;

    /**
     * Optional; it is notified only after a confirm request returns code "200".
     */
    private EventListener mEventListener;

    private AddressDao mAddressDao;
    private RecordDao mRecordDao;
    /**
     * Goods id from the "VIEWTEMPLET_PARAM_ID" argument; when it is empty, no record is ever
     * requested.
     */
    private String mLuckyId;
    /**
     * Set only by a successful 102 response, so handlers that run before that see null.
     */
    private MyLuckyRecordBean mLuckyRecordBean;
    private FragmentActivity mActivity;
    /**
     * Address shown on screen and passed to the edit screen and the confirm dialog; it can be null
     * when no address is on file.
     */
    private AddressBean mAddressDetail;
    /**
     * Holds the confirm dialog so a second tap can dismiss the earlier one before showing a new
     * one.
     */
    private ConfirmAddressFragment mStyle2Dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept from onCreate for inflating views, the clipboard service and
        // starting activities later.
        mActivity = getActivity();
        mAddressDao = new AddressDao();
        // Both DAOs report to the same listener, so the request code (101 or 102) is the only way
        // to tell their responses apart.
        mAddressDao.setListener(iRequestStatusListener);
        mRecordDao = new RecordDao();
        mRecordDao.setListener(iRequestStatusListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is stored in mView, which every later findViewById call reads, so
        // initView can only run after this.
        mView = inflater.inflate(R.layout.fragment_lucky_record, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before initView because initView uses type to choose between the
        // exchange layout and the draw layout.
        if (getArguments() != null) {
            mLuckyId = getArguments().getString("VIEWTEMPLET_PARAM_ID");
            type = getArguments().getString("type");
            recordId = getArguments().getString("record_id");
        }
        // Views must be bound before the fetch starts, because onStart of the request already
        // calls mFullRelativeLayout.loading().
        initView();
        fetchLuckyRecord();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by both the fill-address and edit-address click handlers;
        // only a result code of 200 is handled.
        switch (requestCode) {
            case 1001:
                if (resultCode == 200) {
                    try {
                        Bundle bundle = data.getExtras();
                        // Same extra key the edit handler uses to pass the current address into
                        // EditAddressActivity.
                        AddressBean addressBean = (AddressBean) bundle.getSerializable("BUNDLE_KEY_ADDRESS");
                        if (addressBean != null) {
                            // Only a non-null result replaces the record's address, because
                            // confirmAddress reads its id from mLuckyRecordBean.
                            mLuckyRecordBean.setAddress(addressBean);
                        }
                        // mAddressDetail is overwritten even with null, and showAddressInfo(null)
                        // then switches back to the fill-address layout.
                        mAddressDetail = addressBean;
                        showAddressInfo(addressBean);
                    } catch (Exception e) {
                        // A missing result intent or bundle throws here and is only logged, which
                        // leaves the page as it was.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setmEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Lets the host react once the server has accepted the address confirmation.
     */
    public interface EventListener {
        /**
         * 确认地址的时候回调
         */
        public void confirmAddress();
    }

    /**
     * Applies the record's status to the address card. With "0" the card gets background b_5 and
     * the confirm, edit and remind controls are visible. With "1" or "2" the card gets b_2 and
     * those controls are hidden. "1" marks the sending icon spot_p and the sent icon spot_d, while
     * "2" marks both spot_p. Any other status, or a null record, leaves the views unchanged.
     */
    private void initOrderState() {
        if (mLuckyRecordBean != null) {
            if ("0".equals(mLuckyRecordBean.getStatus())) {
                ThemeUtil.setBackGroundResource(R.attr.b_5, mAddressInfoShowLayout);
                mConfirmAddress.setVisibility(View.VISIBLE);
                mEditAddress.setVisibility(View.VISIBLE);
                mAddressRemind.setVisibility(View.VISIBLE);
            } else if ("1".equals(mLuckyRecordBean.getStatus())) {
                ThemeUtil.setBackGroundResource(R.attr.b_2, mAddressInfoShowLayout);
                mConfirmAddress.setVisibility(View.GONE);
                mEditAddress.setVisibility(View.GONE);
                mAddressRemind.setVisibility(View.GONE);
                mSendingStatus.setImageResource(R.drawable.spot_p);
                mHasBeenSendState.setImageResource(R.drawable.spot_d);
            } else if ("2".equals(mLuckyRecordBean.getStatus())) {
                ThemeUtil.setBackGroundResource(R.attr.b_2, mAddressInfoShowLayout);
                mConfirmAddress.setVisibility(View.GONE);
                mEditAddress.setVisibility(View.GONE);
                mAddressRemind.setVisibility(View.GONE);
                mSendingStatus.setImageResource(R.drawable.spot_p);
                mHasBeenSendState.setImageResource(R.drawable.spot_p);
            }
        }
    }

    /**
     * 中奖记录页面 扩展数据化初始化
     */
    private void initCardInfoLayout() {
        // Chooses between the plain address section and the extra-info section, depending on
        // whether the record has any ext groups.
        if (mLuckyRecordBean != null) {
            List<MyLuckyRecordExtrBean> myLuckyRecordExtrBeans = mLuckyRecordBean.getExt();
            if (myLuckyRecordExtrBeans == null || myLuckyRecordExtrBeans.size() == 0) {
                // 没有额外的中奖信息
                mRecordAddressLayout.setVisibility(View.VISIBLE);
                mRecordExtraLayout.setVisibility(View.GONE);
            } else {
                mRecordAddressLayout.setVisibility(View.GONE);
                // 有额外的中奖信息
                mRecordExtraLayout.setVisibility(View.VISIBLE);
                // The container is cleared first, so repeated calls rebuild the groups and do not
                // append duplicates.
                mCardInfoLayout.removeAllViews();
                for (int i = 0; i < myLuckyRecordExtrBeans.size(); i++) {
                    MyLuckyRecordExtrBean myLuckyRecordExtrBean = myLuckyRecordExtrBeans.get(i);
                    // Entries that are null or have no ext_info rows are skipped and add no view.
                    if (myLuckyRecordExtrBean != null && myLuckyRecordExtrBean.getExt_info() != null
                            && myLuckyRecordExtrBean.getExt_info().size() != 0) {
                        List<MyLuckyRecordCardInfo> ext_info = myLuckyRecordExtrBean.getExt_info();
                        // The view is inflated without a parent, so getLayoutParams normally
                        // returns null, and new params are built before a margin is set.
                        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.lucky_record_list_layout,
                                null);
                        // Every group except index 0 gets a 20dp top gap, so the first list entry
                        // sits flush with the container.
                        if (i > 0) {
                            LinearLayout.LayoutParams layoutParams =
                                    (LinearLayout.LayoutParams) contentView.getLayoutParams();
                            if (layoutParams == null) {
                                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                            layoutParams.setMargins(0, UiUtils.dip2px(mActivity, 20), 0, 0);
                            contentView.setLayoutParams(layoutParams);
                        }
                        TextView extDesc = (TextView) contentView.findViewById(R.id.extra_info_name);
                        TextView extFlag = (TextView) contentView.findViewById(R.id.extra_info_name_tag);
                        extDesc.setText(myLuckyRecordExtrBean.getExt_name());
                        // The badge number comes from the list position, not from a count of
                        // groups shown. If entry 0 is skipped, the first visible group shows "2".
                        extFlag.setText(String.valueOf(i + 1));
                        // 中奖信息
                        LinearLayout contentLayout =
                                (LinearLayout) contentView.findViewById(R.id.extra_info_card_layout);
                        // Rows inside a group are built the same way: each non-null card becomes
                        // one "key: value" row, and rows after the first get a 14dp top gap.
                        contentLayout.removeAllViews();
                        for (int j = 0; j < ext_info.size(); j++) {
                            MyLuckyRecordCardInfo myLuckyRecordCardInfo = ext_info.get(j);
                            if (myLuckyRecordCardInfo != null) {
                                View cardInfoView = LayoutInflater.from(mActivity).inflate(
                                        R.layout.lucky_record_card_info, null);
                                if (j > 0) {
                                    LinearLayout.LayoutParams layoutParams =
                                            (LinearLayout.LayoutParams) cardInfoView.getLayoutParams();
                                    if (layoutParams == null) {
                                        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT);
                                    }
                                    layoutParams.setMargins(0, UiUtils.dip2px(mActivity, 14), 0, 0);
                                    cardInfoView.setLayoutParams(layoutParams);
                                }
                                TextView textView = (TextView) cardInfoView.findViewById(R.id.card_copy);
                                TextView info = (TextView) cardInfoView.findViewById(R.id.card_info);
                                info.setText(myLuckyRecordCardInfo.getKey() + ": " + myLuckyRecordCardInfo.getValue());
                                // The value is stored as the view's tag so the shared click
                                // handler can read it from the clicked view when it copies.
                                textView.setTag(myLuckyRecordCardInfo.getValue());
                                // Only cards flagged isPaste get a visible copy button; the others
                                // hide it, so their values cannot be copied.
                                if (myLuckyRecordCardInfo.isPaste()) {
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String value = (String) v.getTag();
                                            // Puts the tagged value on the system clipboard as
                                            // plain text and confirms with a short toast.
                                            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                            cmb.setPrimaryClip(ClipData.newPlainText("text", value));
                                            Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    textView.setVisibility(View.GONE);
                                }
                                contentLayout.addView(cardInfoView);
                            }
                        }
                        mCardInfoLayout.addView(contentView);
                    }
                }
            }
        }
    }

    /**
     * 请求中奖信息
     */
    private void fetchLuckyRecord() {
        // With no goods id no request is sent, so the loading state is never entered and the page
        // keeps its initial state.
        if (!TextUtils.isEmpty(mLuckyId)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[goods_id]", mLuckyId);
            params.put("params[record_id]", recordId);
            // Code 102 routes the response to the record-display branch of iRequestStatusListener
            // and to the network-error view on failure.
            mRecordDao.getLuckyRecord(102, params);
        }
    }

    /**
     * 确认地址
     */
    private void confirmAddress() {
        // Sends a confirm request only when a record has been loaded and it carries an address;
        // otherwise the tap does nothing.
        if (mLuckyRecordBean != null) {
            AddressBean addressBean = mLuckyRecordBean.getAddress();
            if (addressBean != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                // The goods id is taken from the loaded record rather than from mLuckyId, and the
                // address id comes from the record's current address.
                params.put("params[goods_id]", mLuckyRecordBean.getGoods_id());
                params.put("params[address_id]", String.valueOf(addressBean.getId()));
                params.put("params[record_id]", String.valueOf(recordId));
                mAddressDao.confirmAddress(101, params);
            }
        }
    }

    /**
     * Shared callback for both DAOs. onStart shows the loading overlay for either request, and
     * onSuccess clears it before it branches on the request code.
     */
    private IRequestStatusListener iRequestStatusListener = new IRequestStatusListener() {
        @Override
        public void onSuccess(int what, BaseBean baseBean) {
            mFullRelativeLayout.normal();
            switch (what) {
                case 102:
                    LuckyRecordDataBean luckyRecordDataBean = (LuckyRecordDataBean) baseBean;
                    // The page is filled only when the bean has code "200" and non-null data; any
                    // other reply leaves the fields empty with the overlay cleared.
                    if (luckyRecordDataBean != null && "200".equals(luckyRecordDataBean.getCode())) {
                        if (luckyRecordDataBean.getData() != null) {
                            mLuckyRecordBean = luckyRecordDataBean.getData();
                            // 初始化页面信息
                            showTopQQTips();
                            showLucyBeanInfo();
                            initOrderState();
                            if (mLuckyRecordBean != null) {
                                mAddressDetail = mLuckyRecordBean.getAddress();
                                showAddressInfo(mAddressDetail);
                            }
                            // Runs last, and either hides the address section in favour of the
                            // extra-info groups or shows the address section.
                            initCardInfoLayout();
                        }
                    }

                    break;
                case 101:
                    if (baseBean != null && "200".equals(baseBean.getCode())) {
                        // The status is set locally without fetching the record again.
                        // initOrderState then hides the confirm, edit and remind controls and
                        // switches the progress icons.
                        mLuckyRecordBean.setStatus("1");
                        initOrderState();
                        if (mEventListener != null) {
                            mEventListener.confirmAddress();
                        }
                    }
                    break;
            }
        }

        @Override
        public void onStart(int what) {
            // Called for both 101 and 102; only success or an error callback clears or replaces
            // this overlay.
            mFullRelativeLayout.loading();
        }

        @Override
        public void onError(VolleyError error, int what) {
            // A failed record fetch (102) switches to the network view, and tapping that view
            // retries the fetch. A failed confirmation (101) clears the loading overlay from
            // onStart and says so, leaving the confirm button to try again.
            switch (what) {
                case 102:
                    mFullRelativeLayout.network();
                    break;
                case 101:
                    mFullRelativeLayout.normal();
                    ToastUtil.showToast(getActivity(), "确认失败，请重试");
                    break;
            }
        }
    };

    /**
     * 显示中奖商品信息
     */
    private void showLucyBeanInfo() {
        if (mLuckyRecordBean != null) {
            // Loads the goods image asynchronously with the shared empty-image options.
            ImageLoader.getInstance().displayImage(mLuckyRecordBean.getGoods_url(), mGoodsPic,
                    GlobalDefine.emptyOption);
            mSequence.setText(mLuckyRecordBean.getName());

            // In exchange mode the price and quantity are shown. Otherwise the lucky number, round
            // and reward time are shown.
            if (EXHANGE.equals(type)) {
                long priceCount = mLuckyRecordBean.getPrice();
                String unit = "金币";
                // The unit falls back to "金币" when the record gives no unit name.
                if (!TextUtils.isEmpty(mLuckyRecordBean.getUnit_name())) {
                    unit = mLuckyRecordBean.getUnit_name();
                }
                String price = "";
                // Prices of 10000 or more are shown in units of ten thousand with one decimal. For
                // example, 12345 becomes 1.2345, is formatted as "1.2" and is shown as "1.2W金币". A
                // price of 9999 stays as "9999金币".
                if (priceCount >= 10000) {
                    DecimalFormat df = new DecimalFormat(".0");
                    price = df.format(priceCount / 10000.0) + "W" + unit;
                } else {
                    price = priceCount + unit;
                }
                String raid_num = mLuckyRecordBean.getRaid_num();
                // FontBuild colours only the price substring with theme colour t_7, leaving the
                // "价格: " label in its default colour.
                exchange_price.setText(FontBuild.build("价格: " + price).setFontColor(ThemeUtil
                        .getTextColor(mActivity, R.attr.t_7), price).create());
                // The record's raid_num is shown as the exchange quantity, with the number
                // coloured the same way as the price.
                exchangeCount.setText(FontBuild.build("数量: " + raid_num).setFontColor(ThemeUtil
                        .getTextColor(mActivity, R.attr.t_7), raid_num).create());
            } else {
                // The three string resources are format templates; the reward time is first
                // rendered with the pattern "yyyy-MM-dd HH:mm:ss" by CalendarHelper.
                mLuckyNumber.setText(String.format(getResources().getString(R.string.wallet_last_record_number),
                        mLuckyRecordBean.getLucky_number()));
                mRaidNum.setText(String.format(getResources().getString(R.string.wallet_all_turn),
                        mLuckyRecordBean.getSequence()));
                mRewardTime.setText(
                        String.format(
                                getResources().getString(R.string.wallet_last_record_date),
                                CalendarHelper.getInstance().formatWithString(mLuckyRecordBean.getReward_time(),
                                        "yyyy-MM-dd HH:mm:ss")));
            }

            if (!TextUtils.isEmpty(mLuckyRecordBean.getExpress_name()) && !TextUtils.isEmpty(mLuckyRecordBean.getExpress_number())) {
            }

            // These row containers are looked up from mView on each call, not stored in fields.
            final View expressNameLayout = mView.findViewById(R.id.express_name_layout);
            final View expressNumberLayout = mView.findViewById(R.id.express_number_layout);
            final View expressRemarkLayout = mView.findViewById(R.id.express_remark_layout);
            // Everything is hidden first, so a record that lacks a field clears any row an earlier
            // call had shown.
            mExpressLayout.setVisibility(View.GONE);
            expressNameLayout.setVisibility(View.GONE);
            expressNumberLayout.setVisibility(View.GONE);
            expressRemarkLayout.setVisibility(View.GONE);

            // Each non-empty field shows its own row and also the shared express container. For
            // example, a record with only an express number shows the container and the number
            // row, and the name and remark rows stay hidden.
            if (!TextUtils.isEmpty(mLuckyRecordBean.getExpress_name())) {
                mExpressLayout.setVisibility(View.VISIBLE);
                expressNameLayout.setVisibility(View.VISIBLE);
                mExpressName.setText(mLuckyRecordBean.getExpress_name());
            } else {
                expressNameLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mLuckyRecordBean.getExpress_number())) {
                mExpressLayout.setVisibility(View.VISIBLE);
                expressNumberLayout.setVisibility(View.VISIBLE);
                mExpressNumber.setText(mLuckyRecordBean.getExpress_number());
            } else {
                expressNumberLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mLuckyRecordBean.getExtra_msg())) {
                mExpressLayout.setVisibility(View.VISIBLE);
                expressRemarkLayout.setVisibility(View.VISIBLE);
                mExpressRemark.setText(mLuckyRecordBean.getExtra_msg());
            } else {
                expressRemarkLayout.setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        // Binds every view from mView; it depends on type already having been read from the
        // arguments.
        mRootView = mView.findViewById(R.id.root_view);
        mTopTipsLayout = mView.findViewById(R.id.top_tips_layout);
        mTopTipsMsg = (TextView) mView.findViewById(R.id.top_tips_msg);
        mTopTipsCopyQQ = (TextView) mView.findViewById(R.id.top_tips_msg_copy_qq);
        // The QQ tip stays hidden unless a loaded record has a contact QQ.
        mTopTipsLayout.setVisibility(View.GONE);
        // 填写地址
        mFillAddressInfoLayout = (LinearLayout) mView.findViewById(R.id.fill_address_info_layout);
        // 显示地址信息
        mAddressInfoShowLayout = (RelativeLayout) mView.findViewById(R.id.address_info_show_layout);
        // 确认地址
        mConfirmAddressLayout = (LinearLayout) mView.findViewById(R.id.confirm_address_layout);
        // 中奖记录 - 兑换地址
        mRecordAddressLayout = (LinearLayout) mView.findViewById(R.id.lucky_record_address_layout);
        // 中奖记录 - 额外
        mRecordExtraLayout = (LinearLayout) mView.findViewById(R.id.lucky_extra_info_layout);
        // 中奖记录 - 额外补充
        mCardInfoLayout = (LinearLayout) mView.findViewById(R.id.lucky_card_info_layout);

        mFillAddressInfo = (TextView) mView.findViewById(R.id.fill_address_info);
        payOutName = (TextView) mView.findViewById(R.id.payout_name);
        payOutedName = (TextView) mView.findViewById(R.id.payouted_name);
        // title
        exchangeView = (LinearLayout) mView.findViewById(R.id.exchange_view);
        exchange_price = (TextView) mView.findViewById(R.id.exchange_price);
        exchangeCount = (TextView) mView.findViewById(R.id.exchange_count);
        raidView = (LinearLayout) mView.findViewById(R.id.raid_view);
        // Exchange mode shows the exchange block and "商品" labels. Any other type shows the draw
        // block and "奖品" labels.
        if (EXHANGE.equals(type)) {
            payOutName.setText("商品派发中");
            payOutedName.setText("商品已发放");
            exchangeView.setVisibility(View.VISIBLE);
            raidView.setVisibility(View.GONE);
        } else {
            exchangeView.setVisibility(View.GONE);
            raidView.setVisibility(View.VISIBLE);
            payOutName.setText("奖品派发中");
            payOutedName.setText("奖品已发放");
        }

        mEditAddress = (TextView) mView.findViewById(R.id.edit_address);
        mAddressRemind = (TextView) mView.findViewById(R.id.address_remind);
        mConfirmAddress = (TextView) mView.findViewById(R.id.confirm_address);
        mName = (TextView) mView.findViewById(R.id.name);
        mPhone = (TextView) mView.findViewById(R.id.phone);
        mQQ = (TextView) mView.findViewById(R.id.qq);
        mAddress = (TextView) mView.findViewById(R.id.address);
        mGoodsPic = (ImageView) mView.findViewById(R.id.goods_pic);
        mSequence = (TextView) mView.findViewById(R.id.sequence);
        mLuckyNumber = (TextView) mView.findViewById(R.id.lucky_number);
        mRaidNum = (TextView) mView.findViewById(R.id.raid_num);
        mRewardTime = (TextView) mView.findViewById(R.id.reward_time);
        mExpressLayout = (LinearLayout) mView.findViewById(R.id.express_layout);
        mExpressName = (TextView) mView.findViewById(R.id.express_name);
        // 快递单号

        mExpressNumber = (TextView) mView.findViewById(R.id.express_number);
        // 快递备注
        mExpressRemark = (TextView) mView.findViewById(R.id.express_remark);
        mSendingStatus = (ImageView) mView.findViewById(R.id.sending_status);
        mHasBeenSendState = (ImageView) mView.findViewById(R.id.has_been_send_state);

        mFullRelativeLayout = (FullRelativeLayout) mView.findViewById(R.id.full_relative_layout);
        // Registers the loading, empty and network views that the request callbacks switch
        // between.
        mFullRelativeLayout.setProgressView(R.layout.layout_view_loading);
        mFullRelativeLayout.setEmptyView(R.layout.layout_view_empty);
        View networkView = LayoutInflater.from(mActivity).inflate(R.layout.layout_view_no_network, null);
        // Tapping the network-error view sends the record request again; this is the only retry
        // path after a failed fetch.
        networkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchLuckyRecord();
            }
        });
        mFullRelativeLayout.setNetWorkView(networkView);

        // Fill-address opens EditAddressActivity with no address, under the same request code 1001
        // that onActivityResult handles.
        mFillAddressInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.next(mActivity, EditAddressActivity.class, 1001);
            }
        });
        // Edit-address passes the current address, when there is one, so the edit screen can start
        // from it.
        mEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (mAddressDetail != null) {
                    bundle.putSerializable("BUNDLE_KEY_ADDRESS", mAddressDetail);
                }
                ActivityUtils.next(mActivity, EditAddressActivity.class, bundle, 1001);
            }
        });
        mConfirmAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any dialog still showing is dismissed before it is replaced, so at most one
                // confirm dialog is visible.
                if (mStyle2Dialog != null && mStyle2Dialog.isShowing()) {
                    mStyle2Dialog.dismiss();
                }
                mStyle2Dialog = new ConfirmAddressFragment();
                mStyle2Dialog.setContentMessage("请确认以下信息");
                mStyle2Dialog.setDescribtionMessage("免责声明：请认真核实信息，一旦确认，将不能更改，因此产生的后果，由您自行承担~");
                mStyle2Dialog.setLeftButtonMessage("取消");
                mStyle2Dialog.setRightButtonMessage("确认");

                // The dialog shows the phone number and QQ of the address currently on screen, so
                // the user checks what will be confirmed.
                mStyle2Dialog.setmPhone(mAddressDetail.getPhone());
                mStyle2Dialog.setmQQ(mAddressDetail.getQq());
                mStyle2Dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked before sending. When offline, the user gets a
                        // toast, the dialog closes and no request is made.
                        if (!NetworkUtils.isConnect(getActivity())) {
                            ToastUtil.showToast(getActivity(), "网络已断开，请检查网络设置");
                            mStyle2Dialog.dismiss();
                        } else {
                            // The request goes out before the dialog is dismissed; its outcome
                            // arrives later through the 101 branches of the listener.
                            confirmAddress();
                            mStyle2Dialog.dismiss();
                        }
                    }
                });
                mStyle2Dialog.showStyleDialog(mActivity);
            }
        });
    }

    /**
     * Shows the QQ contact tip and wires its copy link, but only when the loaded record has a
     * non-empty contact QQ.
     */
    private void showTopQQTips() {
        if (mLuckyRecordBean != null) {
            if (!TextUtils.isEmpty(mLuckyRecordBean.getContact_qq())) {
                mTopTipsLayout.setVisibility(View.VISIBLE);

                mTopTipsCopyQQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The QQ number is read from the record when the link is tapped, so the
                        // copy uses the latest loaded record.
                        String value = mLuckyRecordBean.getContact_qq();
                        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("text", value));
                        Toast.makeText(mActivity, "已复制QQ号码，请在QQ粘贴查找后进行反馈", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * A null address shows only the fill-address prompt and hides the address card, the confirm
     * row and its controls.
     */
    private void showAddressInfo(AddressBean addressInfo) {
        // 显示地址信息
        // 没有收货地址
        if (addressInfo == null) {
            mFillAddressInfoLayout.setVisibility(View.VISIBLE);
            mAddressInfoShowLayout.setVisibility(View.GONE);
            mConfirmAddressLayout.setVisibility(View.GONE);
            mEditAddress.setVisibility(View.GONE);
            mAddressRemind.setVisibility(View.GONE);
            mConfirmAddress.setVisibility(View.GONE);
        } else {
            // A present address shows the card with its controls first. initOrderState then hides
            // the controls again for status "1" or "2", so these two steps must stay in this
            // order.
            mFillAddressInfoLayout.setVisibility(View.GONE);
            mAddressInfoShowLayout.setVisibility(View.VISIBLE);
            mConfirmAddressLayout.setVisibility(View.VISIBLE);
            mEditAddress.setVisibility(View.VISIBLE);
            mAddressRemind.setVisibility(android.view.View.VISIBLE);
            initOrderState();
            // Any exception from filling the text fields is caught and logged, leaving the fields
            // partly filled.
            try {
                mName.setText(addressInfo.getName());
                mPhone.setText(addressInfo.getPhone());
                mQQ.setText(addressInfo.getQq());
                // The full address is the province, city, county and street joined with no
                // separator.
                mAddress.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getCounty()
                        + addressInfo.getStreet());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
