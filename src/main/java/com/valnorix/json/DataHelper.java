/*
 * Parses text with Gson's JsonParser into a JsonNode; malformed text throws Gson's
 * JsonSyntaxException.
 */
package com.valnorix.json;

import com.google.gson.JsonParser;

/**
 * JSON 树解析（Gson）。parse(s) gives a JsonNode; for the Gson tree itself callers use
 * JsonParser.parseString(s).
 */
public class DataHelper {
    public JsonNode parse(String json) {
        return new JsonNode(JsonParser.parseString(json));
    }
}
