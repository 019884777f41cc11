package com.evvenix.wallet.wallet;

/** What a payment page shows while PayPresenter asks for an order and checks it. */
public interface PayView {

    void showLoadingFragmentDialog(String message);

    void hideLoadingFragmentDialog();

    void showToast(String message);
}
