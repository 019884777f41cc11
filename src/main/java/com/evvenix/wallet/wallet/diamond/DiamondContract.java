package com.evvenix.wallet.wallet.diamond;

import com.evvenix.wallet.bean.DiamondSelectEntity;
import com.evvenix.wallet.wallet.PayView;

/** The diamond recharge page and its presenter. */
public interface DiamondContract {

    interface View extends PayView {
        void stateLoading();

        void stateFail();

        /** The offers, with the one to preselect (the list size when none is). */
        void setDiamondRecharge(DiamondSelectEntity entity, int selected);

        void showRechargeSuccessDialog(boolean hasRedPacket, int redPacketNumber);
    }

    interface Presenter {
        void start();

        void requestDiamondRecharge();
    }
}
