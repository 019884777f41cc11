package com.evvenix.wallet.wallet.gold;

import com.evvenix.wallet.bean.GoldSelectEntity;
import com.evvenix.wallet.wallet.PayView;

/** The gold-coin exchange page and its presenter. */
public interface GoldContract {

    interface View extends PayView {
        void stateLoading();

        void stateFail();

        void setGoldRecharge(GoldSelectEntity entity, int selected);

        void hideGoldPayFragmentDialog();

        /**
         * @param exchange true: gold coins bought with diamonds; false: through a diamond recharge
         */
        void showRechargeSuccessDialog(boolean exchange, int diamondNumber, int goldcoinNumber, int modelNumber,
                boolean hasRedPacket, int redPacketNumber);
    }

    interface Presenter {
        void start();

        void requestGoldRecharge();

        void requestRechargeGold(String goodsId, int goldcoinPrice, int diamondPrice);
    }
}
