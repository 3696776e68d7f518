package com.u17173.http.exception;

/**
 * The request could not be built or sent as given (URL, headers).
 */
public class RequestException extends Exception {

  public RequestException(String message) {
    super(message);
  }
}
