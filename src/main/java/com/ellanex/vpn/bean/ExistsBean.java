/*
 * Reply to a check on whether an account exists.
 */
package com.ellanex.vpn.bean;

public class ExistsBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        /** 1 registered, 0 not */
        public int exist;
    }
}
