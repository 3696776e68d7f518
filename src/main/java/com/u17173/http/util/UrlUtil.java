/*
 * Reads or replaces a URL's host through java.net.URL; text it cannot parse throws
 * MalformedURLException.
 */
package com.u17173.http.util;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

  /**
   * Replaces only the host; scheme, port and path stay.
   */
  public static String replaceHost(String url, String host) throws MalformedURLException {
    URL u = new URL(url);
    String port = u.getPort() == -1 ? "" : ":" + u.getPort();
    return u.getProtocol() + "://" + host + port + u.getFile();
  }

  public static String getHost(String url) throws MalformedURLException {
    return new URL(url).getHost();
  }
}
