/*
 * Runs a VIP membership purchase screen with a user header showing login and VIP state, a grid of
 * membership goods, and two payment entries. onCreate registers one IRequestStatusListener on a
 * UserVipDao, then fires the status request (101) and the goods request (100). Every response
 * comes back through that listener, which switches on the integer request code. Tapping a payment
 * entry sets mPayType and calls buyVip, which sends an order request (102); its reply goes to
 * callPayPlatform, which hands the order to Pay. A completed payment sends a verify request (103),
 * whose success refreshes the header, sets mIsBought and saves the cached user as VIP.
 */
package com.evvenix.module.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.lib.pay.OnPayListener;
import com.evvenix.lib.pay.Pay;
import com.evvenix.lib.pay.PayConfig;
import com.evvenix.lib.pay.impl.WePay;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.VipBuyBean;
import com.evvenix.module.user.bean.VipBuyResultBean;
import com.evvenix.module.user.bean.VipBuyStateBean;
import com.evvenix.module.user.bean.VipGoodsBean;
import com.evvenix.module.user.bean.VipInfoBean;
import com.evvenix.module.user.bean.VipInfoDetailBean;
import com.evvenix.module.user.dao.UserVipDao;
import com.evvenix.module.user.ui.adapter.VipPayAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The fields below are shared state between the click listeners, the request callbacks and the
 * payment callback, all set up in createListener.
 */
public class VipPayActivity extends BaseActivity {

    /**
     * Passed as the second argument of every UserVipDao request made here.
     */
    private final String TAG = "VipPayActivity";
    private UserVipDao mVipDao;
    private AdapterView.OnItemClickListener mItemClickListener;
    /**
     * Filled by the goods response (100); its indices are the adapter positions that buyVip checks
     * the selection against.
     */
    private List<VipGoodsBean.VipGoodsDetailBean> mVipGoodsList;
    /**
     * Written on a grid tap, then overwritten from the adapter's selection when buyVip runs.
     */
    private int mSelected;
    private VipPayAdapter mAdapter;
    private IRequestStatusListener mRequestListener;
    private View.OnClickListener mClickListener;
    private TextView mNameTv;
    private TextView mVipStateTv;
    private CircleImageView mHeaderIv;
    private CircleImageView mStrokeIv;
    /**
     * Stays null until a status response (101) or a successful verify response (103) supplies
     * data; setHeaderInfo branches on it.
     */
    private VipInfoDetailBean mVipInfo;
    /**
     * Set only after a verify response carries VIP info; the title back button returns RESULT_OK
     * only when it is true.
     */
    private boolean mIsBought;
    private NoScrollGridView mGoodsGrid;
    /**
     * Switches the goods area between its loading, normal, empty and network views as request 100
     * progresses.
     */
    private FullRelativeLayout mFullLayout;

