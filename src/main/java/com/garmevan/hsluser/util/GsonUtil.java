/*
 * Parses JSON into the given class, using a fresh default Gson for each call.
 */
package com.garmevan.hsluser.util;

import com.google.gson.Gson;

public class GsonUtil {

    public static <T> T fromJson(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, classOfT);
    }

}
