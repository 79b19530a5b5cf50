/*
 * Profile reply: nickname, birthday, sex and avatar address, under a status code.
 */
package com.ellanex.vpn.bean;

public class PersonInfoBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String nickname;
        public String birthday;
        /** 1 male, 0 female, null unset */
        public Integer sex;
        public String head_url;
    }
}
