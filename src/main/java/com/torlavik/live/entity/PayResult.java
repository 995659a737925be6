/*
 * Copies the resultStatus, result and memo entries of a raw result map into fields. Absent keys
 * leave those fields null, and toString joins all three.
 */
package com.torlavik.live.entity;

import java.util.Map;

/**
 * 支付宝的支付结果
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
