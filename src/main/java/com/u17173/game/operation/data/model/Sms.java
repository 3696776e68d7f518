package com.u17173.game.operation.data.model;

/**
 * 已发送的短信验证码
 */
public class Sms {

    // 验证码 key
    public String key;

    // 验证码哈希
    public String codeHash;
}
