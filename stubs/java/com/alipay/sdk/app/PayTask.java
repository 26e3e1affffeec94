/*
 * Stand-in for the Alipay SDK's payment task (com.alipay.sdk:alipaysdk-android). The served SDK
 * opens its own pay page, talks to Alipay's servers and waits for them with no time limit, which
 * cannot run here. Billing answers unpaid: every payment ends as the SDK's "cancelled by the user"
 * result (resultStatus 6001) unless a test's own call has set the answer for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_CANCELLED = "6001";

    private static String sNextStatus;

    /**
     * The activity is ignored in this stub, while the Alipay SDK uses it to open its pay page.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payV2 call answers; later calls are unpaid again. */
    public static synchronized void setNextResultStatus(String resultStatus) {
        sNextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = sNextStatus;
        sNextStatus = null;
        return status;
    }

    /** Answers at once, in the shape of the SDK's result map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // showPayLoading is ignored in this stub, which shows nothing.
        String status = takeNextStatus();
        if (status == null || orderInfo == null || orderInfo.isEmpty()) {
            status = STATUS_CANCELLED;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        // Stays empty even when a test sets a paid status, while the SDK puts its signed result
        // string here on success.
        result.put("result", "");
        result.put("memo", STATUS_CANCELLED.equals(status) ? "用户中途取消" : "");
        return result;
    }
}
