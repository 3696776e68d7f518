package com.u17173.http.dns;

/**
 * Model of the asset httpdns_config.json, handed to the resolver's init.
 */
public class HttpDnsConfig {
  public String appkey;
  public String dnsid;
  public String dnskey;
  public String dnsIp;
  public boolean debug;
  public int timeout;
  public boolean enableReport;
}
