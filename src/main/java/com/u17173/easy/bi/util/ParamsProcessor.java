/*
 * Filters an event parameter map into a fresh HashMap, only reading the input map.
 */
package com.u17173.easy.bi.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理事件参数：去掉 key 或 value 为 null 的项。
 */
public class ParamsProcessor {

    public static Map<String, String> process(Map<String, String> params) {
        // A null map passes through as null rather than becoming an empty map.
        if (params == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Example: {a:"1", b:null} yields {a:"1"}.
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
