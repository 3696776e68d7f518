/*
 * Contract for checking the current mobile and its captcha before a new mobile can be bound.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.user.page.base.BasePresenter;

interface VerifyOldMobilePresenter extends BasePresenter {

    /**
     * 验证旧手机号。
     */
    void verifyOldMobile(String mobile, String captchaKey, String captcha);
}
