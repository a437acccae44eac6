// Stand-in for Alipay's PayTask (com.alipay.sdk:alipaysdk-android). The served SDK can't pay under
// Robolectric (no Alipay app or cashier, payV2 answers 5000 at once), and payment is not rebuilt here:
// every payment answers unpaid, as when the user leaves the cashier (resultStatus 6001), so the
// app's own membership and coin checks stay in force.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
