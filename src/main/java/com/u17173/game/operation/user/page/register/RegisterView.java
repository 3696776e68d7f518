/*
 * Page callbacks the register presenter uses to lock and unlock submission.
 */
package com.u17173.game.operation.user.page.register;

import com.u17173.game.operation.user.page.base.Page;

public interface RegisterView extends Page {
    void enableRegisterButton();
    void disableRegisterButton();

}
