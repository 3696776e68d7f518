/*
 * Signing contract: sign takes a request path and a parameter string, and signUa takes a
 * user-agent string.
 */
package com.u17173.game.operation.data;

/**
 * 签名库
 */
public abstract class SignLib {

    public abstract String sign(String path, String params);

    public abstract String signUa(String params);
}
