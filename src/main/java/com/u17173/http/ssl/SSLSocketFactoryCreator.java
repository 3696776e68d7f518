package com.u17173.http.ssl;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryCreator {

  /**
   * The platform's factory, which trusts the system certificate authorities.
   */
  public static SSLSocketFactory createDefault() {
    return HttpsURLConnection.getDefaultSSLSocketFactory();
  }
}
