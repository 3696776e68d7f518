/*
 * Pairs a numeric error code with its message text.
 */
package com.u17173.game.operation.data.model;

public class Error {

    public int errorCode;

    public String errorMessage;
}
