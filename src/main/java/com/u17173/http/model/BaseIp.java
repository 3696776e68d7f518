package com.u17173.http.model;

/**
 * Base URL by IP; domain is sent as the Host header.
 */
public class BaseIp extends BaseUrl {

  public String domain;

  public BaseIp(String ipBaseUrl, String domain) {
    super(ipBaseUrl);
    this.domain = domain;
  }
}
