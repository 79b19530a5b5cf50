/*
 * Deserializes a JSON string into an object of the given class with Gson.
 */
package com.ellanex.vpn.utils;

import com.google.gson.Gson;

public class JSONUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
