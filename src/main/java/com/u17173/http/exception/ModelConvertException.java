package com.u17173.http.exception;

/**
 * The body could not be converted into the model.
 */
public class ModelConvertException extends Exception {

  public ModelConvertException() {
  }

  public ModelConvertException(Throwable cause) {
    super(cause);
  }
}
