/*
 * Hostname verifier that accepts a TLS session only when the host is in its allow set and the
 * platform's default verifier also accepts it. Hosts can be added after construction; addHost and
 * verify both lock the instance, so the set is not iterated while it changes.
 */
package com.u17173.http.ssl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class TrustHostnameVerifier implements HostnameVerifier {
  
  private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
  
  private final Set<String> hosts = new HashSet<String>();
  
  public TrustHostnameVerifier(String host) {
    hosts.add(host);
  }
  
  public TrustHostnameVerifier(List<String> hosts) {
    this.hosts.addAll(hosts);
  }
  
  public synchronized void addHost(String host) {
    hosts.add(host);
  }
  
  @Override
  public synchronized boolean verify(String host, SSLSession sslSession) {
    for (String h : hosts) {
      if (h.equals(host)) {
        return DEFAULT_VERIFIER.verify(host, sslSession);
      }
    }
    
    // A host outside the set is rejected without consulting the default verifier.
    return false;
  }
  
}
