package com.u17173.game.operation.data.model;

/**
 * 创建订单结果
 */
public class PayResponse {

    // 订单信息
    public OrderInfo orderInfo;

    // 支付宝支付参数
    public AliPayInfo aliPayInfo;

    // 微信支付参数
    public WeiXinPayInfo weiXinPayInfo;
}
