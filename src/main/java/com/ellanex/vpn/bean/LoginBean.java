/*
 * Login reply: a status code and the server's logon value.
 */
package com.ellanex.vpn.bean;

public class LoginBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String logon;
    }
}
