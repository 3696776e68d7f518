/*
 * Turns on user registration verification, tracked under scene user_register, only when the server
 * config has a geetest section whose register value is positive; zero, negative or missing turns
 * it off.
 */
package com.u17173.game.operation.geetest.checker;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.model.PassportServerConfig;

/** 用户注册. */
public class RegisterChecker implements CaptchaChecker {

    @Override
    public String getScene() {
        return "user_register";
    }

    @Override
    public CaptchaType getCaptchaType() {
        return CaptchaType.REGISTER;
    }

    @Override
    public boolean isEnabled() {
        G17173 g17173 = G17173.getInstance();
        PassportServerConfig.Geetest geetest = g17173.getServerConfig().geetest;
        return geetest != null && geetest.register > 0;
    }
}
