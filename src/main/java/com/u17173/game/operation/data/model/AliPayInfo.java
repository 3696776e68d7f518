/*
 * Holds the Alipay order string; body is exposed only through getBody.
 */
package com.u17173.game.operation.data.model;

/**
 * 支付宝支付参数
 */
public class AliPayInfo {

    // 订单信息串
    private String body;

    public String getBody() {
        return body;
    }
}
