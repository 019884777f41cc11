/*
 * Diamond recharge page built on RechargeActivity and driven by a DiamondPresenter. The
 * presenter's loaded offers arrive in setDiamondRecharge, which keeps the entity so onPay can map
 * a grid position to the same entry. The pay type picks the presenter's aliPay or wePay, with -1
 * in the last slot, where the gold page passes the gold-coin price. A successful recharge sets
 * RESULT_OK and shows a dialog that mentions any red packets gained.
 */
package com.evvenix.wallet.wallet.diamond;

import android.os.Bundle;

import com.evvenix.dialogs.AnzoUiDialog3Fragment;
import com.evvenix.manager.AnzoUiDialogManager;
import com.evvenix.wallet.bean.DiamondSelectEntity;
import com.evvenix.wallet.wallet.RechargeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diamond recharge (page slot T.ex16, also from web pages): the offers (diamonds for money), paid
 * with WeChat Pay or Alipay; the server credits the diamonds only after the payment client
 * reports the order paid and the server has checked it.
 */
public class DiamondRechargeActivity extends RechargeActivity implements DiamondContract.View {
    private DiamondPresenter mPresenter;
    private DiamondSelectEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRechargeView("钻石充值", "微信支付");
        // The presenter must exist before requestOptions, which calls into it.
        mPresenter = new DiamondPresenter(this);
        mPresenter.start();
        requestOptions();
    }

    @Override
    protected void requestOptions() {
        mPresenter.requestDiamondRecharge();
    }

    @Override
    protected void onPay(int position, int payType) {
        // mEntity is set only in setDiamondRecharge, and the tiles come from its list in the same
        // order, so position maps to the right entry.
        DiamondSelectEntity.Entry entry = mEntity.getList().get(position);
        if (payType == 2) {
            mPresenter.aliPay(this, entry.getId(), entry.getMoney(), entry.getDiamondPrice(), -1);
        } else {
            mPresenter.wePay(this, entry.getId(), entry.getMoney(), entry.getDiamondPrice(), -1);
        }
    }

    @Override
    public void setDiamondRecharge(DiamondSelectEntity entity, int selected) {
        mEntity = entity;
        List<String[]> options = new ArrayList<String[]>();
        for (DiamondSelectEntity.Entry entry : entity.getList()) {
            // An offer of 60 diamonds costing 6 shows as "60钻石" over "¥6".
            options.add(new String[]{entry.getDiamondPrice() + "钻石", "¥" + entry.getMoney()});
        }
        mAdapter.setOptions(options, selected);
        // The int cast truncates the balance toward zero before it is shown.
        mBalance.setText("可用金币：" + (int) entity.getUser_usable_coins());
        mFullLayout.normal();
    }

    @Override
    public void showRechargeSuccessDialog(boolean hasRedPacket, int redPacketNumber) {
        // RESULT_OK is set before the dialog, so a caller waiting for a result (such as
        // OpenSdkRechargeActivity) sees success when this page closes.
        setResult(RESULT_OK);
        AnzoUiDialog3Fragment dialog = AnzoUiDialogManager.initDialog3();
        dialog.setContentMessage(hasRedPacket ? "充值成功，获得" + redPacketNumber + "个红包" : "充值成功");
        dialog.setButtonText("知道了");
        dialog.showStyleDialog(this);
    }
}
