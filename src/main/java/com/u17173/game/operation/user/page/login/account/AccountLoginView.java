/*
 * Login view with a second enable/disable pair, used by the account presenter.
 */
package com.u17173.game.operation.user.page.login.account;

import com.u17173.game.operation.user.page.login.LoginView;

public interface AccountLoginView extends LoginView {

    void disableAccountLogin();

    void enableAccountLogin();
}
