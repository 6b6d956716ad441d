// Stand-in for the Alipay SDK's PayTask. Billing: every order comes back unpaid (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Only test code may set this: the resultStatus to answer instead of 6001. */
    public static String testStatus;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call, so it must not run on the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = testStatus != null ? testStatus : "6001";
        Map<String, String> map = new HashMap<String, String>();
        map.put("resultStatus", status);
        map.put("result", "9000".equals(status) ? orderInfo : "");
        map.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return map;
    }
}
