package com.u17173.game.operation.user.page.mobile.login.captcha;

import com.u17173.game.operation.user.page.base.Page;

/**
 * 手机验证码登录页面。
 */
public interface MobileCaptchaView extends Page {
    
}
