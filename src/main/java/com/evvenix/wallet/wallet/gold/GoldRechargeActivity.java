/*
 * Gold-coin exchange page built on RechargeActivity with a GoldPresenter, which fills
 * setGoldRecharge with offers and the user's diamond balance. On pay, a balance that covers the
 * offer's diamond price leads to a direct exchange request. Otherwise a two-button dialog offers
 * WeChat Pay or Alipay for the offer's money. That dialog is kept so the presenter can close it
 * through hideGoldPayFragmentDialog. A success sets RESULT_OK and builds a message from what was
 * gained.
 */
package com.evvenix.wallet.wallet.gold;

import android.os.Bundle;
import android.view.View;

import com.evvenix.dialogs.AnzoUiDialog1Fragment;
import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.wallet.bean.GoldSelectEntity;
import com.evvenix.wallet.wallet.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gold-coin exchange (page slot T.ex17): the offers (gold coins for diamonds). With enough
 * diamonds the server exchanges them; without, the user may pay the offer's money (WeChat Pay or
 * Alipay) for the diamonds, which the server credits and exchanges only once the payment is
 * reported paid and checked.
 */
public class GoldRechargeActivity extends RechargeActivity implements GoldContract.View {
    private GoldPresenter mPresenter;
    private GoldSelectEntity mEntity;
    private AnzoUiDialog1Fragment mPayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRechargeView("金币兑换", "立即兑换");
        // The second grid button is hidden. The single button reports pay type 1, and onPay here
        // does not read the pay type.
        showAliPay(false);
        mPresenter = new GoldPresenter(this);
        mPresenter.start();
        requestOptions();
    }

    @Override
    protected void requestOptions() {
        mPresenter.requestGoldRecharge();
    }

    @Override
    protected void onPay(int position, int payType) {
        final GoldSelectEntity.Entry entry = mEntity.getList().get(position);
        // With 100 diamonds usable and a price of 80, the offer is exchanged directly. With 50
        // diamonds, the payment dialog appears.
        if (mEntity.getUser_usable_diamond() >= entry.getDiamondPrice()) {
            // Only shown here; hiding it is left to the presenter through PayView.
            showLoadingFragmentDialog("正在兑换，请稍后");
            mPresenter.requestRechargeGold(entry.getId(), entry.getGoldcoinPrice(), entry.getDiamondPrice());
            return;
        }
        // A new dialog is made on each shortfall. The field keeps the latest one so
        // hideGoldPayFragmentDialog can dismiss it.
        mPayDialog = AnzoUiDialogManager.initDialog1();
        mPayDialog.setContentMessage("钻石不足，支付" + entry.getMoney() + "元充值钻石并兑换金币？");
        mPayDialog.setLeftButtonMessage("微信支付");
        mPayDialog.setRightButtonMessage("支付宝");
        mPayDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the diamond page, the gold-coin price goes in the last slot.
                mPresenter.wePay(GoldRechargeActivity.this, entry.getId(), entry.getMoney(),
                        entry.getDiamondPrice(), entry.getGoldcoinPrice());
            }
        });
        mPayDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.aliPay(GoldRechargeActivity.this, entry.getId(), entry.getMoney(),
                        entry.getDiamondPrice(), entry.getGoldcoinPrice());
            }
        });
        mPayDialog.showStyleDialog(this);
    }

    @Override
    public void setGoldRecharge(GoldSelectEntity entity, int selected) {
        mEntity = entity;
        List<String[]> options = new ArrayList<String[]>();
        for (GoldSelectEntity.Entry entry : entity.getList()) {
            options.add(new String[]{entry.getGoldcoinPrice() + "金币", entry.getDiamondPrice() + "钻石"});
        }
        mAdapter.setOptions(options, selected);
        // Unlike the diamond page's coin balance, the diamond balance is shown without a cast.
        mBalance.setText("可用钻石：" + entity.getUser_usable_diamond());
        mFullLayout.normal();
    }

    @Override
    public void hideGoldPayFragmentDialog() {
        if (mPayDialog != null) {
            // dismissAllowingStateLoss does not throw if the activity state has already been
            // saved.
            mPayDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showRechargeSuccessDialog(boolean exchange, int diamondNumber, int goldcoinNumber, int modelNumber,
            boolean hasRedPacket, int redPacketNumber) {
        // Lets a caller waiting for a result see success once the page closes.
        setResult(RESULT_OK);
        // An exchange of 500 gold with no red packets gives "兑换成功，获得500金币". A recharge of 60
        // diamonds and 500 gold with 2 red packets gives "充值成功，获得60钻石，获得500金币，2个红包".
        StringBuilder message = new StringBuilder(exchange ? "兑换成功" : "充值成功");
        if (!exchange && diamondNumber > 0) {
            message.append("，获得").append(diamondNumber).append("钻石");
        }
        message.append("，获得").append(goldcoinNumber).append("金币");
        if (hasRedPacket) {
            message.append("，").append(redPacketNumber).append("个红包");
        }
        AnzoUiDialog3Fragment dialog = AnzoUiDialogManager.initDialog3();
        dialog.setContentMessage(message.toString());
        dialog.setButtonText("知道了");
        dialog.showStyleDialog(this);
    }
}
