// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): a payment needs Alipay's
// app and servers, so billing is not rebuilt. Every payment answers unpaid ("4000"); only a test's
// own call to answerPaid(true) makes it answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sPaid ? "9000" : "4000");
        result.put("memo", sPaid ? "" : "订单支付失败");
        result.put("result", sPaid ? orderInfo : "");
        return result;
    }
}
