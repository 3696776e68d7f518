/*
 * Presenter for the reset step; it takes the mobile, the new password and the SMS captcha key and
 * code.
 */
package com.u17173.game.operation.user.page.password.forget;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface ResetPasswordPresenter extends BasePresenter {
    void resetPassword(String mobile, String newPassword, String key, String code);
}