    //默认微信支付
    private int mPayType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hiddenAcitonBar();
        setContentView(R.layout.activity_vip_buy);
        // Must run before setListener and initView, because both read listener fields that are
        // still null until createListener assigns them.
        createListener();
        mVipDao = new UserVipDao();
        mVipDao.setListener(mRequestListener);
        // initView has to come before setHeaderInfo, which writes into the views looked up there.
        initView();
        setHeaderInfo();
        // The status request passes true for its loading flag; the goods request passes false and
        // shows progress through mFullLayout in onStart instead.
        getVipState(true);
        getVipGoodsData();
    }

    private void initView() {
        TextView centerText = findViewById(R.id.title_center);
        centerText.setText("开通会员");
        mFullLayout = findViewById(R.id.vip_goods_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        mFullLayout.normal();
        // Inflated with no parent, then handed to mFullLayout as the view it shows when the goods
        // request fails.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mFullLayout.setNetWorkView(view);
        mFullLayout.setEmptyView(R.layout.layout_view_empty);
        mHeaderIv = findViewById(R.id.user_vip_header);
        mStrokeIv = findViewById(R.id.user_vip_header_stroke);
        mNameTv = findViewById(R.id.user_vip_name);
        mVipStateTv = findViewById(R.id.user_vip_due);
        mGoodsGrid = findViewById(R.id.vip_goods_grid);
        RelativeLayout weLayout = findViewById(R.id.vip_pay_wexin_layout);
        RelativeLayout aliLayout = findViewById(R.id.vip_pay_alpay_layout);
        // In the night theme only the two payment entries get a different background.
        if (ThemeUtil.isNight()) {
            weLayout.setBackgroundResource(R.drawable.bg_b2_l2_c12px_night);
            aliLayout.setBackgroundResource(R.drawable.bg_b2_l2_c12px_night);
        }
        mGoodsGrid.setOnItemClickListener(mItemClickListener);
        // The open button is hidden, so a purchase starts only from the two payment entries.
        findViewById(R.id.user_vip_open).setVisibility(View.GONE);
        weLayout.setOnClickListener(mClickListener);
        aliLayout.setOnClickListener(mClickListener);
        findViewById(R.id.title_back).setOnClickListener(mClickListener);
    }

    /**
     * Picks one of four header states: not logged in, logged in with no status info yet, logged in
     * with a disabled membership, or an active membership with an end date.
     */
    private void setHeaderInfo() {
        boolean isLogin = AppEngine.getInstance().getUserInfoHelper().isLogin();
        if (!isLogin) {
            mNameTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_4));
            mNameTv.setText(getResources().getString(R.string.login_tips));
            mVipStateTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_21));
            mVipStateTv.setText(getResources().getString(R.string.user_logined_vip));
            mHeaderIv.setImageResource(R.drawable.toux_zhanwei_ic);
            mStrokeIv.setVisibility(View.GONE);
        } else {
            mNameTv.setText(AppEngine.getInstance().getUserInfoHelper().getUserNickName());
            ImageLoader.getInstance().displayImage(AppEngine.getInstance().getUserInfoHelper().getUserAvatar(), mHeaderIv,
                    GlobalDefine.avatarImageOption);
            mStrokeIv.setVisibility(View.VISIBLE);
            // With no server info yet, the cached user's is_vip flag decides the text; a cached
            // VIP gets an empty line instead of the not-VIP message.
            if (mVipInfo == null) {
                mNameTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_4));
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_hui_ic, 0);
                mVipStateTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_21));
                mStrokeIv.setImageResource(R.drawable.toux_no_huiyuan_bk);
                if (!AppEngine.getInstance().getUserInfoHelper().isVipUser(AppEngine.getInstance().getUserInfoHelper().getUser().getIs_vip())) {
                    mVipStateTv.setText(getResources().getString(R.string.user_not_vip));
                } else {
                    mVipStateTv.setText("");
                }
            } else if (!"1".equals(mVipInfo.getIs_enabled())) {
                mNameTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_4));
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_hui_ic, 0);
                mVipStateTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_21));
                mStrokeIv.setImageResource(R.drawable.toux_no_huiyuan_bk);
                mVipStateTv.setText(getResources().getString(R.string.user_vip_timeout));
            } else {
                long time = mVipInfo.getEnd_time();
                mNameTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_26));
                mNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vip_ic, 0);
                mVipStateTv.setTextColor(ThemeUtil.getTextColor(this, R.attr.t_27));
                mStrokeIv.setImageResource(R.drawable.toux_huiyuan_bk);
                // end_time goes through DateUtils.translateDate and is placed into the
                // user_vip_due format string.
                String text = String.format(getString(R.string.user_vip_due), DateUtils.translateDate(time));
                mVipStateTv.setText(text);
            }
        }


    }

    private void getVipGoodsData() {
        // Request code 100; the listener fills mVipGoodsList and builds the adapter from its
        // response.
        mVipDao.getVipGoods(100, TAG, false);
    }

    private void getVipState(boolean needShowLoading) {
        mVipDao.getVipStateInfo(101, TAG, needShowLoading);
    }

    /**
     * Validates the list and the selection before ordering. mAdapter is non-null here because it
     * is created in the same branch that stores a non-empty list. Example: with 3 goods, a
     * selection of 3 or -1 is rejected with a toast.
     */
    private void buyVip() {
        if (mVipGoodsList == null || mVipGoodsList.size() == 0) {
            ToastUtil.showToast(this, "该商品已不存在");
            return;
        }
        mSelected = mAdapter.getSelectedItem();
        if (mSelected < 0 || mSelected >= mVipGoodsList.size()) {
            ToastUtil.showToast(this, "请选择一种商品");
            return;
        }
        VipGoodsBean.VipGoodsDetailBean bean = mVipGoodsList.get(mSelected);
        if (bean == null) {
            ToastUtil.showToast(this, "该商品已不存在");
            return;
        }
        // Type 2 picks the Alipay app id key; any other type, including the default 1, picks the
        // WeChat key.
        String appId = mPayType == 2 ? PayConfig.ALI_PAY_APP_ID_KEY : PayConfig.WE_PAY_APP_ID_KEY;
        String bonusNum = bean.getBonus_num();
        String bonusType = bean.getBonus_type();
        String duration = bean.getDuration();
        String goodsId = bean.getId();
        String rmb = bean.getRmb();

        // Every goods field travels as a string, together with mPayType, under request code 102.
        mVipDao.buyVip(102, TAG, appId, bonusNum, bonusType, duration, mPayType, goodsId, rmb, false);
    }

    /**
     * Builds the callback that Pay uses to fetch platform parameters and report results, then
     * starts payment with the order returned by request 102.
     */
    private void callPayPlatform(final VipBuyBean.VipBuyDetailBean result) {
        if (result == null) {
            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
            return;
        }
        OnPayListener listener = new OnPayListener() {
            @Override
            public Object onParams(String payType) {
                // Alipay gets the raw pay_info string unchanged.
                if ("ali_pay".equals(payType)) {
                    return result.getPay_info();
                } else if ("we_pay".equals(payType)) {
                    String payInfo = result.getPay_info();
                    try {
                        // For WeChat, pay_info is parsed as JSON and its package, nonce,
                        // partner_id, prepay_id, timestamp and sign keys are copied into a
                        // WePayEntity.
                        JSONObject obj = JsonUtils.obj(payInfo, JSONObject.class);
                        WePay.WePayEntity wePayEntity = new WePay.WePayEntity();
                        wePayEntity.setAppId(PayConfig.WE_PAY_APP_ID_KEY);
                        assert obj != null;
                        wePayEntity.setPkg(obj.getString("package"));
                        wePayEntity.setNonceStr(obj.getString("nonce"));
                        wePayEntity.setPartnerId(obj.getString("partner_id"));
                        wePayEntity.setPrepayId(obj.getString("prepay_id"));
                        wePayEntity.setTimeStamp(obj.getString("timestamp"));
                        wePayEntity.setSign(obj.getString("sign"));
                        return wePayEntity;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                        return null;
                    }
                }
                // Any payType other than the two known names gets null parameters.
                return null;
            }

            @Override
            public void onResponse(String payType, int statusCode) {
                // 10001: WeChat client missing, 10003: payment completed
                if (10001 == statusCode && "we_pay".equals(payType)) {
                    ToastUtil.showToast(VipPayActivity.this, "没有安装微信客户端");
                } else if (10003 == statusCode) {
                    // Maps the platform name back to this screen's numbering, 2 for Alipay and 1
                    // otherwise, for the verify request.
                    int type = "ali_pay".equals(payType) ? 2 : 1;
                    checkVipResult(statusCode, result.getOrder_id(), type, result.getSignature());
                } else {
                    ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                }
            }
        };
        // The order's type overrides the chosen mPayType when it parses as an integer. Example:
        // "2" gives 2, while a non-numeric value keeps mPayType.
        int payType = mPayType;
        try {
            payType = Integer.valueOf(result.getType());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The callback is registered on the Pay class before pay starts, so onParams and
        // onResponse reach this order's listener.
        Pay.setCallback(listener);
        Pay.pay(this, payType);
    }


    /**
     * isPaySuccess receives the platform status code, which at the only call site is the completed
     * code.
     */
    private void checkVipResult(int isPaySuccess, String orderId, int type, String signature) {
        mVipDao.checkBuyVipResult(103, TAG, isPaySuccess, orderId, type, signature, false);
    }


    private void createListener() {
        mClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each payment entry sets mPayType before buyVip reads it for the app id and the
                // order request.
                if (v.getId() == R.id.vip_pay_wexin_layout) {
                    mPayType = 1;
                    buyVip();
                } else if (v.getId() == R.id.vip_pay_alpay_layout) {
                    mPayType = 2;
                    buyVip();
                } else if (v.getId() == R.id.title_back) {
                    // The caller gets RESULT_OK only after a successful purchase on this screen.
                    if (mIsBought) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                    }
                    ActivityUtils.goBack(VipPayActivity.this);
                }

            }

        };
        mItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored and pushed into the adapter, and notifyDataSetChanged
                // redraws the grid so the new choice shows as selected.
                mSelected = position;
                mAdapter.setSelectedItem(position);
                mAdapter.notifyDataSetChanged();
            }
        };
        mRequestListener = new IRequestStatusListener() {

            @Override
            public void onSuccess(int requestType, BaseBean result) {
                // Responses that arrive while the activity is finishing are dropped, so no views
                // or toasts are touched.
                if (isFinishing()) {
                    return;
                }
                switch (requestType) {
                    case 100:
                        // A null result or an empty goods list shows the empty view; the adapter
                        // is created only when goods exist.
                        if (result == null) {
                            mFullLayout.empty();
                        } else {
                            VipGoodsBean goodsBean = (VipGoodsBean) result;
                            mVipGoodsList = goodsBean.getData();
                            if (mVipGoodsList == null || mVipGoodsList.size() == 0) {
                                mFullLayout.empty();
                            } else {
                                mFullLayout.normal();
                                mAdapter = new VipPayAdapter(VipPayActivity.this, mVipGoodsList);
                                mGoodsGrid.setAdapter(mAdapter);
                            }
                        }
                        break;
                    case 101:
                        // A null result still redraws the header using whatever mVipInfo already
                        // holds.
                        if (result == null) {//error
                            setHeaderInfo();
                            return;
                        }
                        VipInfoBean vipInfoBean = (VipInfoBean) result;
                        mVipInfo = vipInfoBean.getData();
                        if (mVipInfo == null) {
                            setHeaderInfo();
                        } else {
                            setHeaderInfo();
                        }
                        break;
                    case 102:
                        // Both a null response and missing order data stop the flow with the same
                        // retry toast, so no payment starts.
                        if (result == null) {
                            ToastUtil.showToast(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        VipBuyBean vipBuy = (VipBuyBean) result;
                        VipBuyBean.VipBuyDetailBean data = vipBuy.getData();
                        if (data == null) {
                            ToastUtil.showToast(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        callPayPlatform(data);
                        break;
                    case 103:
                        if (result == null) {
                            ToastUtil.showToast(VipPayActivity.this, "订单请求失败，请稍后重试");
                            return;
                        }
                        VipBuyResultBean buyResultBean = (VipBuyResultBean) result;
                        VipBuyStateBean buyStateBean = buyResultBean.getData();
                        // A missing state or a false status means the server did not confirm the
                        // purchase.
                        if (buyStateBean == null || !buyStateBean.isStatus()) {
                            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                            return;
                        }
                        mVipInfo = buyStateBean.getVipInfo();
                        if (mVipInfo == null) {
                            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                        } else {
                            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_success));
                            setHeaderInfo();
                            mIsBought = true;
                            // Marks the cached user as VIP and saves it, so the is_vip check in
                            // setHeaderInfo sees the new state.
                            if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                                AppEngine.getInstance().getUserInfoHelper().getUser().setIs_vip("1");
                                AppEngine.getInstance().getUserInfoHelper().saveUser(AppEngine.getInstance().getUserInfoHelper().getUser());
                            }
                        }
                        break;
                }
            }

            @Override
            public void onStart(int requestType) {
                // Only the goods request shows a start state, switching mFullLayout to loading;
                // the other codes do nothing here.
                switch (requestType) {
                    case 100:
                        mFullLayout.loading();
                        break;
                    case 101:
                        break;
                    case 102:
                        break;
                }
            }

            @Override
            public void onError(VolleyError result, int requestType) {
                if (isFinishing()) {
                    return;
                }
                switch (requestType) {
                    case 100:
                        // A failed goods request shows the network view inflated in initView.
                        mFullLayout.network();
                        break;
                    // A failed status request leaves the header as it was drawn.
                    case 101:
                        break;
                    case 102:
                        // The error's own message is shown when present; otherwise a generic
                        // failure string is used.
                        if (result == null || TextUtils.isEmpty(result.getMessage())) {
                            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_failed));
                        } else {
                            ToastUtil.showToast(VipPayActivity.this, result.getMessage());
                        }
                        break;
                    case 103:
                        // For the verify request the fallback is the pay_error string rather than
                        // pay_failed.
                        if (result == null || TextUtils.isEmpty(result.getMessage())) {
                            ToastUtil.showToast(VipPayActivity.this, getResources().getString(R.string.user_vip_pay_error));
                        } else {
                            ToastUtil.showToast(VipPayActivity.this, result.getMessage());
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Without a purchase the default back handling runs first; in both cases RESULT_OK is then
        // set and goBack is called.
        if (!mIsBought) {
            super.onBackPressed();
        }
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        ActivityUtils.goBack(VipPayActivity.this);
    }
}
