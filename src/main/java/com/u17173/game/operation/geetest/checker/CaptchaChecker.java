/*
 * Maps one CaptchaType to a tracking scene and a runtime enabled flag.
 */
package com.u17173.game.operation.geetest.checker;

public interface CaptchaChecker {

    /** 获取验证码类型. */
    CaptchaType getCaptchaType();

    /** 埋点场景. */
    String getScene();

    /** 是否启用该类型验证码. */
    boolean isEnabled();
}
