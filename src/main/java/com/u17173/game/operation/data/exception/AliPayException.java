/*
 * Checked exception that carries only a message, with no cause.
 */
package com.u17173.game.operation.data.exception;

/**
 * 支付宝支付失败
 */
public class AliPayException extends Exception {

    public AliPayException(String message) {
        super(message);
    }
}
