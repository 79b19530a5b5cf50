/*
 * Generic reply that Gson fills with only the server's status code.
 */
package com.ellanex.vpn.bean;

public class SimpleBean {
    public int code;
}
