/*
 * Offers on sale, each with an id, a name and a price, or an error.
 */
package com.ellanex.vpn.bean;

import java.util.List;

public class GoodListBean {
    public String error;
    public List<ResBean> res;

    public static class ResBean {
        public String offerId;
        public String offerName;
        /** in fen */
        public int price;
    }
}
