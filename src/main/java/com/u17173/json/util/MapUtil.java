/*
 * Converts between flat string maps and JSON text. toMap turns each value of an org.json object
 * into a string, and toJson writes a map as an object with escaped keys and quoted values.
 */
package com.u17173.json.util;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MapUtil {

    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // keys() yields only keys that are present, so opt never returns null here.
            // JSONObject.NULL becomes "null", and nested objects and arrays become their JSON
            // text.
            map.put(key, json.opt(key).toString());
        }
        return map;
    }

    /**
     * A JSON object with string values, or "null" for a null map.
     */
    public static String toJson(Map<String, String> map) {
        if (map == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Anything past the opening brace means an entry was already written, so a comma must
            // come first.
            if (sb.length() > 1) {
                sb.append(",");
            }
            sb.append("\"").append(JsonStringUtil.escapeJsonString(entry.getKey())).append("\":");
            if (entry.getValue() == null) {
                sb.append("null");
            } else {
                sb.append("\"").append(JsonStringUtil.escapeJsonString(entry.getValue())).append("\"");
            }
        }
        return sb.append("}").toString();
    }
}
