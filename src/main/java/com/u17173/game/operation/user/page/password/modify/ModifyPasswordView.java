/*
 * Declares the single action the new-password page needs from its presenter.
 */
package com.u17173.game.operation.user.page.password.modify;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface ModifyPasswordView extends BasePresenter {
    void modifyPassword(String newPassword, String key, String captcha);
}
