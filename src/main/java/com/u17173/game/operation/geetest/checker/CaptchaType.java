package com.u17173.game.operation.geetest.checker;

/**
 * 验证码类型.
 */
public enum CaptchaType {

    /** 登录. */
    LOGIN,

    /** 注册. */
    REGISTER,

    /** 登录前的行为验证. */
    BEFORE_LOGIN_CAPTCHA,

    /** 登录后的行为验证. */
    AFTER_LOGIN_CAPTCHA,
}
