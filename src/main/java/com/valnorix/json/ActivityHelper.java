package com.valnorix.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与模型互转（Gson）。Field names come from @SerializedName, else the Java name; transient
 * fields are skipped. a(String, Class) and a(Object) are the short names some callers use for
 * fromJson and toJson.
 */
public class ActivityHelper {
    private static final Gson GSON = new Gson();

    /** The shared Gson, for callers that need its other members. */
    public static Gson gson() {
        return GSON;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /** Text that is not JSON of that shape gives null. */
    public <T> T a(String json, Class<T> clazz) {
        try {
            return fromJson(json, clazz);
        } catch (com.google.gson.JsonParseException e) {
            return null;
        }
    }

    public String toJson(Object src) {
        return GSON.toJson(src);
    }

    public String toJson(Object src, Type type) {
        return GSON.toJson(src, type);
    }

    public String a(Object src) {
        return toJson(src);
    }
}
