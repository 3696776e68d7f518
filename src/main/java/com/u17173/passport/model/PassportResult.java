package com.u17173.passport.model;

/**
 * Envelope of every passport answer; data is decoded as the adapter class given for T.
 */
public class PassportResult<T> {

    public T data;

    public String message;
}
