/*
 * Presenter contract for the account page: a single call to refresh the user.
 */
package com.u17173.game.operation.user.page.account.manager;

import com.u17173.game.operation.user.page.base.BasePresenter;

public interface AccountManagePresenter extends BasePresenter {
    void refreshUser();
}
