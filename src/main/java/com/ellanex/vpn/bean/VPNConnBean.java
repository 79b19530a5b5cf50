/*
 * Connection reply: status code, message, a nested error string and a password.
 */
package com.ellanex.vpn.bean;

public class VPNConnBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public BaseResultBean base_result;
        public String password;

        public static class BaseResultBean {
            public String error;
        }
    }
}
