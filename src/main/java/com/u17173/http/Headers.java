/*
 * String constants for HTTP header names and Content-Type values, shared wherever request headers
 * are set.
 */
package com.u17173.http;

/**
 * HTTP 请求头常量
 */
public interface Headers {
  
  String CONTENT_TYPE = "Content-Type";
  String CONTENT_TYPE_APPLICATION_JSON = "application/json";
  String CONTENT_TYPE_X_WWW_FORM_URLENCODE = "application/x-www-form-urlencoded";
  String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
  
  String AUTHORIZATION = "Authorization";
  
  String USER_AGENT = "User-Agent";
  
}
