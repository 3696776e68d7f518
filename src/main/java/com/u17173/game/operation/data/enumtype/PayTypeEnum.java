/*
 * String codes naming the two payment channels.
 */
package com.u17173.game.operation.data.enumtype;

public interface PayTypeEnum {

    /**
     * 微信支付
     */
    String WEI_XIN_PAY = "wx";

    /**
     * 支付宝支付
     */
    String ALI_PAY = "ali";
}
