package com.u17173.http.exception;

/**
 * Answer with an HTTP error status: the status code and the error body.
 */
public class ResponseException extends Exception {

  private final int mCode;
  private final String mError;

  public ResponseException(int code, String error) {
    super(code + " " + error);
    mCode = code;
    mError = error;
  }

  public int getCode() {
    return mCode;
  }

  public String getError() {
    return mError;
  }
}
