package com.u17173.http.model;

/**
 * Base URL whose host is resolved by HttpDns for each request.
 * strategy 0: tried first, skipped when HttpDns fails; 2: the only entry, falls back to the
 * domain; any other value: tried last.
 */
public class BaseHttpDnsIp extends BaseIp {

  /**
   * Base URL with "%s" in place of the host.
   */
  private final String mHttpDnsUrl;
  public int strategy;

  public BaseHttpDnsIp(String httpDnsUrl, String domain, int strategy) {
    super(String.format(httpDnsUrl, domain), domain);
    this.mHttpDnsUrl = httpDnsUrl;
    this.strategy = strategy;
  }

  public void updateBaseUrl(String host) {
    baseUrl = String.format(mHttpDnsUrl, host);
  }
}
