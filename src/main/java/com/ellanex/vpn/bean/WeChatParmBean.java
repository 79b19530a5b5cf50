/*
 * Appid, mchid and appkey values read from a payment-order reply's param.
 */
package com.ellanex.vpn.bean;

public class WeChatParmBean {
    public String appid;
    public String mchid;
    public String appkey;
}
