/*
 * Avatar-upload reply: a status code and the stored image's address.
 */
package com.ellanex.vpn.bean;

public class UploadHeadBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public String head_url;
    }
}
