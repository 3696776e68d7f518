/*
 * Turns on after-login behaviour verification, tracked under scene mobile_action, only when the
 * server config has a geetest section whose afterLoginCaptcha value is positive; zero, negative or
 * a missing section turns it off.
 */
package com.u17173.game.operation.geetest.checker;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.PassportServerConfig;

/** 手机行为验证. */
public class AfterLoginChecker implements CaptchaChecker {

    @Override
    public String getScene() {
        return "mobile_action";
    }

    @Override
    public CaptchaType getCaptchaType() {
        return CaptchaType.AFTER_LOGIN_CAPTCHA;
    }

    @Override
    public boolean isEnabled() {
        G17173 g17173 = G17173.getInstance();
        PassportServerConfig.Geetest geetest = g17173.getServerConfig().geetest;
        return geetest != null && geetest.afterLoginCaptcha > 0;
    }
}
