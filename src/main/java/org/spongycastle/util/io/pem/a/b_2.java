/*
 * Holds the resultStatus, result and memo entries of an Alipay payment result map; keys absent
 * from the map leave the fields null.
 */
package org.spongycastle.util.io.pem.a;

import java.util.Map;

/**
 * 支付宝支付结果
 */
public class b_2 {

    private String resultStatus;
    private String result;
    private String memo;

    public b_2(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    /**
     * 结果码,9000为成功
     */
    public String a() {
        return resultStatus;
    }

    /**
     * 结果描述
     */
    public String b() {
        return memo;
    }

    /**
     * 支付结果内容
     */
    public String c() {
        return result;
    }
}
