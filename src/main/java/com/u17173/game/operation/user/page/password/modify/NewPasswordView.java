package com.u17173.game.operation.user.page.password.modify;

import com.u17173.game.operation.user.page.base.Page;

/**
 * View side of NewPasswordPage. Submit is disabled while a request is running.
 */
public interface NewPasswordView extends Page {

    void enableSubmitButton();

    void disableSubmitButton();
}
