/*
 * Page contract adding hooks that enable and disable the login button.
 */
package com.u17173.game.operation.user.page.login;

import com.u17173.game.operation.user.page.base.Page;

public interface LoginView extends Page {

    void disableLoginButton();

    void enableLoginButton();
}
