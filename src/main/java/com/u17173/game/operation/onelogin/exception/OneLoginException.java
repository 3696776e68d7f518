/*
 * Unchecked exception for one-login flow errors, carrying only a message.
 */
package com.u17173.game.operation.onelogin.exception;

/**
 * 一键登录业务流程异常.
 */
public class OneLoginException extends IllegalStateException {
    public OneLoginException(String s) {
        super(s);
    }
}
