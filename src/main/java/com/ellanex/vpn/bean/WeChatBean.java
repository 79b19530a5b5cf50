/*
 * Payment-order reply with encoded parameters and a prepayid, or an error.
 */
package com.ellanex.vpn.bean;

public class WeChatBean {
    public String error;
    public String msg;
    public ResBean res;

    public static class ResBean {
        /** Base64-encoded JSON of WeChatParmBean */
        public String param;
        public String prepayid;
    }
}
