// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask): always answers unpaid, cancelled by the user.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> answer = new HashMap<>();

    static {
        answer.put("resultStatus", "6001");
        answer.put("memo", "操作已经取消。");
        answer.put("result", "");
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return new HashMap<>(answer);
    }
}
