/*
 * View for the reset step; it adds only control of the submit button to Page.
 */
package com.u17173.game.operation.user.page.password.forget;

import com.u17173.game.operation.user.page.base.Page;

public interface ResetPasswordView extends Page {
    void enableSubmitButton();

    void disableSubmitButton();
}
