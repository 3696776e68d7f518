package com.u17173.http;

import java.util.Map;

/**
 * 请求参数转换: query string for GET/DELETE, form or JSON body for POST/PUT/PATCH.
 */
class ParamConvertFactory {

  private final FormParamConverter mFormParamConverter = new FormParamConverter();
  private final PayloadParamConverter mPayloadParamConverter = new PayloadParamConverter();

  /**
   * "" without params, else "?k=v&..." to append to base URL and path.
   */
  public String toQuery(Map<String, Object> params) {
    if (params == null || params.isEmpty()) {
      return "";
    }
    return "?" + mFormParamConverter.convert(params);
  }

  public String toForm(Map<String, Object> params) {
    return mFormParamConverter.convert(params);
  }

  public String toPayload(Map<String, Object> params) {
    return mPayloadParamConverter.convert(params);
  }
}
