package com.u17173.http.exception;

/**
 * Connection-level failure (no connection, no answer); the cause is the IOException.
 */
public class HttpConnectionException extends Exception {

  public HttpConnectionException() {
  }

  public HttpConnectionException(Throwable cause) {
    super(cause);
  }
}
