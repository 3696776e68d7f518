package com.u17173.easy.common;

/**
 * A request the caller issues itself, e.g. the server time request behind EasyServerTime.sync.
 */
public interface EasyRequest {

    void request();
}
