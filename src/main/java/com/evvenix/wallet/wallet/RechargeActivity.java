/*
 * Abstract base shared by the diamond and gold-coin pages. A subclass calls initRechargeView from
 * onCreate first, because that call sets the layout and creates mFullLayout, mAdapter and the
 * loading helper that every other member uses. The subclass provides requestOptions, which runs on
 * start and again when the no-network view is tapped, and onPay, which gets the selected grid
 * position and pay type. Through PayView a presenter can show and hide the loading dialog and
 * toasts, and stateLoading and stateFail are public so the contract views can be driven the same
 * way.
 */
package com.evvenix.wallet.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.view.FullRelativeLayout;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.ui.BaseActivity;
import com.evvenix.wallet.R;

/**
 * What the diamond and gold-coin pages share: the offers grid, loading and failed states, the
 * two pay buttons and the loading dialog while an order is asked for and checked.
 */
public abstract class RechargeActivity extends BaseActivity implements PayView {
    /**
     * Protected so a subclass can fill the list, balance and state once its offers arrive.
     */
    protected FullRelativeLayout mFullLayout;
    protected RechargeOptionAdapter mAdapter;
    protected TextView mBalance;
    private LoadingProgressUtil mLoading;

    /** Loads the offers again. */
    protected abstract void requestOptions();

    /** The pay button tapped on the selected offer: 1 WeChat Pay, 2 Alipay. */
    protected abstract void onPay(int position, int payType);

    /**
     * Must run once, before any other member is used; until then the view fields and mLoading are
     * null.
     */
    protected void initRechargeView(String title, String payText) {
        setActionBar();
        setTitle(title);
        setContentView(R.layout.activity_recharge);
        mLoading = new LoadingProgressUtil(this);
        mBalance = (TextView) findViewById(R.id.recharge_balance);
        mFullLayout = (FullRelativeLayout) findViewById(R.id.full_relative_layout);
        mFullLayout.setProgressView(R.layout.layout_view_loading);
        // Inflated here rather than set by layout id so a click listener can be attached; tapping
        // the failed view reloads the offers.
        View noNetwork = LayoutInflater.from(this).inflate(R.layout.layout_view_no_network, null);
        noNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOptions();
            }
        });
        mFullLayout.setNetWorkView(noNetwork);
        GridView grid = (GridView) findViewById(R.id.recharge_options);
        mAdapter = new RechargeOptionAdapter(this);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only marks the tile as selected; paying still needs one of the two buttons.
                mAdapter.setSelected(position);
            }
        });
        ((TextView) findViewById(R.id.pay_wechat)).setText(payText);
        // The first button takes the caller's label (WeChat Pay for diamonds, exchange for gold)
        // and reports pay type 1.
        findViewById(R.id.pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(1);
            }
        });
        findViewById(R.id.pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay(2);
            }
        });
    }

    /** Shows the second pay button (Alipay) or not. */
    protected void showAliPay(boolean show) {
        findViewById(R.id.pay_alipay).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter returns -1 when no tile is selected, and then only a toast appears. With the
     * third tile selected and Alipay tapped, this calls onPay(2, 2).
     */
    private void pay(int payType) {
        int selected = mAdapter.getSelected();
        if (selected < 0) {
            showToast("请选择充值金额");
            return;
        }
        onPay(selected, payType);
    }

    /**
     * Public because the diamond and gold contract views declare it.
     */
    public void stateLoading() {
        mFullLayout.loading();
    }

    public void stateFail() {
        mFullLayout.network();
    }

    @Override
    public void showLoadingFragmentDialog(String message) {
        mLoading.show(message);
    }

    @Override
    public void hideLoadingFragmentDialog() {
        mLoading.hide();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.goBack(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a page destroyed before initRechargeView ran. Hiding here keeps
        // the loading dialog from outliving the page.
        if (mLoading != null) {
            mLoading.hide();
        }
    }
}
