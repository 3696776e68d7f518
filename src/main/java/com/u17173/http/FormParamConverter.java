/*
 * Joins each map entry as an encoded key=value pair, separated by "&", in the map's iteration
 * order.
 */
package com.u17173.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数转换为 application/x-www-form-urlencoded: k1=v1&k2=v2, UTF-8 URL-encoded.
 */
class FormParamConverter {

  public String convert(Map<String, Object> params) {
    StringBuilder sb = new StringBuilder();
    if (params == null) {
      return "";
    }
    for (Map.Entry<String, Object> entry : params.entrySet()) {
      if (sb.length() > 0) {
        sb.append("&");
      }
      // Values go through String.valueOf, so a null value becomes the text "null". URLEncoder
      // encodes a space as "+".
      sb.append(encode(entry.getKey())).append("=").append(encode(String.valueOf(entry.getValue())));
    }
    return sb.toString();
  }

  private static String encode(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is always supported on Java platforms, so this branch does not occur in practice.
      throw new IllegalStateException(e);
    }
  }
}
