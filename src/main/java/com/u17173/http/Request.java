/*
 * Holds one HTTP request's path, method, headers, params, body and per-request option, and is
 * created only through the nested Builder. Build() replaces null header or param maps with empty
 * HashMaps, so getHeaders() and getParams() never return null. The maps and option are passed by
 * reference, not copied.
 */
package com.u17173.http;

import java.util.HashMap;
import java.util.Map;

public class Request {
  
  private Map<String, String> mHeaders;
  
  private String mPath;
  
  private String mMethod;
  
  private Map<String, Object> mParams;
  
  private String mBody;
  
  private RequestOption mOption;
  
  /**
   * 获取请求体
   */
  public String getBody() {
    return mBody;
  }
  
  /**
   * 获取请求头
   */
  public Map<String, String> getHeaders() {
    return mHeaders;
  }
  
  /**
   * 获取请求方法
   */
  public String getMethod() {
    return mMethod;
  }
  
  /**
   * 获取请求级别的参数、数据
   */
  public RequestOption getOption() {
    return mOption;
  }
  
  /**
   * 获取请求参数
   */
  public Map<String, Object> getParams() {
    return mParams;
  }
  
  /**
   * 获取请求路径
   */
  public String getPath() {
    return mPath;
  }
  
  /**
   * Private, so every instance comes from Builder.Build(), which supplies the non-null maps.
   */
  private Request() {
  }
  
  public static class Builder {
    
    // 相对（baseUrl 之后）路径
    public String path;
    
    // GET、HEAD、POST、PUT、DELETE等
    public String method;
    
    // 请求头
    public Map<String, String> headers;
    
    // 请求参数
    public Map<String, Object> params;
    
    // 请求体
    public String body;
    
    // 请求级别的参数、数据
    public RequestOption option;
    
    public Builder() {
    }
    
    /**
     * Seeds a builder from an existing request to derive a variant. The header and param maps are
     * the same objects, so addHeader or addParam here also changes the original request's maps.
     */
    public Builder(Request request) {
      path = request.getPath();
      method = request.getMethod();
      headers = request.getHeaders();
      params = request.getParams();
      body = request.getBody();
      option = request.getOption();
    }
    
    /**
     * Each call makes a new Request but hands it the builder's current maps, so two builds from
     * one builder share headers and params.
     */
    public Request Build() {
      if (headers == null) {
        headers = new HashMap<>(0);
      }
      
      if (params == null) {
        params = new HashMap<>(0);
      }
      
      Request request = new Request();
      request.mPath = path;
      request.mMethod = method;
      request.mHeaders = headers;
      request.mParams = params;
      request.mBody = body;
      request.mOption = option;
      
      return request;
    }
    
    /**
     * A null value is ignored, so optional headers can be passed without a check. The map is
     * created on first use, and a repeated name overwrites the earlier value.
     */
    public Builder addHeader(String name, String value) {
      if (value == null) {
        return this;
      }
      if (headers == null) {
        headers = new HashMap<>();
      }
      
      headers.put(name, value);
      return this;
    }
    
    /**
     * Null values are dropped, so a param can never be set to null here; a repeated name keeps the
     * last value.
     */
    public Builder addParam(String paramName, Object paramValue) {
      if (paramValue == null) {
        return this;
      }
      if (params == null) {
        params = new HashMap<>();
      }
      
      params.put(paramName, paramValue);
      return this;
    }
  
    public Builder body(String body) {
      this.body = body;
      return this;
    }
    
    /**
     * Replaces the whole map, discarding anything added through addHeader; null is allowed and
     * becomes an empty map in Build().
     */
    public Builder headers(Map<String, String> headers) {
      this.headers = headers;
      return this;
    }
  
    public Builder method(String method) {
      this.method = method;
      return this;
    }
    
    public Builder option(RequestOption option) {
      this.option = option;
      return this;
    }
    
    public Builder params(Map<String, Object> params) {
      this.params = params;
      return this;
    }
    
    public Builder path(String path) {
      this.path = path;
      return this;
    }
    
  }
  
}
