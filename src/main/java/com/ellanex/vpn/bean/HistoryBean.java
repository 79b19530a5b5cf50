/*
 * Order history, each entry with its offer, amount, payment and order status, and start times.
 */
package com.ellanex.vpn.bean;

import java.util.List;

public class HistoryBean {
    public String error;
    public List<ResBean> res;

    public static class ResBean {
        public String offerName;
        /** in fen */
        public int payAmount;
        /** "00S" paid */
        public String thdStatus;
        /** "2" ordered */
        public String status;
        public String subscriptionTime;
        public String feeStartDate;
    }
}
