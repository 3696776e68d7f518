/*
 * Groups request context such as IP, device, timestamp and pay type with the order-creation
 * parameters.
 */
package com.u17173.game.operation.data.model;

public class PayRequestParams {

    // 请求 IP
    public String ip;

    // 调用设备
    public String device;

    // 时间戳
    public String timestamp;

    // 支付方式
    public String payType;

    // 创建订单的参数
    public CreateOrderParams order;

    /**
     * Returns 1 when payType is exactly ali and 2 for any other value; payType must not be null.
     */
    public int getPayTypeValue() {
        return payType.equals("ali") ? 1 : 2;
    }
}
