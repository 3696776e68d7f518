package com.u17173.json.exception;

/**
 * JSON text and model could not be converted into one another.
 */
public class ModelConvertException extends Exception {

    public ModelConvertException() {
    }

    public ModelConvertException(String message) {
        super(message);
    }

    public ModelConvertException(Throwable cause) {
        super(cause);
    }
}
