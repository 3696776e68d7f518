/*
 * Presenter for the account step; submitAccount starts verifying the typed account.
 */
package com.u17173.game.operation.user.page.password.forget;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface AccountPresenter extends BasePresenter {
    void submitAccount(String account);
}
