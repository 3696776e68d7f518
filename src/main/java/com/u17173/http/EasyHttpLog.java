package com.u17173.http;

import android.util.Log;

import com.u17173.http.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EasyHttpLog {
  private final static String TAG = "EasyHttp";

  public EasyHttpLog() {
  }

  /**
   * Joins a header's values with ';' and no trailing separator; a single value prints as is.
   */
  private static String getValues(List<String> values) {
    StringBuilder valueStr = new StringBuilder();
    for (int i = 0; i < values.size(); i++) {
      String value = values.get(i);
      valueStr.append(value);
      if (i < values.size() - 1) {
        valueStr.append(";");
      }
    }
    return valueStr.toString();
  }

  public static void print(Request request, URL requestUrl, HttpURLConnection connection, String bodyString) {
    Log.d(TAG, "*********************EasyHttp Log Start*********************");

    Log.d(TAG, "-------------------Request------------------>");

    // Method - URL
    Log.d(TAG, request.getMethod() + " " + requestUrl.toString());

    // Header
    if (request.getHeaders().size() > 0) {
      Log.d(TAG, "-->Header:");
      for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
        Log.d(TAG, entry.getKey() + ": " + entry.getValue());
      }
    }

    // Body
    if (request.getMethod().equals("POST") || request.getMethod().equals("PUT") || request.getMethod().equals("PATCH")) {
      Log.d(TAG, "-->Body:");

      if (StringUtil.isNotEmpty(request.getBody())) {
        Log.d(TAG, request.getBody());
      } else if (request.getParams() != null && request.getParams().size() > 0) {
        // Uses the request's Content-Type (never null here: EasyHttp refuses a body request without
        // one), matched exactly, so a value with a charset suffix takes the default branch.
        String contentType = request.getHeaders().get("Content-Type");

        switch (contentType) {
          case "application/x-www-form-urlencoded":
            Log.d(TAG, new FormParamConverter().convert(request.getParams()));
            break;
          case "application/json":
          case "application/octet-stream":
            Log.d(TAG, new PayloadParamConverter().convert(request.getParams()));
            break;
          default:
            Log.d(TAG, "不支持" + contentType + "日志打印");
            break;
        }
      } else {
        Log.d(TAG, "请求参数为空");
      }
    }

    // Response
    try {
      Log.d(TAG, "<------------------Response------------------");
      // getResponseCode declares IOException; if it throws, the response section stops early with
      // a stack trace rather than failing the request.
      Log.d(TAG, String.valueOf(connection.getResponseCode()));
      // Header
      Log.d(TAG, "<--Header");
      printHeader(connection.getHeaderFields());

      // Body
      Log.d(TAG, "<--Body");
      Log.d(TAG, unicodeToString(bodyString));
    } catch (IOException e) {
      e.printStackTrace();
    }

    Log.d(TAG, "*********************EasyHttp Log End*********************");
  }

  private static void printHeader(Map<String, List<String>> header) {
    // HttpURLConnection reports the status line under a null key, so it prints as "null: "
    // followed by that line.
    for (Map.Entry<String, List<String>> entry : header.entrySet()) {
      Log.d(TAG, entry.getKey() + ": " + getValues(entry.getValue()));
    }
  }

  public static String unicodeToString(String str) {
    // Each find replaces every copy of the matched escape in the string at once; the matcher keeps
    // scanning the original input, so later matches of the same escape replace nothing.
    Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
    Matcher matcher = pattern.matcher(str);
    char ch;
    while (matcher.find()) {
      // Four hex digits make one UTF-16 char, so a surrogate pair arrives as two escapes and is
      // rejoined by the two replacements.
      ch = (char) Integer.parseInt(matcher.group(2), 16);
      str = str.replace(matcher.group(1), ch + "");
    }

    return str;
  }

  public static void print(String log) {
    Log.d(TAG, log);
  }
}
