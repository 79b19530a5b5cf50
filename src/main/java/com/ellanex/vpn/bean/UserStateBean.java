package com.ellanex.vpn.bean;

public class UserStateBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        /** 1 with a live session, else 0 */
        public int login_status;
    }
}
