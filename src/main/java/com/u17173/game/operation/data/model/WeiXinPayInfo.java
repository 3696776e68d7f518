/*
 * WeChat Pay parameters in private fields, readable only through getters; nothing in this class
 * assigns them.
 */
package com.u17173.game.operation.data.model;

/**
 * 微信支付参数
 */
public class WeiXinPayInfo {

    private String appId;

    private String partnerId;

    private String prepayId;

    /**
     * package is a reserved word in Java, so it cannot be a field name.
     */
    private String packageStr;

    private String nonceStr;

    /**
     * The timestamp is held as a String, not a number.
     */
    private String timestamp;

    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
