/*
 * Lazily created process-wide wrapper around the Tencent MSDK HTTP DNS resolver that turns a host
 * name into one IP address. The first getInstance() call loads httpdns_config.json through
 * EasyInitConfig and initializes the resolver with it. If that resource is missing, the instance
 * stays disabled and getIP returns null. getIP prefers the first IPv4 address and falls back to
 * the first IPv6 one.
 */
package com.u17173.http.dns;

import android.app.Application;
import android.content.res.Resources;

import com.tencent.msdk.dns.MSDKDnsResolver;
import com.tencent.msdk.dns.core.IpSet;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyInitConfig;

public class HttpDns {
  
  private static volatile HttpDns sHttpDns;
  
  /**
   * Double-checked locking: the volatile field makes other threads see a fully constructed
   * instance, and the second null check stops two threads from both calling init().
   */
  public static HttpDns getInstance() {
    if (sHttpDns == null) {
      synchronized (HttpDns.class) {
        if (sHttpDns == null) {
          sHttpDns = new HttpDns();
        }
      }
    }
    return sHttpDns;
  }
  
  private boolean mEnable;
  
  private HttpDns() {
    init();
  }
  
  private void init() {
    Application app = EasyApp.getInstance().getApp();
    HttpDnsConfig config;
    try {
      config = EasyInitConfig.loadInitConfig(app, "httpdns_config.json", HttpDnsConfig.class);
      MSDKDnsResolver.getInstance().init(app, config.appkey, config.dnsid, config.dnskey, config.dnsIp, config.debug,
                                         config.timeout, config.enableReport);
      mEnable = true;
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();
      mEnable = false;
    }
  }
  
  public RecommendIp getIP(String host) {
    if (!isEnable()) {
      return null;
    }
    IpSet ipSet = MSDKDnsResolver.getInstance().getAddrsByName(host);
    if (ipSet.v4Ips != null && ipSet.v4Ips.length > 0) {
      return new RecommendIp(ipSet.v4Ips[0], false);
    } else if (ipSet.v6Ips != null && ipSet.v6Ips.length > 0) {
      return new RecommendIp(ipSet.v6Ips[0], true);
    }
    return null;
  }
  
  public boolean isEnable() {
    return mEnable;
  }
  
  public static class RecommendIp {
    public String ip;
    public boolean ipv6;
    
    public RecommendIp(String ip, boolean ipv6) {
      this.ip = ip;
      this.ipv6 = ipv6;
    }
    
    public String toHost() {
      if (ipv6) {
        return "[" + ip + "]";
      } else {
        return ip;
      }
    }
    
  }
  
}
