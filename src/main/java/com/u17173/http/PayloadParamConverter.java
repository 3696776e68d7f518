/*
 * Builds a JSON object string from the map's entries; a null map gives "{}".
 */
package com.u17173.http;

import org.json.JSONObject;

import java.util.Map;

/**
 * 参数转换为 application/json: a JSON object, numbers and booleans unquoted.
 */
class PayloadParamConverter {

  public String convert(Map<String, Object> params) {
    JSONObject json = new JSONObject();
    if (params != null) {
      try {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
          json.put(entry.getKey(), entry.getValue());
        }
      } catch (org.json.JSONException e) {
        // JSONObject.put throws for a null key or a non-finite number, and that is rethrown
        // unchecked. A null value leaves its key out.
        throw new IllegalArgumentException(e);
      }
    }
    return json.toString();
  }
}
