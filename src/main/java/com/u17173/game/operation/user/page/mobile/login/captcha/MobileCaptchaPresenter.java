/*
 * Presenter contract for SMS captcha login, taking mobile number, captcha key and captcha.
 */
package com.u17173.game.operation.user.page.mobile.login.captcha;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface MobileCaptchaPresenter extends BasePresenter {
    
    void loginWithCaptcha(String mobile, String captchaKey, String captcha);
    
}
