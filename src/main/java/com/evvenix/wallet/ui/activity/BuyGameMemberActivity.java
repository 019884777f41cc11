package com.evvenix.wallet.ui.activity;

import com.evvenix.module.user.ui.activity.VipPayActivity;

/**
 * Buying the game membership (user slot U10): the membership purchase, paid and checked as the
 * VIP purchase is.
 */
public class BuyGameMemberActivity extends VipPayActivity {
}
