package com.evvenix.wallet.bean;

/** Answer of coins.info as the wallet pages read it (the same shape the guess pages read). */
public class CurrencyInfoBean extends com.evvenix.module.guess.bean.CurrencyInfoBean {
}
