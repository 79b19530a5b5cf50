/*
 * Builds the random strings and MD5 signature used for WeChat Pay requests, and declares the
 * callback for the payment result.
 */
package com.ellanex.vpn.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付工具
 */
public class WeChatUtils {

    /**
     * 62 symbols, so each random character is drawn uniformly from letters of both cases and
     * digits.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    /**
     * 微信支付结果回调
     */
    public interface WechatListener {
        void onWechatFinish(int error);

        void onWechatFail(int error);
    }

    /**
     * 由字母和数字组成的随机字符串
     */
    public static String getRandomString(int length) {
        // A new SecureRandom per call; a length of 0 returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * 微信支付签名:参数按key排序拼成 k=v&k=v,再接 &key=商户密钥,MD5后转大写
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in natural String order, capitals before lower case.
        // Example: {b=2, a=1} with key K gives "a=1&b=2&key=K" before hashing.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Upper-case hex, two digits per byte, 32 characters in all.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
