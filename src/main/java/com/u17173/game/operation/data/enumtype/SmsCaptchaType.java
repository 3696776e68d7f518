/*
 * Source-only string values naming what an SMS captcha is requested for; some names differ from
 * their values, such as MODIFY_PASSWORD, whose value is resetPassword.
 */
package com.u17173.game.operation.data.enumtype;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SmsCaptchaType {
    String FORGET_PASSWORD = "findPassword";
    String BIND_MOBILE = "bindMobile";
    String BIND_MOBILE_UPDATE = "updateMobile";
    String BIND_MOBILE_UPDATE_CHECK = "checkMobile";
    String MOBILE_LOGIN = "mobileLogin";
    String MODIFY_PASSWORD = "resetPassword";
}
