/*
 * Converts between JSON text and Java objects with Gson, creating a new Gson instance on every
 * call.
 */
package com.lorsano.myemtel.httpClient;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    /**
     * Returns Object, so callers must cast the result to the type they passed.
     */
    public static Object toModel(String jsonStr, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, type);
    }
    public static String toJson(Object object){
        Gson gson = new Gson();
        return gson.toJson(object);
    }
}
