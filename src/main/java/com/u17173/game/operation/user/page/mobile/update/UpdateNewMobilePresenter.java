/*
 * Contract for sending the new mobile, its captcha and the old-mobile check key to the backend.
 */
package com.u17173.game.operation.user.page.mobile.update;

import com.u17173.game.operation.user.page.base.BasePresenter;

interface UpdateNewMobilePresenter extends BasePresenter {

    /**
     * 更换新的手机号。
     */
    void updateNewMobile(String mobile, String checkKey, String captchaKey, String captcha);
}
