package com.u17173.http.exception;

/**
 * Any failure that is not one of EasyHttp's own exceptions, as its cause.
 */
public class UnknownException extends Exception {

  public UnknownException(Throwable cause) {
    super(cause);
  }
}
