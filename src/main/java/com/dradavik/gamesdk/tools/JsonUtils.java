/*
 * Wraps one shared Gson instance for turning JSON into objects and objects into JSON.
 */
package com.dradavik.gamesdk.tools;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * null when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, Type type) {
        // Any parse failure is logged as an error and turned into null, so callers test for null
        // rather than catch.
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.error("fromJson: " + e.getMessage());
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // The class is passed on as a Type, so both overloads share the same error handling.
        return fromJson(json, (Type) clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
