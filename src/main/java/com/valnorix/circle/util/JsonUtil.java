/*
 * Null-tolerant readers over json-simple objects. Each getter checks the map and the key, converts
 * or casts the value, and returns a fallback instead of throwing: an empty string, 0 or a given
 * default, null, or an empty array. parseJson turns text into the JSONObject the getters take. It
 * yields null both for malformed text and for text whose top level is not an object.
 */
package com.valnorix.circle.util;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class JsonUtil {

    /**
     * Returns "" when the map is null, the key is absent, the value is null, or on any exception;
     * other types go through String.valueOf, e.g. 12 gives "12".
     */
    public static String getString (JSONObject jsonMap , String key){
        String value = "";
        try {
            if (jsonMap != null && jsonMap.containsKey(key)) {
                Object tmp = jsonMap.get(key);
                if(null != tmp){
                    if (tmp instanceof String) {
                        value = (String) tmp;
                    } else {
                        value = String.valueOf(tmp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 获取json 中的整数型字段，如果不存在则返回0
     */
    public static Integer getInteger(JSONObject jsonMap, String key) {
        // Delegates with a default of 0, so callers cannot tell a missing key from a stored 0.
        return getIntOrDefault(jsonMap, key, 0);
    }
    /**
     * 获取json 中的整数型字段，如果不存在则返回默认值
     */
    public static Integer getIntOrDefault(JSONObject jsonMap, String key, int def) {
        int num = def;
        try {
            if (jsonMap != null && jsonMap.containsKey(key)) {
                Object value = jsonMap.get(key);
                if (value != null) {
                    if(value instanceof Integer){
                        num = (Integer)value;
                    } else if (value instanceof Float) {
                        // json-simple parses whole numbers as Long and decimals as Double, so
                        // those branches serve parsed text. Floating values are truncated toward
                        // zero, e.g. 3.9 gives 3 and -3.9 gives -3.
                        num = ((Float) value).intValue();
                    } else if (value instanceof Double) {
                        num = ((Double) value).intValue();
                    } else if (value instanceof Long) {
                        num = ((Long) value).intValue();
                    } else if (value instanceof String) {
                        String valueStr = ((String) value);
                        if(valueStr.contains(".")) {
                            // Drops everything from the last dot, e.g. "12.7" gives 12; "1.2.3"
                            // becomes "1.2", fails to parse and yields def.
                            valueStr = valueStr.substring(0, valueStr.lastIndexOf("."));
                        }
                        // A string such as "abc" or "" makes parseInt throw NumberFormatException.
                        // num is assigned only after a successful parse, so the empty catch leaves
                        // def in place.
                        num = Integer.parseInt(valueStr);
                    }
                }
            }
        } catch (Exception e) {

        }
        return num;
    }

    /**
     * 获取Json中的Map结构
     */
    public static JSONObject getMap(JSONObject json, String key) {
        JSONObject jsonMap = null;
        try {
            if (json != null && json.containsKey(key)) {
                // A value that is not a JSONObject makes the cast throw; the catch leaves jsonMap
                // null, so callers must check for null.
                jsonMap = (JSONObject) json.get(key);
            }
        } catch (Exception e) {

        }
        return jsonMap;
    }

    /**
     * 获取Json 中的JsonArray
     */
    public static JSONArray getArray(JSONObject jsonMap, String key) {
        // Starts with a fresh empty array, so callers can iterate the result without a null check.
        // A found array is the same instance that is stored in the map, so changes to it show in
        // jsonMap.
        JSONArray jsonArray = new JSONArray();
        if (jsonMap != null) {
            try {
                if (jsonMap != null && jsonMap.containsKey(key)) {
                    Object array = jsonMap.get(key);
                    if(null != array && array instanceof JSONArray){
                        jsonArray = (JSONArray) array;
                    }
                }
            } catch (Exception e) {

            }
        }
        return jsonArray;
    }

    /**
     * 根据Json字符串，解析为Json对象
     */
    public static JSONObject parseJson(String jsonStr) {
        JSONObject o = null;
        try {
            // JSONValue.parse returns null for text it cannot parse. A top-level array or
            // primitive fails the cast, and the catch leaves the result null as well.
            o = (JSONObject) JSONValue.parse(jsonStr);
        } catch (Exception e) {

        }
        return o;
    }
}
