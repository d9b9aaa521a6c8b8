package com.valnorix.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * JSON 树解析（Gson）。parse(s).toJsonNode() gives a JsonNode; a(s) gives the Gson tree itself.
 */
public class DataHelper {
    public JsonNode parse(String json) {
        return new JsonNode(JsonParser.parseString(json));
    }

    public JsonElement a(String json) {
        return JsonParser.parseString(json);
    }
}
