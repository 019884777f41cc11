package com.evvenix.lib.pay;

/**
 * The merchant app keys the server is told with each order (params[app_id]), one per channel.
 */
public class PayConfig {

    /**
     * Sent as params[app_id]. The WeChat client's own app id comes separately in WePayEntity.
     */
    public static final String WE_PAY_APP_ID_KEY = "jdqs_we_pay";

    public static final String ALI_PAY_APP_ID_KEY = "jdqs_ali_pay";
}
