/*
 * Checks phone numbers and passwords against precompiled regular expressions; matches() requires
 * the whole input to fit.
 */
package com.ellanex.vpn.utils;

import java.util.regex.Pattern;

/**
 * 手机号与密码格式校验
 */
public class Validator {

    /**
     * 联通号段: 130 131 132 145 146 155 156 166 167 171 175 176 185 186 196
     */
    private static final Pattern UNICOM_PHONE = Pattern.compile("^(13[0-2]|14[56]|15[56]|16[67]|17[156]|18[56]|196)\\d{8}$");

    /**
     * Letters and digits only, 6 to 16 characters: "abc12" and any string with a space or symbol
     * fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * 11位联通手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return UNICOM_PHONE.matcher(phone).matches();
    }

    /**
     * 6到16位字母或数字
     */
    public static boolean isValidPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }
}
