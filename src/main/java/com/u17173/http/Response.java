package com.u17173.http;

import java.util.List;
import java.util.Map;

/**
 * HTTP响应: status code, header fields, raw body and the model converted from the body.
 */
public class Response<T> {

  private final int mCode;
  private final Map<String, List<String>> mHeaders;
  private final String mBody;
  private final T mModel;

  public Response(int code, Map<String, List<String>> headers, String body, T model) {
    mCode = code;
    mHeaders = headers;
    mBody = body;
    mModel = model;
  }

  public int getCode() {
    return mCode;
  }

  public Map<String, List<String>> getHeaders() {
    return mHeaders;
  }

  public String getBody() {
    return mBody;
  }

  public T getModel() {
    return mModel;
  }
}
