/*
 * Presenter contract for starting an account-and-password login.
 */
package com.u17173.game.operation.user.page.login.account;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface AccountLoginPresenter extends BasePresenter {

    void loginWithAccount(String account, String password);
}
