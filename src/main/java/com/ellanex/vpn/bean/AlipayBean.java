/*
 * Payment-order reply: an error and message, or the signed content.
 */
package com.ellanex.vpn.bean;

public class AlipayBean {
    public String error;
    public String msg;
    public ResBean res;

    public static class ResBean {
        public String content;
        public String sign;
    }
}
