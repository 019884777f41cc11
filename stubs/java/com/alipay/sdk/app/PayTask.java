/* Stand-in for the Alipay SDK's PayTask (not served): a plain pay host. No Alipay client or server is here: a payment answers "6001" (not paid, cancelled) unless a test's own call sets the answer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** resultStatus of a payment the user backed out of. */
    public static final String STATUS_CANCELLED = "6001";

    private static String sTestStatus;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, unlike Alipay, which pays that order and blocks.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", sTestStatus != null ? sTestStatus : STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", sTestStatus != null ? "" : "Alipay is not present");
        return result;
    }

    /** Test hook: the resultStatus the next payments answer with (null: not paid again). */
    public static void setTestResultStatus(String status) {
        sTestStatus = status;
    }
}
