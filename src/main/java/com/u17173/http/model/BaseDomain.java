package com.u17173.http.model;

/**
 * Base URL by domain name, resolved by the system DNS.
 */
public class BaseDomain extends BaseUrl {

  public BaseDomain(String baseUrl) {
    super(baseUrl);
  }
}
