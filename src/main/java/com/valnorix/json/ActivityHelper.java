/*
 * Thin wrapper that routes every JSON conversion through one shared Gson instance, with a variant
 * that returns null on parse failures.
 */
package com.valnorix.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与模型互转（Gson）。Field names come from @SerializedName, else the Java name; transient
 * fields are skipped.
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

    /**
     * Takes a full Type, for generic targets such as a list of models.
     */
    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /** Like fromJson, but text that is not JSON of that shape gives null. */
    public <T> T fromJsonOrNull(String json, Class<T> clazz) {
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
}
