/*
 * Parses an Alipay authorization result map: keeps resultStatus and splits the "result" string
 * into key=value pairs to pick out result_code and the user id.
 */
package org.spongycastle.util.io.pem.a;

import java.util.Map;

/**
 * 支付宝授权结果
 */
public class a_2 {

    private String resultStatus;
    private String resultCode;
    private String openId;

    /**
     * @param removeBrackets 去掉取值两端的引号或大括号
     */
    public a_2(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        // result形如 key=value&key=value
        for (String pair : rawResult.get("result").split("&")) {
            // Limit 2 keeps any '=' inside a value; a pair with no '=' leaves kv[1] missing and
            // throws.
            String[] kv = pair.split("=", 2);
            // Example: "\"200\"" becomes 200 and "{x}" becomes x; at most one character is cut
            // from each end.
            String value = removeBrackets ? kv[1].replaceAll("^[\"{]|[\"}]$", "") : kv[1];
            if ("result_code".equals(kv[0])) {
                resultCode = value;
            } else if ("alipay_open_id".equals(kv[0]) || ("auth_code".equals(kv[0]) && openId == null)) {
                openId = value;
            }
        }
    }

    /**
     * 结果码,9000为成功
     */
    public String a() {
        return resultStatus;
    }

    /**
     * 业务结果码,200为授权成功
     */
    public String b() {
        return resultCode;
    }

    /**
     * 支付宝用户标识(alipay_open_id,没有时为auth_code)
     */
    public String c() {
        return openId;
    }
}
