/*
 * Traffic reply: bytes left this month and bytes used today, or an error.
 */
package com.ellanex.vpn.bean;

public class UserFlowBean {
    public String error;
    public ResBean res;

    public static class ResBean {
        /** bytes */
        public long monRemainder;
        /** bytes */
        public long dayUsed;
    }
}
