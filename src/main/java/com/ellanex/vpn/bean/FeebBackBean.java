/*
 * Reply listing feedback categories, each an id with its description text.
 */
package com.ellanex.vpn.bean;

import java.util.List;

public class FeebBackBean {
    public int code;
    public DataBean data;

    public static class DataBean {
        public List<DetailsBean> details;

        public static class DetailsBean {
            public int id;
            public String type_desc;
        }
    }
}
