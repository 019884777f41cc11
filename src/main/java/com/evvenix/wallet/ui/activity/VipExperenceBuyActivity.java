package com.evvenix.wallet.ui.activity;

import com.evvenix.module.user.ui.activity.VipPayActivity;

/**
 * Open a VIP membership to get the wish cards of the experience (page slot T.ex23, from a goods
 * whose wish cards ran out): the VIP purchase, paid and checked as there.
 */
public class VipExperenceBuyActivity extends VipPayActivity {
}
