/*
 * Latest-version reply: numeric version code, version name and download address.
 */
package com.ellanex.vpn.bean;

public class UpdateBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public int version_code;
        public String app_version;
        public String download_url;
    }
}
