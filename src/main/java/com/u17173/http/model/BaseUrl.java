package com.u17173.http.model;

/**
 * One entry of EasyHttp's base URL list.
 */
public class BaseUrl {

  public String baseUrl;

  public BaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }
}
