/*
 * Wraps a Gson JsonElement so callers can walk keys and read values without type checks; every
 * accessor tolerates a null element.
 */
package com.valnorix.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A read-only view of one node of a parsed JSON document (see DataHelper.parse). get returns null
 * for a missing key; asInt gives 0 and asText "" for a value that is not a number or text.
 */
public class JsonNode {
    private final JsonElement element;

    public JsonNode(JsonElement element) {
        this.element = element;
    }

    public boolean has(String key) {
        // False for a null element and for arrays and primitives, so get on those gives null.
        return element != null && element.isJsonObject() && ((JsonObject) element).has(key);
    }

    public JsonNode get(String key) {
        if (!has(key)) return null;
        // A key holding JSON null still yields a node, whose asText is "".
        return new JsonNode(((JsonObject) element).get(key));
    }

    public int asInt() {
        if (element != null && element.isJsonPrimitive()) {
            JsonPrimitive p = element.getAsJsonPrimitive();
            try {
                // Booleans read as 1 or 0; text that is not a number, such as "abc", falls to the
                // catch and gives 0.
                if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
                return p.getAsInt();
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public String asText() {
        if (element == null || element.isJsonNull()) return "";
        if (element.isJsonPrimitive()) return element.getAsString();
        // Objects and arrays come back as their JSON text.
        return element.toString();
    }

    @Override
    public String toString() {
        return element == null ? "null" : element.toString();
    }
}
